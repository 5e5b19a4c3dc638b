/*
 * Holds one sleep report as a plain mutable bean: summary counts, durations, rates and
 * percentages, fifteen per-metric adjustment values kept as shorts, and per-sample curve and
 * status arrays. Each field is written and read through its own setter and getter with no checks
 * and no derived state. The one exception is the two average-rate getters, which turn a stored 255
 * into -1. toString prints only the score, the pause count, the four stage percentages and the
 * fifteen md_ values, and some of its labels differ from the field names.
 */
package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * No constructor is declared, so the implicit no-arg one leaves every int and short at 0 and the
 * String and all arrays at null until a setter runs; a getter called before its setter returns
 * those defaults.
 */
public class Analysis extends BaseBean {
	/**
	 * Java serialization reads this fixed id, when the class is serializable, to check a stream
	 * against the class; changing it makes streams written with the old id fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private int reportFlag;// 报告标记
	private int fallsleepTimeStamp;// 入睡时间戳
	private int wakeupTimeStamp;// 醒来时间戳
	/**
	 * The only String field; the setter accepts null and the getter returns whatever was last
	 * stored.
	 */
	private String algorithmVer;
	private int sleepScore;
	private int breathPauseTimes;
	private int breathPauseAllTime;
	private int fallAlseepAllTime;
	/**
	 * Holds the raw value. Code that reads this field directly sees 255 where callers of
	 * getAverageBreathRate see -1; the same holds for averageHeartBeatRate below.
	 */
	private int averageBreathRate;
	private int averageHeartBeatRate;
	private int bodyMovementTimes;
	private int heartBeatRateSlowAllTime;
	private int breathRateSlowAllTime;
	private int deepSleepAllTime;

	private int duration;
	private int heartBeatPauseTimes;
	private int heartBeatPauseAllTime;
	private int lightSleepAllTime;
	/**
	 * The max and min rates are stored and returned unchanged; unlike the averages, a 255 in any
	 * of these four fields comes back as 255.
	 */
	private int maxBreathRate;
	private int maxHeartBeatRate;
	private int minBreathRate;
	private int minHeartBeatRate;
	private int leaveBedTimes;
	private int leaveBedAllTime;
	private int inSleepAllTime;
	private int heartBeatRateFastAllTime;
	private int breathRateFastAllTime;
	private int trunOverTimes;
	private int wakeAllTime;
	private int wakeTimes;
	/**
	 * The four stage percentages are returned as stored. Nothing here clamps them to 0..100 or
	 * makes them add up to 100.
	 */
	private int deepSleepPerc;
	private int inSleepPerc;
	private int lightSleepPerc;
	private int wakeSleepPerc;
	private int wakeAndLeaveBedBeforeAllTime;

	/**
	 * Fifteen adjustment values held as 16-bit shorts, with a range of -32768 to 32767. Their
	 * setters take short, so a caller holding an int must cast it, and an out-of-range int wraps:
	 * (short) 40000 gives -25536.
	 */
	private short md_body_move_decrease_scale;
	private short md_leave_bed_decrease_scale;
	private short md_wake_cnt_decrease_scale;
	private short md_start_time_decrease_scale;
	private short md_fall_asleep_time_decrease_scale;
	private short md_perc_deep_decrease_scale;
	private short md_sleep_time_decrease_scale;
	private short md_sleep_time_increase_scale;
	private short md_breath_stop_decrease_scale;
	private short md_heart_stop_decrease_scale;
	private short md_heart_low_decrease_scale;
	private short md_heart_high_decrease_scale;
	private short md_breath_low_decrease_scale;
	private short md_breath_high_decrease_scale;
	private short md_perc_effective_sleep_decrease_scale;

	/**
	 * Curve values are held as floats, and their statuses are held in the separate short array
	 * below; nothing here checks that the two arrays have the same length.
	 */
	private float[] sleepCurveArray;
	private short[] sleepCurveStatusArray;

	/**
	 * The four int status arrays are stored by reference. A setter keeps the caller's array and
	 * the getter hands back that same array, so writing into it after a set or a get changes this
	 * report.
	 */
	private int[] breathRateStatusAry;
	private int[] heartRateStatusAry;
	private int[] leftBedStatusAry;
	private int[] turnOverStatusAry;

	public int getReportFlag() {
		return reportFlag;
	}

	public void setReportFlag(int reportFlag) {
		this.reportFlag = reportFlag;
	}

