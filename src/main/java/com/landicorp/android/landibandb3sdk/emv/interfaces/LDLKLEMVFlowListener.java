package com.landicorp.android.landibandb3sdk.emv.interfaces;

import android.os.Bundle;

import com.landicorp.android.landibandb3sdk.bean.LDPBOCAccountInfo;

/**
 * The caller's side of LDBandControllerProxy.icTransfer: it answers onRequestSelectApplication with
 * setSelectApplicationAid and onRequestOnline with doSecondIssuance.
 */
public interface LDLKLEMVFlowListener {
    void onRequestSelectApplication(LDPBOCAccountInfo accountInfo);

    void onRequestOnline(LDPBOCAccountInfo accountInfo);

    void onEmvFinished(boolean success, Bundle data);

    void otherError(int code, String description);
}
