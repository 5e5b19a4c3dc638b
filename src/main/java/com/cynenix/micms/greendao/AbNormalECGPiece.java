package com.cynenix.micms.greendao;

import java.util.Date;

/**
 * 异常心电片段（greenDAO 实体）
 */
public class AbNormalECGPiece {
    private Long id;
    private String mDeviceAddress;
    private String mUserFlag;
    private int mAbNormalCode;
    private String mDataSrc;
    private Date mDate;

    public AbNormalECGPiece(Long id, String mDeviceAddress, String mUserFlag, int mAbNormalCode, String mDataSrc, Date mDate) {
        this.id = id;
        this.mDeviceAddress = mDeviceAddress;
        this.mUserFlag = mUserFlag;
        this.mAbNormalCode = mAbNormalCode;
        this.mDataSrc = mDataSrc;
        this.mDate = mDate;
    }

    public AbNormalECGPiece() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMDeviceAddress() {
        return mDeviceAddress;
    }

    public void setMDeviceAddress(String mDeviceAddress) {
        this.mDeviceAddress = mDeviceAddress;
    }

    public String getMUserFlag() {
        return mUserFlag;
    }

    public void setMUserFlag(String mUserFlag) {
        this.mUserFlag = mUserFlag;
    }

    public int getMAbNormalCode() {
        return mAbNormalCode;
    }

    public void setMAbNormalCode(int mAbNormalCode) {
        this.mAbNormalCode = mAbNormalCode;
    }

    public String getMDataSrc() {
        return mDataSrc;
    }

    public void setMDataSrc(String mDataSrc) {
        this.mDataSrc = mDataSrc;
    }

    public Date getMDate() {
        return mDate;
    }

    public void setMDate(Date mDate) {
        this.mDate = mDate;
    }
}
