package com.landicorp.android.landibandb3sdk.bean;

/**
 * The card account of a PBOC trade, handed to the caller for online authorisation.
 */
public class LDPBOCAccountInfo {
    private String acctNo;
    private String cardSequenceNumber;
    private String secondTrackData;
    private String expiredDate;
    private String currencyCode;
    private byte[] field55Data;

    public String getAcctNo() {
        return acctNo;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    public void setCardSequenceNumber(String cardSequenceNumber) {
        this.cardSequenceNumber = cardSequenceNumber;
    }

    public String getSecondTrackData() {
        return secondTrackData;
    }

    public void setSecondTrackData(String secondTrackData) {
        this.secondTrackData = secondTrackData;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public byte[] getField55Data() {
        return field55Data;
    }

    public void setField55Data(byte[] field55Data) {
        this.field55Data = field55Data;
    }
}
