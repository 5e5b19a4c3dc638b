/*
 * Drives a pulse-wave blood-pressure device through the iknet SDK, using classic Bluetooth
 * discovery to find it and reporting results as JSON. The private field bleState decides what the
 * broadcast receiver does with each ACTION_FOUND. In scan state it collects devices whose name
 * contains "BP", and scanBluetooth reports them once its timeout passes. In connect state, a match
 * on deviceMac starts a background thread that cancels discovery, waits three seconds, and hands
 * the device to the SDK with onBTMeasureListener. That listener forwards connect success to the
 * stored MMBleGattCallback and each measurement to mIDeviceCallback, then stops the SDK.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脉搏波血压设备，通过第三方 SDK 进行连接与测量
 */
public class MaiBoBoSdkInfo extends DeviceInfo {
    private final String TAG = MaiBoBoSdkInfo.class.getSimpleName();

    /**
     * Local copies kept in step with the base class by the overridden setters; deviceMac is the
     * address that connect state waits for.
     */
    private String deviceName = "";
    private String deviceMac = "";
    private Context mContext;
    private MMBleGattCallback callback;
    private BluetoothAdapter btAdapt;
    /**
     * Read by searchDevices on each broadcast; any value other than 1 or 2 makes ACTION_FOUND a
     * no-op.
     */
    private int bleState = 0; //0 空闲，1 扫描，2 连接，3连接成功
    /**
     * Main-looper handler for the delayed scan timeout and the delayed SDK stop in
     * closeBluetoothGatt.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private IScanCallback mIScanCallback;
    private boolean hasStop = false;
    private IntentFilter searchFilter;
    /**
     * Tracks whether searchDevices is registered on mContext, so register and unregister are each
     * done at most once in a row.
     */
    private boolean receiverRegistered = false;

    private final BluetoothManager bluetoothManager;//管理类

    public MaiBoBoSdkInfo(Context context) {
        this(context, null);
    }

    public MaiBoBoSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.mContext = context;
        // Pushes the empty initial name and MAC to the base class through the overridden setters,
        // which also copy them back here.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        bluetoothManager = BluetoothManager.getInstance(mContext);
        btAdapt = BluetoothAdapter.getDefaultAdapter();

