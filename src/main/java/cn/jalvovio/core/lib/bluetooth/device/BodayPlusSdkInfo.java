/*
 * Adapts a device driven through the SDK's BleConnectionManger singleton to the DeviceInfo
 * interface, so the GATT-style read, write and notify overrides only record the IDeviceCallback.
 * One BodyResuleListener is registered with the manager. Its bleDispatchMessage either collects
 * found devices into mScanDeviceLists for the scan callback or, once connectDevice has set
 * isConnect, connects the device whose MAC equals deviceMac and reports success to the
 * MMBleGattCallback. Readings arrive in bleDataCallBack and go out as JSON to the last stored
 * IDeviceCallback. Registration and searching start from mainHandler after fixed delays.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.norvaria.sdk.ble.manger.BleConnectionInterface;
import cc.norvaria.sdk.ble.manger.BleConnectionManger;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that drives a NorvaRia device through the vendor SDK's BleConnectionManger instead of
 * raw GATT; scan results and vital signs arrive through BodyResuleListener and are forwarded to
 * the shared callbacks.
 */
public class BodayPlusSdkInfo extends DeviceInfo {

    private String deviceName = "BodyP";
    /**
     * Compared with each found device's MAC in connect mode; an empty value matches no device that
     * reports a real address.
     */
    private String deviceMac = "";

    private BodyResuleListener mBodyResuleListener = null;
    private IScanCallback mIScanCallback;
    /**
     * False while collecting scan results, true once connectDevice runs; it decides whether a
     * search result is listed or matched against deviceMac.
     */
    private boolean isConnect = false;
    /**
     * Assigned only in connectDevice, so the connect-success and disconnect paths in the listener
     * rely on connectDevice having run first.
     */
    private MMBleGattCallback callback;
    private cc.norvaria.sdk.ble.utils.DeviceInfo mDeviceInfo;

