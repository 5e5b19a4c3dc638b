package com.landicorp.android.landibandb3sdk.emv.bean;

/**
 * The issuer's answer (TLV: 8A, 89, 91, 71, 72) for the second issuance.
 */
public class LDIssueData {
    private byte[] issueData;

    public byte[] getIssueData() {
        return issueData;
    }

    public void setIssueData(byte[] issueData) {
        this.issueData = issueData;
    }
}
