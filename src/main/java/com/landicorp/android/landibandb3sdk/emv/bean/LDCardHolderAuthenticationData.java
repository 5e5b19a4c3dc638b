package com.landicorp.android.landibandb3sdk.emv.bean;

import com.landicorp.util.BERTLV;

import java.util.Map;

/**
 * The card's account and the cardholder verification it asks for (first byte of CVM list 8E's
 * first rule: 0x01/0x02 PIN, 0x05 credential, else none).
 */
public class LDCardHolderAuthenticationData extends LDEMVAccountInfo {

    public enum LDCardholderAuthMethod {
        LD_CARDHOLDER_AUTH_METHOD_PIN, LD_CARDHOLDER_AUTH_METHOD_NO_AUTH, LD_CARDHOLDER_AUTH_METHOD_CREDENTIAL
    }

    public LDCardHolderAuthenticationData(Map<String, BERTLV> tlv) {
        super(tlv);
    }

    public LDCardholderAuthMethod getAuthMethod() {
        BERTLV cvm = tlv.get("8E");
        if (cvm != null && cvm.getValueBytes().length > 8) {
            int rule = cvm.getValueBytes()[8] & 0x3F;
            if (rule == 0x01 || rule == 0x02) {
                return LDCardholderAuthMethod.LD_CARDHOLDER_AUTH_METHOD_PIN;
            } else if (rule == 0x05) {
                return LDCardholderAuthMethod.LD_CARDHOLDER_AUTH_METHOD_CREDENTIAL;
            }
        }
        return LDCardholderAuthMethod.LD_CARDHOLDER_AUTH_METHOD_NO_AUTH;
    }
}