    /**
     * Delays SDK calls: what 11 registers the listener with the flag false, and what 12 starts a
     * device search.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    BleLog.e(TAG, "addConnectionListener 1 ");
                    BleConnectionManger.getInstance().addConnectionListener(mBodyResuleListener, false);
                    break;
                case 12:
                    BleConnectionManger.getInstance().searchDevice();
                    break;
            }
        }
    };

    public BodayPlusSdkInfo(Context context) {
        this(context, null);
    }

    public BodayPlusSdkInfo(Context context, MMBluetooth mmBluetoothGatt) {
        super(context, mmBluetoothGatt);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        mBodyResuleListener = new BodyResuleListener();
        // The manager is initialised with the Application, so the singleton does not hold on to an
        // Activity context.
        BleConnectionManger.getInstance().init((Application) context.getApplicationContext());
        // The listener is registered 500 ms after init rather than at once.
        mainHandler.sendEmptyMessageDelayed(11, 500);
    }


    @Override
    public void closeBluetoothGatt() {
        // Tears down in order: drop the listener so no late events reach this object, close the
        // ECG channel, then disconnect.
        super.closeBluetoothGatt();
        BleConnectionManger.getInstance().removeConnectionListener(mBodyResuleListener);
        BleConnectionManger.getInstance().switchEcgChannel(false);
        BleConnectionManger.getInstance().disconnect();
    }

    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");

        // Leaves the listener registered, so a later scan or connect can reuse it.
        BleConnectionManger.getInstance().switchEcgChannel(false);
        BleConnectionManger.getInstance().disconnect();

    }

    @Override
    public void scanBluetooth(IScanCallback mIScanCallback, long scanPeriod) {
        BleLog.e(TAG, "scanBluetooth bod " + BleConnectionManger.getInstance());
        // Puts the listener in list mode and clears earlier results, so each scan reports only
        // devices found by this search.
        isConnect = false;
        this.mIScanCallback = mIScanCallback;
        mScanDeviceLists.clear();
        // The search itself starts 3 s later through mainHandler.
        mainHandler.sendEmptyMessageDelayed(12, 3000);
    }

    @Override
    public void connectDevice(MMBleGattCallback mmBleGattCallback, IScanCallback mIScanCallback, Activity activity, View shadowView) {

        BleLog.e(TAG, "connectDevice bod ");
        callback = mmBleGattCallback;
        this.mIScanCallback = mIScanCallback;
        // Registers again with the flag true before the search is scheduled.
        BleConnectionManger.getInstance().addConnectionListener(mBodyResuleListener, true);
        // scanBluetooth resets isConnect to false, so isConnect must be set after it. The search
        // fires 3 s later, and by then the flag is true, so results are matched by MAC instead of
        // listed.
        scanBluetooth(mIScanCallback, 10 * 1000);
        isConnect = true;
    }


    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // The overrides below also update the local fields, which the listener reads when matching
        // a MAC.
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // Every GATT-style override only stores the callback; the latest one stored receives the
        // JSON built in bleDataCallBack.
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public String parse(int deviceType, String result) {
        // Always null: readings are turned into JSON inside the listener rather than through
        // parse.
        return null;
    }

    private class BodyResuleListener implements BleConnectionInterface {

        @Override
        public void bleDispatchMessage(Message message) {
            BleLog.i(TAG, "bleDispatchMessage====" + message.what);
            switch (message.what) {
                case 110:
                    // The SDK sends code 110 with a list of found devices in message.obj.
                    ArrayList<MyBleDevice> mbaDevice = (ArrayList<MyBleDevice>) message.obj;
                    for (MyBleDevice mMyBleDevice : mbaDevice) {
                        if (isConnect) {
                            String mac = mMyBleDevice.getMacAddress();
                            BleLog.i(TAG, "mac====" + mac);
                            BleLog.i(TAG, "deviceMac====" + deviceMac);
                            // The break leaves the for loop, so only the first device with a
                            // matching MAC is connected.
                            if (deviceMac != null && deviceMac.equals(mac)) {
                                BleConnectionManger.getInstance().connectDevice(mMyBleDevice);
                                break;
                            }
                        } else {
                            // "device" is null because the SDK gives no BluetoothDevice. The key
                            // is name:mac, so a device seen again overwrites its entry.
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("device", null);
                            map.put("name", mMyBleDevice.getDeviceName());
                            map.put("mac", mMyBleDevice.getMacAddress());
                            mScanDeviceLists.put(mMyBleDevice.getDeviceName() + ":" + mMyBleDevice.getMacAddress(), map);
                        }
                    }
                    // The whole accumulated map is reported after each batch, and only in list
                    // mode.
                    if (mIScanCallback != null && !isConnect) {
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                    break;
                case 111:
                    // Code 111 carries the connected device's info. The ECG channel is opened
                    // before connect success and service discovery are reported to callback.
                    mDeviceInfo = (cc.norvaria.sdk.ble.utils.DeviceInfo) message.obj;
                    BleConnectionManger.getInstance().switchEcgChannel(true);
                    callback.onConnectSuccess(null, 2);
                    callback.onServicesDiscovered(null, 3);
                    break;
            }
        }

        @Override
        public void bleDataCallBack(int type, int value) {

            // A zero value is dropped for every type, so no zero reading is ever reported.
            if (value == 0) {
                return;
            }

            // Type 3 is sent under the key HeartRate; a type 4 value is handled by the second
            // switch, so each call reports at most one value.
            switch (type) {
                case 3:
                    JSONObject object = new JSONObject();
                    try {
                        object.put("deviceType", 8);
                        object.put("HeartRate", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (mIDeviceCallback != null) {
                        // The JSON carries deviceType 8. For example type 3 with value 72 sends
                        // {"deviceType":8,"HeartRate":72}.
                        mIDeviceCallback.onParseCallback(0, object.toString(), true);
                    }

                    break;
                default:
                    break;
            }
            switch (type) {
                case 4:
                    JSONObject object = new JSONObject();
                    try {
                        object.put("deviceType", 8);
                        // Type 4 is sent the same way under the key breath_times.
                        object.put("breath_times", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, object.toString(), true);
                    }

                    break;
                default:
                    break;
            }
        }


        @Override
        public void bleHeartDataError() {
            BleLog.i(TAG, "bleHeartDataError+");
        }

        @Override
        public void blePowerLevel(byte resultEcg) {
            BleLog.i(TAG, "blePowerLevel====" + resultEcg);
        }

        @Override
        public void bleReConnectDevice(cc.norvaria.sdk.ble.utils.DeviceInfo deviceInfo) {

            BleLog.i(TAG, "bleReConnectDevice====" + deviceInfo);
            // Only the stored device info is refreshed; no callback is told of the reconnect.
            mDeviceInfo = deviceInfo;

        }

        @Override
        public void bleDeviceDisconnect() {
            BleLog.i(TAG, "bleDeviceDisconnect====");
            // A disconnect from the SDK is reported to the caller as a connection failure.
            callback.onConnectFailure(null);
        }

        @Override
        public void bleCoreModule(byte isMove) {
            BleLog.i(TAG, "bleCoreModule====" + isMove);
        }
    }


}
