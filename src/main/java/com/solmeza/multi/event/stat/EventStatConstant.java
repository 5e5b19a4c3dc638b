package com.solmeza.multi.event.stat;

/**
 * Keys and values written into the uploaded logs; members without public stay inside this package.
 */
public class EventStatConstant {

    // common parameter key
	/*common key*/
	/*app name*/
	static final String KEY_APP_NAME = "app_name";
	/*sdk version*/
	static final String KEY_SDK_VERSION = "sdk_version";
	/*device id*/
	static final String KEY_COMMON_DEVICE_ID="device_id";
	/*device name*/
	static final String KEY_COMMON_DEVICE_NAME="device_name";
	/*device mac address*/
	static final String KEY_COMMON_DEVICE_MAC_ADDRESS="device_mac_address";
	/*device verison*/
	static final String KEY_COMMON_DEVICE_VERSION="device_version";
	/*phone type*/
	static final String KEY_COMMON_PHONE_TYPE ="phone_type";
	/*phone name*/
	static final String KEY_COMMON_PHONE_NAME ="phone_name";
	/*phone version*/
	static final String KEY_COMMON_PHONE_VERSION ="phone_version";
	/*phone time zone*/
	static final String KEY_COMMON_TIMEZONE ="phone_time_zone";


    /*log type value*/
	/*feedback log*/
	static final String VALUE_LOG_TYPE_FEEDBACK = "feedback";
	/*sync health log*/
	static final String VALUE_LOG_TYPE_SYNC_HEALTH = "sync_health";
	/*sync config log*/
	static final String VALUE_LOG_TYPE_SYNC_CONFIG = "sync_config";
	/*sync activity log*/
	static final String VALUE_LOG_TYPE_SYNC_ACTIVITY = "sync_activity";
	/*init log type*/
	static final String VALUE_LOG_TYPE_INIT = "init";
	/*bind log type*/
	static final String VALUE_LOG_TYPE_BIND = "bind";
	/*unbind log type*/
	static final String VALUE_LOG_TYPE_UNBIND = "unbind";
	/*connect action*/
	static final String VALUE_LOG_TYPE_CONNECT_ACTION = "connect_action";
	/*connect failed effect cause*/
	static final String VALUE_LOG_TYPE_CONNECT_FAILED_CAUSE = "connect_failed_cause";
	/*online time */
	static final String VALUE_LOG_TYPE_ONLINE_TIME = "online_time";
	/*break connection*/
	static final String VALUE_LOG_TYPE_BREAK = "break";

    /*method common parameter value*/
	public final static String SYNC_TYPE_HEALTH=VALUE_LOG_TYPE_SYNC_HEALTH;
	/**
	 * Sync types equal the sync log type values, because the sync builders store syncType directly
	 * as log_type.
	 */
	public final static String SYNC_TYPE_CONFIG=VALUE_LOG_TYPE_SYNC_CONFIG;
	public final static String SYNC_TYPE_ACTIVITY=VALUE_LOG_TYPE_SYNC_ACTIVITY;



//feedback

	/*feedback type*/
	static final String KEY_FEEDBACK_TYPE="feedback_type";
	/*feedback extra*/
	static final String KEY_FEEDBACK_EXTRA="feedback_extra";

	/**
	 * Feedback types are sent as they stand, so the server side sees these exact strings.
	 */
	public final static String FEEDBACK_TYPE_CONNECT_FAILED = "连接失败";
	public final static String FEEDBACK_TYPE_SYNC_FAILED = "同步失败";
	public final static String FEEDBACK_TYPE_BUTTON_NO_RESPOND = "按键没有反应";
	public final static String FEEDBACK_TYPE_SCREEN_GESTURE_NO_RESPOND = "滑屏没有反应";
	public final static String FEEDBACK_TYPE_VIBRATOR_ERROR = "振动器没有反应";
	public final static String FEEDBACK_TYPE_MSG_NOTICE_ERROR = "通知提醒异常";
	public final static String FEEDBACK_TYPE_INCOMING_CALL_ERROR_ = "来电提醒异常";
	public final static String FEEDBACK_TYPE_SMS_NOTICE_ERROR= "短信提醒异常";
	public final static String FEEDBACK_TYPE_ALARM_ERROR= "闹钟提醒异常";
	public final static String FEEDBACK_TYPE_UP_HAND_ERROR="抬腕亮屏异常";
	public final static String FEEDBACK_TYPE_SPORT_MODE_ERROR="运动模式异常";
	public final static String FEEDBACK_TYPE_SLEEP_DATA_ERROR="睡眠数据错误";
	public final static String FEEDBACK_TYPE_SPORT_DATA_ERROR="运动数据错误";
	public final static String FEEDBACK_TYPE_BATTER_CHARGE_ERROR="不能充电";
	public final static String FEEDBACK_TYPE_POWER_LOST_FAST="耗电过快";
	public final static String FEEDBACK_TYPE_HEART_RATE_DATA_ERROR="心率数据错误";
	public final static String FEEDBACK_TYPE_CAN_NOT_BOOT_UP="不能开机";
	public final static String FEEDBACK_TYPE_OHTER="其他";

//	bind & unbind

    static final String KEY_PROTOCOL_STATUS="protocol_status";
    static final String KEY_PROTOCOL_CAUSE="protocol_cause";


	/**
	 * Status values are localized strings, so queries on protocol_status must match them exactly.
	 */
	static final String STATUS_SUCCESS = "成功";
	static final String STATUS_FAILED = "失败";

	/**
	 * EventStat.onConnectFailedEffectCause compares against this constant and drops the matching
	 * cause.
	 */
	public static final String CONNECT_CAUSE_NOT_FIND_TARGET_DEVICE = "未扫描到已绑定的设备";
	public static final String CONNECT_CAUSE_GATT_ERROR = "GATT错误";
	public static final String CONNECT_CAUSE_ENABLE_NOTICE_FAILED = "开启通知失败";
	public static final String CONNECT_CAUSE_DISCOVER_SERVICE_FAILED = "发现服务失败";
	public static final String CONNECT_CAUSE_OUT_MAX_RECONNECT_TIMES = "重连次数达到极限值,放弃连接";



// connect
	/*connect time continue */
	static final String KEY_CONNECT_TIME = "connect_time";
	/*connect time section*/
	static final String KEY_CONNECT_TIME_SECTION="connect_time_section";

// online time
	/*online time*/
	static final String KEY_ONLINE_TIME="duration";

	/*log tyep*/
	static final String KEY_LOG_TYPE= "log_type";


}
