/*
 * Reads a thermometer that broadcasts its temperature in BLE advertisements through the
 * LtThermometerApi scanner, with no GATT link. connectDevice starts a scan only when a MAC is set
 * and the name contains "LinkTC", then immediately reports connection success and service
 * discovery to the gatt callback. Each scan result from the matching MAC is scaled, clamped and
 * sent as deviceType 5 JSON to the stored IDeviceCallback. Every read, write, notify and discovery
 * method only records that callback. scanStatus and the configured MAC decide what onScanEnd
 * reports, and closeBluetoothGatt stops the scan and reports a connection failure.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.zendatro.bleutil.LtThermometerApi;
import com.zendatro.bleutil.intf.OnScanLeDeviceCallback;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkTopSdkInfo extends DeviceInfo {

    /**
     * Gatt callback captured by connectDevice; closeBluetoothGatt later reports a failure through
     * it.
     */
    private MMBleGattCallback callback;
    private LtThermometerApi thermometerApi;
    private String deviceName = "LinkTC";
    private String deviceMac = "";
    /**
     * Becomes true as soon as a scan starts, not when a device is actually seen, and is what
     * isConnected returns.
     */
    private boolean connectState;
    private IScanCallback mIScanCallback;
    /**
     * Read by onScanEnd: stopScanBluetooth sets 0 and connectDevice sets 2. A value of 1 or an
     * empty MAC makes onScanEnd hand back the scan list.
     */
    private int scanStatus = 0;

    public LinkTopSdkInfo(Context mContext, MMBluetooth mMBluetooth) {
        super(mContext, mMBluetooth);
        setDeviceName(this.deviceName);
        setDeviceMac(this.deviceMac);
        thermometerApi = LtThermometerApi.getInstance(mContext);
    }

    public LinkTopSdkInfo(Context mContext) {
        this(mContext, null);
    }


    /**
     * 释放资源
     */
    @Override
    public void closeBluetoothGatt() {
        // Nothing happens if the API instance is absent. Otherwise the scan stops, the state is
        // cleared, and a ConnectException built from null and 0 goes to the gatt callback if one
        // was captured.
        if (thermometerApi != null) {
            thermometerApi.stopScanLeDevice();
            connectState = false;
            if (callback != null) {
                callback.onConnectFailure(new ConnectException(null, 0));
            }
        }
    }


    @Override
    public void stopScanBluetooth() {
        scanStatus = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
        if (thermometerApi != null) {
            thermometerApi.stopScanLeDevice();
        }
    }

    @Override
    public void connectDevice(MMBleGattCallback callback,
                              IScanCallback mIScanCallback,
                              Activity activity,
                              View view) {
        scanStatus = 2;
        BleLog.e(TAG, "connectDevice bod ");
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        // With an empty MAC or a name lacking "LinkTC", nothing starts and the gatt callback gets
        // no event at all; a name such as "LinkTC-02" passes.
        if (!TextUtils.isEmpty(deviceMac) && deviceName.contains("LinkTC")) {
            // 启动扫描
            thermometerApi.scanTemperature(scanLeDeviceCallback);
            connectState = true;
            // Success and discovery are reported at once with a null gatt, without waiting for the
            // device to be seen.
            callback.onConnectSuccess(null, 2);
            callback.onServicesDiscovered(null, 3);
        }
    }


    @Override
    public boolean isConnected() {
        return connectState;
    }


    // 设置远程设备名
    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        // Routing through the overridden setters keeps the local fields, which connectDevice and
        // the scan callback read, in step with the parent's.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }


    @Override
    public void setDeviceName(String lDeviceName) {
        super.setDeviceName(lDeviceName);
        this.deviceName = lDeviceName;
    }

    @Override
    public void setDeviceMac(String lDeviceMac) {
        super.setDeviceMac(lDeviceMac);
        this.deviceMac = lDeviceMac;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mICallback) {
        // As in the other data methods, only the callback is recorded; no bytes are sent or read,
        // since readings come from advertisements.
        mIDeviceCallback = mICallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mICallback, byte[] data) {
        mIDeviceCallback = mICallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mICallback, byte[] data) {
        mIDeviceCallback = mICallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mICallback) {
        mIDeviceCallback = mICallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mICallback) {
        mIDeviceCallback = mICallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mICallback) {
        mIDeviceCallback = mICallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mICallback) {
        mIDeviceCallback = mICallback;
    }

    @Override
    public String parse(int callback, String data) {
        // Always null: readings never pass through parse for this device.
        return null;
    }


    /**
     * 蓝牙扫描回调
     */
    OnScanLeDeviceCallback scanLeDeviceCallback = new OnScanLeDeviceCallback() {
        @Override
        public void onScanResult(String mac, String name, int rssi, int major) {

            BleLog.e(TAG, "onScanResult ");
            // Advertisements from any other address are ignored.
            if (!TextUtils.isEmpty(mac) && deviceMac.equals(mac)) {
                JSONObject temJson = new JSONObject();
                // The reading travels in the advert's major field.
                int rawTemperature = major;
                // The raw value is floored at 3200 and divided by 100: major 3672 reports "36.7",
                // while 2500 is raised to 3200 and reports "32.0".
                if (rawTemperature < 3200) {
                    rawTemperature = 3200;
                }
                DecimalFormat df = new DecimalFormat("0.0");
                String tem = df.format(rawTemperature / 100.0f);
                try {
                    temJson.put("deviceType", 5);
                    temJson.put("temperature", tem + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BleLog.e(TAG, "tem=============== " + tem);
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, temJson.toString(), true);
                }

            }


        }

        @Override
        public void onScanEnd() {

            BleLog.e(TAG, "onScanEnd " + mIScanCallback);

            // Without a scan callback, or with status 0 after stopScanBluetooth, the method ends
            // here. With status 2 and a MAC set, the final branch reports nothing either.
            if (mIScanCallback == null) {
                return;
            }

            BleLog.e(TAG, "onScanEnd  1");


            BleLog.e(TAG, "onScanEnd  2");

            if (scanStatus == 0) {
                BleLog.e(TAG, "onScanEnd  3");
                return;
            }

            if (TextUtils.isEmpty(deviceMac) || scanStatus == 1) {

                BleLog.e(TAG, "onScanEnd  4");
                mIScanCallback.onScanResult(mScanDeviceLists);
            } else {
                BleLog.e(TAG, "onScanEnd  5");
            }
        }
    };


}
