package com.lanralix.qsleeplib.util;

/**
 * Whether each result of a night is in the healthy range (true) or not. The ranges are the
 * library's own: bedtime and duration by age, falling asleep within 30 minutes, and the stages'
 * shares of the night.
 */
public class DecideUtil {

    /** Bedtime between 19:00 and 21:59 under 18, between 21:00 and 23:59 from 18 on. */
    public static boolean decideStartSleepTime(int age, int hour) {
        if (age < 18) {
            return hour >= 19 && hour < 22;
        }
        return hour >= 21 && hour <= 23;
    }

    /** Hours asleep: 9 to 11 up to 13 years, 8 to 10 up to 17, 7 to 9 up to 64, then 7 to 8. */
    public static boolean decideSleepDuration(int age, int seconds) {
        float hours = seconds / 3600f;
        if (age <= 13) {
            return hours >= 9 && hours <= 11;
        } else if (age <= 17) {
            return hours >= 8 && hours <= 10;
        } else if (age <= 64) {
            return hours >= 7 && hours <= 9;
        }
        return hours >= 7 && hours <= 8;
    }

    /**
     * Falling asleep took at most 30 minutes; asleepTime counts the judgements of the sound
     * before sleep, one every 50 seconds.
     */
    public static boolean decideStartSleepDuration(int asleepTime) {
        return asleepTime * 50 <= 30 * 60;
    }

    /** Awake at most 10 % of the night. */
    public static boolean decideWakeDream(int scale) {
        return scale <= 10;
    }

    /** Deep sleep 15 % to 35 % of the night. */
    public static boolean decideDeepSleep(int scale) {
        return scale >= 15 && scale <= 35;
    }

    /** Light sleep at most 65 % of the night. */
    public static boolean decideLightSleep(int scale) {
        return scale <= 65;
    }

    /** At most 10 body movements a night. */
    public static boolean decideBodyMovement(int move) {
        return move <= 10;
    }
}
