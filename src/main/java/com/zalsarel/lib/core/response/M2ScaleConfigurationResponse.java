package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.entity.M2ScaleConfiguration;

/**
 * Sends an M2 scale its configuration; M2ScaleConfiguration holds no setting yet, so no payload.
 */
public class M2ScaleConfigurationResponse extends BaseAppResponseV2 {

    private M2ScaleConfiguration mConfiguration;

    public M2ScaleConfigurationResponse(M2ScaleConfiguration configuration) {
        mConfiguration = configuration;
        initializeAuthResponse();
    }

    @Override
    public byte[] getRealDataBody() {
        return new byte[] { };
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { (byte) 0x92, (byte) 0x00 };
    }
}