	public int getFallsleepTimeStamp() {
		return fallsleepTimeStamp;
	}

	public void setFallsleepTimeStamp(int fallsleepTimeStamp) {
		this.fallsleepTimeStamp = fallsleepTimeStamp;
	}

	public int getWakeupTimeStamp() {
		return wakeupTimeStamp;
	}

	public void setWakeupTimeStamp(int wakeupTimeStamp) {
		this.wakeupTimeStamp = wakeupTimeStamp;
	}

	public void setAlgorithmVer(String algorithmVer) {
		this.algorithmVer = algorithmVer;
	}

	public String getAlgorithmVer() {
		return algorithmVer;
	}

	/**
	 * The md_ getters return the stored short as is; a caller assigning the result to an int gets
	 * sign extension, so a stored -25536 reads as -25536, not 40000.
	 */
	public short getMd_body_move_decrease_scale() {
		return md_body_move_decrease_scale;
	}

	/**
	 * Takes a short, so an int argument needs an explicit cast at the call site; the cast
	 * truncates silently instead of failing.
	 */
	public void setMd_body_move_decrease_scale(
			short md_body_move_decrease_scale) {
		this.md_body_move_decrease_scale = md_body_move_decrease_scale;
	}

	public short getMd_leave_bed_decrease_scale() {
		return md_leave_bed_decrease_scale;
	}

	public void setMd_leave_bed_decrease_scale(short md_leave_bed_decrease_scale) {
		this.md_leave_bed_decrease_scale = md_leave_bed_decrease_scale;
	}

	public short getMd_wake_cnt_decrease_scale() {
		return md_wake_cnt_decrease_scale;
	}

	public void setMd_wake_cnt_decrease_scale(short md_wake_cnt_decrease_scale) {
		this.md_wake_cnt_decrease_scale = md_wake_cnt_decrease_scale;
	}

	public short getMd_start_time_decrease_scale() {
		return md_start_time_decrease_scale;
	}

	public void setMd_start_time_decrease_scale(
			short md_start_time_decrease_scale) {
		this.md_start_time_decrease_scale = md_start_time_decrease_scale;
	}

	public short getMd_fall_asleep_time_decrease_scale() {
		return md_fall_asleep_time_decrease_scale;
	}

	public void setMd_fall_asleep_time_decrease_scale(
			short md_fall_asleep_time_decrease_scale) {
		this.md_fall_asleep_time_decrease_scale = md_fall_asleep_time_decrease_scale;
	}

	public short getMd_perc_deep_decrease_scale() {
		return md_perc_deep_decrease_scale;
	}

	public void setMd_perc_deep_decrease_scale(
			short md_perc_deep_decrease_scale) {
		this.md_perc_deep_decrease_scale = md_perc_deep_decrease_scale;
	}

	public short getMd_sleep_time_decrease_scale() {
		return md_sleep_time_decrease_scale;
	}

	public void setMd_sleep_time_decrease_scale(
			short md_sleep_time_decrease_scale) {
		this.md_sleep_time_decrease_scale = md_sleep_time_decrease_scale;
	}

	/**
	 * The setter is declared before its getter here, the reverse of the other pairs; the behaviour
	 * is the same plain store.
	 */
	public void setMd_sleep_time_increase_scale(
			short md_sleep_time_increase_scale) {
		this.md_sleep_time_increase_scale = md_sleep_time_increase_scale;
	}

	public short getMd_sleep_time_increase_scale() {
		return md_sleep_time_increase_scale;
	}

	public short getMd_breath_stop_decrease_scale() {
		return md_breath_stop_decrease_scale;
	}

	public void setMd_breath_stop_decrease_scale(
			short md_breath_stop_decrease_scale) {
		this.md_breath_stop_decrease_scale = md_breath_stop_decrease_scale;
	}

	public short getMd_heart_stop_decrease_scale() {
		return md_heart_stop_decrease_scale;
	}

	public void setMd_heart_stop_decrease_scale(
			short md_heart_stop_decrease_scale) {
		this.md_heart_stop_decrease_scale = md_heart_stop_decrease_scale;
	}

	public short getMd_heart_low_decrease_scale() {
		return md_heart_low_decrease_scale;
	}

	public void setMd_heart_low_decrease_scale(short md_heart_low_decrease_scale) {
		this.md_heart_low_decrease_scale = md_heart_low_decrease_scale;
	}

