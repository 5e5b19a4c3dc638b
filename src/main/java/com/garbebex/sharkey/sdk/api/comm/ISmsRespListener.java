package com.garbebex.sharkey.sdk.api.comm;

public interface ISmsRespListener {
    /**
     * The user answered an SMS on the band; respData is what the band sent.
     */
    void onSmsResp(byte[] respData);
}
