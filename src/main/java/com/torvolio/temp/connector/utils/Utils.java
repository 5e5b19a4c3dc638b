/*
 * Maps device MAC addresses to and from topic strings under two prefixes, reads the device type
 * and MAC from BLE scan records, wraps JSON field lookups so they return empty strings on failure,
 * checks network connectivity, and passes parsed device-status fields to per-device listeners.
 * parseData posts its work to the main looper, so the two static pending-cache maps are read and
 * written only on the main thread. Those maps carry state across successive status messages from
 * the same MAC until a batch of cached readings is complete.
 */
package com.torvolio.temp.connector.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torvolio.temp.connector.bean.DeviceType;
import com.torvolio.temp.connector.bean.TempDataBean;
import com.torvolio.temp.connector.bean.DeviceSession;
import com.torvolio.temp.connector.bean.DeviceStatusBean;
import com.torvolio.temp.connector.bluetooth.utils.BleUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * getMacAddressByTopic strips exactly this many characters, so a MAC round-trips in upper
     * case, e.g. "aa:bb" becomes "dockers/AA:BB" and then "AA:BB".
     */
    public static  final String PREFIX = "dockers/";

    /**
     * parseData posts through this handler, so listener callbacks and the cache maps run on the
     * main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Readings collected per MAC from cacheData fragments; an entry exists only between a
     * cacheTotal announcement and the point where the collected count reaches that total.
     */
    private static Map<String, List<TempDataBean>> pendingTempCache = new HashMap<>();

    /**
     * Count announced per MAC by the latest cacheTotal, compared against the size of the matching
     * pendingTempCache list.
     */
    private static Map<String, Integer> pendingCacheTotal = new HashMap<>();

    public static String getTopicByMacAddress(String macAddress) {
        // A null macAddress throws NullPointerException from toUpperCase.
        return PREFIX + macAddress.toUpperCase();

    }

    public static String getMacAddressByTopic(String topic) {
        if (!TextUtils.isEmpty(topic)) {
            // The first PREFIX.length() characters are removed without checking that they match
            // the prefix; a non-empty topic shorter than the prefix throws
            // StringIndexOutOfBoundsException.
            return topic.substring(PREFIX.length(), topic.length());
        }
        return "";

    }


    /**
     * Nothing runs on the calling thread: the work runs later on the main thread and is dropped if
     * mac has no session by then. A field left at -1 or empty counts as absent, so one message can
     * deliver any subset of updates, handled in this order: cache announcement, cache data, live
     * temperature, battery, hardware version, serial.
     */
    public static void parseData(String mac, DeviceStatusBean deviceStatusBean, Map<String, DeviceSession> sessionMap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sessionMap.containsKey(mac)) {
                    return;
                }
                // A new announcement replaces the list, which discards any readings still
                // collected for this MAC.
                if (deviceStatusBean.cacheTotal != -1) {
                    //有新的缓存包
                    sessionMap.get(mac).listener.receiveCacheTotal(deviceStatusBean.cacheTotal);
                    pendingTempCache.put(mac, new ArrayList<>());
                    pendingCacheTotal.put(mac, deviceStatusBean.cacheTotal);
                }
                // Fragments that arrive without a prior announcement are ignored, because both map
                // entries must exist.
                if (!TextUtils.isEmpty(deviceStatusBean.cacheData) && pendingTempCache.get(mac) != null && pendingCacheTotal.get(mac) != null) {
                    pendingTempCache.get(mac).addAll(BleUtils.parseMqttTemp(deviceStatusBean.cacheData));
                    // The check uses >=, so an overshooting fragment still ends the batch; e.g. a
                    // total of 10 with fragments of 6 and 6 fires once with all 12 readings.
                    if (pendingTempCache.get(mac).size() >= pendingCacheTotal.get(mac)) {
                        //MQTT的log收集齐了
                        List<TempDataBean> tempDataBeanList = new ArrayList<>(pendingTempCache.get(mac));
                        // The listener receives the copy made above; removing both entries ends
                        // the batch, so later cacheData is ignored until the next announcement.
                        pendingCacheTotal.remove(mac);
                        pendingTempCache.remove(mac);
                        sessionMap.get(mac).listener.receiveCacheTemp(tempDataBeanList);
                    }
                }
                if (!TextUtils.isEmpty(deviceStatusBean.tempData)) {
                    sessionMap.get(mac).listener.receiveTemp(BleUtils.parseMqttTemp(deviceStatusBean.tempData));
                }


                if (deviceStatusBean.battery != -1) {
                    // The low 7 bits hold the level and bit 7 the charging flag; e.g. 0xD5 (213)
                    // gives level 85 and charging true.
                    int battery = deviceStatusBean.battery & 0x7f;
                    boolean isCharge = (deviceStatusBean.battery & 0x80) != 0;
                    sessionMap.get(mac).listener.receiveBattery(battery);
                    sessionMap.get(mac).listener.receiveCharge(isCharge);

                }

                if (!TextUtils.isEmpty(deviceStatusBean.hardVersion)) {
                    sessionMap.get(mac).listener.receiveHardVersion(deviceStatusBean.hardVersion);
                }

                if (!TextUtils.isEmpty(deviceStatusBean.serial)) {
                    sessionMap.get(mac).listener.receiveSerial(deviceStatusBean.serial);
                }

            }
        });

    }


    /**
     * Returns true only when an active network exists and is both connected and in the CONNECTED
     * state; a missing ConnectivityManager or no active network returns false.
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != manager) {
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (null != network) {
                if (network.isConnected()) {
                    if (network.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean listIsEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Reads bytes 2 and 3 as a little-endian 16-bit id; e.g. 0x02, 0x01 gives 0x0102, which
     * selects P03. A null record, a record of four bytes or fewer, or an unmatched id falls back
     * to P02.
     */
    public static DeviceType parseDeviceType(byte[] scanRecord) {
        DeviceType mDeviceType = DeviceType.P02;
        if (scanRecord != null && scanRecord.length > 3) {
            byte byteId0 = scanRecord[2];
            byte byteId1 = scanRecord[3];

            short deviceIdInt = ByteBuffer.wrap(new byte[]{byteId0, byteId1}).order(ByteOrder.LITTLE_ENDIAN).getShort();

            if (deviceIdInt == Integer.parseInt("0002", 16)) {

                mDeviceType = DeviceType.P02;
            } else if (deviceIdInt == Integer.parseInt("0102", 16)) {

                mDeviceType = DeviceType.P03;
            } else if (deviceIdInt == Integer.parseInt("0202", 16)) {

                mDeviceType = DeviceType.P04;
            } else if (deviceIdInt == Integer.parseInt("0302", 16)) {

                mDeviceType = DeviceType.P05;
            }
        }
        return mDeviceType;
    }


    public static String parseMacByScanRecord(byte[] scanRecord) {
        String mac = "";
        // At least 10 bytes are needed because the MAC is taken from offsets 4 to 9; shorter or
        // null records give an empty string.
        if (scanRecord != null && scanRecord.length > 9) {
            byte[] macBytes = new byte[6];
            System.arraycopy(scanRecord, 4, macBytes, 0, macBytes.length);

            mac = BleUtils.bytesToHexString(macBytes);
            if (!TextUtils.isEmpty(mac)) {
                mac = parseBssid2Mac(mac);
            }
        }
        return mac;
    }

    /**
     * Splits the string into two-character groups joined by colons, then drops the trailing colon;
     * e.g. "A1B2C3" becomes "A1:B2:C3". A final odd character is left out.
     */
    public static String parseBssid2Mac(String BSSID) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < BSSID.length() / 2; i++) {
            builder.append(BSSID, i * 2, i * 2 + 2).append(":");
        }
        builder.delete(builder.length() - 1, builder.length());
        return builder.toString();
    }

    /**
     * Unparseable text and a missing key both give an empty string rather than an exception.
     */
    public static String getString(String string, String key) {
        JSONObject josnObj = getJOSNObj(string);
        if (josnObj == null) {
            return "";
        } else {
            try {
                return josnObj.getString(key);
            } catch (JSONException e) {
                return "";
            }
        }
    }

    /**
     * Parsing failures are turned into a null return, which getString maps to an empty string.
     */
    public static JSONObject getJOSNObj(String string) {
        JSONObject josnObj = null;
        try {
            josnObj = new JSONObject(string);
        } catch (JSONException e) {
            return null;
        }
        return josnObj;
    }



    /**
     * Unlike getTopicByMacAddress, this keeps the MAC in the case it is given.
     */
    public static String getShareTopic(String macAddress) {
        return PREFIX_SHARE + macAddress;
    }

    private static final String PREFIX_SHARE = "patch/";

    public static String getShareMacaddressByTopic(String topic) {
        if (!TextUtils.isEmpty(topic)) {
            // Strips PREFIX_SHARE the same way getMacAddressByTopic strips PREFIX, without
            // checking that the prefix is present.
            return topic.substring(PREFIX_SHARE.length(), topic.length());

        }
        return "";

    }
}
