package com.cynenix.micms.utils;

import java.util.Locale;

public class TimeUtil {
    /**
     * 秒数转为 HH:mm:ss
     */
    public static String secToTime(int time) {
        if (time < 0) time = 0;
        return String.format(Locale.US, "%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }
}
