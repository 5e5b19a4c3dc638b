package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 康泰血氧仪：标准脉搏血氧服务 1822，连续测量 2A5F（notify）。数据：flags，SpO2 与脉率（SFLOAT）。
 */
public class KangTaiSPO2HSdkInfo extends KangTaiSdkInfoNew {

    public KangTaiSPO2HSdkInfo(Context context, MMBluetooth mBluetooth) {
        super(context, mBluetooth, "00001822-0000-1000-8000-00805f9b34fb", "00002a5f-0000-1000-8000-00805f9b34fb");
    }

    public KangTaiSPO2HSdkInfo(Context context) {
        this(context, null);
    }

    @Override
    public String parse(int type, String data) {
        if (type != 4) {
            return null;
        }
        BleLog.e(TAG, "parse ------ data " + data);
        int[] b = toInts(data);
        if (b.length < 5) {
            return null;
        }
        float spO2 = sfloat(b[1], b[2]);
        float heartRate = sfloat(b[3], b[4]);
        // 0x07FF (NaN) means the finger is out or the value is not ready yet.
        if (spO2 >= 2047 || heartRate >= 2047) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", 9);
            jsonObject.put("spO2", Math.round(spO2));
            jsonObject.put("heartRate", Math.round(heartRate));
        } catch (JSONException e) {
            return null;
        }
        return jsonObject.toString();
    }
}
