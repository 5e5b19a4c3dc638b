/*
 * Holds display settings in the same shape as DisplayConfig, minus the daylight-saving,
 * server-index and last-retrieve-time fields. Units, time format, time zone and weather flags are
 * public fields with getters. The power-saving minute counts are split into {minutes, hours} byte
 * pairs when read, and getWeatherPttern turns the two show flags into one code string.
 */
package com.zalsarel.lib.core.entity;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class _DisplayConfig_bak implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String COLUMN_SCALE_MAC_ADDRESS = "scaleMacAddress";
	/**
	 * The defaults below index into these arrays, giving time format "24", temperature "C", weight
	 * "KG" and background "W".
	 */
	public static final String[] CONFIG_OPTION_TIME_FORMAT = { "12", "24" };
	public static final String[] CONFIG_OPTION_TEMPRETURE_UNIT = { "C", "F" };
	public static final String[] CONFIG_OPTION_WEIGHT_UNIT = { "KG", "LB" };
	public static final String[] CONFIG_OPTION_BACKGROUND_THEME = { "W", "B" };
	
	private int timeSyncFreq = 7;
	private int baseTime;
	private int outdoorFreq = 60;
	private int indoorFreq = 5;
	private String scaleMacAddress;
	private long lastlastRetrieveTime;
	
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

	private String backgroundColor = CONFIG_OPTION_BACKGROUND_THEME[0];
	/**
	 * Stored as minute counts; the default of 60 reads back from getPowerStart and getPowerEnd as
	 * {0, 1}.
	 */
	private int savePowerStart = 60;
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
	 * These are boxed, so null is possible; getWeatherPttern unboxes both show flags and throws
	 * NullPointerException when it reaches a null one.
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

	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Both flags true gives "2", showInner alone gives "1" and showOutter alone gives "3"; if
	 * neither is set, the initial "1" is kept.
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
	 * Each call builds a new array, so changing the result leaves the stored minutes as they were.
	 */
	public byte[] getPowerStart() {
		return toShortBytes(savePowerStart);
	}

	public byte[] getPowerEnd() {
		return toShortBytes(savePowerEnd);
	}

	// splits a minute count into { minutes, hours }
	private static byte[] toShortBytes(int timeMinutes) {
		// toHours drops the remainder, so 135 minutes gives hours 2 and minutes 15, returned as
		// {15, 2}; only the low byte of each part is kept.
		long hours = TimeUnit.MINUTES.toHours(timeMinutes);
		long minutes = timeMinutes - hours * 60;
		byte toDataSource[] = { (byte) minutes, (byte) hours };
		return toDataSource;
	}
}
