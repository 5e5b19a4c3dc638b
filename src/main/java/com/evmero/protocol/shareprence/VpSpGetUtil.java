/*
 * Reads stored settings, device feature flags and measurement states through SpUtil, each by a
 * fixed key with a default. One instance is shared; it is created by the first getVpSpVariInstance
 * call, and that call's application context is kept in a static field and used for every later
 * read. The private getBoolean, getString and getInt wrappers catch any exception, print it and
 * return a fixed fallback. A few flags are read only when a static HAVE_ switch is on, and
 * traversalShareperence dumps every public key constant of SputilVari together with its stored
 * value.
 */
package com.evmero.protocol.shareprence;

import android.content.Context;

import java.lang.reflect.Field;

public class VpSpGetUtil{
    /**
     * Declared volatile so that a thread passing the unsynchronized first null check sees a fully
     * constructed instance.
     */
    private static volatile VpSpGetUtil mVpSpGetUtil;
    private static Context mContext;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null. The context
     * from the first call is the one kept, and later arguments are ignored.
     */
    public static VpSpGetUtil getVpSpVariInstance(Context context) {
        if (null == mVpSpGetUtil) {
            synchronized (VpSpGetUtil.class) {
                if (null == mVpSpGetUtil) {
                    // Keeping the application context rather than the caller's stops the static
                    // field from holding a short-lived context such as an Activity.
                    mContext = context.getApplicationContext();
                    mVpSpGetUtil = new VpSpGetUtil();
                }
            }
        }
        return mVpSpGetUtil;
    }

    //-----------------------数据相关----------------------------
    public boolean isOadModel(){
        return getBoolean("is_oad_model",false);
    }
    public String getSdkInfo(){
        return getString("info_updateuse_sdkinfo","");
    }

    public int getPersonHeight(){
        return getInt("count_person_height",175);
    }
    //-----------------------功能相关----------------------------

    public int getAllLength(){
        return getInt("count_message_post_number",4);
    }

    public int getNickNameLength(){
        return getInt("count_nickname_post_number",0);
    }

    public int getSportModelDay(){
        return getInt("count_sport_model_day",3);
    }

    //------------------------功能相关----------------------


    public boolean isSupportFindDevice(){
        return getBoolean("is_have_fuction_find_device",false);
    }

    public boolean isSupportCheckWear(){
        return getBoolean("is_have_fuction_check_wear",false);
    }

    public boolean isSupportBp() {
        return getBoolean("is_have_fuction_bp", false);
    }

    public boolean isSupportDrink() {
        return getBoolean("is_have_fuction_drink", false);
    }

    public boolean isSupportLongseat() {
        return getBoolean("is_have_fuction_longseat",false);
    }

    public boolean isSupportWechatSport() {
        return getBoolean("is_have_fuction_wechat_sport",false);
    }

    public boolean isSupportCamera() {
        return getBoolean("is_have_fuction_camera",false);
    }

    public boolean isSupportFtg() {
        return getBoolean("is_have_fuction_ftg",false);
    }

    /**
     * Reads the same key as isSupportSpo2h but skips the HAVE_SPO2H check.
     */
    public boolean isSupportSpoh2NightMonitor(){
        return getBoolean("is_have_fuction_spo2h",false);
    }

    /**
     * Each flag is initialised from the one above it, so all three start false and changing one
     * later does not change the others. While a flag is false, its gated checks return false
     * without reading storage.
     */
    private static Boolean HAVE_WOMEN = false;
    private static Boolean HAVE_SPO2H = HAVE_WOMEN;
    private static Boolean HAVE_HRV = HAVE_SPO2H;

    public boolean isSupportSpo2h() {
        if(HAVE_SPO2H){
            return getBoolean("is_have_fuction_spo2h", false);
        }else {
            return false;
        }
    }

    public boolean isSupportSpo2hDetect() {
        if(HAVE_SPO2H){
            return getBoolean("is_have_fuction_spo2h_adjuster", false);
        }else {
            return false;
        }
    }



    public boolean isSupportHeartwaring() {
        return getBoolean("is_have_fuction_heartwaring",false);
    }

    public boolean isSupportNightturnSetting() {
        return getBoolean("is_have_fuction_nightturn_setting",false);
    }

    public boolean isSupportHRV() {
        if(HAVE_HRV){
            return getBoolean("is_have_fuction_hrv", false);
        }else {
            return false;
        }
    }

    public boolean isSupportWomenSetting() {

        if(HAVE_WOMEN){
            return getBoolean("is_have_fuction_women_setting", false);
        }else {
            return false;
        }

    }

    public boolean isSupportScreenlight() {
        return getBoolean("is_have_fuction_screenlight",false);
    }

    public boolean isSupportCalcStepNew() {
        return getBoolean("is_have_fuction_calc_step_new",false);
    }

    public boolean isSupportAngioAdjuster(){
        return getBoolean("is_have_fuction_angio_adjuster",false);
    }

    //------------------------------------
    public boolean isSupportMultiAlarm(){
        return getBoolean("is_have_fuction_multi_alarm",false);
    }
    public boolean isSupportRate(){
        return getBoolean("is_have_fuction_rate",false);
    }

    public boolean isSupportCountdown(){
        return getBoolean("is_have_fuction_countdown",false);
    }
    public boolean isSupportHid(){
        return getBoolean("is_have_fuction_hid",false);
    }

    public boolean isSupportSportModel(){
        return getBoolean("is_have_fuction_sport_model",false);
    }

    public boolean isSupportScreenStyle(){
        return getBoolean("is_have_fuction_screen_style",false);
    }

    //------------------------------------

    public boolean isSupportBreath() {
        return getBoolean("is_have_fuction_breath",false);
    }


