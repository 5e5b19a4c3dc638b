package com.zalvelio.sportwatch.ble.util;

import com.zalvelio.sportwatch.ble.action.bpm.entity.TimeRange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks of request parameters before anything is queued.
 */
public final class ParamValidator {
    private ParamValidator() {
    }

    /**
     * Both times within a day and the start not after the end.
     */
    public static boolean isValidRange(TimeRange start, TimeRange end) {
        if (start == null || end == null || !isValidTime(start) || !isValidTime(end)) {
            return false;
        }
        return start.getHour() * 60 + start.getMin() <= end.getHour() * 60 + end.getMin();
    }

    private static boolean isValidTime(TimeRange time) {
        return time.getHour() >= 0 && time.getHour() <= 23 && time.getMin() >= 0 && time.getMin() <= 59;
    }

    /**
     * The text has exactly the given pattern, e.g. "08:30" for "HH:mm".
     */
    public static boolean isValidTimeFormat(String text, String pattern) {
        if (text == null || text.length() != pattern.length()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
