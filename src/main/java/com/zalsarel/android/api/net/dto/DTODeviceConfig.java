/*
 * A serializable set of device display settings with defaults. Units, time format and theme take
 * values from the option arrays, and the remaining fields default to fixed numbers.
 * copyToDisplayConfig copies these settings into a DisplayConfig, sending zero sleep times when
 * sleep mode is off. The sleep start and end times are stored in minutes and formatted as HH:MM
 * for display. getWeatherPttern turns the indoor and outdoor flags into a numeric pattern code.
 */
package com.zalsarel.android.api.net.dto;

import com.zalsarel.lib.core.entity.DisplayConfig;

import java.util.concurrent.TimeUnit;

public class DTODeviceConfig extends BaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Allowed values for each option. The defaults below use index 0, except the time format,
	 * which defaults to "24".
	 */
	public static final String[] CONFIG_OPTION_TIME_FORMAT = new String[] { "12",
			"24" };
	public static final String[] CONFIG_OPTION_TEMPRETURE_UNIT = new String[] {
			"C", "F" };
	public static final String[] CONFIG_OPTION_WEIGHT_UNIT = new String[] {
			"KG", "LB" };
	public static final String[] CONFIG_OPTION_BACKGROUND_THEME = new String[] {
			"W", "B" };

	/**
	 * 设备ID
	 */
	private String deviceId;

	/**
	 * 扫描仪用户标识
	 * 保其MAC Address
	 */
	private String macAddress;

	/**
	 * [Wifi]设备地理位置表示ID
	 */
	private String cityId = "2";

	/**
	 * [BLE]单位类型为 KG / LB
	 */
	private String weightUnit = CONFIG_OPTION_WEIGHT_UNIT[0];

	/**
	 * [BLE]温度单位 C / F
	 */
	private String tempUnit = CONFIG_OPTION_TEMPRETURE_UNIT[0];

	/**
	 * [BLE]时间格式 12小时 / 24小时
	 */
	private String timeFormat = CONFIG_OPTION_TIME_FORMAT[1];
	/**
	 * [BLE]时区序号表示，不是好显示的那种，只是一个唯一标识 默认使用中国的东八区
	 */
	private String timeZone = "480";
	/**
	 * [BLE]显示室内温度
	 */
	private Boolean showInner = true;
	/**
	 * [BLE]显示室外温度
	 */
	private Boolean showOutter = false;
	/**
	 * [BLE]是否支持背景主题切换
	 */
	private Boolean enableBackgroundColor = false;

	/**
	 * [BLE]时间跟后台同步频率，默认为7
	 */
	private int timeSyncFreq = 7;

	/**
	 * [BLE]基础请求频率
	 */
	private int baseTime;

	/** [BLE]室外温度更新频率，默认为60 */
	private int outdoorFreq = 60;

	/** [BLE]室内温度更新频率，默认为5 */
	private int indoorFreq = 5;

	/** [BLE]背景主题 W / B */
	private String backgroundColor = CONFIG_OPTION_BACKGROUND_THEME[0];

	/** [BLE]自动修眠开关（默认关闭）*/
	private boolean enableSleepMode;

	/** [BLE]扫描仪自动修眠是否支持显示  */
	private boolean showSleepMode;

	/** [BLE]扫描仪开始修眠时间，单位分钟 */
	private int sleepStartTime = 60;

	/** [BLE]扫描仪结束修眠时间，单位分钟 */
	private int sleepEndTime = 60;

	/**
	 * Used only by getDisplayedCity and toString; it is not copied into DisplayConfig.
	 */
	private DTOCityItem cityItem;

	private long lastlastRetrieveTime;

	/**
	 * Copies field by field. deviceId, cityItem and showSleepMode are not carried over, and
	 * enableSleepMode is applied only through the sleep times.
	 */
	public DisplayConfig copyToDisplayConfig() {
		DTODeviceConfig item = this;
		DisplayConfig localConfig = new DisplayConfig();
		localConfig.cityId = item.cityId;
		localConfig.weightUnit = item.weightUnit;
		localConfig.tempUnit = item.tempUnit;
		localConfig.timeFormat = item.timeFormat;
		localConfig.timeZone = item.timeZone;
		localConfig.showInner = item.showInner;
		localConfig.showOutter = item.showOutter;
		localConfig.enableBackgroundColor = item.enableBackgroundColor;
		localConfig.setTimeSyncFreq(item.timeSyncFreq);
		localConfig.setBaseTime(item.baseTime);
		localConfig.setOutdoorFreq(item.outdoorFreq);
		localConfig.setIndoorFreq(item.indoorFreq);
		localConfig.setScaleMacAddress(item.macAddress);
		localConfig.setLastlastRetrieveTime(item.lastlastRetrieveTime);
		localConfig.setBackgroundColor(item.backgroundColor);
		// When sleep mode is off, start and end are sent as 0 whatever is stored. For example,
		// stored 60/60 with enableSleepMode false gives 0/0.
		if(item.enableSleepMode) {
			localConfig.setSavePowerStart(item.sleepStartTime);
			localConfig.setSavePowerEnd(item.sleepEndTime);
		}
		else {
			localConfig.setSavePowerStart(0);
			localConfig.setSavePowerEnd(0);
		}
		return localConfig;
	}

	public boolean isShowSleepMode() {
		return showSleepMode;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the showInner
	 */
	public Boolean isShowInner() {
		return showInner;
	}

	public Boolean getEnableBackgroundColor() {
		return enableBackgroundColor;
	}

	public void setEnableBackgroundColor(Boolean enableBackgroundColor) {
		this.enableBackgroundColor = enableBackgroundColor;
	}

	/**
	 * @param showInner
	 *            the showInner to set
	 */
	public void setShowInner(Boolean showInner) {
		this.showInner = showInner;
	}

	public Boolean isShowOutter() {
		return showOutter;
	}

	public void setShowOutter(Boolean showOutter) {
		this.showOutter = showOutter;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * @return the timeZone
	 */
	public String getTimeZone() {
		return timeZone;
	}

	/**
	 * @param timeZone
	 *            the timeZone to set
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	/**
	 * @return the weightUnit
	 */
	public String getWeightUnit() {
		return weightUnit;
	}

	/**
	 * @param weightUnit
	 *            the weightUnit to set
	 */
	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public String getTempUnit() {
		return tempUnit;
	}

	public void setTempUnit(String tempUnit) {
		this.tempUnit = tempUnit;
	}

	/**
	 * @return the timeSyncFreq
	 */
	public int getTimeSyncFreq() {
		return timeSyncFreq;
	}

	public void setTimeSyncFreq(int timeSyncFreq) {
		this.timeSyncFreq = timeSyncFreq;
	}

	/**
	 * @return the baseTime
	 */
	public int getBaseTime() {
		return baseTime;
	}

	/**
	 * @param baseTime
	 *            the baseTime to set
	 */
	public void setBaseTime(int baseTime) {
		this.baseTime = baseTime;
	}

	/**
	 * @return the outdoorFreq
	 */
	public int getOutdoorFreq() {
		return outdoorFreq;
	}

	/**
	 * @param outdoorFreq
	 *            the outdoorFreq to set
	 */
	public void setOutdoorFreq(int outdoorFreq) {
		this.outdoorFreq = outdoorFreq;
	}

	/**
	 * @return the indoorFreq
	 */
	public int getIndoorFreq() {
		return indoorFreq;
	}

	/**
	 * @param indoorFreq
	 *            the indoorFreq to set
	 */
	public void setIndoorFreq(int indoorFreq) {
		this.indoorFreq = indoorFreq;
	}

	/**
	 * Matches the scaleMacAddress label that toString uses for macAddress.
	 */
	public static final String COLUMN_SCALE_MAC_ADDRESS = "scaleMacAddress";

	public void setScaleMacAddress(String mac) {
		macAddress = mac;
	}

	public String getScaleMacAddress() {
		return macAddress;
	}

	public void setCityItem(DTOCityItem city) {
		this.cityItem = city;
	}

	public DTOCityItem getCityItem() {
		return cityItem;
	}

	public void setLastlastRetrieveTime(long last) {
		lastlastRetrieveTime = last;
	}

	public long getLastlastRetrieveTime() {
		return lastlastRetrieveTime;
	}

	public void setBackgroundColor(String color) {
		backgroundColor = color;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Stores minutes; getDisplayedStartTime reads this value.
	 */
	public void setSavePowerStart(int time) {
		sleepStartTime = time;
	}

	public void setSavePowerEnd(int time) {
		sleepEndTime = time;
	}

	public int getSavePowerStart() {
		return sleepStartTime;
	}

	public int getSavePowerEnd() {
		return sleepEndTime;
	}

	public boolean isEnableSleepMode() {
		return enableSleepMode;
	}

	public void setEnableSleepMode(boolean enable) {
		enableSleepMode = enable;
	}

	/**
	 * 获取自动休眠格式化后的显示开始时间
	 */
	public String getDisplayedStartTime() {
		// Splits minutes into hours and remainder. For example, 90 gives 1 and 30, formatted as
		// "01:30 " with a trailing space. Hours do not wrap, so 1500 gives "25:00 ".
		long hours = TimeUnit.MINUTES.toHours(sleepStartTime);
		long minutes = TimeUnit.MINUTES.toMinutes(sleepStartTime - TimeUnit.HOURS.toMinutes(hours));
		return String.format("%02d:%02d ", hours, minutes);
	}

	/**
	 * 获取自动休眠格式化后的显示结束时间
	 */
	public String getDisplayedEndTime() {
		// Same split as the start time; the default of 60 gives "01:00 ".
		long hours = TimeUnit.MINUTES.toHours(sleepEndTime);
		long minutes = TimeUnit.MINUTES.toMinutes(sleepEndTime - TimeUnit.HOURS.toMinutes(hours));
		return String.format("%02d:%02d ", hours, minutes);
	}

	/**
	 * 室内外温度显示模式 1:显示室内，2:室内外同时显示，3:显示室外
	 */
	@Deprecated
	public String getWeatherPttern() {
		// Unboxes both Boolean flags, so neither may be null here. Both true gives "2", inner only
		// gives "1", and outer only gives "3".
		if (showInner && showOutter) {//室内外同时显示
			return "2";
		} else if (showInner) {//室内
			return "1";
		} else if (showOutter) {
			return "3";
		}
		// With both flags false, it falls back to the indoor-only code "1".
		return "1";
	}

	public String getDisplayedCity() {
		// Returns null when no city item has been set.
		if (cityItem != null) {
			return cityItem.getName();
		}
		return null;
	}

	@Override
	public String toString() {
		return "DTODeviceConfig [deviceId=" + deviceId
				+ ", cityItem=" + cityItem
				+ ", cityId=" + cityId + ", weightUnit=" + weightUnit
				+ ", tempUnit=" + tempUnit + ", timeFormat=" + timeFormat
				+ ", timeZone=" + timeZone + ", showInner=" + showInner
				+ ", showOutter=" + showOutter + ", enableBackgroundColor="
				+ enableBackgroundColor + ", timeSyncFreq=" + timeSyncFreq
				+ ", baseTime=" + baseTime + ", outdoorFreq=" + outdoorFreq
				+ ", indoorFreq=" + indoorFreq + ", scaleMacAddress="
				+ macAddress + ", lastlastRetrieveTime="
				+ lastlastRetrieveTime + ", backgroundColor="
				+ backgroundColor + ", enableSleepMode=" + enableSleepMode
				+ ", showSleepMode=" + showSleepMode + ", sleepStartTime="
				+ sleepStartTime + ", sleepEndTime=" + sleepEndTime + "]";
	}

}
