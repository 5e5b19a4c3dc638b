/*
 * Bridges a thermometer that reports over one GATT service and characteristic to the DeviceInfo
 * operations. Notification data reaches parse as a space-separated hex string with callback code
 * 4. StringToByteArray turns it into bytes, which are fed to a LeYuClass decoder that later calls
 * onData with either a live reading or a logged record. Each reading becomes a JSON string with
 * deviceType 5 and the temperature, passed to whichever IDeviceCallback the latest read, write,
 * notify or discovery call stored. closeBluetoothGatt drops the decoder, after which incoming
 * bytes are discarded.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.norribex.leyulib.LeYuClass;
import com.norribex.leyulib.LeYuDataCallback;
import com.norribex.leyulib.LeYuDataLog;
import com.norribex.leyulib.LeYuRealData;

import org.json.JSONException;
import org.json.JSONObject;

public class LeYuThermometerInfo2 extends DeviceInfo {

    private String deviceName = "LEYU";
    private String deviceMac = "";

    /**
     * Service and characteristic UUIDs used by every read, write and notification call here; the
     * descriptor calls do nothing.
     */
    private final static String MI_SERVICE_ID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private final static String MI_SERVICE_CHAR_ID = "0000fff1-0000-1000-8000-00805f9b34fb";

    private LeYuClass leyuclass;
    /**
     * Overwritten by each read, write, notify and discovery call, so decoded readings go to the
     * most recent caller; it stays null until one of them runs.
     */
    private IDeviceCallback mIDeviceCallback;

    public LeYuThermometerInfo2(Context mContext, MMBluetooth mMBluetooth) {
        super(mContext, mMBluetooth);
        initLeyu();
        setDeviceName(this.deviceName);
        setDeviceMac(this.deviceMac);
    }


    public LeYuThermometerInfo2(Context mContext) {
        this(mContext, null);
    }

    /**
     * 释放资源
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // initLeyu runs only from the constructor, so once cleared the decoder is not rebuilt and
        // parse drops bytes for the rest of this instance's life.
        if (leyuclass != null) {
            leyuclass = null;
        }
    }


    private void initLeyu() {
        // The null check keeps an existing decoder and its registered callback if this is called
        // again.
        if (leyuclass == null) {
            leyuclass = new LeYuClass();
            leyuclass.setMultimeterDataCallback(new LeYuDataCallback() {

                @Override
                public void onData(Object mdata) {
                    if (mdata != null) {
                        JSONObject jsonObject = new JSONObject();

                        // Matches the exact class with equals, so any other object type, including
                        // a subclass of either, produces no output.
                        if (mdata.getClass().equals(LeYuRealData.class)) {
                            LeYuRealData data = (LeYuRealData) mdata;
                            BleLog.e(TAG, "test====== 实时温度:" + data.Temp + "°C");

                            try {
                                // A Temp of 36.5, for example, yields deviceType 5 and temperature
                                // "36.5"; the value is stored as a string built by concatenation.
                                jsonObject.put("deviceType", 5);
                                jsonObject.put("temperature", data.Temp + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);

                            }
                        } else if (mdata.getClass().equals(LeYuDataLog.class)) {
                            LeYuDataLog data = (LeYuDataLog) mdata;
                            BleLog.e(TAG, "DataLog温度:" + data.Temp + "°C");
                            try {
                                jsonObject.put("deviceType", 5);
                                jsonObject.put("temperature", data.Temp + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);

                            }

                        }

                    }

                }
            });


        }
    }


    @Override
    public void onServicesDiscovered(IDeviceCallback mICallback) {
        // Turning on notifications is what makes the device push readings, which then arrive
        // through parse.
        mIDeviceCallback = mICallback;
        // 添加默认启用特征值Notification
        enableNotificationOfCharacteristic(mIDeviceCallback);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mICallback, byte[] data) {
        mIDeviceCallback = mICallback;
        super.writeDataToCharacteristic(mICallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mICallback, byte[] data) {
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mICallback) {
        mIDeviceCallback = mICallback;
        super.readDataFromCharacteristic(mICallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mICallback) {
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mICallback) {
        mIDeviceCallback = mICallback;
        super.enableNotificationOfCharacteristic(mICallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mICallback) {
    }

    @Override
    public String parse(int callback, String data) {
        JSONObject json = new JSONObject();
        // Only callback code 4 carries bytes to decode; results are reported later through onData,
        // so the return value is always an empty JSON object, "{}".
        switch (callback) {
            case 4:
                byte[] temp = StringToByteArray(data);
                if (temp != null) {
                    if (leyuclass != null) {
                        leyuclass.AddMeterBuffer(temp);
                    }
                }
                break;
            default:
                break;
        }
        return json.toString();
    }

    /**
     * Splits on single spaces and parses each token as base 16, keeping the low 8 bits: "0A FF 1"
     * gives {10, -1, 1}, and "1FF" also gives -1. An empty string, a double space or a non-hex
     * token throws NumberFormatException, which parse does not catch.
     */
    public byte[] StringToByteArray(String data) {
        String[] info = data.split(" ");

        byte[] result = new byte[info.length];
        for (int i = 0; i < info.length; i++) {
            result[i] = (byte) Integer.parseInt(info[i], 16);
        }
        return result;
    }

}
