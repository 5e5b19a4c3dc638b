/*
 * Holds the app's persisted BLE and device settings in one lazily created singleton built on
 * CommonPreferences and the preferences file named by SP_NAME. Each getter and setter pair maps
 * one key constant to a typed value, and each getter supplies its own default for a key that was
 * never written. init(context) binds the instance to its file through the parent class. onkeyReset
 * writes a reset value to most keys, and the two services read the bind, auto-connect, address and
 * summer-time entries from here.
 */
package com.solmeza.multi.share;

import android.content.Context;

public class BleSharedPreferences extends CommonPreferences {

    /**
     * Created on the first getInstance call and reused after that; the constructor is private, so
     * this is the only instance.
     */
    private static BleSharedPreferences instance;
    private static final String SP_NAME = "solmeza_multi_app";

    private BleSharedPreferences() {
    }

    public static final BleSharedPreferences getInstance() {
        if (null == instance) {
            instance = new BleSharedPreferences();
        }
        return instance;
    }

    /**
     * Passes the context and SP_NAME to the parent init, which ties every later read and write to
     * that file.
     */
    public void init(Context context) {
        super.init(context, SP_NAME);
    }

    private static final String DEVICE_NAME = "device.name";
    /**
     * The stored key is the string value, not the constant's name, so changing a string stops old
     * saved values from being found.
     */
    private static final String ISFIRST = "isfirsr";//启动app是否是第一次进去
    private static final String IS_CAN_CONNECT = "iscan.connect";//是否能被自动连接
    private static final String ISBIND = "isbind";//是否绑定
    private static final String BIND_CMD_REMOVE_HANDLE = "BIND_CMD_REMOVE_HANDLE";//是否解除配对
    private static final String UUID = "device_uuid";                 // 绑定设备的UUID
    private static final String FUNTION_INFOS = "FUNTION_INFOS";         // 绑定设备的信息集合JSON
    private static final String SOS = "sos";           // sos
    private static final String WEATHER_SWITCH = "WEATHER_SWITCH";   // 手环上是否 允许显示天气信息
    private static final String BIND_DEVICE_ADDR = "bind_device_addr";
    private static final String BIND_CODE = "BIND_CODE";                 // 绑定成功放这个值
    private static final String IS_REBOOT_CMD = "IS_REBOOT_CMD";
    private static final String WEEK_START_DAY = "WEEK_START_DAY";
    private static final String Shortcut = "Shortcut";//快捷方式
    /**
     * Unlike the other keys this one is an instance field that is not final, yet it is used as a
     * key in the same way.
     */
    private String WatchDial = "WatchDial";//当前自定义表盘
    //保存的偏移量记录
    private static final String SPORT_OFFSET_INDEX = "STEP_OFFSET_INDEX";
    private static final String HEART_RATE_OFFSET_INDEX = "HEART_RATE_OFFSET_INDEX";
    private static final String BLOOD_PRESSED_OFFSET_INDEX = "BLOOD_PRESSED_OFFSET_INDEX";
    private static final String SAVE_TIME = "SAVE_TIME";
    private static final String BIND_AUTH_CODE = "BIND_AUTH_CODE";// 绑定后校验码

    //用户是否需要清除历史数据
    private static final String CLEAN_DATA = "CLEAN_DATA";
    //设置心率预警值
    private static final String SET_MAX_HEART_RATE_EARLY_WARNING = "SET_MAX_HEART_RATE_EARLY_WARNING";
    //绑定请求结果
    private static final String SET_BIND_CMD_REQUEST_RESULT = "SET_BIND_CMD_REQUEST_RESULT";
    //控制音乐状态
    private static final String SET_MUSIC_CONTROL_STATUS = "SET_MUSIC_CONTROL_STATUS";
    //开关一键同步活动数据
    private static final String ONE_KEY_START_SYNC_ACTIVITY_DATA = "ONE_KEY_START_SYNC_ACTIVITY_DATA";
    //翻腕开关
    private static final String UP_HAND_GESTRUE = "UP_HAND_GESTRUE";
    //心率模式
    private static final String HEART_RATE_MODE = "HEART_RATE_MODE";
    //是否设置了用户信息和运动目标
    private static final String SET_USER_INFO_AND_GOAL = "SET_USER_INFO_AND_GOAL";
    //是否需要重置翻腕开关
    private static final String RESET_UP_HAND_GESTRUE = "RESET_UP_HAND_GESTRUE";

    //屏幕亮度
    private static final String SET_SCREEN_BRIGHTNESS = "SET_SCREEN_BRIGHTNESS";
    public static final String LANGUAGE_KEY = "LANGUAGE_KEY";           // 绑定设备的语言控制key
    public static final String SPORT_MODE = "SPORT_MODE";               // 绑定设备的SPORT_MODE


    //判断当前时区是否应该变更夏令时
    private static final String SUMMER_TIME = "SUMMER_TIME";

    public static final String TIME_FORMAT_KEY = "TIME_FORMAT_KEY";     // 时间控制key


