/*
 * Drives a body-fat scale through a vendor SDK behind the DeviceInfo contract. The constructor
 * builds the SDK object with two listeners, binds its service and registers a scan listener with
 * the scan service. scanStatus decides what a scan is for: 1 collects matching devices and hands
 * them to the scan callback when the scan ends, 2 connects as soon as the device whose address
 * equals deviceMac is seen, and 0 delivers nothing. Connection events go to the MMBleGattCallback,
 * and weight and body-composition readings become JSON strings for the stored IDeviceCallback.
 * personBean is read without a null check whenever a visitor measurement starts or BMI is
 * computed, so it has to be set before readings arrive.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.cyrevo.sdk.BTNotReadyException;
import com.cyrevo.sdk.BTStatusListener;
import com.cyrevo.sdk.BluetoothSDKBase;
import com.cyrevo.sdk.BodyInfo;
import com.cyrevo.sdk.IDataListener;
import com.cyrevo.sdk.bt.InnerScanListener;
import com.cyrevo.sdk.bt.scan.BluetoothScanService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that drives a body-fat scale through the com.cyrevo SDK instead of raw GATT calls. The
 * read/write/notify methods only store the device callback; results arrive through the SDK
 * listeners below.
 */
public class UbuntaSdkInfo extends DeviceInfo {
    /**
     * Default name; the constructor pushes it and the empty MAC into the superclass through the
     * setters.
     */
    private String deviceName = "cyrevo hs 01";
    /**
     * Empty means there is no connect target: scanDevice connects only when this is non-empty and
     * scanStatus is 2.
     */
    private String deviceMac = "";
    private BluetoothScanService scanService = BluetoothScanService.getInstance();
    private Context context;
    private IScanCallback mIScanCallback;
    /**
     * Set when the target is seen during a connect scan and reset by connectDevice; scanFinished
     * reads it to decide whether a connect scan ended without a match.
     */
    private boolean find = false;
    private MMBleGattCallback callback;
    /**
     * Mode switch read by the scan listener: 0 stopped, 1 plain scan, 2 scan-to-connect.
     */
    private int scanStatus = 0;
    private BluetoothSDKBase bluetoothSDK;

    private InnerScanListener innerScanListener = new InnerScanListener() {
        public void scanStart() {
            BleLog.e(TAG, "scanStart ");
        }

        public void scanDevice(BluetoothDevice bluetoothDevice) {
            // Unnamed devices are dropped, and the name test is a substring match, so any name
            // containing either model string passes.
            if (bluetoothDevice.getName() == null) {
                return;
            }
            if (!(bluetoothDevice.getName().contains("cyrevo hs 01") || bluetoothDevice.getName().contains("cyrevo hs 02"))) {
                return;
            }
            String address = bluetoothDevice.getAddress();
            String name = bluetoothDevice.getName();
            BleLog.e(TAG, "scanDevice  " + name + "  " + address);
            // In connect mode with a target MAC, only the matching address acts and every other
            // scale is ignored, not listed. Otherwise each device is stored under "name:address",
            // so repeated advertisements from one scale overwrite a single entry.
            if (!TextUtils.isEmpty(deviceMac) && scanStatus == 2) {
                BleLog.e(TAG, "scanDevice  deviceMac 不为null" + deviceMac + "  " + address);
                if (deviceMac.equals(address)) {
                    BleLog.e(TAG, "scanDevice  找到设备，开始连接" + name + "  " + address);
                    find = true;
                    // Scanning is stopped before the connect attempt.
                    scanService.stopScan();
                    boolean connect = bluetoothSDK.connectBT(name,
                            address);
                    BleLog.e(TAG, "bluetoothSDK  连接 " + connect);
                    // A failed first connect rebinds the service and retries once. A failed rebind
                    // is only logged, and only a second failed connect is reported to the
                    // callback.
                    if (!connect) {
                        bindS = bluetoothSDK.bindService();
                        if (!bindS) {
                            BleLog.e(TAG, " 米熊体重秤绑定服务失败");
                        }
                        connect = bluetoothSDK.connectBT(name,
                                address);
                        if (!connect) {
                            if (callback != null) {
                                callback.onConnectFailure(new ConnectException(null, 0));
                            }
                        }
                    }
                }
            } else {
                HashMap<String, Object> deviceMap = new HashMap<>();
                deviceMap.put("device", bluetoothDevice);
                deviceMap.put("name", name);
                deviceMap.put("mac", address);
                mScanDeviceLists.put(name + ":" + address, deviceMap);
            }
        }

        public void scanFinished(BluetoothDevice bluetoothDevice) {
            BleLog.e(TAG, " scanFinished " + scanStatus + "  " + mIScanCallback);
            // Results go to the scan callback only in plain scan mode (scanStatus 1); a finished
            // scan in connect mode without a match reports a connect failure, and after
            // stopScanBluetooth nothing is delivered.
            if (mIScanCallback != null && scanStatus == 1) {
                mIScanCallback.onScanResult(mScanDeviceLists);
            } else if (scanStatus == 2 && !find && callback != null) {
                callback.onConnectFailure(new ConnectException(null, 0));
            }
        }
    };
    /**
     * Result of the latest bindService call; it is only logged.
     */
    boolean bindS;

