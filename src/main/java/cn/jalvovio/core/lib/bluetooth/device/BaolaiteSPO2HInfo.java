/*
 * Pulse-oximeter GATT profile on service FFE0, characteristic FFE1, with the same UUID passed as
 * the descriptor ID. parse reassembles a packet that spans several notifications. A chunk starting
 * AA 4C 41 resets a running byte count, later chunks add their lengths, and once the total lies
 * between 21 and 40 the spO2 and heartRate values are read. count and is41 persist between calls,
 * so chunks must be parsed in arrival order on one instance.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONObject;

/**
 * 宝莱特
 *
 */
public class BaolaiteSPO2HInfo extends DeviceInfo {

    private String deviceName = "BLT";
    private String deviceMac = "";
    private final static String MI_SERVICE_ID = "0000FFE0-0000-1000-8000-00805f9b34fb";
    private final static String MI_SERVICE_CHAR_ID = "0000FFE1-0000-1000-8000-00805f9b34fb";
    /**
     * Identical to the characteristic UUID, and used wherever a descriptor ID is expected.
     */
    private final static String MI_SERVICE_CHAR_DES_ID = "0000FFE1-0000-1000-8000-00805f9b34fb";

    public BaolaiteSPO2HInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        count=0;
    }

    public BaolaiteSPO2HInfo(Context context) {
        this(context, null);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        enableNotificationOfCharacteristic(callback);
        enableNotificationOfDescriptor(callback);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] val) {
        super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, val);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] val) {
        super.writeDataToDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, val);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        super.readDataFromDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    /**
     * Bytes received since the last header chunk, including the header chunk itself.
     */
    private int count = 0;
    /**
     * Set by a header chunk and cleared once a reading has been read, so each header yields at
     * most one result.
     */
    private boolean is41 = false;

    @Override
    public String parse(int uuid_type, String data) {
        BleLog.e(TAG, "UUID_TYPE==" + uuid_type + " 数据解析 " + data);
        JSONObject jsonObject = new JSONObject();
        switch (uuid_type) {
            case 4:
                // Null or blank input yields "{}".
                if (data == null || data.trim().isEmpty()) {
                    break;
                }
                String[] datas = data.split(" ");
                int[] intData = new int[datas.length];
                for (int i = 0; i < datas.length; i++) {
                    // This loop sits outside any try, so a non-hex token throws
                    // NumberFormatException out of parse.
                    intData[i] = Integer.parseInt(datas[i], 16);
                }

                BleLog.e(TAG, "parse------data=" + data+ "  size ====" +intData.length);

                // 报文头 AA 4C 41
                if (intData.length >= 3 && intData[0] == 0xAA && intData[1] == 0x4C && intData[2] == 0x41) {
                    count = intData.length;
                    is41 = true;
                }else{
                    // count adds up the bytes received since the header.
                    count = count + intData.length;
                }

                // Indices 16 and 17 refer to the current chunk, not the header chunk. Example: a
                // 20-byte header chunk gives count 20, so nothing is read. A following 20-byte
                // chunk makes count 40, and its bytes 16 and 17 are read. If the current chunk is
                // shorter than 18 bytes, the index exception is caught before is41 is cleared.
                if(is41 && count>20 && count<=40){
                    try {
                        int blood = intData[16];
                        BleLog.e(TAG, "parse------spO2=" + blood);
                        int heart = intData[17];
                        BleLog.e(TAG, "parse------heartRate=" + heart);
                        is41 = false;
                        // An spO2 of 127 or a heartRate of 255 produces no fields, so "{}" is
                        // returned while is41 is already cleared.
                        if (blood == 127 || heart == 255) {
                        }else{

                            jsonObject.put("deviceType", 9);
                            jsonObject.put("spO2", blood);
                            jsonObject.put("heartRate", heart);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

        }
        return jsonObject.toString();
    }

    /**
     * Splits on single spaces and parses each token as hex, narrowing to a byte. For example, "AA
     * 4C" gives {-86, 76}.
     */
    public byte[] StringToByteArray(String value) {
        String strCrcValueInput = value;
        String[] arrCrcValue = strCrcValueInput.split(" ");
        byte[] crcValue = new byte[arrCrcValue.length];
        for (int i = 0; i < arrCrcValue.length; i++) {


            crcValue[i] = (byte) Integer.parseInt(arrCrcValue[i], 16);
            BleLog.e(TAG, "StringToByteArray　" + i + "  " + crcValue[i]);
        }
        return crcValue;
    }

}
