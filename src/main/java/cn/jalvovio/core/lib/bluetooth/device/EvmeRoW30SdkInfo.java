/*
 * Pairs with the vendor's W30 watches through the VPOperateManager SDK and does only scanning and
 * connecting, with no data reads. The scan works as in EvmeRoSdkInfo, collecting name and MAC for
 * devices that pass the model filter and sending the accumulated map to the scan callback. A good
 * connect reports success and services-discovered to the MMBleGattCallback and stops there. Later
 * drops come through the registered status listener as connect failures, and the IDeviceCallback
 * methods only store the callback they are given.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.orhanobut.logger.Logger;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IABleConnectStatusListener;
import com.evmero.protocol.listener.base.IABluetoothStateListener;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.util.VPLogger;

import java.util.HashMap;

public class EvmeRoW30SdkInfo extends DeviceInfo {
    private final String TAG = EvmeRoW30SdkInfo.class.getSimpleName();

    private Context mContext;
    private String deviceName = "";
    private String deviceMac = "";
    /**
     * Fetched in the constructor with the application context; used to connect and to register the
     * Bluetooth and connect-status listeners.
     */
    private VPOperateManager mVpoperateManager;
    /**
     * Set by connectDevice; the status listener reports disconnects through it, so it has to be
     * set before a drop can be reported.
     */
    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;

    public EvmeRoW30SdkInfo(Context ctx) {
        // Passes null for MMBluetooth; the SDK manager does the Bluetooth work.
        this(ctx, null);
    }

    public EvmeRoW30SdkInfo(Context ctx, MMBluetooth mMBluetooth) {
        super(ctx, mMBluetooth);
        this.mContext = ctx;

        // Pushes the field defaults into the superclass setters, so both classes start with the
        // same name and MAC.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        mVpoperateManager=VPOperateManager.getMangerInstance(ctx.getApplicationContext());
        // SDK debug logging is switched on for every instance.
        VPLogger.setDebug(true);
        registerBluetoothStateListener();
    }



    @Override
    public void closeBluetoothGatt() {
        // Only the base class's close runs; no SDK disconnect is sent here.
        super.closeBluetoothGatt();
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // Goes through the overridden setters so the local deviceMac, used by connectDevice, stays
        // in step with the base class.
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
    public void scanBluetooth(final IScanCallback iScanCallback, long mScanTimeout) {
        mIScanCallback = iScanCallback;
        // Cleared so each scan reports only devices seen in that scan.
        mScanDeviceLists.clear();
        VPOperateManager.getMangerInstance(mContext.getApplicationContext()).startScanDevice(new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                String name = searchResult.getName();
                // Nameless adverts are skipped, since the filter below needs a name.
                if (name == null) {
                    return;
                }

                // The name filter is the same as in EvmeRoSdkInfo, so this scan also lists B15,
                // B16 and B30 devices as well as W30.
                if (name.contains("B16") || name.contains("B15") || name.contains("B30") || name.contains("W30")) {
                    String deviceName = searchResult.getName();
                    String deviceMac = searchResult.getAddress();

                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    // The "device" slot is always null; consumers get only "name" and "mac".
                    hashMap.put("device", null);
                    hashMap.put("name", deviceName);
                    hashMap.put("mac", deviceMac);

                    // Key is name plus MAC, e.g. "W30:M" for name W30 and MAC M; a repeat sighting
                    // keeps the first entry.
                    if (!mScanDeviceLists.containsKey(deviceName + ":" + deviceMac)) {
                        mScanDeviceLists.put(deviceName + ":" + deviceMac, hashMap);
                    }

                    // The whole map is resent on each match, so the caller sees the list grow.
                    if (iScanCallback != null) {
                        iScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                // Stop and cancel both send the final map once more.
                if (iScanCallback != null) {
                    iScanCallback.onScanResult(mScanDeviceLists);
                }
            }

            @Override
            public void onSearchCanceled() {
                if (iScanCallback != null) {
                    iScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        });
    }

    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback mIScanCallback, final Activity mActivity, View view) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        // Registered before connecting, so a drop that comes later is still reported to callback.
        mVpoperateManager.registerConnectStatusListener(deviceMac,mBleConnectStatusListener);
        // 连接设备
        mVpoperateManager.connectDevice(deviceMac, new IConnectResponse() {
            @Override
            public void connectState(int i, BleGattProfile bleGattProfile, boolean b) {
                BleLog.i(TAG,"i====" + i);
                BleLog.i(TAG,"bleGattProfile====" + bleGattProfile);
                BleLog.i(TAG,"b====" + b);
                // Status 0 is success: the callback gets connect-success and then
                // services-discovered, and nothing else follows.
                if (i == 0) {
                    callback.onConnectSuccess(null, 2);
                    callback.onServicesDiscovered(null, 3);

                } else{
                    Logger.t(TAG).i("连接失败");
                    // Any non-zero status is reported as a failure.
                    callback.onConnectFailure(null);
                }
            }
        }, new INotifyResponse() {
            @Override
            public void notifyState(int state) {
                BleLog.i(TAG, "notifyState====" + state);
            }
        });
    }

    /**
     * 注册监听bluetooth的开启状态变化
     */
    private void registerBluetoothStateListener() {
        mVpoperateManager.registerBluetoothStateListener(mBluetoothStateListener);
    }


    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // This and the IDeviceCallback methods below only store the callback and ignore any
        // payload.
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] value) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] value) {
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
    public String parse(int action, String value) {
        // Returns null for any action and value; nothing is parsed here.
        return null;
    }


    /************************* init listener 连接****************************************/
    private final IABluetoothStateListener mBluetoothStateListener = new IABluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            Logger.t(TAG).i("open=" + openOrClosed);
        }
    };

    private final IABleConnectStatusListener mBleConnectStatusListener = new IABleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // 16: connected, 32: disconnected
            if (status == 16) {
                Logger.t(TAG).i("STATUS_CONNECTED");
            } else if (status == 32) {
                Logger.t(TAG).i("STATUS_DISCONNECTED");
                // A disconnect reaches the callback as a connect failure, the same call a failed
                // connect makes.
                callback.onConnectFailure(null);
            }
        }
    };
}
