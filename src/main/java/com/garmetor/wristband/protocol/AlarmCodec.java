package com.garmetor.wristband.protocol;

import com.garmetor.wristband.bean.WristbandAlarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm list payload: 4 bytes per alarm, enable (1 or 0), hour, minute and the repeat days.
 */
public class AlarmCodec {
    private static final int ALARM_LENGTH = 4;

    public static byte[] encode(List<WristbandAlarm> alarms) {
        int count = alarms == null ? 0 : alarms.size();
        byte[] data = new byte[count * ALARM_LENGTH];
        for (int i = 0; i < count; i++) {
            WristbandAlarm alarm = alarms.get(i);
            data[i * ALARM_LENGTH] = (byte) (alarm.isEnable() ? 1 : 0);
            data[i * ALARM_LENGTH + 1] = (byte) alarm.getHour();
            data[i * ALARM_LENGTH + 2] = (byte) alarm.getMinute();
            data[i * ALARM_LENGTH + 3] = (byte) alarm.getRepeat();
        }
        return data;
    }

    /**
     * A trailing partial alarm is dropped; no bytes give an empty list.
     */
    public static List<WristbandAlarm> decode(byte[] data) {
        List<WristbandAlarm> alarms = new ArrayList<>();
        if (data == null) {
            return alarms;
        }
        for (int i = 0; i + ALARM_LENGTH <= data.length; i += ALARM_LENGTH) {
            WristbandAlarm alarm = new WristbandAlarm();
            alarm.setEnable(data[i] == 1);
            alarm.setHour(data[i + 1] & 0xff);
            alarm.setMinute(data[i + 2] & 0xff);
            alarm.setRepeat(data[i + 3] & 0xff);
            alarms.add(alarm);
        }
        return alarms;
    }
}
