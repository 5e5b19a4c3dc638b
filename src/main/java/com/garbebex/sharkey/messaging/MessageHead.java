package com.garbebex.sharkey.messaging;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Head")
public class MessageHead {
    @XStreamAlias("ServiceCode")
    private String serviceCode;
    @XStreamAlias("KeyIndex")
    private int keyIndex;
    @XStreamAlias("SessionToken")
    private String sessionToken;
    @XStreamAlias("SessionKey")
    private String sessionKey;
    @XStreamAlias("ResultCode")
    private String resultCode;

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getResultCode() {
        return resultCode;
    }
}
