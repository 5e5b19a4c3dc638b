/*
 * Reads a thermometer's temperature over GATT. Once services are found, it enables notification on
 * one characteristic, reads it at once and then every 10 seconds through a Timer. parse turns each
 * reported hex string into a JSON temperature. The timer and task fields are shared by
 * onServicesDiscovered, the task itself and closeBluetoothGatt, which clears both so that a later
 * discovery builds a fresh pair. parse decodes the bytes by reversing the whole bit string,
 * inverting every bit and moving the first byte behind the rest.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HanYouThermometerInfo extends DeviceInfo {
    private String deviceName = "yunguanjia";
    private String deviceMac = "";
    /** 读取温度的服务 */
    private static final String MI_SERVICE_ID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public BluetoothGattCharacteristic characteristic;

    public HanYouThermometerInfo(Context context,
            MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName(this.deviceName);
        setDeviceMac(this.deviceMac);
    }

    public HanYouThermometerInfo(Context context) {
        this(context, null);
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // The poll timer is stopped here as well as in the task itself. Otherwise it would keep
        // firing after the connection is closed. Timer and task are cleared so that the next
        // connection polls again.
        if (timer != null) {
            timer.cancel();
            timer = null;
            task = null;
        }

    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // Stored in the field so the task built at construction can use it, because that task
        // reads the field rather than a parameter.
        this.mIDeviceCallback = mIDeviceCallback;
        enableNotificationOfCharacteristic(mIDeviceCallback);
        readDataFromCharacteristic(mIDeviceCallback);
        // 每 10 秒轮询读取一次温度
        if (timer == null) {
            timer = new Timer();
            // The field starts out holding the task built at construction, so this branch only
            // runs after closeBluetoothGatt cleared it. A TimerTask that has been scheduled once
            // cannot be scheduled again.
            if (task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // When the link is down, the task cancels its timer instead of reading.
                        if (!isConnected()) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            return;
                        }
                        if (mIDeviceCallback != null) {
                            readDataFromCharacteristic(mIDeviceCallback);
                        }

                    }
                };
            }
            // The first poll comes 10 s after discovery and then one every 10 s; the immediate
            // read above covers the start.
            timer.schedule(task, 10000, 10000);
        }
    }

    private Timer timer;

    private TimerTask task = new TimerTask() {

        @Override
        public void run() {
            if (!isConnected()) {
                if (timer != null) {
                    timer.cancel();
                }
                return;
            }
            if (mIDeviceCallback != null) {
                readDataFromCharacteristic(mIDeviceCallback);
            }

        }
    };

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback,
            byte[] bytes) {
        super.writeDataToCharacteristic(iDeviceCallback, MI_SERVICE_ID,
                MI_SERVICE_CHAR_ID, bytes);

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback,
            byte[] bytes) {
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        super.readDataFromCharacteristic(mIDeviceCallback, MI_SERVICE_ID,
                MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");

        super.enableNotificationOfCharacteristic(iDeviceCallback, MI_SERVICE_ID,
                MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
    }

    @Override
    public String parse(int uuid_type, String data) {
        BleLog.e(TAG, " hanyou蓝牙 " + data);
        JSONObject json = new JSONObject();
        // Empty input leaves an empty array, so no bytes are built and the method returns null.
        String[] dataHex = new String[] {};
        if (data.length() > 0) {
            dataHex = data.split(" ");
        }
        byte[] bytes = new byte[dataHex.length];

        for (int j = 0; j < dataHex.length; j++) {
            // Each field is read as a hex byte, and values 80 to FF wrap to negative bytes that
            // bytes2BinaryStr masks back to their bits. A field that is not hex makes parseInt
            // throw out of parse.
            bytes[j] = ((byte) Integer.parseInt(dataHex[j], 16));
        }
        int datas_length = bytes.length;

        if (datas_length > 0) {

            StringBuilder hexBuilder = new StringBuilder(
                    datas_length);
            for (int i = 0; i < datas_length; i++) {
                hexBuilder.append(String.format("%02X ",
                        new Object[] { Byte.valueOf(bytes[i]) }));
            }
            BleLog.d(TAG, hexBuilder.toString());

            String binaryString = bytes2BinaryStr(bytes);
            BleLog.d("cjy", "转换为二进制字符串 = " + binaryString);
            StringBuilder temp = new StringBuilder(binaryString);
            StringBuilder reversed = temp.reverse();

            BleLog.d("cjy", "倒序 = " + reversed);

            char[] stringArr = reversed.toString().toCharArray();
            for (int i = 0; i < stringArr.length; i++) {
                if (stringArr[i] == '0') {
                    stringArr[i] = '1';
                } else {
                    stringArr[i] = '0';
                }
            }
            String resultStr = new String(stringArr);
            BleLog.d("cjy", "char倒序后按位取反 = " + resultStr);

            // This moves the first eight bits behind the rest. With a single byte the second part
            // is empty, and the value is just that byte's inverted, reversed bits.
            String substring1 = resultStr.substring(0, 8);
            String substring2 = resultStr.substring(8, resultStr.length());
            String newBinStr = substring2 + substring1;
            BleLog.d("cjy", "前八位后八位位置对换 = " + newBinStr);

            // For input "8F BD", the bits 1000111110111101 reverse to 1011110111110001 and invert
            // to 0100001000001110. The swap then gives 0000111001000010 = 3650, sent as "36.5".
            // Four or more bytes can exceed 31 significant bits and make parseInt throw.
            int parseInt = Integer.parseInt(newBinStr, 2);
            BleLog.d("cjy", "最后的十进制值为" + parseInt);

            DecimalFormat df = new DecimalFormat("0.0");
            try {
                // The value is in hundredths and is sent as a string with one decimal place;
                // deviceType 5 tags it as a temperature.
                String value1 = df.format(parseInt / 100.0f);
                json.put("deviceType", 5);
                json.put("temperature", value1 + "");
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;

    }

    /**
     * Four-bit patterns for the values 0 to 15, indexed by a nibble.
     */
    private static String[] binaryArray = { "0000", "0001", "0010", "0011",
            "0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011",
            "1100", "1101", "1110", "1111" };

    /***
     * byte数组转换为二进制字符串,每个字节8位,无分隔符
     **/
    public String bytes2BinaryStr(byte[] bArray) {

        String outStr = "";
        int pos = 0;
        for (byte b : bArray) {
            // 高四位

            pos = (b & 0xF0) >> 4;

            outStr += binaryArray[pos];

            // 低四位

            pos = b & 0x0F;

            outStr += binaryArray[pos];
        }
        return outStr;

    }

}
