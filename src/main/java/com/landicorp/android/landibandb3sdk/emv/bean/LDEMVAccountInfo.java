package com.landicorp.android.landibandb3sdk.emv.bean;

import com.landicorp.util.BERTLV;
import com.landicorp.util.ByteUtils;

import java.util.Map;

/**
 * The account read from a card application: PAN (5A), its sequence number (5F34), track 2 (57),
 * expiry (5F24), currency (5F2A) and balance (9F79).
 */
public class LDEMVAccountInfo {
    protected Map<String, BERTLV> tlv;

    public LDEMVAccountInfo(Map<String, BERTLV> tlv) {
        this.tlv = tlv;
    }

    protected String hex(String tag) {
        BERTLV value = tlv.get(tag);
        return value == null ? null : ByteUtils.byteArray2HexString(value.getValueBytes());
    }

    public String getPan() {
        String pan = hex("5A");
        return pan == null ? null : pan.replace("F", "");
    }

    public String getPanSN() {
        return hex("5F34");
    }

    public String getSecondTrackData() {
        return hex("57");
    }

    public String getExpireDate() {
        return hex("5F24");
    }

    public String getCurrencyCode() {
        return hex("5F2A");
    }

    public String getBalance() {
        return hex("9F79");
    }
}
