package com.zalsarel.android.api.net.dto;

/**
 * The client token the cloud issues for the app's key and secret, valid for expiresIn seconds from
 * when it was received.
 */
public class ClientInfo extends BaseObject {

    private static final long serialVersionUID = 1L;

    private String accessToken;
    private long expiresIn;
    private long receivedAt = System.currentTimeMillis();

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isOutOfDate() {
        return System.currentTimeMillis() >= receivedAt + expiresIn * 1000;
    }
}
