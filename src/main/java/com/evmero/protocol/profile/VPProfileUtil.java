/*
 * Turns incoming BLE notification bytes into action name strings and checks action names against a
 * fixed list. getAction handles only the battery-read, battery-config and BP-read characteristics.
 * On those it looks up the first byte in a static byte-to-name table built once when the class
 * loads, except for 0xa1 frames, which it sorts into password actions by byte 3. isContainAction
 * tests a name against a separate list built on its first call.
 */
package com.evmero.protocol.profile;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙协议-后缀工具类，算法方法类
 */
public class VPProfileUtil extends VPProfile {

    private static final String TAG = VPProfileUtil.class.getSimpleName();
    /**
     * Filled by bleMapAction during class initialization, before any getAction call can read it.
     */
    static Map<Byte, String> mMapAction = bleMapAction();

    /**
     * @param characteristicUUID 具体某条uuid
     * @param values             具体某条数据
     */
    public static String getAction(UUID characteristicUUID, byte[] values) {
        // Any other characteristic gives "", and so does an 0xa1 frame whose byte 3 is not 0, 1,
        // 2, 3 or 6. An empty values array throws ArrayIndexOutOfBoundsException at values[0].
        if (characteristicUUID.equals(BATTERY_READ_UUID) || characteristicUUID.equals(BATTERY_CONFIG_UUID) || characteristicUUID.equals(BP_READ_UUID)) {
            // For example, 0x85 gives "women_mense_setting_oprate" and a byte not in the table
            // gives "unkonw action".
            if (values[0] != (byte) 0xa1) {
                return VPProfileUtil.getBatteryService(values[0]);
            } else {
                // Byte 3 holds the sub-operation, so a shorter 0xa1 frame gives "" instead of
                // reading past the end.
                if(values.length<4){
                    return "";
                }
                // An 0xa1 frame with byte 3 = 0x02 gives "pwd_modify_oprate"; 0x00, 0x01 or 0x06
                // give "pwd_comfirm_oprate".
                if (values[3] == 0x00 || values[3] == 0x01 || values[3] == 0x06) {
                    return "pwd_comfirm_oprate";
                } else if (values[3] == 0x02 || values[3] == 0x03) {
                    return "pwd_modify_oprate";
                }

            }

        }
        return "";
    }


    private static String getBatteryService(byte values) {
        String action = mMapAction.get(values);
        // Map.get returns null for a byte not in the table, and isEmpty counts null as empty, so
        // the table path never returns null or "".
        if (TextUtils.isEmpty(action)) {
            action = "unkonw action";
        }
        return action;
    }

    /**
     * Keys are hex literals cast to byte, so values above 0x7f become negative Byte keys, which
     * match the signed values[0] that getAction passes in.
     */
    private static Map<Byte, String> bleMapAction() {
        Map<Byte, String> map = new HashMap<>();
        map.put((byte) 0xe0, "read_battery_sleep");//读取手表睡眠数据
        map.put((byte) 0xd1, "read_battery_original");//原始数据

        map.put((byte) 0xe1, "long_seat_oprate");
        map.put((byte) 0xab, "alarm_oprate");
        map.put((byte) 0xaa, "night_turn_opeate");
        map.put((byte) 0xa0, "read_battery_oprate");
        map.put((byte) 0x91, "bp_model_setting_oprate");
        map.put((byte) 0xc1, "pnone_message");//来电操作
        map.put((byte) 0xa7, "device_function");
        map.put((byte) 0xa4, "device_number");
        map.put((byte) 0xd0, "heart_read_oprate");//(心率)
        map.put((byte) 0xa8, "read_current_sport_oprate");
        map.put((byte) 0xd8, "read_current_sport_sportmodel_oprate");

        map.put((byte) 0x90, "bp_oprate");//(血压)
        map.put((byte) 0xa3, "person_info_oprate");//(个人信息)
        map.put((byte) 0xd7, "drink_oprate");//(设置喝水提醒)
        map.put((byte) 0xc2, "send_content_to_watch_oprate");

        map.put((byte) 0xad, "device_msg_oprate");
        map.put((byte) 0xae, "find_watch_by_phon_oprate");
        map.put((byte) 0xaf, "disconnect_watch_oprate");
        map.put((byte) 0xe2, "check_wear_oprate");
        map.put((byte) 0xa2, "oad_cmd_oprate");
        map.put((byte) 0xb8, "custom_setting_oprate");
        map.put((byte) 0xb6, "take_photo_oprate");
        map.put((byte) 0xb5, "find_phone_by_watch_operate");
        map.put((byte) 0xf4, "change_watch_language_oprate");
        map.put((byte) 0x80, "spo2h_read_oprate");
        map.put((byte) 0x81, "fatigue_read_oprate");
        map.put((byte) 0x85, "women_mense_setting_oprate");
        map.put((byte) 0xb2, "count_down_oprate");
        map.put((byte) 0xb9, "multi_alarm_oprate");
        map.put((byte) 0xac, "heart_waring_oprate");

        map.put((byte) 0xb1, "screen_ligth_oprate");
        map.put((byte) 0xc7, "screen_style_oprate");
        map.put((byte) 0xd4, "sport_model_origin_oprate");
        map.put((byte) 0xd2, "read_battery_spo2h_original");
        map.put((byte) 0xd5, "sport_model_openclose_oprate");
        map.put((byte) 0xd3, "sport_model_crc_oprate");

        map.put((byte) 0xb3, "all_setting_oprate");
        map.put((byte) 0xd9, "hrv_origan_oprate");//hrv原始数据


        return map;
    }

    /**
     * Stays null until the first isContainAction call fills it.
     */
    static List<String> actionList;

    /**
     * 判断是否包含某个action
     */
    public static boolean isContainAction(String action) {
        if (actionList == null) {
            actionList = actionList();
        }
        return actionList.contains(action);
    }

    /**
     * Holds the two password actions plus some of the table's names. Names such as
     * "read_battery_sleep" and "hrv_origan_oprate" are absent, so isContainAction returns false
     * for them. "device_msg_oprate" is added twice, which does not change the result of contains.
     */
    private static List<String> actionList() {
        List<String> actionList = new ArrayList<>();
        actionList.add("pwd_comfirm_oprate");
        actionList.add("pwd_modify_oprate");
        actionList.add("device_function");
        actionList.add("device_msg_oprate");
        actionList.add("heart_read_oprate");
        actionList.add("bp_oprate");
        actionList.add("bp_model_setting_oprate");
        actionList.add("read_current_sport_oprate");
        actionList.add("read_battery_oprate");
        actionList.add("take_photo_oprate");
        actionList.add("alarm_oprate");
        actionList.add("person_info_oprate");
        actionList.add("long_seat_oprate");
        actionList.add("change_watch_language_oprate");
        actionList.add("night_turn_opeate");
        actionList.add("custom_setting_oprate");
        actionList.add("find_watch_by_phon_oprate");
        actionList.add("heart_waring_oprate");
        actionList.add("spo2h_read_oprate");
        actionList.add("fatigue_read_oprate");
        actionList.add("drink_oprate");
        actionList.add("find_phone_by_watch_operate");
        actionList.add("device_msg_oprate");
        actionList.add("women_mense_setting_oprate");
        actionList.add("count_down_oprate");
        actionList.add("screen_ligth_oprate");
        actionList.add("screen_style_oprate");
        actionList.add("check_wear_oprate");

        actionList.add("read_current_sport_sportmodel_oprate");
        actionList.add("sport_model_openclose_oprate");


        actionList.add("pnone_message");


        actionList.add("all_setting_oprate");

        return actionList;
    }


}
