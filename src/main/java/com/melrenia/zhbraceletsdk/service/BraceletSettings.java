package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手环的设置，保存在 SharedPreferences 中（来电提醒默认打开：没有设置它的接口）
 */
class BraceletSettings {
    private final SharedPreferences preferences;

    BraceletSettings(Context context) {
        preferences = context.getSharedPreferences("zhbracelet_settings", Context.MODE_PRIVATE);
    }

    /**
     * 恢复默认，保留已绑定的设备地址
     */
    void reset() {
        String address = getDeviceAddress();
        preferences.edit().clear().putString("deviceAddress", address).apply();
    }

    String getDeviceAddress() {
        return preferences.getString("deviceAddress", "");
    }

    void setDeviceAddress(String deviceAddress) {
        preferences.edit().putString("deviceAddress", deviceAddress).apply();
    }

    String getAlarmJson() {
        return preferences.getString("alarmJson", "");
    }

    void setAlarmJson(String alarmJson) {
        preferences.edit().putString("alarmJson", alarmJson).apply();
    }

    int getPrimaryMode() {
        return preferences.getInt("primaryMode", 0);
    }

    void setPrimaryMode(int primaryMode) {
        preferences.edit().putInt("primaryMode", primaryMode).apply();
    }

    int getSecondaryMode() {
        return preferences.getInt("secondaryMode", 0);
    }

    void setSecondaryMode(int secondaryMode) {
        preferences.edit().putInt("secondaryMode", secondaryMode).apply();
    }

    int getFeatureBit6() {
        return preferences.getInt("featureBit6", 0);
    }

    void setFeatureBit6(int featureBit6) {
        preferences.edit().putInt("featureBit6", featureBit6).apply();
    }

    int getFeatureBit7() {
        return preferences.getInt("featureBit7", 0);
    }

    void setFeatureBit7(int featureBit7) {
        preferences.edit().putInt("featureBit7", featureBit7).apply();
    }

    int getCalibrationHR() {
        return preferences.getInt("calibrationHR", 0);
    }

    void setCalibrationHR(int calibrationHR) {
        preferences.edit().putInt("calibrationHR", calibrationHR).apply();
    }

    int getCalibrationSBP() {
        return preferences.getInt("calibrationSBP", 0);
    }

    void setCalibrationSBP(int calibrationSBP) {
        preferences.edit().putInt("calibrationSBP", calibrationSBP).apply();
    }

    int getCalibrationDBP() {
        return preferences.getInt("calibrationDBP", 0);
    }

    void setCalibrationDBP(int calibrationDBP) {
        preferences.edit().putInt("calibrationDBP", calibrationDBP).apply();
    }

    int getUserAge() {
        return preferences.getInt("userAge", 25);
    }

    void setUserAge(int userAge) {
        preferences.edit().putInt("userAge", userAge).apply();
    }

    int getUserHeight() {
        return preferences.getInt("userHeight", 170);
    }

    void setUserHeight(int userHeight) {
        preferences.edit().putInt("userHeight", userHeight).apply();
    }

    int getUserWeight() {
        return preferences.getInt("userWeight", 60);
    }

    void setUserWeight(int userWeight) {
        preferences.edit().putInt("userWeight", userWeight).apply();
    }

    int getUserSex() {
        return preferences.getInt("userSex", 1);
    }

    void setUserSex(int userSex) {
        preferences.edit().putInt("userSex", userSex).apply();
    }

    int getMessageLimitMode() {
        return preferences.getInt("messageLimitMode", 0);
    }

    void setMessageLimitMode(int messageLimitMode) {
        preferences.edit().putInt("messageLimitMode", messageLimitMode).apply();
    }

    int getMotionStep() {
        return preferences.getInt("motionStep", 0);
    }

    void setMotionStep(int motionStep) {
        preferences.edit().putInt("motionStep", motionStep).apply();
    }

    int getDefaultHeartRate() {
        return preferences.getInt("defaultHeartRate", 72);
    }

    void setDefaultHeartRate(int defaultHeartRate) {
        preferences.edit().putInt("defaultHeartRate", defaultHeartRate).apply();
    }

    boolean isLanguage() {
        return preferences.getBoolean("language", false);
    }

    void setLanguage(boolean language) {
        preferences.edit().putBoolean("language", language).apply();
    }

    boolean isNotDisturb() {
        return preferences.getBoolean("notDisturb", false);
    }

    void setNotDisturb(boolean notDisturb) {
        preferences.edit().putBoolean("notDisturb", notDisturb).apply();
    }

    boolean isPhoto() {
        return preferences.getBoolean("photo", false);
    }

    void setPhoto(boolean photo) {
        preferences.edit().putBoolean("photo", photo).apply();
    }

    boolean isPoHeart() {
        return preferences.getBoolean("poHeart", false);
    }

    void setPoHeart(boolean poHeart) {
        preferences.edit().putBoolean("poHeart", poHeart).apply();
    }

    boolean isWoHeart() {
        return preferences.getBoolean("woHeart", false);
    }

    void setWoHeart(boolean woHeart) {
        preferences.edit().putBoolean("woHeart", woHeart).apply();
    }

    boolean isTaiWan() {
        return preferences.getBoolean("taiWan", false);
    }

    void setTaiWan(boolean taiWan) {
        preferences.edit().putBoolean("taiWan", taiWan).apply();
    }

    boolean isZhuanWan() {
        return preferences.getBoolean("zhuanWan", false);
    }

    void setZhuanWan(boolean zhuanWan) {
        preferences.edit().putBoolean("zhuanWan", zhuanWan).apply();
    }

    boolean isTimeFormat() {
        return preferences.getBoolean("timeFormat", false);
    }

    void setTimeFormat(boolean timeFormat) {
        preferences.edit().putBoolean("timeFormat", timeFormat).apply();
    }

    boolean isUnit() {
        return preferences.getBoolean("unit", false);
    }

    void setUnit(boolean unit) {
        preferences.edit().putBoolean("unit", unit).apply();
    }

    boolean isWearType() {
        return preferences.getBoolean("wearType", false);
    }

    void setWearType(boolean wearType) {
        preferences.edit().putBoolean("wearType", wearType).apply();
    }

    boolean isCallReminder() {
        return preferences.getBoolean("callReminder", true);
    }

    void setCallReminder(boolean callReminder) {
        preferences.edit().putBoolean("callReminder", callReminder).apply();
    }
}
