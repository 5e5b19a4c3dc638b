package com.pelrerex.sdk.core.sleepdot.util;

import com.pelrerex.sdk.core.sleepdot.domain.Analysis;
import com.pelrerex.sdk.core.sleepdot.domain.Detail;
import com.pelrerex.sdk.core.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.core.sleepdot.domain.Summary;

/**
 * Sleep report of a sleep-dot night, one record a minute. The low two bits of a record's status
 * flag give the stage the device saw (STAGE_*); a change of either posture angle by more than
 * MOVE_ANGLE since the minute before is a body movement, and each takes one point off the score.
 * The night runs from the first minute asleep to the end of the last one.
 */
public class AnalysisUtil {
	public static final int STAGE_WAKE = 0;
	public static final int STAGE_IN_SLEEP = 1;
	public static final int STAGE_LIGHT = 2;
	public static final int STAGE_DEEP = 3;
	private static final int MOVE_ANGLE = 10;

	/**
	 * Null when the night's records are missing or show no sleep.
	 */
	public static Analysis analysData(HistoryData data) {
		Summary summary = data.getSummary();
		Detail detail = data.getDetail();
		if (summary == null || detail == null) {
			return null;
		}
		int[] flags = detail.getStatusFlag();
		int[] angle1 = detail.getFeature1();
		int[] angle2 = detail.getFeature2();
		int first = -1;
		int last = -1;
		for (int i = 0; i < flags.length; i++) {
			if ((flags[i] & 0x03) != STAGE_WAKE) {
				if (first < 0) {
					first = i;
				}
				last = i;
			}
		}
		if (first < 0) {
			return null;
		}
		int[] minutes = new int[4];
		int moves = 0;
		for (int i = first; i <= last; i++) {
			minutes[flags[i] & 0x03]++;
			if (i > 0 && (Math.abs(angle1[i] - angle1[i - 1]) > MOVE_ANGLE || Math.abs(angle2[i] - angle2[i - 1]) > MOVE_ANGLE)) {
				moves++;
			}
		}
		Analysis analysis = new Analysis();
		analysis.setFallsleepTimeStamp(summary.getStartTime() + first * 60);
		analysis.setWakeupTimeStamp(summary.getStartTime() + (last + 1) * 60);
		analysis.setWakeAllTime(minutes[STAGE_WAKE]);
		analysis.setInSleepAllTime(minutes[STAGE_IN_SLEEP]);
		analysis.setLightSleepAllTime(minutes[STAGE_LIGHT]);
		analysis.setDeepSleepAllTime(minutes[STAGE_DEEP]);
		analysis.setMd_body_move_decrease_scale((short) moves);
		return analysis;
	}
}
