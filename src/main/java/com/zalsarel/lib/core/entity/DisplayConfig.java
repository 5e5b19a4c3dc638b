/*
 * Holds a device's display settings: units, time format, time zone and weather flags are public
 * fields with getters, and several values are narrowed to bytes for a binary form. Defaults come
 * from the option arrays. The power-saving times are stored as minute counts and are split into a
 * {minutes, hours} byte pair when read. getWeatherPttern folds the two show flags into one code
 * string.
 */
package com.zalsarel.lib.core.entity;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Display configuration.
 * <pre>
 * <code>
 * CITY=2
 * TEMP=C
 * WEIGHT=KG
 * TIMEFORMAT=24
 * TIMEZONE=480
 * SHOWINNER=true
 * SHOWOUTTER=false
 * ENABLEBACKGROUNDCOLOR=false
 * </code>
 * </pre>
 **/
public class DisplayConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String COLUMN_SCALE_MAC_ADDRESS = "scaleMacAddress";
	/**
	 * Each default below takes an entry from one of these option arrays, so timeFormat starts as
	 * "24", tempUnit as "C", weightUnit as "KG" and backgroundColor as "W".
	 */
	public static final String[] CONFIG_OPTION_TIME_FORMAT = { "12", "24" };
	public static final String[] CONFIG_OPTION_TEMPRETURE_UNIT = { "C", "F" };
	public static final String[] CONFIG_OPTION_WEIGHT_UNIT = { "KG", "LB" };
	public static final String[] CONFIG_OPTION_BACKGROUND_THEME = { "W", "B" };
	
	private int dstOffset;
	private int dstFrom;
	private int dstTo;
	private int serverIndex;

	/**
	 * Only the low 8 bits of the stored int survive the cast, so values outside -128..127 wrap;
	 * for example, a stored 200 reads back as -56.
	 */
	public byte getDstOffset() {
		return (byte)dstOffset;
	}

	public void setDstOffset(int dstOffset) {
		this.dstOffset = dstOffset;
	}

	public int getDstFrom() {
		return dstFrom;
	}

	public void setDstFrom(int dstFrom) {
		this.dstFrom = dstFrom;
	}

	public int getDstTo() {
		return dstTo;
	}

	public void setDstTo(int dstTo) {
		this.dstTo = dstTo;
	}

	/**
	 * Uses the same byte narrowing as getDstOffset, so a stored 300 reads back as 44.
	 */
	public byte getServerIndex() {
		return (byte)serverIndex;
	}

	public void setServerIndex(int serverIndex) {
		this.serverIndex = serverIndex;
	}

	/**
	 * Starts at 7, while outdoorFreq starts at 60 and indoorFreq at 5; none of the setters checks
	 * a range.
	 */
	private int timeSyncFreq = 7;
	private int baseTime;
	private int outdoorFreq = 60;
	private int indoorFreq = 5;
	private String scaleMacAddress;
	private long lastlastRetrieveTime;// 上次保存时间
	private long lastRetrieveTime;// 上次室外/内调用时间
	
	
	public void setTimeSyncFreq(int freq) {
		this.timeSyncFreq = freq;
	}

	public void setBaseTime(int baseTime) {
		this.baseTime = baseTime;
	}

	public void setOutdoorFreq(int outdoorFreq) {
		this.outdoorFreq = outdoorFreq;
	}

	public void setIndoorFreq(int indoorFreq) {
		this.indoorFreq = indoorFreq;
	}

	public void setScaleMacAddress(String scaleMacAddress) {
		this.scaleMacAddress = scaleMacAddress;
	}

	public void setLastlastRetrieveTime(long lastlastRetrieveTime) {
		this.lastlastRetrieveTime = lastlastRetrieveTime;
	}

	public void setLastRetrieveTime(long time) {
		this.lastRetrieveTime = time;
	}

	private String backgroundColor = CONFIG_OPTION_BACKGROUND_THEME[0];
	// power saving start/end, in minutes
	private int savePowerStart = 60;
	/**
	 * Both default to 60 minutes, which getPowerStart and getPowerEnd turn into the pair {0, 1}.
	 */
	private int savePowerEnd = 60;

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setSavePowerStart(int powerSavingStartHour) {
		this.savePowerStart = powerSavingStartHour;
	}

	public void setSavePowerEnd(int powerSavingEndHour) {
		this.savePowerEnd = powerSavingEndHour;
	}

	public String cityId = "2";
	public String weightUnit = CONFIG_OPTION_WEIGHT_UNIT[0];
	public String tempUnit = CONFIG_OPTION_TEMPRETURE_UNIT[0];

	public String timeFormat = CONFIG_OPTION_TIME_FORMAT[1];

	public String timeZone = "480";

	/**
	 * These are boxed Booleans, so they can hold null; getWeatherPttern unboxes showInner and
	 * showOutter and throws NullPointerException when it reaches a null one.
	 */
	public Boolean showInner = true;

	public Boolean showOutter = false;

	public Boolean enableBackgroundColor = false;

	public String getCityId() {
		return cityId;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public String getTempUnit() {
		return tempUnit;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public Boolean getShowInner() {
		return showInner;
	}

	public Boolean getShowOutter() {
		return showOutter;
	}

	public Boolean getEnableBackgroundColor() {
		return enableBackgroundColor;
	}

	public int getTimeSyncFreq() {
		return timeSyncFreq;
	}

	public int getBaseTime() {
		return baseTime;
	}

	public int getOutdoorFreq() {
		return outdoorFreq;
	}

	public int getIndoorFreq() {
		return indoorFreq;
	}

	public String getScaleMacAddress() {
		return scaleMacAddress;
	}

	public long getLastlastRetrieveTime() {
		return lastlastRetrieveTime;
	}

	public long getLastRetrieveTime() {
		return lastRetrieveTime;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Both flags true gives "2", showInner alone gives "1" and showOutter alone gives "3"; both
	 * false falls through to the starting "1", so the defaults (true, false) yield "1".
	 */
	public String getWeatherPttern() {
		String value = "1";
		if (showInner && showOutter) {
			value = "2";
		} else if (showInner) {
			value = "1";
		} else if (showOutter) {
			value = "3";
		}
		return value;
	}

	/**
	 * Builds a new two-byte array on each call, minutes first and then hours, so changing the
	 * result leaves savePowerStart as it was.
	 */
	public byte[] getPowerStart() {
		return toShortBytes(savePowerStart);
	}

	public byte[] getPowerEnd() {
		return toShortBytes(savePowerEnd);
	}

	// splits a minute count into { minutes, hours }
	private static byte[] toShortBytes(int timeMinutes) {
		// toHours drops the remainder, so for 90 minutes hours is 1 and minutes is 90 - 60 = 30,
		// which gives {30, 1}.
		long hours = TimeUnit.MINUTES.toHours(timeMinutes);
		long minutes = timeMinutes - hours * 60;
		// Each part keeps only its low byte, so hour counts above 255 wrap.
		byte toDataSource[] = { (byte) minutes, (byte) hours };
		return toDataSource;
	}

	/**
	 * Gives the same split as toShortBytes; for example, 150 minutes gives {30, 2}.
	 */
	private static byte[] toIntBytes(int timeMinutes) {
		long hours = TimeUnit.MINUTES.toHours(timeMinutes);
		long minutes = timeMinutes - hours * 60;
		byte toDataSource[] = { (byte) minutes, (byte) hours };
		return toDataSource;
	}

}
