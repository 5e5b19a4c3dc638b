package com.solmeza.multi.ble;

import com.solmeza.multi.entity.IBeaconGetHead;
import com.solmeza.multi.entity.IBeaconGetUUID;
import com.solmeza.multi.entity.IBeaconRetCode;

/**
 * Replies of the iBeacon configuration commands.
 */
public interface CommissionCallBack {
    void onWriteHead(IBeaconRetCode code);

    void onWritePassWord(IBeaconRetCode code);

    void onWriteUuid(IBeaconRetCode code);

    void onGetHead(IBeaconGetHead head);

    void onGetUuid(IBeaconGetUUID uuid);
}
