package com.zalsarel.lib.core;

import com.zalsarel.lib.core.response.BaseAppResponseV2;
import com.zalsarel.lib.core.response.entity.HistoryRecord;
import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;

/**
 * A ConnectionCallback that ignores every event; subclasses override what they need.
 */
public class SimpleConnectionListener implements ConnectionCallback {

    @Override
    public void onConnecting(BaseAppResponseV2.ResponseCommandType commandType) {
    }

    @Override
    public void onConnectError(int errorCode) {
    }

    @Override
    public void onReadVersionData(VersionPowerInfo version) {
    }

    @Override
    public void onReadHistoryData(HistoryRecord record) {
    }

    @Override
    public void onReadScaleLog(ScaleLogEntity log) {
    }

    @Override
    public void onRequestCompletely() {
    }
}
