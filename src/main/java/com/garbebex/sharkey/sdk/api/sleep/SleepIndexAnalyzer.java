/*
 * Splits activity samples, where each sample moves the clock on by 5 from a start time, into sleep
 * periods and then totals them. detectSleepIndexes walks the samples looking for a quiet window
 * averaging at most 5. It follows that window until a three-sample burst averaging above 150, or
 * until the data ends, and keeps the period unless too many of its samples are zero.
 * fillSleepDetails takes the resulting start and end indexes with the same bean. It turns each
 * into start and end times plus deep and light counts, and writes the totals back into the bean.
 */
package com.garbebex.sharkey.sdk.api.sleep;

import com.garbebex.sharkey.utils.DateUtils2;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDataBean;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDetailBean;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepIndex;

import java.util.ArrayList;
import java.util.List;

public class SleepIndexAnalyzer {
    /**
     * These are the type values the sleep API accepts; in detectSleepIndexes, type 0 selects the
     * 0.95 zero-share limit and any other type the 0.8 limit.
     */
    public static final int TYPE_ENABLED = 1;
    public static final int TYPE_DISABLED = 0;
    private static final int ZERO_VALUE = 0;
    private static final int SHORT_WINDOW_LEN = 6;
    private static final int LOW_ACTIVITY_THRESHOLD = 5;
    private static final float LIGHT_SLEEP_RATIO_STRICT = 0.95F;
    private static final float LIGHT_SLEEP_RATIO = 0.8F;
    private static final int SAMPLE_GAP = 5;
    private static final int SAMPLE_INTERVAL_MINUTES = 5;
    private static final int EARLY_HOUR = 7;
    private static final int LATE_HOUR = 20;
    private static final int LONG_WINDOW_LEN = 12;
    private static final int MIN_RUN_LEN = 6;
    private static final int WAKE_THRESHOLD = 50;
    private static final int MOVEMENT_THRESHOLD = 150;
    private static final int SMOOTH_WINDOW_LEN = 3;

    /**
     * Sample bytes are read unsigned (& 255), so values run from 0 to 255. The returned list holds
     * periods in order of their start, each with inclusive startIndex and endIndex, and an empty
     * list means none were found. A null sampleBuf fails on the first length read.
     */
    public static List<SleepIndex> detectSleepIndexes(int startMinutes, byte[] sampleBuf, int type) {
        List<SleepIndex> res = new ArrayList<>();

        int curIdx = 0;
        while (curIdx < sampleBuf.length) {
            // Only a quiet sample (0 to 5) can open a period; any other sample just advances the
            // scan by one.
            if ((sampleBuf[curIdx] & 255) <= 5) {
                int currentMinutes = startMinutes + 5 * curIdx;
                // The hour comes from formatting the minute offset as "HH" and parsing it back, so
                // hours 7 through 20 inclusive select the 12-sample window.
                int currentHour = Integer.valueOf(DateUtils2.formatMinutes(currentMinutes, "HH"));
                // daytime samples need a longer quiet window before sleep is assumed
                int adaptiveWinSize;
                if (currentHour >= 7 && currentHour <= 20) {
                    adaptiveWinSize = 12;
                } else {
                    adaptiveWinSize = 6;
                }

                // Too few samples left for a full window ends the whole scan, not just this
                // candidate. For example, 10 samples left with a daytime window of 12 returns the
                // list built so far.
                if (sampleBuf.length - curIdx < adaptiveWinSize) {
                    break;
                }

                int startIdx = curIdx;
                int nextIdx = curIdx;

                int lowActCnt;
                for(lowActCnt = 0; nextIdx < startIdx + adaptiveWinSize; ++nextIdx) {
                    lowActCnt += sampleBuf[nextIdx] & 255;
                }

                // This is an integer average over the window: values 0, 0, 3, 10, 2, 5 sum to 20,
                // and 20 / 6 = 3. A window can therefore hold single samples above 5 and still
                // count as quiet. A window that fails this test falls through to advance by one.
                if (lowActCnt / adaptiveWinSize <= 5) {
                    // scan forward until a burst of strong movement ends the sleep period
                    int scanIdx = nextIdx;
                    int endIdx = 0;
                    boolean shouldEnd = false;
                    while (scanIdx < sampleBuf.length) {
                        // Samples up to 50 are treated as still asleep and skipped; only a
                        // stronger sample triggers the three-sample test.
                        if ((sampleBuf[scanIdx] & 255) <= 50) {
                            ++scanIdx;
                            continue;
                        }

                        // With fewer than 3 samples left no burst can be measured, so scanning
                        // stops and the period is handled by the end-of-data case below.
                        if (sampleBuf.length - scanIdx < 3) {
                            break;
                        }

                        int j = scanIdx;
                        int movementSum = 0;
                        for(; j < scanIdx + 3; ++j) {
                            movementSum += sampleBuf[j] & 255;
                        }

                        // Values 200, 160, 120 starting at scanIdx sum to 480 and average 160,
                        // which ends the period. Since j is now scanIdx + 3, j - 4 is scanIdx - 1,
                        // the last sample before the burst, and scanning resumes after the burst.
                        if (movementSum / 3 > 150) {
                            shouldEnd = true;
                            endIdx = j - 4;
                            scanIdx = j;
                            break;
                        }

                        // A single strong sample whose three-sample average stays at or below 150
                        // does not end the period.
                        ++scanIdx;
                    }

                    if (shouldEnd) {
                        nextIdx = scanIdx;
                    } else if (scanIdx == sampleBuf.length - 1 || scanIdx == sampleBuf.length || scanIdx == sampleBuf.length - 2) {
                        // the data ran out while still asleep
                        nextIdx = scanIdx - 1;
                        // The period is closed at the last sample, and the outer scan resumes one
                        // sample before where this scan stopped.
                        endIdx = sampleBuf.length - 1;
                        shouldEnd = true;
                    }

                    if (shouldEnd) {
                        // endIdx is inclusive, hence the + 1: start 10 and end 29 give 20 samples.
                        int sleepLen = endIdx - startIdx + 1;
                        float zeroCount = 0.0F;

                        for(int j = startIdx; j < startIdx + sleepLen; ++j) {
                            if ((sampleBuf[j] & 255) == 0) {
                                ++zeroCount;
                            }
                        }

                        float lightSleepRatio = 0.8F;
                        if (type == 0) {
                            lightSleepRatio = 0.95F;
                        }

                        // A period is dropped once its share of zero samples reaches the limit.
                        // For example, 17 zeros out of 20 is 0.85, which is kept for type 0 (below
                        // 0.95) but dropped for type 1 (not below 0.8).
                        if (zeroCount / (float)sleepLen < lightSleepRatio) {
                            SleepIndex index = new SleepIndex();
                            index.startIndex = startIdx;
                            index.endIndex = endIdx;
                            res.add(index);
                        }
                    }

                    // Jumping to nextIdx means samples inside a kept or dropped period are never
                    // reconsidered as new starts.
                    curIdx = nextIdx;
                    continue;
                }
            }

            ++curIdx;
        }

        return res;
    }

