package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.ESocailMsg;

/**
 * 来电提醒：联系人、号码
 */
public class ContentPhoneSetting extends ContentSetting {
    private String contactName;
    private String contectPhoneNumber;

    public String getContactName() {
        return contactName;
    }

    public String getContectPhoneNumber() {
        return contectPhoneNumber;
    }

    public ContentPhoneSetting(String contactName, String contectPhoneNumber) {
        super(ESocailMsg.PHONE);
        this.contactName = contactName;
        this.contectPhoneNumber = contectPhoneNumber;
    }
}
