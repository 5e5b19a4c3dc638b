/*
 * Adapts a vendor blood-glucose meter SDK to the DeviceInfo interface. Scanning and connecting
 * both run a search on the SDK's shared handler: a scan keeps devices whose name contains
 * deviceName in a name:mac map sent to IScanCallback, and a connect waits for the stored MAC to
 * appear, then connects with WL_WEIXIN_AIR under a 10-second timeout. Meter status and readings
 * come back through the data callback registered in the constructor, which reports connection to
 * the gatt callback and sends each reading as JSON to the stored IDeviceCallback. setDevice or
 * setDeviceMac must run before connectDevice, because the search match compares against deviceMac.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.dortano.Impl.SC_BlueToothCallBack;
import com.dortano.Impl.SC_BlueToothSearchCallBack;
import com.dortano.Impl.SC_CurrentDataCallBack;
import com.dortano.domain.BloodSugarData;
import com.dortano.domain.BlueToothInfo;
import com.dortano.handler.SN_MainHandler;
import com.dortano.protocols.ProtocolVersion;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SannuoBGSdkInfo extends DeviceInfo {

    /**
     * Bound to the main looper, so the scan end and the connect timeout run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private IScanCallback mIScanCallback;
    /**
     * Set to 2 while a connect attempt is pending and to 0 otherwise. Both the search callback and
     * connectTimeout check it and reset it, so whichever of them runs first finishes the attempt
     * and the other does nothing.
     */
    private int scanStatus = 0;
    /**
     * connectDevice compares each reported address against this with equals, so it must hold the
     * meter's MAC before a connect.
     */
    private String deviceMac = "";
    /**
     * Used as a substring filter during scans. With the default, a device named "WEIXIN-01"
     * matches.
     */
    private String deviceName = "WEIXIN";
    private boolean connectState;

    @Override
    public void scanBluetooth(IScanCallback iScanCallback, long scanTime) {
        mIScanCallback = iScanCallback;
        // Each scan starts from an empty map, so devices from earlier scans are not reported
        // again.
        mScanDeviceLists.clear();
        snMainHandler.searchBlueToothDevice(new SC_BlueToothSearchCallBack<BlueToothInfo>() {
            @Override
            public void onBlueToothSeaching(BlueToothInfo blueToothInfo) {
                String name = blueToothInfo.getDevice().getName();
                String address = blueToothInfo.getDevice().getAddress();
                // Devices reporting no name are skipped.
                if (name != null && name.contains(deviceName)) {
                    HashMap<String, Object> mScanMap = new HashMap<String, Object>();
                    // The scan entry carries no BluetoothDevice; consumers get only the name and
                    // the mac.
                    mScanMap.put("device", null);
                    mScanMap.put("name", name);
                    mScanMap.put("mac", address);
                    // The key is name:mac, so repeated reports of one device keep the first entry.
                    // The callback still fires on every matching report and gets the whole map
                    // each time.
                    if (!mScanDeviceLists.containsKey(name + ":" + address)) {
                        mScanDeviceLists.put(name + ":" + address, mScanMap);
                    }
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }

            }
        });


        // The SDK search has no end of its own here. After scanTime ms it is cancelled if still
        // running, and the map is reported once more. The callback field is read when this runs,
        // so a later connectDevice call changes who receives it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snMainHandler.isSearching()) {
                    snMainHandler.cancelSearch();
                }
                if (mIScanCallback != null) {
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        }, scanTime);
    }

    @Override
    public void stopScanBluetooth() {

    }

    @Override
    public void closeBluetoothGatt() {
        connectState = false;
        snMainHandler.disconnectDevice();
    }

    private MMBleGattCallback callback;

    @Override
    public void connectDevice(MMBleGattCallback mMMBleGattCallback, IScanCallback iScanCallback, Activity activity, View rootViewById) {
        // Marks a connect attempt as pending before the search starts, so the first matching
        // report can claim it.
        scanStatus = 2;
        BleLog.e(TAG, "connectDevice == ");
        this.callback = mMMBleGattCallback;
        this.mIScanCallback = iScanCallback;
        snMainHandler.searchBlueToothDevice(new SC_BlueToothSearchCallBack<BlueToothInfo>() {
            @Override
            public void onBlueToothSeaching(BlueToothInfo blueToothInfo) {
                BluetoothDevice device = blueToothInfo.getDevice();
                String address = device.getAddress();
                BleLog.i(TAG, "action ====" + (address != null && address.equals(deviceMac)));

                // Once the first match or the timeout has reset scanStatus, later reports of the
                // same address do nothing.
                if (scanStatus == 2 && address != null && address.equals(deviceMac)) {
                    scanStatus = 0;
                    // The search is cancelled before connecting, so the SDK is not searching and
                    // connecting at once.
                    if (snMainHandler.isSearching()) {
                        snMainHandler.cancelSearch();
                    }
                    // The result code here is only logged. Success reaches the gatt callback
                    // later, through onStatusChange with status 1.
                    snMainHandler.connectBlueTooth(device, new SC_BlueToothCallBack() {
                        @Override
                        public void onConnectFeedBack(int i) {
                            // 16 = connection succeeded
                            if (i == 16) {
                                BleLog.e(TAG, "onConnectFeedBack-----------success");
                            } else {
                                BleLog.e(TAG, "onConnectFeedBack-----------fail");
                            }
                        }
                    }, ProtocolVersion.WL_WEIXIN_AIR);
                }
            }
        });
        // The SDK search has no end of its own: a meter not found in time ends it as a failure.
        mainHandler.removeCallbacks(connectTimeout);
        // Calling removeCallbacks first means repeated connectDevice calls leave only one timeout
        // pending, restarted at 10000 ms.
        mainHandler.postDelayed(connectTimeout, 10000);
    }

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // The timeout acts only if the attempt is still pending. If the device was already
            // found, scanStatus is 0 and nothing is reported.
            if (scanStatus == 2) {
                scanStatus = 0;
                if (snMainHandler.isSearching()) {
                    snMainHandler.cancelSearch();
                }
                callback.onConnectFailure(null);
            }
        }
    };


    @Override
    public void setDevice(String name, String mac) {
        super.setDevice(name, mac);
        BleLog.e(TAG, "deviceName   " + name);
        BleLog.e(TAG, "deviceMac  " + mac);

        // Goes through the overrides below, which update the base class and the local fields
        // together.
        setDeviceName(name);
        setDeviceMac(mac);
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

    /**
     * 从血糖仪获得的各种状态
     */
    private final BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            if ("SN_mainhandler.ACTION_SN_CONNECTION_STATE_CHANGED"
                    .equals(action)) {
                if (snMainHandler.isUnSupport()) {
                    BleLog.i(TAG, "手机设备不支持低功耗蓝牙，无法连接血糖仪");
                } else if (snMainHandler.isConnected()) {
                    BleLog.i(TAG, "snMainHandler.isConnected()");
                } else if (snMainHandler.isIdleState()) {
                } else if (snMainHandler.isDisconnecting()) {

                }
            }
            // 错误状态
            else if ("SN_mainhandler.ACTION_SN_ERROR_STATE".equals(action)) {
                final Bundle b = intent.getExtras();
                // Each known error code is only written to the log.
                final int errorStatus = b.getInt("EXTRA_ERROR_STATUS");
                if (errorStatus == 2) {
                    BleLog.i(TAG, "错误码：E-2");
                } else if (errorStatus == 16) {
                    BleLog.i(TAG, "错误：认证失败！");
                } else if (errorStatus == 3) {
                    BleLog.i(TAG, "错误码：E-3！");
                } else if (errorStatus == 6) {
                    BleLog.i(TAG, "错误码：E-6！");
                } else if (errorStatus == 17) {
                    BleLog.i(TAG, "错误码：HI");
                } else if (errorStatus == 18) {
                    BleLog.i(TAG, "错误码：LO");
                } else if (errorStatus == 1) {
                    BleLog.i(TAG, "错误码：E-1！");
                } else if (errorStatus == 255) {
                    BleLog.i(TAG, "未知错误！");
                } else if (errorStatus == 6) {
                    BleLog.i(TAG, "E-6");
                }
            } else if ("SN_mainhandler.ACTION_SN_MC_STATE".equals(action)) {
                final Bundle b = intent.getExtras();
                b.getInt("EXTRA_MC_STATUS");
            }
        }
    };
    /**
     * The actions must match the strings compared in mBtReceiver.onReceive, or those broadcasts
     * are not delivered to it.
     */
    private final IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // 连接状态
        intentFilter.addAction("SN_mainhandler.ACTION_SN_CONNECTION_STATE_CHANGED");
        // 错误状态
        intentFilter.addAction("SN_mainhandler.ACTION_SN_ERROR_STATE");
        // USB_ROLE状态
        intentFilter.addAction("SN_mainhandler.ACTION_SN_MC_STATE");
        return intentFilter;
    }

    private SN_MainHandler snMainHandler = null;

    /**
     * Registered with the SDK in the constructor. Its methods are how the meter's state and
     * readings reach this class.
     */
    SC_CurrentDataCallBack sC_CurrentDataCallBack = new SC_CurrentDataCallBack<BloodSugarData>() {
        @Override
        public void onStatusChange(int i) {
            // Status 1 is logged as a prompt to insert a test strip. It is also the point at which
            // the gatt callback is told that the connection succeeded and services were
            // discovered, with the values 2 and 3 passed as given.
            if (i == 1) {
                BleLog.i(TAG, "请插入试条测试！");
                // callback is set only in connectDevice; a status change arriving before any
                // connectDevice call is not reported upward.
                if (callback != null) {
                    callback.onConnectSuccess(null, 2);
                    callback.onServicesDiscovered(null, 3);
                }
            } else if (i == 2) {
                BleLog.i(TAG, "正在测试，请稍后！");
            } else if (i == 4) {
                BleLog.i(TAG, "正在关机！");
            } else if (i == 5) {
                BleLog.i(TAG, "已关机！");
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onReceiveSyncData(BloodSugarData bloodSugarData) {
            // History records synced from the meter are only logged and are not passed on.
            float value = bloodSugarData.getBloodSugarValue();
            Date date = bloodSugarData.getCreatTime();
            BleLog.i(TAG, "同步历史测试结果：" + value + "mmol/l,时间：" + date.toLocaleString());
        }

        @Override
        public void onReceiveSucess(BloodSugarData data) {
            float value = data.getBloodSugarValue();
            Date date = data.getCreatTime();
            float temperature = data.getTemperature();
            BleLog.i(TAG, "测试结果：" + value + "mmol/l,时间：" + date.toLocaleString() + "当前温度："
                    + temperature + "°");
            // Packs the reading as JSON. A reading of 6.5 becomes
            // {"deviceType":4,"glucoseValue":6.5}.
            JSONObject obj = new JSONObject();
            try {
                obj.put("deviceType", 4);
                obj.put("glucoseValue", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A reading is delivered only if onServicesDiscovered, or one of the read, write or
            // notify methods, has stored a callback first.
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, obj.toString(), true);
            }

            BleLog.i(TAG, "测试结果：" + value + "mmol/l,时间：" + date.toLocaleString() + "当前温度："
                    + temperature + "°");

        }
    };

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // Stores the callback that onReceiveSucess reports readings to.
        this.mIDeviceCallback = iDeviceCallback;
    }

    public SannuoBGSdkInfo(Context context) {
        // Passes a null MMBluetooth to the full constructor.
        this(context, null);
    }


    public SannuoBGSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        // Field initializers have run by now, so this pushes "WEIXIN" and the initial MAC into the
        // base class through the overrides.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        // The receiver is registered on the context passed in, for the actions in
        // makeIntentFilter.
        context.registerReceiver(mBtReceiver, makeIntentFilter());
        // Uses the SDK's shared instance. The search, connect and disconnect calls above all act
        // on it.
        snMainHandler = SN_MainHandler.getBlueToothInstance(context);
        snMainHandler.registerReceiveBloodSugarData(sC_CurrentDataCallBack);
    }

    @Override
    public String parse(int type, String data) {
        // Returns null. Readings are turned into JSON in onReceiveSucess instead.
        return null;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] bytes) {
        // Only stores the callback so that later readings reach it. The bytes are not used here.
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] bytes) {
        // Like the other data methods, this only records the callback.
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        // Only records the callback for later readings.
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        // Only records the callback for later readings.
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        // Only records the callback. The SDK's data callback already delivers notifications.
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        // Only records the callback for later readings.
        this.mIDeviceCallback = iDeviceCallback;
    }
}