    /**
     * Each value written here matches its getter's default, for example true for the remove
     * handle, weather and first-run flags and 1 for week start. Blood pressure offset, reset
     * up-hand, screen brightness and summer time are not touched and keep their saved values.
     * After a reset the bind flag is false, the address is empty and auto-connect is off, so
     * neither service will sync or reconnect.
     */
    public void onkeyReset() {
        setBindDeviceAddr("");
        setLanguage(0);
        setTimeFormat(0);
        setBindCode(false);
        setDeviceName("");
        setUUid("");
        setFunctionInfos("");
        setSportMode("");
        setIsBindRemoveHande(true);
        setIsBind(false);
        setWeatherSwitch(true);
        setSos(false);
        setIsRebootCmd(false);
        setIsCanConnect(false);
        setIsFirst(true);
        setWeekStart(1);
        setShortcut("");
        setWatchDial("");
        setSportOffsetIndex(0);
        setHeartRateOffsetIndex(0);
        setSaveTime(0);
        setBindAuthCode("");
        setCleanData(false);
        setMaxHeartRateEarlyWarning("");
        setBindCmdRequestResult(false);
        setMusicControlStatus(false);
        setOneKeyStartSyncActivityData(false);
        setUpHandGestrue("");
        setHeartRateMode("");
        setUserInfoAndGoal(false);
    }

    public void setBindDeviceAddr(String addr) {
        this.setValue(BIND_DEVICE_ADDR, addr);
    }

    public String getBindDeviceAddr() {
        // Defaults to an empty string; BleConnectService treats an empty address as having no
        // bound device.
        return this.getValue(BIND_DEVICE_ADDR, "");
    }

    public void setLanguage(int language) {
        this.setValue(LANGUAGE_KEY, language);
    }

    public int getLanguage() {
        return this.getValue(LANGUAGE_KEY, 0);
    }


    public void setTimeFormat(int timeFormat) {
        this.setValue(TIME_FORMAT_KEY, timeFormat);
    }

    /**
     * Language and time format both default to 0, the same value onkeyReset writes.
     */
    public int getTimeFormat() {
        return this.getValue(TIME_FORMAT_KEY, 0);
    }

    public void setBindCode(boolean bindCode) {
        this.setValue(BIND_CODE, bindCode);
    }

    public boolean getBindCode() {
        return this.getValue(BIND_CODE, false);
    }

    public void setDeviceName(String name) {
        this.setValue(DEVICE_NAME, name);
    }

    public String getDeviceName() {
        return this.getValue(DEVICE_NAME, "");
    }

    public void setUUid(String value) {
        this.setValue(UUID, value);
    }

    public String getUUid() {
        return this.getValue(UUID, "");
    }

    public void setFunctionInfos(String value) {
        this.setValue(FUNTION_INFOS, value);
    }

    public String getFunctionInfos() {
        return this.getValue(FUNTION_INFOS, "");
    }

    public void setSportMode(String value) {
        this.setValue(SPORT_MODE, value);
    }

    public String getSportMode() {
        return this.getValue(SPORT_MODE, "");
    }

    public void setIsBindRemoveHande(boolean isbindRemoveHande) {
        this.setValue(BIND_CMD_REMOVE_HANDLE, isbindRemoveHande);
    }

    public boolean getIsBindRemoveHande() {
        // Defaults to true when never written, which onkeyReset also restores.
        return this.getValue(BIND_CMD_REMOVE_HANDLE, true);
    }


    public void setIsBind(boolean isbind) {
        this.setValue(ISBIND, isbind);
    }

    public boolean getIsBind() {
        // Read by both services to decide whether to reconnect or send the clock.
        return this.getValue(ISBIND, false);
    }


    public void setWeatherSwitch(boolean weatherSwitch) {
        this.setValue(WEATHER_SWITCH, weatherSwitch);
    }

    public boolean getWeatherSwitch() {
        return this.getValue(WEATHER_SWITCH, true);
    }

    /**
     * Stores under the SOS key, whatever the parameter is called.
     */
    public void setSos(boolean weatherSwitch) {
        this.setValue(SOS, weatherSwitch);
    }

    public boolean getSos() {
        return this.getValue(SOS, false);
    }

    public void setIsRebootCmd(boolean isRebootCmd) {
        this.setValue(IS_REBOOT_CMD, isRebootCmd);
    }

    public boolean getIsRebootCmd() {
        return this.getValue(IS_REBOOT_CMD, false);
    }

    public void setIsCanConnect(boolean isCanConnect) {
        this.setValue(IS_CAN_CONNECT, isCanConnect);
    }

    public boolean getIsCanConnect() {
        // Defaults to false, so automatic reconnection stays off until something sets it true.
        return this.getValue(IS_CAN_CONNECT, false);
    }

    public void setIsFirst(boolean isFirst) {
        this.setValue(ISFIRST, isFirst);
    }

    public boolean getIsFirst() {
        // A fresh install reads true here until a false is stored.
        return this.getValue(ISFIRST, true);
    }

