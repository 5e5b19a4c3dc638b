// Stand-in for the Bosma BLE parse SDK (no served package): a body-composition result, values as the SDK's text.
package com.bosma.blesdk.business.bean;

public class MeasureResp {
    private final String weight;
    private final String bodyFat;
    private final String bone;
    private final String tbw;
    private final String bmi;
    private final String kCal;
    private final String boneMuscle;

    public MeasureResp(String weight, String bodyFat, String bone, String tbw, String bmi, String kCal, String boneMuscle) {
        this.weight = weight;
        this.bodyFat = bodyFat;
        this.bone = bone;
        this.tbw = tbw;
        this.bmi = bmi;
        this.kCal = kCal;
        this.boneMuscle = boneMuscle;
    }

    public String getWeight() {
        return weight;
    }

    public String getBodyFat() {
        return bodyFat;
    }

    public String getBone() {
        return bone;
    }

    public String getTbw() {
        return tbw;
    }

    public String getBmi() {
        return bmi;
    }

    public String getkCal() {
        return kCal;
    }

    public String getBoneMuscle() {
        return boneMuscle;
    }
}
