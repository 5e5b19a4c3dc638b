package com.pelrerex.sdk.core.heartbreath.util;

import com.pelrerex.sdk.core.heartbreath.domain.Analysis;
import com.pelrerex.sdk.core.heartbreath.domain.Detail;
import com.pelrerex.sdk.core.heartbreath.domain.Summary;
import com.pelrerex.sdk.manager.DeviceType;

/**
 * Sleep report of a RestOn night, one record a minute. A record's status is STATUS_NORMAL (lying
 * quietly), STATUS_BREATH_PAUSE (a pause of statusValue seconds), STATUS_BODY_MOVE or
 * STATUS_LEAVE_BED. A minute moving or out of bed is awake; a quiet stretch is falling asleep for
 * its first FALL_ASLEEP_MINUTES, then light sleep, and deep sleep after DEEP_AFTER_MINUTES while
 * the heart beats no faster than the night's average. The night runs from the first minute
 * asleep to the end of the last one. Sex and device type do not change this analysis.
 */
public class AnalysisUtil {
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_BREATH_PAUSE = 1;
	public static final int STATUS_BODY_MOVE = 2;
	public static final int STATUS_LEAVE_BED = 3;
	private static final int FALL_ASLEEP_MINUTES = 10;
	private static final int DEEP_AFTER_MINUTES = 30;
	private static final int WAKE = 0, IN_SLEEP = 1, LIGHT = 2, DEEP = 3;

	/**
	 * Null when the night shows no sleep.
	 */
	public static Analysis analysData(Summary summary, Detail detail, int sex, DeviceType deviceType) {
		int[] status = detail.getStatus();
		int[] heart = detail.getHeartRate();
		int[] breath = detail.getBreathRate();
		int heartSum = 0, breathSum = 0, rated = 0;
		for (int i = 0; i < status.length; i++) {
			if (status[i] != STATUS_LEAVE_BED && heart[i] > 0) {
				heartSum += heart[i];
				breathSum += breath[i];
				rated++;
			}
		}
		int averageHeart = rated == 0 ? 0 : Math.round((float) heartSum / rated);
		int[] stage = new int[status.length];
		int quiet = 0, first = -1, last = -1;
		for (int i = 0; i < status.length; i++) {
			if (status[i] == STATUS_BODY_MOVE || status[i] == STATUS_LEAVE_BED) {
				quiet = 0;
				stage[i] = WAKE;
				continue;
			}
			quiet++;
			if (quiet <= FALL_ASLEEP_MINUTES) {
				stage[i] = IN_SLEEP;
			} else {
				stage[i] = quiet > DEEP_AFTER_MINUTES && heart[i] <= averageHeart ? DEEP : LIGHT;
			}
			if (first < 0) {
				first = i;
			}
			last = i;
		}
		if (first < 0) {
			return null;
		}
		int[] minutes = new int[4];
		int pauses = 0, pauseSeconds = 0, moves = 0;
		for (int i = first; i <= last; i++) {
			minutes[stage[i]]++;
			if (status[i] == STATUS_BREATH_PAUSE) {
				pauses++;
				pauseSeconds += detail.getStatusValue()[i];
			} else if (status[i] == STATUS_BODY_MOVE) {
				moves++;
			}
		}
		Analysis analysis = new Analysis();
		analysis.setFallsleepTimeStamp(summary.getStartTime() + first * 60);
		analysis.setWakeupTimeStamp(summary.getStartTime() + (last + 1) * 60);
		analysis.setDuration(last + 1 - first);
		analysis.setWakeAllTime(minutes[WAKE]);
		analysis.setInSleepAllTime(minutes[IN_SLEEP]);
		analysis.setLightSleepAllTime(minutes[LIGHT]);
		analysis.setDeepSleepAllTime(minutes[DEEP]);
		analysis.setAverageHeartBeatRate(averageHeart);
		analysis.setAverageBreathRate(rated == 0 ? 0 : Math.round((float) breathSum / rated));
		analysis.setBreathPauseTimes(pauses);
		analysis.setBreathPauseAllTime(pauseSeconds);
		analysis.setBodyMovementTimes(moves);
		return analysis;
	}
}