        // Four actions are subscribed, but only ACTION_FOUND is acted on in onReceive.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND);
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // The receiver is released on disconnect or close, and registered again by a later scan
        // or connect.
        searchFilter = intent;
        registerSearchReceiver();
    }

    /**
     * Guarded by the flag, so a scan after a connect, or repeated scans, do not register the same
     * receiver twice.
     */
    private void registerSearchReceiver() {
        if (!receiverRegistered) {
            mContext.registerReceiver(searchDevices, searchFilter);
            receiverRegistered = true;
        }
    }

    /**
     * The flag is cleared before unregistering, so if unregister throws, a later scan or connect
     * still registers again.
     */
    private void unregisterSearchReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                mContext.unregisterReceiver(searchDevices);
            } catch (Exception e) {
                BleLog.d(TAG, "自己解广播注册时的异常+" + e);
            }
        }
    }

    @Override
    public void closeBluetoothGatt() {
        // Measuring stops at once, but SDK teardown is deferred 2000 ms on the main thread; the
        // receiver and the base GATT are released now.
        bluetoothManager.stopMeasure();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myStopBT();
            }
        }, 2000);
        unregisterSearchReceiver();
        super.closeBluetoothGatt();
    }

    @Override
    public boolean isConnected() {
        // Connection state comes from the SDK, not from the base class's GATT connection.
        return bluetoothManager.isConnectBT();
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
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
    public void scanBluetooth(final IScanCallback iScanCallback, long timeout) {
        // The callback is kept so it can be replaced by connectDevice; the timeout runnable below
        // uses the final parameter instead.
        mIScanCallback = iScanCallback;
        BleLog.e(TAG, "scanBluetooth");
        // Cleared so the report holds only devices seen in this run; entries are keyed
        // "name:address".
        mScanDeviceLists.clear();
        registerSearchReceiver();
        // Classic discovery; results arrive as ACTION_FOUND broadcasts to searchDevices.
        btAdapt.startDiscovery();
        bleState = 1;
        // When the timeout fires and the SDK is not connected, discovery is cancelled and the
        // collected map is reported; if it is connected, nothing is reported.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    BleLog.d(TAG, deviceMac + " ：扫描时间结束，停止扫描... " + iScanCallback);
                    btAdapt.cancelDiscovery();
                    if (iScanCallback == null) return;
                    iScanCallback.onScanResult(mScanDeviceLists);
                }

            }
        }, timeout);
    }

    @Override
    public void connectDevice(final MMBleGattCallback mmBleGattCallback, IScanCallback iScanCallback, Activity activity, View view) {
        BleLog.e(TAG, "connextDevice");
        callback = mmBleGattCallback;
        mIScanCallback = iScanCallback;
        bleState = 2;
        registerSearchReceiver();
        btAdapt.startDiscovery();
    }

    /**
     * Shared SDK teardown used after a result, an error, a disconnect and close; exceptions are
     * logged rather than thrown.
     */
    public void myStopBT() {
        try {
            bluetoothManager.stopBTAffair();
        } catch (Exception e) {
            BleLog.d(TAG, "三方解广播注册时的异常+" + e);
        }

    }

    /**
     * Passed to startBTAffair once the target device is found; its methods are the only source of
     * results.
     */
    private BluetoothManager.OnBTMeasureListener onBTMeasureListener = new BluetoothManager.OnBTMeasureListener() {

        @Override
        public void onConnected(boolean connected, BluetoothDevice device) {
            BleLog.d(TAG, "是否连接成功===================================");
            // A failed connection produces no callback, so the caller sees neither success nor
            // failure here.
            if (!connected) {
                return;
            }
            bleState = 3;
            // No GATT exists for SDK connections, so null is passed with status codes 2 and 3.
            callback.onConnectSuccess(null, 2);
            callback.onServicesDiscovered(null, 3);
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            BleLog.d(TAG, "onDisconnected");
            myStopBT();
            // Same release as unregisterSearchReceiver: flag first, then a guarded unregister.
            receiverRegistered = false;
            try {
                // The receiver is released here on disconnect, or in closeBluetoothGatt.
                // A second unregister throws, so the call is wrapped in try/catch.
                mContext.unregisterReceiver(searchDevices);
            } catch (Exception e) {
                BleLog.d(TAG, "自己解广播注册时的异常+" + e);
            }

        }

        @Override
        public void onFoundFinish(List<BluetoothDevice> devices) {

        }

        @Override
        public void onMeasureError() {
            BleLog.d(TAG, "测量错误");
            myStopBT();
        }

        @Override
        public void onMeasureResult(MeasurementResult data) {

            int gaoya = data.getCheckShrink();
            int diya = data.getCheckDiastole();
            int xinlv = data.getCheckHeartRate();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 3);
                jsonObject.put("gaoya", gaoya);
                jsonObject.put("diya", diya);
                jsonObject.put("xinlv", xinlv);
                BleLog.e(TAG, "onMeasureResult " + jsonObject.toString());
                // Reaches the callback stored by onServicesDiscovered or any other GATT-style
                // override; with none stored, the result is only logged.
                if (mIDeviceCallback != null)
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The SDK is stopped after each result, so one connection yields one measurement.
            myStopBT();
        }

        @Override
        public void onRunning(String v) {
            BleLog.d(TAG, "测量过程中的值" + v);
        }

        @Override
        public void onPower(String v) {
            BleLog.d(TAG, "电量====" + v);
        }
    };

    private BroadcastReceiver searchDevices = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {  //找到设备
                Bundle extra = intent.getExtras();
                // Logs every extra key and value of the broadcast.
                Object[] lstName = extra.keySet().toArray();

                // 显示所有收到的消息及其细节
                for (int i = 0; i < lstName.length; i++) {
                    String keyName = lstName[i].toString();
                    Log.e(keyName, String.valueOf(extra.get(keyName)));
                }
                BluetoothDevice device;
                // 搜索发现设备时，取得设备的信息；注意，这里有可能重复搜索同一设备
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Unnamed devices are skipped in every state.
                if (device.getName() == null) {
                    return;
                }
                if (bleState == 1) {
                    // Case-sensitive match; keying by name and address makes repeated broadcasts
                    // for one device overwrite one entry.
                    if (device.getName().contains("BP")) {//BP
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("device", device);
                        map.put("name", device.getName());
                        map.put("mac", device.getAddress());
                        mScanDeviceLists.put(device.getName() + ":" + device.getAddress(), map);
                    }
                } else if (bleState == 2) {
                    // Exact string comparison, so deviceMac must use the same letter case as
                    // getAddress.
                    if (device.getAddress().equals(deviceMac)) {
                        // A separate thread keeps the three-second sleep off the main thread,
                        // where broadcasts are delivered.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                btAdapt.cancelDiscovery();
                                try {
                                    sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Log.e(TAG, "搜索到脉搏波设备");
                                // Setting state 3 before the SDK starts makes later ACTION_FOUND
                                // broadcasts match neither branch.
                                bleState = 3;
                                BleLog.e(TAG, "开始连接");
                                bluetoothManager.initSDK();
                                bluetoothManager.startBTAffair(onBTMeasureListener);
                            }
                        }.start();
                    }

                }
            }
        }


    };

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // This and the GATT-style overrides below only store the callback that onMeasureResult
        // reports to; the SDK does the device I/O.
        this.mIDeviceCallback = iDeviceCallback;

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void stopScanBluetooth() {
        // Only the state changes, so later broadcasts are ignored; discovery and a pending timeout
        // runnable keep running.
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public String parse(int type, String data) {
        // Results come through onMeasureResult, not through parse.
        return null;
    }
}
