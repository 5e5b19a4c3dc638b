/*
 * Talks to a body scale over GATT. After services are discovered it writes a fixed setup frame to
 * one characteristic and then polls another on a timer, and parse turns each reply, given as
 * space-separated hex tokens, into JSON. The third token picks a weight frame or a
 * body-composition frame, and each is acknowledged with its own fixed frame. One JSONObject is
 * kept across parse calls, so keys from a weight frame are still present when a later
 * body-composition frame is returned. Decoding a body-composition frame closes the connection,
 * which also stops the polling.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyMiniScaleInfo extends DeviceInfo {

    private static final String MI_SERVICE_ID = "0000bca0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_READ_ID = "0000bca1-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_CONFIG_ID = "0000bca2-0000-1000-8000-00805f9b34fb";

    /**
     * Polling interval in milliseconds for reading MI_SERVICE_CHAR_READ_ID.
     */
    private static final int READ_TIME = 1500;
    private JSONObject jsonObject;
    private String deviceName = "BodyMini";
    private String deviceMac = "00:A0:50:18:15:2C";

    public BodyMiniScaleInfo(Context context) {
        this(context, null);
    }

    public BodyMiniScaleInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }


    /**
     * Each message reads once and reschedules itself with what 0, so polling continues until the
     * link drops or closeBluetoothGatt removes the pending message.
     */
    private final Handler mUIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isConnected()) {
                return;
            }
            IDeviceCallback deviceCallback = (IDeviceCallback) msg.obj;
            readDataFromCharacteristic(deviceCallback);
            Message message = new Message();
            message.obj = deviceCallback;
            message.what = 0;
            mUIhandler.sendMessageDelayed(message, READ_TIME);
        }
    };

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
        // The setup frame is written first; the first poll follows READ_TIME ms later.
        byte[] data = packageInfoDownData();
        writeDataToCharacteristic(iDeviceCallback, data);
        Message message = new Message();
        message.obj = iDeviceCallback;
        message.what = 0;
        mUIhandler.sendMessageDelayed(message, READ_TIME);
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // Removing what 0 ends the self-rescheduling poll loop.
        mUIhandler.removeMessages(0);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        super.readDataFromCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_READ_ID);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] data) {
        super.writeDataToCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_CONFIG_ID, data);
    }

    @Override
    public String parse(int deviceType, String result) {
        String fatdata = result;
        // Created lazily and never reset, so keys from earlier frames carry over into later
        // results.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        try {
            jsonObject.put("bodyFat", 1);
            if (TextUtils.isEmpty(fatdata)) {
                return jsonObject.toString();
            }
            // Everything from the last occurrence of that token sequence onward is cut off before
            // splitting.
            if (fatdata.contains("D4 C6 C8 D4")) {
                fatdata = fatdata.substring(0, fatdata.lastIndexOf("D4 C6 C8 D4"));
            }
            BleLog.e(TAG, "同方mini体重秤，数据解析:" + fatdata);
            String[] value = fatdata.split(" ");
            if (value == null || value.length <= 0) {
                return jsonObject.toString();
            }
            // Token 2 is parsed as hex. A reply with fewer than three tokens throws, which the
            // catch turns into a null result.
            int code = Integer.parseInt(value[2], 16);
            switch (code) {
                case 2:
                    float weight = parseWeight(value);
                    jsonObject.put("deviceType", 7);
                    jsonObject.put("unit", "kg");
                    jsonObject.put("operationType", "1");
                    jsonObject.put("weight", weight + "");
                    // The height is divided by 100 and squared. For example 70.6 kg and height 175
                    // give 70.6 / (1.75 * 1.75) = 70.6 / 3.0625 ≈ 23.05.
                    jsonObject.put("bmi", ((float) (weight / ((float) personBean.getHeight() / 100.0 * ((float) personBean.getHeight() / 100.0)))) + "");
                    writeDataToCharacteristic(mIDeviceCallback, replyWeightData());
                    break;
                case 3:
                    // The acknowledgement is sent before decoding, and decoding then closes the
                    // connection.
                    writeDataToCharacteristic(mIDeviceCallback, replyFatData());
                    parseBodyFat(value, jsonObject);
                    jsonObject.put("operationType", "2");
                    BleLog.e(TAG, "同方称体脂数据 " + jsonObject.toString());
                    break;
                default:
                    // Any other frame code returns null without touching the stored keys set in
                    // this call beyond bodyFat.
                    return null;
            }

            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] packageInfoDownData() {
        byte[] downData = new byte[11];
        downData[0] = Integer.valueOf(188).byteValue();
        downData[1] = Integer.valueOf(01).byteValue();
        downData[2] = Integer.valueOf(129).byteValue();
        downData[3] = Integer.valueOf(03).byteValue();
        // Read as hex strings, so 31 becomes 49 and 19 becomes 25.
        downData[4] = Integer.valueOf(31 + "", 16).byteValue();
        downData[5] = Integer.valueOf(19 + "", 16).byteValue();
        downData[6] = Integer.valueOf(170).byteValue();
        downData[7] = Integer.valueOf(212).byteValue();
        downData[8] = Integer.valueOf(198).byteValue();
        downData[9] = Integer.valueOf(200).byteValue();
        downData[10] = Integer.valueOf(212).byteValue();
        return downData;
    }

    private byte[] replyWeightData() {
        // Only the first eight bytes are set; Java leaves the last three as zero.
        byte[] downData = new byte[11];
        downData[0] = Integer.valueOf(188).byteValue();
        downData[1] = Integer.valueOf(01).byteValue();
        downData[2] = Integer.valueOf(130).byteValue();
        downData[3] = Integer.valueOf(00).byteValue();
        downData[4] = Integer.valueOf(212).byteValue();
        downData[5] = Integer.valueOf(198).byteValue();
        downData[6] = Integer.valueOf(200).byteValue();
        downData[7] = Integer.valueOf(212).byteValue();
        return downData;
    }

    private byte[] replyFatData() {
        byte[] downData = new byte[11];
        downData[0] = Integer.valueOf(188).byteValue();
        downData[1] = Integer.valueOf(01).byteValue();
        downData[2] = Integer.valueOf(131).byteValue();
        downData[3] = Integer.valueOf(00).byteValue();
        downData[4] = Integer.valueOf(212).byteValue();
        downData[5] = Integer.valueOf(198).byteValue();
        downData[6] = Integer.valueOf(200).byteValue();
        downData[7] = Integer.valueOf(212).byteValue();
        return downData;
    }

    private float parseWeight(String[] result) {
        if (result != null && result.length >= 8) {
            // Each byte is read as a decimal digit pair. For example 0x00 0x46 0x37 gives 0*100 +
            // 70 + 55/100f = 70.55.
            float weight = (Integer.parseInt(result[5], 16) * 100
                    + Integer.parseInt(result[6], 16)
                    + Integer.parseInt(result[7], 16) / 100f);
            // Rounds up to one decimal place: 70.55 × 10 ≈ 705.5, ceil gives 706, and 706 / 10 =
            // 70.6.
            weight = (float) Math.ceil(weight * 10) / 10;
            return weight;
        }
        return 0;
    }

    private void parseBodyFat(String[] strFat, JSONObject jsonObject)
            throws JSONException {

        decodeUpdata(strFat, jsonObject);
        // Closing here also stops the polling, so no more reads follow a body-composition frame.
        closeBluetoothGatt();
    }

    private void decodeUpdata(String[] strFat, JSONObject jsonObject) {
        Log.e(TAG, "decodeUpdata: " + Arrays.toString(strFat));
        if (strFat == null) {
            return;
        }

        // Reads 61 groups of four tokens starting at index 4 (sign, hundreds, units, hundredths),
        // so the frame needs at least 248 tokens. A shorter frame throws out of here into parse's
        // catch, which returns null. For example 01 00 0C 32 gives -(0 + 12 + 0.50) = -12.5.
        float[] values = new float[61];
        for (int i = 0; i < 61; i++) {
            int j = 4 + i * 4;
            int signCode = Integer.parseInt(strFat[j], 16);
            Log.e(TAG, "decodeUpdata: " + i + " " + j + " " + strFat[j] + " " + signCode);
            j++;
            float hundreds = Integer.parseInt(strFat[j], 16) * 100;
            Log.e(TAG, "decodeUpdata: " + i + " " + (j - 1) + " " + strFat[j] + " " + hundreds);
            j++;
            float units = Integer.parseInt(strFat[j], 16);
            Log.e(TAG, "decodeUpdata: " + i + " " + (j - 2) + " " + strFat[j] + " " + units);
            j++;
            float hundredths = Integer.parseInt(strFat[j], 16) / 100.0F;
            // Only a sign token of exactly 1 makes the value negative; any other sign value leaves
            // it positive.
            if (signCode == 1) {
                values[i] = (0 - (hundreds + units + hundredths));
            } else {
                values[i] = (hundreds + units + hundredths);
            }
            Log.e(TAG, "decodeUpdata: " + i + " " + values[i] + " " + signCode + " " + hundreds + " " + units + " " + hundredths);
        }
        try {
            // Only five of the 61 decoded values are put in the result, at fixed indexes.
            jsonObject.put("muscle", Float.valueOf(values[3])); // 肌肉
            jsonObject.put("bone", Float.valueOf(values[9])); // 骨量
            jsonObject.put("water", Float.valueOf(values[12])); // 总水量
            jsonObject.put("inFat", values[18]); // 内脂
            jsonObject.put("bmr", values[28]); // 基础代谢

            Log.e(TAG, "decodeUpdata:  values[29] " + values[29]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The notify and descriptor operations are no-ops for this scale, since it is polled by reads
     * instead.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] data) {
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
    }

}