	public short getMd_heart_high_decrease_scale() {
		return md_heart_high_decrease_scale;
	}

	public void setMd_heart_high_decrease_scale(
			short md_heart_high_decrease_scale) {
		this.md_heart_high_decrease_scale = md_heart_high_decrease_scale;
	}

	public short getMd_breath_low_decrease_scale() {
		return md_breath_low_decrease_scale;
	}

	public void setMd_breath_low_decrease_scale(
			short md_breath_low_decrease_scale) {
		this.md_breath_low_decrease_scale = md_breath_low_decrease_scale;
	}

	public short getMd_breath_high_decrease_scale() {
		return md_breath_high_decrease_scale;
	}

	public void setMd_breath_high_decrease_scale(
			short md_breath_high_decrease_scale) {
		this.md_breath_high_decrease_scale = md_breath_high_decrease_scale;
	}

	public short getMd_perc_effective_sleep_decrease_scale() {
		return md_perc_effective_sleep_decrease_scale;
	}

	public void setMd_perc_effective_sleep_decrease_scale(
			short md_perc_effective_sleep_decrease_scale) {
		this.md_perc_effective_sleep_decrease_scale = md_perc_effective_sleep_decrease_scale;
	}

	/**
	 * toString prints this count under the label apneaCount.
	 */
	public int getBreathPauseTimes() {
		return breathPauseTimes;
	}

	public void setBreathPauseTimes(int breathPauseTimes) {
		this.breathPauseTimes = breathPauseTimes;
	}

	public int getBreathPauseAllTime() {
		return breathPauseAllTime;
	}

	public void setBreathPauseAllTime(int breathPauseAllTime) {
		this.breathPauseAllTime = breathPauseAllTime;
	}

	public int getFallAlseepAllTime() {
		return fallAlseepAllTime;
	}

	public void setFallAlseepAllTime(int fallAlseepAllTime) {
		this.fallAlseepAllTime = fallAlseepAllTime;
	}

	/**
	 * Maps only the sentinel and passes every other value through: a stored 255 returns -1, and a
	 * stored 72 returns 72. A stored -1 also returns -1, so the two cases cannot be told apart
	 * from the result.
	 */
	public int getAverageBreathRate() {
		return averageBreathRate == 255 ? -1 : averageBreathRate;
	}

	/**
	 * Stores the raw value, so 255 goes in unchanged and only the getter turns it into -1.
	 */
	public void setAverageBreathRate(int averageBreathRate) {
		this.averageBreathRate = averageBreathRate;
	}

	/**
	 * Same mapping as the breath average: a stored 255 reads back as -1, and a stored 60 reads
	 * back as 60.
	 */
	public int getAverageHeartBeatRate() {
		return averageHeartBeatRate == 255 ? -1 : averageHeartBeatRate;
	}

	/**
	 * Stores the value as given; the 255-to-minus-one mapping happens only on read.
	 */
	public void setAverageHeartBeatRate(int averageHeartBeatRate) {
		this.averageHeartBeatRate = averageHeartBeatRate;
	}

	public int getBodyMovementTimes() {
		return bodyMovementTimes;
	}

	public void setBodyMovementTimes(int bodyMovementTimes) {
		this.bodyMovementTimes = bodyMovementTimes;
	}

	public int getHeartBeatRateSlowAllTime() {
		return heartBeatRateSlowAllTime;
	}

	public void setHeartBeatRateSlowAllTime(int heartBeatRateSlowAllTime) {
		this.heartBeatRateSlowAllTime = heartBeatRateSlowAllTime;
	}

	public int getBreathRateSlowAllTime() {
		return breathRateSlowAllTime;
	}

	public void setBreathRateSlowAllTime(int breathRateSlowAllTime) {
		this.breathRateSlowAllTime = breathRateSlowAllTime;
	}

	public int getDeepSleepAllTime() {
		return deepSleepAllTime;
	}

