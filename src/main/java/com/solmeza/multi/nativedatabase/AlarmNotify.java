package com.solmeza.multi.nativedatabase;

// Entity mapped to table "ALARM_NOTIFY" (schema beside DaoMaster).
public class AlarmNotify {

    public long dId;
    public int alarmId;
    public boolean isSync;
    public int alarmStatus;
    public int alarmType;
    public int alarmHour;
    public int alarmMinute;
    public int alarmRepetitions;
    public int alarmSnoozeDuration;

    public AlarmNotify() {
    }

    public AlarmNotify(long dId, int alarmId, boolean isSync, int alarmStatus, int alarmType, int alarmHour, int alarmMinute, int alarmRepetitions, int alarmSnoozeDuration) {
        this.dId = dId;
        this.alarmId = alarmId;
        this.isSync = isSync;
        this.alarmStatus = alarmStatus;
        this.alarmType = alarmType;
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.alarmRepetitions = alarmRepetitions;
        this.alarmSnoozeDuration = alarmSnoozeDuration;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public int getAlarmRepetitions() {
        return alarmRepetitions;
    }

    public void setAlarmRepetitions(int alarmRepetitions) {
        this.alarmRepetitions = alarmRepetitions;
    }

    public int getAlarmSnoozeDuration() {
        return alarmSnoozeDuration;
    }

    public void setAlarmSnoozeDuration(int alarmSnoozeDuration) {
        this.alarmSnoozeDuration = alarmSnoozeDuration;
    }

    /**
     * Packs an alarm's repetitions: bit 0 is the master switch, bits 1 to 7 the weekdays in the
     * order of weeks (the inverse of ProtocolUtils.getOnOff and getWeeks).
     */
    public static int tobyte(boolean[] weeks, boolean onOff) {
        int value = onOff ? 0x01 : 0x00;
        for (int i = 0; i < weeks.length && i < 7; i++) {
            if (weeks[i]) {
                value |= 1 << (i + 1);
            }
        }
        return value;
    }

    /** The alarm type is stored as the app gives it. */
    public static int getType(int alarmType) {
        return alarmType;
    }

}
