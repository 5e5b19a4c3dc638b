package com.solmeza.multi.nativedatabase;

// Entity mapped to table "FUNCTION_INFOS" (schema beside DaoMaster).
public class FunctionInfos {

    public long dId;
    public boolean timeLine;
    public boolean fastSync;
    public boolean stepCalculation;
    public boolean sleepMonitor;
    public boolean heartRate;
    public boolean BloodPressure;
    public boolean fineTImeControl;
    public int sport_show_num;
    public boolean notice;
    public boolean noticeEmail;
    public boolean noticeFacebook;
    public boolean noticeQQ;
    public boolean noticeSinaWeibo;
    public boolean noticeTwitter;
    public boolean noticeWeixin;
    public boolean whatsapp;
    public boolean messengre;

    public FunctionInfos() {
    }

    public FunctionInfos(long dId, boolean timeLine, boolean fastSync, boolean stepCalculation, boolean sleepMonitor, boolean heartRate, boolean BloodPressure, boolean fineTImeControl, int sport_show_num, boolean notice, boolean noticeEmail, boolean noticeFacebook, boolean noticeQQ, boolean noticeSinaWeibo, boolean noticeTwitter, boolean noticeWeixin, boolean whatsapp, boolean messengre) {
        this.dId = dId;
        this.timeLine = timeLine;
        this.fastSync = fastSync;
        this.stepCalculation = stepCalculation;
        this.sleepMonitor = sleepMonitor;
        this.heartRate = heartRate;
        this.BloodPressure = BloodPressure;
        this.fineTImeControl = fineTImeControl;
        this.sport_show_num = sport_show_num;
        this.notice = notice;
        this.noticeEmail = noticeEmail;
        this.noticeFacebook = noticeFacebook;
        this.noticeQQ = noticeQQ;
        this.noticeSinaWeibo = noticeSinaWeibo;
        this.noticeTwitter = noticeTwitter;
        this.noticeWeixin = noticeWeixin;
        this.whatsapp = whatsapp;
        this.messengre = messengre;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public boolean isTimeLine() {
        return timeLine;
    }

    public void setTimeLine(boolean timeLine) {
        this.timeLine = timeLine;
    }

    public boolean isFastSync() {
        return fastSync;
    }

    public void setFastSync(boolean fastSync) {
        this.fastSync = fastSync;
    }

    public boolean getStepCalculation() {
        return stepCalculation;
    }

    public void setStepCalculation(boolean stepCalculation) {
        this.stepCalculation = stepCalculation;
    }

    public boolean getSleepMonitor() {
        return sleepMonitor;
    }

    public void setSleepMonitor(boolean sleepMonitor) {
        this.sleepMonitor = sleepMonitor;
    }

    public boolean getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(boolean heartRate) {
        this.heartRate = heartRate;
    }

    public boolean getBloodPressure() {
        return BloodPressure;
    }

    public void setBloodPressure(boolean BloodPressure) {
        this.BloodPressure = BloodPressure;
    }

    public boolean getFineTImeControl() {
        return fineTImeControl;
    }

    public void setFineTImeControl(boolean fineTImeControl) {
        this.fineTImeControl = fineTImeControl;
    }

    public int getSport_show_num() {
        return sport_show_num;
    }

    public void setSport_show_num(int sport_show_num) {
        this.sport_show_num = sport_show_num;
    }

    public boolean getNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public boolean getNoticeEmail() {
        return noticeEmail;
    }

    public void setNoticeEmail(boolean noticeEmail) {
        this.noticeEmail = noticeEmail;
    }

    public boolean getNoticeFacebook() {
        return noticeFacebook;
    }

    public void setNoticeFacebook(boolean noticeFacebook) {
        this.noticeFacebook = noticeFacebook;
    }

    public boolean getNoticeQQ() {
        return noticeQQ;
    }

    public void setNoticeQQ(boolean noticeQQ) {
        this.noticeQQ = noticeQQ;
    }

    public boolean getNoticeSinaWeibo() {
        return noticeSinaWeibo;
    }

    public void setNoticeSinaWeibo(boolean noticeSinaWeibo) {
        this.noticeSinaWeibo = noticeSinaWeibo;
    }

    public boolean getNoticeTwitter() {
        return noticeTwitter;
    }

    public void setNoticeTwitter(boolean noticeTwitter) {
        this.noticeTwitter = noticeTwitter;
    }

    public boolean getNoticeWeixin() {
        return noticeWeixin;
    }

    public void setNoticeWeixin(boolean noticeWeixin) {
        this.noticeWeixin = noticeWeixin;
    }

    public boolean getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(boolean whatsapp) {
        this.whatsapp = whatsapp;
    }

    public boolean getMessengre() {
        return messengre;
    }

    public void setMessengre(boolean messengre) {
        this.messengre = messengre;
    }

}
