package com.zalsarel.lib.core;

import com.zalsarel.lib.core.response.BaseAppResponseV2;
import com.zalsarel.lib.core.response.entity.HistoryRecord;
import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;

/**
 * What IntentServiceCompat reports of one GATT session.
 */
public interface ConnectionCallback {

    void onConnecting(BaseAppResponseV2.ResponseCommandType commandType);

    void onConnectError(int errorCode);

    void onReadVersionData(VersionPowerInfo version);

    void onReadHistoryData(HistoryRecord record);

    void onReadScaleLog(ScaleLogEntity log);

    void onRequestCompletely();
}