    public boolean isSupportMetricsystem() {
        return getBoolean("is_have_fuction_metricsystem",false);
    }

    /**
     * 五分钟测量心率
     */
    public boolean isSupportFivemiuteHeart(){
        return getBoolean("is_have_fuction_fivemiute_heart",false);
    }
    /**
     * 五分钟测量血压
     */
    public boolean isSupportFivemiuteBp(){
        return getBoolean("is_have_fuction_fivemiute_bp",false);
    }

    /**
     * 超出提醒
     */
    public boolean isSupportSportOverRemain(){
        return getBoolean("is_have_fuction_sport_over_remain",false);
    }

    /**
     * 是否支持来电自动接听功能
     */
    public boolean isSupportAutoIncall() {
        return getBoolean("is_have_fuction_autoincall", false);
    }


    /**
     * Reads a different key from isSupportAutoIncall.
     */
    public boolean isOpenAutoIncall() {
        return getBoolean("is_open_autoincall", false);
    }

    public boolean isOpenDisconnectRemind() {
        return getBoolean("is_open_disconnect_remind", false);
    }

    public boolean isSupportDisconnectRemind(){
        return getBoolean("is_have_fuction_disconnect_remind",false);
    }

    public boolean isSupportVoiceBpHeart(){
        return getBoolean("is_have_fuction_voice_bp_heart",false);
    }

    /**
     * 是否支持手表上显示寻找手机的UI界面
     */
    public boolean isSupportFindPhoneUi(){
        return getBoolean("is_have_fuction_find_phone_ui",false);
    }

    /**
     * 是否支持秒级数据表盘的
     */
    public boolean isSupportSecondsWatch() {
        return getBoolean("is_have_fuction_seconds_watch",false);
    }


    /**
     * 是否支持spoh2低阀值功能
     */
    public boolean isSupportSpoh2LowRemain(){
        return getBoolean("is_have_fuction_spoh2_low_remain", false);
    }

    /**
     * 是否支持肤感
     */
    public boolean isSupportSkin(){
        return getBoolean("is_have_fuction_skin", false);
    }

    /**
     * 是否支持新的锁屏类型
     */
    public boolean isSupportScreenStyle_type(){
        // Uses the same key as isSupportScreenStyle, so both return the same stored flag.
        return getBoolean("is_have_fuction_screen_style", false);
    }


    //-----------------当前手表是否在测量---------------------------------

    /**
     * 是否正在测量心率
     */
    public boolean isDetectingHeart() {
        return getBoolean("is_detecting_rate", false);
    }

    /**
     * 是否正在测量血压
     */
    public boolean isDetectingBp() {
        return getBoolean("is_detecting_bp", false);
    }

    /**
     * 是否正在测量血氧
     */
    public boolean isDetectingSpo2h() {
        return getBoolean("is_detecting_spo2h", false);
    }

    /**
     * 是否正在测量疲劳
     */
    public boolean isDetectingFtg() {
        return getBoolean("is_detecting_ftg", false);
    }
    /**
     * 是否正在测量呼吸率
     */
    public boolean isDetectingBeath() {
        return getBoolean("is_detecting_beath", false);
    }


    /**
     * 读取出错时返回 false
     */
    private boolean getBoolean(String key, boolean def) {
        // Starts as false, so a failed read returns false even when def is true, and a caller
        // cannot tell a read error from a stored false.
        boolean is = false;
        try {
            is = SpUtil.getBoolean(mContext, key, def);
        } catch (Exception e) {
            System.out.println("sp boolean->" + key);
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 读取出错时返回 "none-null"
     */
    private String getString(String key, String def) {
        // On failure the marker "none-null" is returned instead of def, so getSdkInfo can return
        // it rather than "".
        String is = "none-null";
        try {
            is = SpUtil.getString(mContext, key, def);
        } catch (Exception e) {
            System.out.println("sp string->" + key);
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 读取出错时返回 -2
     */
    private int getInt(String key, int def) {
        // For example, a failed read makes getPersonHeight return -2 rather than 175.
        int is = -2;
        try {
            is = SpUtil.getInt(mContext, key, def);
        } catch (Exception e) {
            System.out.println("sp int->" + key);
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Uses reflection on SputilVari's public fields, treating each field's value as a preference
     * key and picking the reader from the field's name. Names containing "IS" are read as
     * booleans, then "COUNT" as ints, then "INFO" as strings. The checks run in that order, so a
     * name containing both "IS" and "COUNT" is read as a boolean.
     */
    public String traversalShareperence() throws IllegalAccessException {
        StringBuffer sb = new StringBuffer();
        //获得Class对象
        Class class1 = new SputilVari().getClass();
        //取得所有public的字段
        Field[] fields = class1.getFields();
        for (Field field : fields) {
            String keyName = field.getName();
            // For a static field the argument to get is ignored; the field's value, turned into a
            // string, is the storage key, and a null value becomes "null".
            String keyValue = String.valueOf(field.get(keyName));
            String iterString = "";
            if (keyName.contains("IS")) {
                iterString = keyValue + "-->" + getBoolean(keyValue, false);
            } else if (keyName.contains("COUNT")) {
                iterString = keyValue + "-->" + getInt(keyValue, -1);
            } else if (keyName.contains("INFO")) {
                iterString = keyValue + "-->" + getString(keyValue, "null");
            } else {
                // No key is read for these, so only the field name is reported.
                iterString = keyName + "--> invailt name";
            }
            // The SDK-info entry is still read like the others but is left out of the returned
            // text.
            if (!keyName.equals("INFO_UPDATEUSE_SDKINFO")) {
                sb.append(iterString);
                sb.append("\n");
            }
        }
        return sb.toString();
    }

}
