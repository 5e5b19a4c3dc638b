/*
 * Keeps every device's Alarm2Setting entries in one JSON array string, stored in shared
 * preferences under a single key and reached through a singleton. Each public call reads the whole
 * string and parses it with org.json, then edits or filters the entries. Write calls store the
 * whole re-serialized array back, so each is a read-modify-write with no lock held across it.
 * Entries are identified by an "MAFlag" value made of the Bluetooth address, a hyphen and the
 * alarm id. Saving updates or appends by that value, while reading and bulk deletion match the
 * "BluetoothAddress" field.
 */
package com.evmero.protocol.util;

import android.content.Context;
import android.text.TextUtils;

import com.evmero.protocol.model.settings.Alarm2Setting;
import com.evmero.protocol.shareprence.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiAlarmSp {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile MultiAlarmSp instance;
    private static final String MULTIALARM="multialarm";
    /**
     * Static and set only when the instance is first created; every SpUtil read and write uses it.
     */
    private static Context mContext;

    /**
     * Only the context passed on the very first call is kept; the context argument of any later
     * call is ignored.
     */
    public static MultiAlarmSp getInstance(Context context) {
        if (instance == null) {
            synchronized (MultiAlarmSp.class) {
                if (instance == null) {
                    instance = new MultiAlarmSp();
                    mContext = context;
                }
            }
        }
        return instance;
    }

    /**
     * 每次调用保存一个Alarm2
     *
     * @param alarm2Setting
     */
    public void saveMultiAlarmOne(Alarm2Setting alarm2Setting) {

        // Read-modify-write: the full stored array is fetched, the one entry is merged in, and the
        // whole array is written back.
        String alarmStr = getMultiString();
        String alarmresult = null;
        try {
            alarmresult = getAlarmJson(alarmStr, alarm2Setting);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing the stored string throws, alarmresult is still null here, and saveMultiString
        // writes it as an empty string.
        saveMultiString(alarmresult);
    }

    public void saveMultiAlarmList(List<Alarm2Setting> alarm2SettingList) {

        if (alarm2SettingList == null || alarm2SettingList.isEmpty()) return;

        // Each element triggers its own preference read and write, so a later element with the
        // same address and id overwrites an earlier one.
        for (Alarm2Setting alarm2Setting : alarm2SettingList) {
            saveMultiAlarmOne(alarm2Setting);
        }
    }

    /**
     * 获取一个手环的多个Alarm2
     *
     * @param mac
     * @return
     */
    public List<Alarm2Setting> getMultiAlarmSetting(String mac) {

        List<Alarm2Setting> alarm2SettingList = null;
        String multiString = getMultiString();

        try {
            // Parse failures are caught here, so the caller gets an empty list rather than an
            // exception.
            alarm2SettingList = getMultiListByJson(multiString, mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Never returns null; the empty fallback is the immutable Collections list, while a
        // successful parse returns a mutable ArrayList.
        return alarm2SettingList == null ? Collections.<Alarm2Setting>emptyList() : alarm2SettingList;
    }

    /**
     * 删除与指定设备的所有Alarm2
     *
     * @param mac
     */
    public void deleteAllAlarmMac(String mac) {
        String jsonStr = getMultiString();
        try {
            // The save sits inside the try, so a parse failure leaves the stored string untouched,
            // unlike deleteAlarmId.
            saveMultiString(deleteAllalarm(jsonStr, mac));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void deleteAlarmId(String mac, int alarmId) {

        String alarmJsonStr = getMultiString();
        String deleteResult = null;
        try {
            // Only the entry whose MAFlag equals mac + "-" + alarmId is removed; if none matches,
            // the unchanged array is rewritten.
            deleteResult = deleteOneAlarm(alarmJsonStr, mac, alarmId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveMultiString(deleteResult);
    }

    private void saveMultiString(String multistring) {

        // Null is normalised to the empty string, which the other methods treat as "no alarms
        // stored".
        if (TextUtils.isEmpty(multistring)) multistring="";
        SpUtil.saveString(mContext, MULTIALARM, multistring);
    }

    private String getMultiString() {
        return SpUtil.getString(mContext, MULTIALARM, "");
    }

    /**
     * 为一个Alarm2设置 变为一个json格式的string
     *
     * @param content
     * @param alarm2Setting
     * @return
     * @throws JSONException
     */
    private String getAlarmJson(String content, Alarm2Setting alarm2Setting) throws JSONException {

        // An alarm with no Bluetooth address leaves the stored alarms as they are, and no entry is built for it.
        if(alarm2Setting==null || TextUtils.isEmpty(alarm2Setting.getBluetoothAddress())) return content;

        // Upsert keyed by MAFlag. For example, address "AA:BB" with alarm id 3 gives "AA:BB-3",
        // and an existing entry with that flag is overwritten in place.
        JSONArray jsonArray = null;

        // With nothing stored, a fresh one-element array is returned without any search.
        if (TextUtils.isEmpty(content)) {
            jsonArray = new JSONArray();
            JSONObject jsonObject = getJsonObject(alarm2Setting, null);
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        }
        String mac = alarm2Setting.getBluetoothAddress();
        int alarmId = alarm2Setting.getAlarmId();
        String mHaddress = mac + "-" + alarmId;
        jsonArray = new JSONArray(content);
        boolean find = false;
        JSONObject itemObject;
        int position = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            itemObject = (JSONObject) jsonArray.get(i);
            // getString throws JSONException for an entry lacking "MAFlag", which aborts the whole
            // save.
            String currentMHaddress = itemObject.getString("MAFlag");
            if (currentMHaddress.equals(mHaddress)) {
                find = true;
                position = i;
                break;
            }
        }
        if (!find) {
            JSONObject jsonObject = getJsonObject(alarm2Setting, null);
            jsonArray.put(jsonObject);
        } else {
            // getJsonObject mutates this object inside the array, so no re-put is needed for the
            // change to appear in toString.
            JSONObject itemJson = (JSONObject) jsonArray.get(position);
            getJsonObject(alarm2Setting, itemJson);
        }

        return jsonArray.toString();
    }


    /**
     * 删掉指定设备的所有Alarm
     *
     * @param content
     * @param mHaddress 设备的mac地址
     * @return
     * @throws JSONException
     */
    private String deleteAllalarm(String content, String mHaddress) throws JSONException {
        // Empty storage yields an empty string, not "[]".
        if(TextUtils.isEmpty(content)) return "";
        JSONArray jsonArray = new JSONArray(content);
        // Builds a new array of the entries to keep rather than removing from the array being
        // iterated.
        JSONArray deleteArray = new JSONArray();
        for(int i=0;i<jsonArray.length();i++){
            JSONObject itemObject = (JSONObject) jsonArray.get(i);
            String macaddress = itemObject.getString("BluetoothAddress");
            // Exact, case-sensitive string comparison, so an address stored in a different letter
            // case is kept.
            if(!macaddress.equals(mHaddress)){
                deleteArray.put(itemObject);
            }
        }
        return deleteArray.toString();
    }

    /**
     * 删掉一个Alarm
     *
     * @param content
     * @param mHaddress 设备的mac地址
     * @return
     * @throws JSONException
     */
    private String deleteOneAlarm(String content, String mHaddress, int alarmId) throws JSONException {
        // Only the first entry with the matching flag is removed; getAlarmJson keeps flags unique,
        // so there is normally at most one.
        if(TextUtils.isEmpty(content)) return "";
        String maFlag = mHaddress + "-" + alarmId;
        JSONArray jsonArray = new JSONArray(content);
        boolean find = false;int position = 0;
        JSONObject itemObject;
        for (int i = 0; i < jsonArray.length(); i++) {
            itemObject = (JSONObject) jsonArray.get(i);
            String currentMainflag = itemObject.getString("MAFlag");
            if (currentMainflag.equals(maFlag)) {
                find = true;
                position = i;
                break;
            }
        }
        if (find) {
            jsonArray.remove(position);
        }
        return jsonArray.toString();
    }

    /**
     * 存入多个闹钟 变为一个jsonString
     *
     * @param multiAlarm
     * @return
     * @throws JSONException
     */
    private String getMultiAlarmJson(List<Alarm2Setting> multiAlarm) throws JSONException {

        // A null or empty list maps to an empty string, consistent with saveMultiString's "nothing
        // stored" value.
        if (multiAlarm == null || multiAlarm.isEmpty()) return "";

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < multiAlarm.size(); i++) {
            JSONObject jsonObject = getJsonObject(multiAlarm.get(i), null);
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * 按照mac地址 从str中获取所有的Alarm多个闹钟
     *
     * @param str
     * @param content
     * @return
     */
    private List<Alarm2Setting> getMultiListByJson(String str, String content) throws JSONException {
        // Here str is the stored JSON array and content is the Bluetooth address to match against
        // each entry's "BluetoothAddress".
        List<Alarm2Setting> alarmList = new ArrayList<Alarm2Setting>();
        if(TextUtils.isEmpty(str)) return alarmList;
        JSONArray jsonArray = new JSONArray(str);
        JSONObject itemObject = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            itemObject = (JSONObject) jsonArray.get(i);
            // Calling equals on content means a null address throws once any entries are stored.
            if (content.equals(itemObject.getString("BluetoothAddress"))) {
                Alarm2Setting alarm2Setting = getMultiAlarmSetting(itemObject);
                alarmList.add(alarm2Setting);
            }
        }
        return alarmList;
    }

    /**
     * 从json对象中 获取多个闹钟设置后的对象
     *
     * @param itemObject
     * @return
     * @throws JSONException
     */
    private Alarm2Setting getMultiAlarmSetting(JSONObject itemObject) throws JSONException {
        // The required getInt and getBoolean reads throw for a missing key, which makes the caller
        // return an empty list for the whole device.
        Alarm2Setting alarm2Setting = new Alarm2Setting();
        alarm2Setting.setBluetoothAddress(itemObject.getString("BluetoothAddress"));
        alarm2Setting.setMAFlag(itemObject.getString("MAFlag"));
        alarm2Setting.setAlarmId(itemObject.getInt("alarmId"));
        alarm2Setting.setAlarmHour(itemObject.getInt("alarmHour"));
        alarm2Setting.setAlarmMinute(itemObject.getInt("alarmMinute"));
        // A null repeat status or one-off date is not stored (JSONObject.put drops the key), so it reads back as null.
        alarm2Setting.setRepeatStatus(itemObject.optString("repeatStatus", null));
        alarm2Setting.setScene(itemObject.getInt("scene"));
        alarm2Setting.setUnRepeatDate(itemObject.optString("unRepeatDate", null));
        alarm2Setting.setOpen(itemObject.getBoolean("isOpen"));
        return alarm2Setting;
    }

    /**
     * 为一个闹钟对象设置多个参数 如果不存在 就在里面新建一个对象
     *
     * @param alarm2Setting
     * @param object
     * @return
     * @throws JSONException
     */
    private JSONObject getJsonObject(Alarm2Setting alarm2Setting, JSONObject object) throws JSONException {

        JSONObject jsonObject = null;
        // With a null object a new entry is built; otherwise the given object is updated in place
        // and returned.
        if (null == object) {
            jsonObject = new JSONObject();
        } else {
            jsonObject = object;
        }
        // MAFlag is recomputed from address and id on every write, so it always matches the other
        // two fields.
        jsonObject.put("MAFlag", alarm2Setting.getBluetoothAddress() + "-" + alarm2Setting.getAlarmId());
        jsonObject.put("BluetoothAddress", alarm2Setting.getBluetoothAddress());
        jsonObject.put("alarmId", alarm2Setting.getAlarmId());
        jsonObject.put("alarmHour", alarm2Setting.getAlarmHour());
        jsonObject.put("alarmMinute", alarm2Setting.getAlarmMinute());
        // When updating an existing entry, a null value here removes the previously stored key
        // instead of leaving the old value.
        jsonObject.put("repeatStatus", alarm2Setting.getRepeatStatus());
        jsonObject.put("scene", alarm2Setting.getScene());
        jsonObject.put("unRepeatDate", alarm2Setting.getUnRepeatDate());
        jsonObject.put("isOpen", alarm2Setting.isOpen());
        return jsonObject;
    }
}
