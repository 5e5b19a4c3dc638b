package com.melrenia.zhbraceletsdk.bean;

/**
 * 吃药提醒
 */
public class MedicalInfo {
    private int medicalStartHour;
    private int medicalStartMin;
    private int medicalEndHour;
    private int medicalEndMin;
    private int medicalPeriod;
    private int medicalEnable;

    public MedicalInfo(int medicalStartHour, int medicalStartMin, int medicalEndHour, int medicalEndMin, int medicalPeriod, int medicalEnable) {
        this.medicalStartHour = medicalStartHour;
        this.medicalStartMin = medicalStartMin;
        this.medicalEndHour = medicalEndHour;
        this.medicalEndMin = medicalEndMin;
        this.medicalPeriod = medicalPeriod;
        this.medicalEnable = medicalEnable;
    }

    public int getMedicalStartHour() {
        return medicalStartHour;
    }

    public int getMedicalStartMin() {
        return medicalStartMin;
    }

    public int getMedicalEndHour() {
        return medicalEndHour;
    }

    public int getMedicalEndMin() {
        return medicalEndMin;
    }

    public int getMedicalPeriod() {
        return medicalPeriod;
    }

    public int getMedicalEnable() {
        return medicalEnable;
    }
}
