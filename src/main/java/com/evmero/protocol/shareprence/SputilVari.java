package com.evmero.protocol.shareprence;

/**
 * SDK 保存在 SharedPreferences 中的键。字段名含 IS 的是布尔值，含 COUNT 的是整数，含 INFO 的是字符串
 * （VpSpGetUtil.traversalShareperence 按字段名读取）
 */
public class SputilVari {
    public static String COUNT_MESSAGE_POST_NUMBER = "count_message_post_number";
    public static String COUNT_NICKNAME_POST_NUMBER = "count_nickname_post_number";
    public static String COUNT_PERSON_HEIGHT = "count_person_height";
    public static String COUNT_SPORT_MODEL_DAY = "count_sport_model_day";
    public static String INFO_UPDATEUSE_SDKINFO = "info_updateuse_sdkinfo";
    public static String IS_DETECTING_BEATH = "is_detecting_beath";
    public static String IS_DETECTING_BP = "is_detecting_bp";
    public static String IS_DETECTING_FTG = "is_detecting_ftg";
    public static String IS_DETECTING_RATE = "is_detecting_rate";
    public static String IS_DETECTING_SPO2H = "is_detecting_spo2h";
    public static String IS_HAVE_FUCTION_ANGIO_ADJUSTER = "is_have_fuction_angio_adjuster";
    public static String IS_HAVE_FUCTION_AUTOINCALL = "is_have_fuction_autoincall";
    public static String IS_HAVE_FUCTION_BP = "is_have_fuction_bp";
    public static String IS_HAVE_FUCTION_BREATH = "is_have_fuction_breath";
    public static String IS_HAVE_FUCTION_CALC_STEP_NEW = "is_have_fuction_calc_step_new";
    public static String IS_HAVE_FUCTION_CAMERA = "is_have_fuction_camera";
    public static String IS_HAVE_FUCTION_CHECK_WEAR = "is_have_fuction_check_wear";
    public static String IS_HAVE_FUCTION_COUNTDOWN = "is_have_fuction_countdown";
    public static String IS_HAVE_FUCTION_DISCONNECT_REMIND = "is_have_fuction_disconnect_remind";
    public static String IS_HAVE_FUCTION_DRINK = "is_have_fuction_drink";
    public static String IS_HAVE_FUCTION_FIND_DEVICE = "is_have_fuction_find_device";
    public static String IS_HAVE_FUCTION_FIND_PHONE_UI = "is_have_fuction_find_phone_ui";
    public static String IS_HAVE_FUCTION_FIVEMIUTE_BP = "is_have_fuction_fivemiute_bp";
    public static String IS_HAVE_FUCTION_FIVEMIUTE_HEART = "is_have_fuction_fivemiute_heart";
    public static String IS_HAVE_FUCTION_FTG = "is_have_fuction_ftg";
    public static String IS_HAVE_FUCTION_HEARTWARING = "is_have_fuction_heartwaring";
    public static String IS_HAVE_FUCTION_HID = "is_have_fuction_hid";
    public static String IS_HAVE_FUCTION_HRV = "is_have_fuction_hrv";
    public static String IS_HAVE_FUCTION_LONGSEAT = "is_have_fuction_longseat";
    public static String IS_HAVE_FUCTION_METRICSYSTEM = "is_have_fuction_metricsystem";
    public static String IS_HAVE_FUCTION_MULTI_ALARM = "is_have_fuction_multi_alarm";
    public static String IS_HAVE_FUCTION_NIGHTTURN_SETTING = "is_have_fuction_nightturn_setting";
    public static String IS_HAVE_FUCTION_RATE = "is_have_fuction_rate";
    public static String IS_HAVE_FUCTION_SCREEN_STYLE = "is_have_fuction_screen_style";
    public static String IS_HAVE_FUCTION_SCREENLIGHT = "is_have_fuction_screenlight";
    public static String IS_HAVE_FUCTION_SECONDS_WATCH = "is_have_fuction_seconds_watch";
    public static String IS_HAVE_FUCTION_SKIN = "is_have_fuction_skin";
    public static String IS_HAVE_FUCTION_SPO2H = "is_have_fuction_spo2h";
    public static String IS_HAVE_FUCTION_SPO2H_ADJUSTER = "is_have_fuction_spo2h_adjuster";
    public static String IS_HAVE_FUCTION_SPOH2_LOW_REMAIN = "is_have_fuction_spoh2_low_remain";
    public static String IS_HAVE_FUCTION_SPORT_MODEL = "is_have_fuction_sport_model";
    public static String IS_HAVE_FUCTION_SPORT_OVER_REMAIN = "is_have_fuction_sport_over_remain";
    public static String IS_HAVE_FUCTION_VOICE_BP_HEART = "is_have_fuction_voice_bp_heart";
    public static String IS_HAVE_FUCTION_WECHAT_SPORT = "is_have_fuction_wechat_sport";
    public static String IS_HAVE_FUCTION_WOMEN_SETTING = "is_have_fuction_women_setting";
    public static String IS_OAD_MODEL = "is_oad_model";
    public static String IS_OPEN_AUTOINCALL = "is_open_autoincall";
    public static String IS_OPEN_DISCONNECT_REMIND = "is_open_disconnect_remind";
    public static String INFO_DEVICE_FUCTION_AD = "info_device_fuction_ad";
}
