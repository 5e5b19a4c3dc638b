package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.ESocailMsg;

/**
 * 短信提醒：联系人、号码、内容
 */
public class ContentSmsSetting extends ContentSetting {
    private String contactName;
    private String contectPhoneNumber;
    private String content;

    public String getContactName() {
        return contactName;
    }

    public String getContectPhoneNumber() {
        return contectPhoneNumber;
    }

    public String getContent() {
        return content;
    }

    public ContentSmsSetting(String contactName, String contectPhoneNumber, String content) {
        super(ESocailMsg.SMS);
        this.contactName = contactName;
        this.contectPhoneNumber = contectPhoneNumber;
        this.content = content;
    }
}
