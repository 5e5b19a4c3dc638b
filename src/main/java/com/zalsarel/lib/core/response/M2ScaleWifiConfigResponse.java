/*
 * Builds the reply that sends a Wi-Fi name and password to a device under command id 0x91 0x00,
 * with the bytes framed in the constructor once both strings are stored.
 */
package com.zalsarel.lib.core.response;

import java.nio.ByteBuffer;

public class M2ScaleWifiConfigResponse extends BaseAppResponseV2 {

    private String mSsid;
    private String mPassword;

    public M2ScaleWifiConfigResponse(String ssid, String password) {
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
        // getBytes uses the platform default charset and the lengths count bytes, so "abc" with
        // "12345678" makes 13 bytes: 3, a, b, c, 8, then the password. Each length byte wraps
        // above 255.
        ByteBuffer buffer = ByteBuffer.allocate(1 + ssid.getBytes().length + 1 + password.getBytes().length);
        buffer.put((byte) ssid.getBytes().length);
        buffer.put(ssid.getBytes());
        buffer.put((byte) password.getBytes().length);
        buffer.put(password.getBytes());
        return buffer.array();
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { (byte) 0x91, (byte) 0x00 };
    }
}