	public void setDeepSleepAllTime(int deepSleepAllTime) {
		this.deepSleepAllTime = deepSleepAllTime;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getHeartBeatPauseTimes() {
		return heartBeatPauseTimes;
	}

	public void setHeartBeatPauseTimes(int heartBeatPauseTimes) {
		this.heartBeatPauseTimes = heartBeatPauseTimes;
	}

	public int getHeartBeatPauseAllTime() {
		return heartBeatPauseAllTime;
	}

	public void setHeartBeatPauseAllTime(int heartBeatPauseAllTime) {
		this.heartBeatPauseAllTime = heartBeatPauseAllTime;
	}

	public int getLightSleepAllTime() {
		return lightSleepAllTime;
	}

	public void setLightSleepAllTime(int lightSleepAllTime) {
		this.lightSleepAllTime = lightSleepAllTime;
	}

	public int getMaxBreathRate() {
		return maxBreathRate;
	}

	public void setMaxBreathRate(int maxBreathRate) {
		this.maxBreathRate = maxBreathRate;
	}

	public int getMaxHeartBeatRate() {
		return maxHeartBeatRate;
	}

	public void setMaxHeartBeatRate(int maxHeartBeatRate) {
		this.maxHeartBeatRate = maxHeartBeatRate;
	}

	public int getMinBreathRate() {
		return minBreathRate;
	}

	public void setMinBreathRate(int minBreathRate) {
		this.minBreathRate = minBreathRate;
	}

	public int getMinHeartBeatRate() {
		return minHeartBeatRate;
	}

	public void setMinHeartBeatRate(int minHeartBeatRate) {
		this.minHeartBeatRate = minHeartBeatRate;
	}

	public int getLeaveBedTimes() {
		return leaveBedTimes;
	}

	public void setLeaveBedTimes(int leaveBedTimes) {
		this.leaveBedTimes = leaveBedTimes;
	}

	public int getLeaveBedAllTime() {
		return leaveBedAllTime;
	}

	public void setLeaveBedAllTime(int leaveBedAllTime) {
		this.leaveBedAllTime = leaveBedAllTime;
	}

	public int getInSleepAllTime() {
		return inSleepAllTime;
	}

	public void setInSleepAllTime(int inSleepAllTime) {
		this.inSleepAllTime = inSleepAllTime;
	}

	/**
	 * toString prints this value under the label scale.
	 */
	public int getSleepScore() {
		return sleepScore;
	}

	public void setSleepScore(int sleepScore) {
		this.sleepScore = sleepScore;
	}

	public int getHeartBeatRateFastAllTime() {
		return heartBeatRateFastAllTime;
	}

	public void setHeartBeatRateFastAllTime(int heartBeatRateFastAllTime) {
		this.heartBeatRateFastAllTime = heartBeatRateFastAllTime;
	}

	public int getBreathRateFastAllTime() {
		return breathRateFastAllTime;
	}

	public void setBreathRateFastAllTime(int breathRateFastAllTime) {
		this.breathRateFastAllTime = breathRateFastAllTime;
	}

	public int getTrunOverTimes() {
		return trunOverTimes;
	}

	public void setTrunOverTimes(int trunOverTimes) {
		this.trunOverTimes = trunOverTimes;
	}

	public int getWakeAllTime() {
		return wakeAllTime;
	}

	public void setWakeAllTime(int wakeAllTime) {
		this.wakeAllTime = wakeAllTime;
	}

	public int getWakeTimes() {
		return wakeTimes;
	}

	public void setWakeTimes(int wakeTimes) {
		this.wakeTimes = wakeTimes;
	}

	/**
	 * toString labels this value mdDeepSleepPerc.
	 */
	public int getDeepSleepPerc() {
		return deepSleepPerc;
	}

	public void setDeepSleepPerc(int deepSleepPerc) {
		this.deepSleepPerc = deepSleepPerc;
	}

	/**
	 * toString labels this value mdRemSleepPerc.
	 */
	public int getInSleepPerc() {
		return inSleepPerc;
	}

	public void setInSleepPerc(int inSleepPerc) {
		this.inSleepPerc = inSleepPerc;
	}

	/**
	 * toString labels this value mdLightSleepPerc.
	 */
	public int getLightSleepPerc() {
		return lightSleepPerc;
	}

	public void setLightSleepPerc(int lightSleepPerc) {
		this.lightSleepPerc = lightSleepPerc;
	}

	/**
	 * toString labels this value mdWakeSleepPerc.
	 */
	public int getWakeSleepPerc() {
		return wakeSleepPerc;
	}

	public void setWakeSleepPerc(int wakeSleepPerc) {
		this.wakeSleepPerc = wakeSleepPerc;
	}

	public int getWakeAndLeaveBedBeforeAllTime() {
		return wakeAndLeaveBedBeforeAllTime;
	}

	public void setWakeAndLeaveBedBeforeAllTime(
			int wakeAndLeaveBedBeforeAllTime) {
		this.wakeAndLeaveBedBeforeAllTime = wakeAndLeaveBedBeforeAllTime;
	}

	/**
	 * Builds a one-line summary by string concatenation. Durations, counts other than pauses,
	 * rates, timestamps, algorithmVer and every array are left out, so two reports that differ
	 * only in those fields print the same text.
	 */
	@Override
	public String toString() {
		// The md_ values follow field order except that md_sleep_time_increase_scale is printed
		// before md_sleep_time_decrease_scale. Shorts print as signed decimals, so a wrapped value
		// such as -25536 shows as negative.
		return "Analysis [scale=" + sleepScore + ", apneaCount="
				+ breathPauseTimes + ", mdDeepSleepPerc=" + deepSleepPerc
				+ ", mdRemSleepPerc=" + inSleepPerc + ", mdLightSleepPerc="
				+ lightSleepPerc + ", mdWakeSleepPerc=" + wakeSleepPerc
				+ ", md_body_move_decrease_scale="
				+ md_body_move_decrease_scale
				+ ", md_leave_bed_decrease_scale="
				+ md_leave_bed_decrease_scale + ", md_wake_cnt_decrease_scale="
				+ md_wake_cnt_decrease_scale + ", md_start_time_decrease_scale="
				+ md_start_time_decrease_scale
				+ ", md_fall_asleep_time_decrease_scale="
				+ md_fall_asleep_time_decrease_scale
				+ ", md_perc_deep_decrease_scale="
				+ md_perc_deep_decrease_scale
				+ ", md_sleep_time_increase_scale="
				+ md_sleep_time_increase_scale
				+ ", md_sleep_time_decrease_scale="
				+ md_sleep_time_decrease_scale
				+ ", md_breath_stop_decrease_scale="
				+ md_breath_stop_decrease_scale
				+ ", md_heart_stop_decrease_scale="
				+ md_heart_stop_decrease_scale
				+ ", md_heart_low_decrease_scale="
				+ md_heart_low_decrease_scale + ", md_heart_high_decrease_scale="
				+ md_heart_high_decrease_scale + ", md_breath_low_decrease_scale="
				+ md_breath_low_decrease_scale + ", md_breath_high_decrease_scale="
				+ md_breath_high_decrease_scale
				+ ", md_perc_effective_sleep_decrease_scale="
				+ md_perc_effective_sleep_decrease_scale + "]";
	}

	/**
	 * Returns the stored array itself, not a copy, or null if no array was ever set.
	 */
	public float[] getSleepCurveArray() {
		return sleepCurveArray;
	}

	/**
	 * Keeps the caller's reference, so later writes by the caller into that array show up through
	 * the getter.
	 */
	public void setSleepCurveArray(float[] sleepCurveArray) {
		this.sleepCurveArray = sleepCurveArray;
	}

	/**
	 * Same reference semantics as the curve array; null until set.
	 */
	public short[] getSleepCurveStatusArray() {
		return sleepCurveStatusArray;
	}

	/**
	 * Stores the reference as given; nothing compares its length with the curve array.
	 */
	public void setSleepCurveStatusArray(short[] sleepCurveStatusArray) {
		this.sleepCurveStatusArray = sleepCurveStatusArray;
	}

	public int[] getBreathRateStatusAry() {
		return breathRateStatusAry;
	}

	public void setBreathRateStatusAry(int[] breathRateStatusAry) {
		this.breathRateStatusAry = breathRateStatusAry;
	}

	public int[] getHeartRateStatusAry() {
		return heartRateStatusAry;
	}

	public void setHeartRateStatusAry(int[] heartRateStatusAry) {
		this.heartRateStatusAry = heartRateStatusAry;
	}

	/**
	 * Returns the stored array itself; a caller that edits it changes this report.
	 */
	public int[] getLeftBedStatusAry() {
		return leftBedStatusAry;
	}

	public void setLeftBedStatusAry(int[] leftBedStatusAry) {
		this.leftBedStatusAry = leftBedStatusAry;
	}

	/**
	 * Like the other status arrays, this returns the stored reference itself, or null until the
	 * setter runs.
	 */
	public int[] getTurnOverStatusAry() {
		return turnOverStatusAry;
	}

	/**
	 * Stores the caller's array reference; passing null clears it.
	 */
	public void setTurnOverStatusAry(int[] turnOverStatusAry) {
		this.turnOverStatusAry = turnOverStatusAry;
	}

}
