package com.solmeza.multi.nativedatabase;

// Entity mapped to table "HEALTH_BLOOD_PRESSED_ITEM_AVG" (schema beside DaoMaster).
public class HealthBloodPressedItemAvg {

    public long dId;
    public int avgDiastolic;
    public int avgSystole;
    public java.util.Date date;

    public HealthBloodPressedItemAvg() {
    }

    public HealthBloodPressedItemAvg(long dId, int avgDiastolic, int avgSystole, java.util.Date date) {
        this.dId = dId;
        this.avgDiastolic = avgDiastolic;
        this.avgSystole = avgSystole;
        this.date = date;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getAvgDiastolic() {
        return avgDiastolic;
    }

    public void setAvgDiastolic(int avgDiastolic) {
        this.avgDiastolic = avgDiastolic;
    }

    public int getAvgSystole() {
        return avgSystole;
    }

    public void setAvgSystole(int avgSystole) {
        this.avgSystole = avgSystole;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
