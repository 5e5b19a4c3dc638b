package com.solmeza.multi.nativedatabase;

// Entity mapped to table "NOTICE_ON_OFF" (schema beside DaoMaster).
public class NoticeOnOff {

    public long dId;
    public boolean CallonOff;
    public boolean MsgonOff;
    public boolean EmailonOff;
    public boolean WxonOff;
    public boolean QQonOff;
    public boolean WeiboonOff;
    public boolean FacebookonOff;
    public boolean TwitteronOff;
    public boolean WhatsapponOff;
    public boolean MessengeronOff;
    public boolean InstagramonOff;
    public boolean LinkedinonOff;
    public boolean CalendaronOff;

    public NoticeOnOff() {
    }

    public NoticeOnOff(long dId, boolean CallonOff, boolean MsgonOff, boolean EmailonOff, boolean WxonOff, boolean QQonOff, boolean WeiboonOff, boolean FacebookonOff, boolean TwitteronOff, boolean WhatsapponOff, boolean MessengeronOff, boolean InstagramonOff, boolean LinkedinonOff, boolean CalendaronOff) {
        this.dId = dId;
        this.CallonOff = CallonOff;
        this.MsgonOff = MsgonOff;
        this.EmailonOff = EmailonOff;
        this.WxonOff = WxonOff;
        this.QQonOff = QQonOff;
        this.WeiboonOff = WeiboonOff;
        this.FacebookonOff = FacebookonOff;
        this.TwitteronOff = TwitteronOff;
        this.WhatsapponOff = WhatsapponOff;
        this.MessengeronOff = MessengeronOff;
        this.InstagramonOff = InstagramonOff;
        this.LinkedinonOff = LinkedinonOff;
        this.CalendaronOff = CalendaronOff;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public boolean getCallonOff() {
        return CallonOff;
    }

    public void setCallonOff(boolean CallonOff) {
        this.CallonOff = CallonOff;
    }

    public boolean getMsgonOff() {
        return MsgonOff;
    }

    public void setMsgonOff(boolean MsgonOff) {
        this.MsgonOff = MsgonOff;
    }

    public boolean getEmailonOff() {
        return EmailonOff;
    }

    public void setEmailonOff(boolean EmailonOff) {
        this.EmailonOff = EmailonOff;
    }

    public boolean getWxonOff() {
        return WxonOff;
    }

    public void setWxonOff(boolean WxonOff) {
        this.WxonOff = WxonOff;
    }

    public boolean getQQonOff() {
        return QQonOff;
    }

    public void setQQonOff(boolean QQonOff) {
        this.QQonOff = QQonOff;
    }

    public boolean getWeiboonOff() {
        return WeiboonOff;
    }

    public void setWeiboonOff(boolean WeiboonOff) {
        this.WeiboonOff = WeiboonOff;
    }

    public boolean getFacebookonOff() {
        return FacebookonOff;
    }

    public void setFacebookonOff(boolean FacebookonOff) {
        this.FacebookonOff = FacebookonOff;
    }

    public boolean getTwitteronOff() {
        return TwitteronOff;
    }

    public void setTwitteronOff(boolean TwitteronOff) {
        this.TwitteronOff = TwitteronOff;
    }

    public boolean getWhatsapponOff() {
        return WhatsapponOff;
    }

    public void setWhatsapponOff(boolean WhatsapponOff) {
        this.WhatsapponOff = WhatsapponOff;
    }

    public boolean getMessengeronOff() {
        return MessengeronOff;
    }

    public void setMessengeronOff(boolean MessengeronOff) {
        this.MessengeronOff = MessengeronOff;
    }

    public boolean getInstagramonOff() {
        return InstagramonOff;
    }

    public void setInstagramonOff(boolean InstagramonOff) {
        this.InstagramonOff = InstagramonOff;
    }

    public boolean getLinkedinonOff() {
        return LinkedinonOff;
    }

    public void setLinkedinonOff(boolean LinkedinonOff) {
        this.LinkedinonOff = LinkedinonOff;
    }

    public boolean getCalendaronOff() {
        return CalendaronOff;
    }

    public void setCalendaronOff(boolean CalendaronOff) {
        this.CalendaronOff = CalendaronOff;
    }

}