    /**
     * The bean's rawData and startMinutes must be the ones detectSleepIndexes saw, since the
     * indexes are applied directly to that buffer. With a null or empty list the totals are set to
     * zero and the detail list is left as it was.
     */
    public static SleepDataBean fillSleepDetails(SleepDataBean sleepDataBean, List<SleepIndex> res) {
        if (res != null && res.size() > 0) {
            byte[] sampleBuf = sleepDataBean.getRawData();
            List<SleepDetailBean> sleepDetails = new ArrayList<>();
            int totalDeepSleep = 0;
            int totalLightSleep = 0;

            for(int i = 0; i < res.size(); ++i) {
                SleepIndex index = res.get(i);
                SleepDetailBean sd = new SleepDetailBean();
                // Times are the day minute of startMinutes plus 5 per sample. The end uses
                // endIndex + 1, so it marks the end of the last sample: indexes 10 to 21 from
                // minute 0 give 50 and 110.
                int startAbs = DateUtils2.minutesOfDay(sleepDataBean.getStartMinutes()) + index.startIndex * 5;
                int endAbs = DateUtils2.minutesOfDay(sleepDataBean.getStartMinutes()) + (index.endIndex + 1) * 5;
                sd.setSleepStartMinutes(DateUtils2.minutesToDate(startAbs));
                sd.setSleepEndMinutes(DateUtils2.minutesToDate(endAbs));
                int deepSleepSecs = 0;
                int lightSleepSecs = 0;

                for(int j = index.startIndex; j <= index.endIndex; ++j) {
                    // After & 255 a value cannot be negative, so only exact zeros count as deep
                    // and everything else as light. Indexes 10 to 21 with 8 zeros give counts of 8
                    // and 4, scaled below to 40 and 20.
                    if ((sampleBuf[j] & 255) <= 0) {
                        ++deepSleepSecs;
                    } else {
                        ++lightSleepSecs;
                    }
                }

                // Counts are scaled by 5, the same per-sample step used for the times above. Only
                // the deep figure is stored per period, while the light figure feeds just the
                // totals.
                deepSleepSecs *= 5;
                lightSleepSecs *= 5;
                sd.setDeep(deepSleepSecs);
                sleepDetails.add(sd);
                totalDeepSleep += deepSleepSecs;
                totalLightSleep += lightSleepSecs;
            }

            sleepDataBean.setDetailList(sleepDetails);
            sleepDataBean.setSleep_time_deep(totalDeepSleep);
            sleepDataBean.setSleep_time_light(totalLightSleep);
            // The total therefore equals 5 times the number of samples across all kept periods.
            sleepDataBean.setSleep_time_total(totalDeepSleep + totalLightSleep);
            return sleepDataBean;
        } else {
            sleepDataBean.setSleep_time_deep(0);
            sleepDataBean.setSleep_time_light(0);
            sleepDataBean.setSleep_time_total(0);
            return sleepDataBean;
        }
    }
}
