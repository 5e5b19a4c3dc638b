/*
 * Builds the reply carrying a Wi-Fi name and password under command id 0x90 0x00, in the same
 * layout as M2ScaleWifiConfigResponse; the constructor sets both strings before
 * initializeAuthResponse reads them.
 */
package com.zalsarel.lib.core.response;

import java.nio.ByteBuffer;

public class PushWifiResponse extends BaseAppResponseV2 {

    private String mSsid;
    private String mPassword;

    public PushWifiResponse(String ssid, String password) {
        mSsid = ssid;
        mPassword = password;
        initializeAuthResponse();
    }

    @Override
    public byte[] getRealDataBody() {
        return parseDataResponseBody(mSsid, mPassword);
    }

    // length-prefixed ssid followed by length-prefixed password
    private final byte[] parseDataResponseBody(String ssid, String password) {
        // A null ssid or password makes getBytes throw NullPointerException, and each length is a
        // single byte, so a 300-byte string is announced as 44.
        ByteBuffer buffer = ByteBuffer.allocate(1 + ssid.getBytes().length + 1 + password.getBytes().length);
        buffer.put((byte) ssid.getBytes().length);
        buffer.put(ssid.getBytes());
        buffer.put((byte) password.getBytes().length);
        buffer.put(password.getBytes());
        return buffer.array();
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { (byte) 0x90, (byte) 0x00 };
    }
}