    public void setWeekStart(int value) {
        this.setValue(WEEK_START_DAY, value);
    }

    public int getWeekStart() {
        // Defaults to 1 when never set, the same value onkeyReset writes.
        return this.getValue(WEEK_START_DAY, 1);
    }

    public void setShortcut(String value) {
        this.setValue(Shortcut, value);
    }

    public String getShortcut() {
        return getValue(Shortcut, "");
    }

    public void setWatchDial(String value) {
        this.setValue(WatchDial, value);
    }

    public String getWatchDial() {
        return this.getValue(WatchDial, "");
    }

    /**
     * 保存和获取 偏移量方法
     */
    public int getSportOffsetIndex() {
        return getValue(SPORT_OFFSET_INDEX, 0);
    }

    public void setSportOffsetIndex(int index) {
        setValue(SPORT_OFFSET_INDEX, index);
    }

    public int getHeartRateOffsetIndex() {
        return getValue(HEART_RATE_OFFSET_INDEX, 0);
    }

    public void setHeartRateOffsetIndex(int index) {
        setValue(HEART_RATE_OFFSET_INDEX, index);
    }

    public int getBloodPressedOffsetIndex() {
        return getValue(BLOOD_PRESSED_OFFSET_INDEX, 0);
    }

    public void setBloodPressedOffsetIndex(int index) {
        setValue(BLOOD_PRESSED_OFFSET_INDEX, index);
    }

    public int getSaveTime() {
        return getValue(SAVE_TIME, 0);
    }

    public void setSaveTime(int time) {
        setValue(SAVE_TIME, time);
    }

    public String getBindAuthCode() {
        return getValue(BIND_AUTH_CODE, "");
    }

    public void setBindAuthCode(String code) {
        setValue(BIND_AUTH_CODE, code);
    }

    public boolean isCleanData() {
        return getValue(CLEAN_DATA, false);
    }

    public void setCleanData(boolean isClear) {
        setValue(CLEAN_DATA, isClear);
    }

    public void setMaxHeartRateEarlyWarning(String value) {
        setValue(SET_MAX_HEART_RATE_EARLY_WARNING, value);
    }

    public String getMaxHeartRateEarlyWarning() {
        return getValue(SET_MAX_HEART_RATE_EARLY_WARNING, "");
    }

    public boolean getBindCmdRequestResult() {
        return getValue(SET_BIND_CMD_REQUEST_RESULT, false);
    }

    /**
     * Whatever value is passed is stored as the bind request result; onkeyReset writes false.
     */
    public void setBindCmdRequestResult(boolean isWrong) {
        setValue(SET_BIND_CMD_REQUEST_RESULT, isWrong);
    }

    public void setMusicControlStatus(boolean status) {
        setValue(SET_MUSIC_CONTROL_STATUS, status);
    }

    public boolean getMusicControlStatus() {
        return getValue(SET_MUSIC_CONTROL_STATUS, false);
    }


    public void setOneKeyStartSyncActivityData(boolean isStart) {
        setValue(ONE_KEY_START_SYNC_ACTIVITY_DATA, isStart);
    }

    public boolean getOneKeyStartSyncActivityData() {
        return getValue(ONE_KEY_START_SYNC_ACTIVITY_DATA, false);
    }

    public void setUpHandGestrue(String handGestrue) {
        setValue(UP_HAND_GESTRUE, handGestrue);
    }

    public String getUpHandGestrue() {
        return getValue(UP_HAND_GESTRUE, "");
    }

    public String getHeartRateMode() {
        return getValue(HEART_RATE_MODE, "");
    }

    public void setHeartRateMode(String mode) {
        setValue(HEART_RATE_MODE, mode);
    }

    public void setUserInfoAndGoal(boolean isSet) {
        setValue(SET_USER_INFO_AND_GOAL, isSet);
    }

    public boolean getUserInfoAndGoal() {
        return getValue(SET_USER_INFO_AND_GOAL, false);
    }

    public void setResetUpHandGestrue(boolean resetUpHandGestrue){
        setValue(RESET_UP_HAND_GESTRUE,resetUpHandGestrue);
    }

    public boolean getResetUpHandGestrue() {
        return getValue(RESET_UP_HAND_GESTRUE, false);
    }

    public int getScreenBrightness() {
        // Returns 0x3c when no brightness was saved; since onkeyReset skips this key, a reset
        // keeps the last saved value.
        return getValue(SET_SCREEN_BRIGHTNESS, 0x3c);
    }

    public void setScreenBrightness(int brightness) {
        this.setValue(SET_SCREEN_BRIGHTNESS, brightness);
    }


    public boolean getSummerTime() {
        // TimeZoneService compares this with the live daylight state on each minute tick; with the
        // false default, the first tick during summer time stores true and triggers a clock sync.
        return getValue(SUMMER_TIME, false);
    }

    public void setSummerTime(boolean summerTime) {
        this.setValue(SUMMER_TIME, summerTime);

    }
}
