package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 喝水、吃药、久坐与会议提醒，保存在 SharedPreferences 中
 */
class InfoStore {
    private final SharedPreferences preferences;

    InfoStore(Context context) {
        preferences = context.getSharedPreferences("zhbracelet_info", Context.MODE_PRIVATE);
    }

    void reset() {
        preferences.edit().clear().apply();
    }

    int getDrinkStartHour() {
        return preferences.getInt("drinkStartHour", 0);
    }

    void setDrinkStartHour(int drinkStartHour) {
        preferences.edit().putInt("drinkStartHour", drinkStartHour).apply();
    }

    int getDrinkStartMin() {
        return preferences.getInt("drinkStartMin", 0);
    }

    void setDrinkStartMin(int drinkStartMin) {
        preferences.edit().putInt("drinkStartMin", drinkStartMin).apply();
    }

    int getDrinkEndHour() {
        return preferences.getInt("drinkEndHour", 0);
    }

    void setDrinkEndHour(int drinkEndHour) {
        preferences.edit().putInt("drinkEndHour", drinkEndHour).apply();
    }

    int getDrinkEndMin() {
        return preferences.getInt("drinkEndMin", 0);
    }

    void setDrinkEndMin(int drinkEndMin) {
        preferences.edit().putInt("drinkEndMin", drinkEndMin).apply();
    }

    int getDrinkPeriod() {
        return preferences.getInt("drinkPeriod", 0);
    }

    void setDrinkPeriod(int drinkPeriod) {
        preferences.edit().putInt("drinkPeriod", drinkPeriod).apply();
    }

    int getDrinkEnable() {
        return preferences.getInt("drinkEnable", 0);
    }

    void setDrinkEnable(int drinkEnable) {
        preferences.edit().putInt("drinkEnable", drinkEnable).apply();
    }

    int getMedicalStartHour() {
        return preferences.getInt("medicalStartHour", 0);
    }

    void setMedicalStartHour(int medicalStartHour) {
        preferences.edit().putInt("medicalStartHour", medicalStartHour).apply();
    }

    int getMedicalStartMin() {
        return preferences.getInt("medicalStartMin", 0);
    }

    void setMedicalStartMin(int medicalStartMin) {
        preferences.edit().putInt("medicalStartMin", medicalStartMin).apply();
    }

    int getMedicalEndHour() {
        return preferences.getInt("medicalEndHour", 0);
    }

    void setMedicalEndHour(int medicalEndHour) {
        preferences.edit().putInt("medicalEndHour", medicalEndHour).apply();
    }

    int getMedicalEndMin() {
        return preferences.getInt("medicalEndMin", 0);
    }

    void setMedicalEndMin(int medicalEndMin) {
        preferences.edit().putInt("medicalEndMin", medicalEndMin).apply();
    }

    int getMedicalPeriod() {
        return preferences.getInt("medicalPeriod", 0);
    }

    void setMedicalPeriod(int medicalPeriod) {
        preferences.edit().putInt("medicalPeriod", medicalPeriod).apply();
    }

    int getMedicalEnable() {
        return preferences.getInt("medicalEnable", 0);
    }

    void setMedicalEnable(int medicalEnable) {
        preferences.edit().putInt("medicalEnable", medicalEnable).apply();
    }

    int getSitStartHour() {
        return preferences.getInt("sitStartHour", 0);
    }

    void setSitStartHour(int sitStartHour) {
        preferences.edit().putInt("sitStartHour", sitStartHour).apply();
    }

    int getSitStartMin() {
        return preferences.getInt("sitStartMin", 0);
    }

    void setSitStartMin(int sitStartMin) {
        preferences.edit().putInt("sitStartMin", sitStartMin).apply();
    }

    int getSitEndHour() {
        return preferences.getInt("sitEndHour", 0);
    }

    void setSitEndHour(int sitEndHour) {
        preferences.edit().putInt("sitEndHour", sitEndHour).apply();
    }

    int getSitEndMin() {
        return preferences.getInt("sitEndMin", 0);
    }

    void setSitEndMin(int sitEndMin) {
        preferences.edit().putInt("sitEndMin", sitEndMin).apply();
    }

    int getSitPeriod() {
        return preferences.getInt("sitPeriod", 0);
    }

    void setSitPeriod(int sitPeriod) {
        preferences.edit().putInt("sitPeriod", sitPeriod).apply();
    }

    int getSitEnable() {
        return preferences.getInt("sitEnable", 0);
    }

    void setSitEnable(int sitEnable) {
        preferences.edit().putInt("sitEnable", sitEnable).apply();
    }

    int getMeetingYear() {
        return preferences.getInt("meetingYear", 0);
    }

    void setMeetingYear(int meetingYear) {
        preferences.edit().putInt("meetingYear", meetingYear).apply();
    }

    int getMeetingMonth() {
        return preferences.getInt("meetingMonth", 0);
    }

    void setMeetingMonth(int meetingMonth) {
        preferences.edit().putInt("meetingMonth", meetingMonth).apply();
    }

    int getMeetingDay() {
        return preferences.getInt("meetingDay", 0);
    }

    void setMeetingDay(int meetingDay) {
        preferences.edit().putInt("meetingDay", meetingDay).apply();
    }

    int getMeetingHour() {
        return preferences.getInt("meetingHour", 0);
    }

    void setMeetingHour(int meetingHour) {
        preferences.edit().putInt("meetingHour", meetingHour).apply();
    }

    int getMeetingMin() {
        return preferences.getInt("meetingMin", 0);
    }

    void setMeetingMin(int meetingMin) {
        preferences.edit().putInt("meetingMin", meetingMin).apply();
    }

    int getMeetingEnable() {
        return preferences.getInt("meetingEnable", 0);
    }

    void setMeetingEnable(int meetingEnable) {
        preferences.edit().putInt("meetingEnable", meetingEnable).apply();
    }
}