    /**
     * Catches Throwable so teardown called from SDK listener callbacks cannot throw back into the
     * SDK.
     */
    public void closeBluetoothGatt() {
        try {
            if (bluetoothSDK != null) {
                bluetoothSDK.disconnectBT();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private BTStatusListener onBtStatusListener = new BTStatusListener() {
        public void onScanStart() {
            BleLog.e(TAG, "onScanStart ");
        }

        public void onScanEnd(boolean isOverTime) {
            BleLog.e(TAG, "onScanEnd " + isOverTime);
        }

        public void onConnectStart() {
            BleLog.e(TAG, "onConnectStart ");
        }

        public void onConnecting() {
            BleLog.e(TAG, "onConnecting ");
        }

        public void onConnectSuccess(String deviceMac, String deviceName) {
            BleLog.e(TAG, "onConnectSuccess " + deviceMac + " " + deviceName);
            if (callback != null) {
                // Success and services-discovered are raised back to back because this adapter
                // gives the caller no separate discovery event. The states passed are 2 and then
                // 3.
                callback.onConnectSuccess(null, 2);
                callback.onServicesDiscovered(null, 3);
            }
        }

        public void onConnectFailed() {
            BleLog.e(TAG, "onConnectFailed ");
            // The SDK link is torn down before the failure is reported.
            closeBluetoothGatt();
            if (callback != null) {
                callback.onConnectFailure(new ConnectException(null, 0));
            }
        }

        public void onDisconnected() {
            BleLog.e(TAG, "onDisconnected ");
            // A disconnect reaches the caller as a connect failure, the same as a failed connect.
            closeBluetoothGatt();
            if (callback != null) {
                callback.onConnectFailure(new ConnectException(null, 0));
            }
        }

        public void onReadWriteStatus(boolean isRead, boolean isWrite) {
            BleLog.e(TAG, "onReadWriteStatus " + isRead + "　" + isWrite);
            // Once both read and write are ready, a visitor measurement starts with the person's
            // age and height. Sex 1 selects the male variant and any other value the female one. A
            // not-ready error is only printed.
            if (isRead && isWrite) {
                try {
                    if (personBean.getSex() == 1) {
                        bluetoothSDK.weightVisitorMan(personBean.getAge(), personBean.getHeight());
                    } else {
                        bluetoothSDK.weightVisitorWoman(personBean.getAge(), personBean.getHeight());
                    }
                } catch (BTNotReadyException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void scanBluetooth(IScanCallback scanCallback, long timeoutMillis) {
        this.mIScanCallback = scanCallback;
        // The mode is set before the connected check, so on an existing connection the method
        // returns without scanning and the callback gets no result.
        scanStatus = 1;
        BleLog.e(TAG, "scanBluetooth 1 ");
        if (isConnected()) {
            return;
        }
        if (scanService != null) {
            // Cleared so the result handed over in scanFinished holds only this scan's devices.
            mScanDeviceLists.clear();
            scanService.startScan();
            BleLog.e(TAG, "startScan 1 ");
        } else {
            BleLog.e("deviceName" + deviceName);
            BleLog.e("deviceMac" + deviceMac);
            if (scanCallback == null) {
                return;
            }
            scanCallback.onScanResult(mScanDeviceLists);
        }
    }

    public void onServicesDiscovered(IDeviceCallback callback) {
        // Only stores the callback; readings reach it later from dataListener.
        enableNotificationOfCharacteristic(callback);
    }

    public boolean isConnected() {
        BleLog.e(TAG, "isConnected 0");
        // Connection state comes from the SDK alone, not from any GATT object of the superclass.
        if (!bluetoothSDK.isConnectedBT()) {
            return false;
        }
        BleLog.e(TAG, "isConnected 1");
        return true;
    }

    /**
     * Updates both the superclass copy and the local one; scanDevice compares against the local
     * deviceMac.
     */
    public void setDevice(String name, String mac) {
        super.setDevice(name, mac);
        BleLog.e(TAG, "deviceName   " + name);
        BleLog.e(TAG, "deviceMac  " + mac);
        setDeviceName(name);
        setDeviceMac(mac);
    }

    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    /**
     * Readings are turned into JSON inside dataListener, not here.
     */
    public String parse(int messageType, String message) {
        return null;
    }

    public UbuntaSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * The listener fields are already assigned when this body runs, because field initializers run
     * before the constructor body, even for dataListener, which is declared further down.
     */
    public UbuntaSdkInfo(Context context, MMBluetooth ble) {
        super(context, ble);
        this.context = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        bluetoothSDK = new BluetoothSDKBase(this.context, onBtStatusListener, dataListener);
        BleLog.e(TAG, "connectDevice bindService ");
        bindS = bluetoothSDK.bindService();
        if (!bindS) {
            BleLog.e(TAG, " 米熊体重秤绑定服务失败");
        }
        // Registers innerScanListener so scan start, device and finish events from startScan reach
        // this adapter.
        scanService.init(this.context, -1, null, innerScanListener);
    }

    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View checkBox) {
        // Connect mode is set and both callbacks are stored before the connected check. An
        // existing connection returns without calling either callback.
        scanStatus = 2;
        BleLog.e(TAG, "connectDevice bod ");
        this.callback = callback;
        this.mIScanCallback = scanCallback;
        if (isConnected()) {
            BleLog.e(TAG, "connectDevice isConnected ");
            return;
        }
        BleLog.e(TAG, "connectDevice bod 2");
        BleLog.e(TAG, "connectDevice bod 扫描 " + scanService);
        mScanDeviceLists.clear();
        // Reset so a match from an earlier connect scan cannot hide a failure in scanFinished.
        find = false;
        if (scanService != null) {
            scanService.startScan();
        }
    }

    public void stopScanBluetooth() {
        // Mode goes to 0 before stopping, so the scan-finished event from this stop neither
        // delivers a result nor reports a connect failure.
        scanStatus = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
        if (scanService != null) {
            scanService.stopScan();
        }
    }

    /**
     * True until the first non-zero-type weight of a session starts a visitor measurement. It is
     * set back to true after body info arrives, so the next session starts one again.
     */
    private boolean firstData = true;
    private IDataListener dataListener = new IDataListener() {
        public void onReadHardwareID(String serialNum) {
            BleLog.e(TAG, "onReadHardwareID " + serialNum);
        }

        public void onSetHardwareId(int ret) {
            BleLog.e(TAG, "onSetHardwareId " + ret);
        }

        public void onResetHardwareId(int ret) {
            BleLog.e(TAG, "onResetHardwareId " + ret);
        }

        public void onReadHardwareSoftVar(int ret) {
            BleLog.e(TAG, "onReadHardwareSoftVar ");
        }

        public void onScaleUser(int ret) {
            BleLog.e(TAG, "onScaleUser " + ret);
        }

        // Type 0 is sent as operationType "1" and any other type as "0". The weight goes out as a
        // string: a reading of 65.3 is sent as "65.3" with unit "kg". The callback runs even if a
        // put failed, with whatever fields were already added.
        public void onNotificationWeight(int type, float data) {
            BleLog.e(TAG, "onNotificationWeight " + type + " " + data);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 7);
                jsonObject.put("bodyFat", 1);
                if (type == 0) {
                    jsonObject.put("operationType", "1");
                } else {
                    if (firstData) {
                        try {
                            if (personBean.getSex() == 1) {
                                bluetoothSDK.weightVisitorMan(personBean.getAge(), personBean.getHeight());
                            } else {
                                bluetoothSDK.weightVisitorWoman(personBean.getAge(), personBean.getHeight());
                            }
                        } catch (BTNotReadyException e) {
                            e.printStackTrace();
                        }
                        firstData = false;
                    }
                    jsonObject.put("operationType", "0");
                }
                jsonObject.put("weight", "" + data);
                jsonObject.put("unit", "kg");
                BleLog.e(TAG, "parseResult " + jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
            }
        }

        // A full result is sent as operationType "2". Muscle arrives as a percentage and is
        // converted to mass: 40 at 70 kg gives 28.0. BMI is weight over height in metres squared,
        // as a string: 70 kg at 175 cm gives 70 / 3.0625, sent as "22.857143".
        public void onNotificationBodyInfo(BodyInfo info) {
            BleLog.e(TAG, "onNotificationBodyInfo " + info.toString());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 7);
                jsonObject.put("operationType", "2");
                jsonObject.put("bodyFat", 1);
                jsonObject.put("weight", info.weight);
                jsonObject.put("bone", info.bone);
                jsonObject.put("inFat", info.inFat);
                jsonObject.put("water", info.water);
                jsonObject.put("muscle", info.muscle / 100.0F * info.weight);
                jsonObject.put("bmr", info.bmr);
                jsonObject.put("bmi", (float) ((double) info.weight / ((personBean.getHeight() / 100.0) * (personBean.getHeight() / 100.0))) + "");
                jsonObject.put("unit", "kg");
                BleLog.e(TAG, "parseResult " + jsonObject.toString());
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set back to true after every body-info report, whether or not the JSON was built.
            firstData = true;
        }
    };
}
