/*
 * Base class for one kind of BLE device: it holds the target's name filters and MAC, lazily gets
 * the shared MMBluetooth connector, and drives connection, scanning and GATT reads and writes.
 * connectDevice picks one path: report success at once if already connected, connect directly to a
 * known BluetoothDevice, scan for the stored MAC and then re-enter itself, or scan by name filters
 * and hand the collected map to an IScanCallback. Read, write and enable calls check the
 * connection, build a connector for the given UUID strings and send their hex-string result
 * through onParseCallback into the subclass's parse method. Each result carries a numeric type
 * code: 0 write characteristic, 1 read characteristic, 2 write descriptor, 3 read descriptor, 4
 * notify characteristic, 5 notify descriptor, 6 indicate characteristic. Enable requests are first
 * queued on a main-looper Handler with a 1000 ms delay, and the isClose flag silences parse
 * results after delectConnectLinstance until the next connectDevice.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.conn.BleCharactCallback;
import cn.jalvovio.core.lib.bluetooth.conn.BleDescriptorCallback;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodMacScanCallback;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;
import cn.jalvovio.core.lib.bluetooth.utils.BluetoothUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 蓝牙设备基类，负责扫描、连接及读写特征值和描述符。
 */
public abstract class DeviceInfo {
    /**
     * Bundle keys that carry UUID strings from the public enable methods to mUIHandler, which
     * reads them back with the same keys.
     */
    public static final String KEY_SERVICE_ID = "key_service_id";
    public static final String KEY_CHAR_ID = "key_char_id";
    public static final String KEY_DES_ID = "key_des_id";

    /**
     * write CCCD, enable indication
     */
    public static final byte[] ENABLE_INDICATION_VALUE = new byte[]{0x02, 0x00 };

    /**
     * Assigned only when the connect wrapper's onServicesDiscovered fires, so it stays null until
     * a direct connection has discovered services.
     */
    public BluetoothGatt bluetoothGatt;
    /**
     * Target MAC used by connectDevice for the scan-by-address path. It is kept in step with
     * mBluetoothDevice by setBluetoothDevice and replaced by setDeviceMac.
     */
    public String deviceMac;
    public String separator = "|";

    /**
     * While true, onParseCallback returns before parsing. delectConnectLinstance sets it and
     * connectDevice clears it.
     */
    protected boolean isClose = false;


    protected int time;


    /**
     * Once set, its address takes precedence in getDeviceMac. Its presence is also required by
     * isConnected and selects the direct-connect branch of connectDevice.
     */
    protected BluetoothDevice mBluetoothDevice;


    /**
     * Built from the runtime class, so log lines from a subclass carry the subclass's simple name.
     */
    protected String TAG = getClass().getSimpleName();


    /**
     * Substring filters for checkName during name scans. setDeviceName adds to it without
     * duplicates, and nothing in this class removes entries.
     */
    protected ArrayList<String> deviceNames = new ArrayList<>();

    /**
     * Scan results keyed by device name and MAC joined with a colon, each value a map with
     * "device", "name" and "mac" entries. It is cleared at the start of each scanBluetooth, and
     * the same map object is handed to onScanResult.
     */
    protected final HashMap<String, HashMap<String, Object>> mScanDeviceLists = new HashMap<>();

    /**
     * 设备信息回调接口
     */
    protected IDeviceCallback mIDeviceCallback;

    /**
     * Stored by setUserData for subclasses; this class does not read it.
     */
    protected PersonBean personBean;
    /**
     * May be injected by the two-argument constructor. Otherwise getBluetooth fills it with
     * MMBluetooth.getInstance(mContext) on first use, and most public methods reassign it from
     * getBluetooth before using it.
     */
    protected MMBluetooth mBluetooth;
    /**
     * Used here only to obtain the MMBluetooth instance in getBluetooth.
     */
    public Context mContext;


    /**
     * Detaches listeners without closing the GATT or stopping scans. Parse results stop because of
     * isClose, and anything later sent to mIDeviceCallback reaches an empty implementation.
     */
    public void delectConnectLinstance() {
        isClose = true;
        // Every method of the replacement callback is empty, so callers holding getDeviceCallback
        // get a harmless object instead of null.
        mIDeviceCallback = new IDeviceCallback() {
            @Override
            public void connectStateCallback(boolean isConnected) {

            }

            @Override
            public void deviceMsgCallBack(int type, Object objValue) {

            }

            @Override
            public void onParseCallback(int type, String parseJsonMsg, boolean isSuccess) {

            }

            @Override
            public void bluetoothStateCallback(boolean isOpen) {

            }
        };


    }

    /**
     * Leaves the connector null; getBluetooth resolves it later from the context.
     */
    public DeviceInfo(Context context) {
        this(context, null);
    }

    public DeviceInfo(Context context, MMBluetooth mMBluetooth) {
        this.mContext = context;
        this.mBluetooth = mMBluetooth;
    }

    public void setUserData(PersonBean personBean) {
        this.personBean = personBean;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public ArrayList<String> getDeviceName() {
        return deviceNames;
    }

    public void setDevice(String deviceName, String deviceMac) {
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Adding the same name twice keeps one entry, so repeated setDevice calls do not grow the
     * filter list.
     */
    public void setDeviceName(String deviceName) {
        BleLog.e(TAG, "setDeviceName " + deviceName);
        if (!deviceNames.contains(deviceName)) {
            deviceNames.add(deviceName);
        }
    }

    /**
     * Switching to a different MAC while one is already stored closes the current GATT and forgets
     * the device, so the next connectDevice scans for the new address. Setting the same MAC, or
     * the first one, keeps the device. macAddress must be non-null when a MAC is already stored,
     * because equals is called on it.
     */
    public void setDeviceMac(String macAddress) {
        if (!TextUtils.isEmpty(deviceMac) && !macAddress.equals(deviceMac)) {
            closeBluetoothGatt();
            mBluetoothDevice = null;
        }
        this.deviceMac = macAddress;
    }

    /**
     * Prefers the live device's address and falls back to the stored string when no device has
     * been found yet.
     */
    public String getDeviceMac() {
        if (mBluetoothDevice == null) {
            return deviceMac;
        }
        return mBluetoothDevice.getAddress();
    }

    public IDeviceCallback getDeviceCallback() {
        return mIDeviceCallback;
    }

    public void setDeviceCallback(IDeviceCallback deviceCallback) {
        this.mIDeviceCallback = deviceCallback;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    /**
     * Keeps deviceMac in step with the device. Passing null clears both, so the next connectDevice
     * falls through to a name scan.
     */
    public void setBluetoothDevice(BluetoothDevice mBluetoothDevice) {
        this.mBluetoothDevice = mBluetoothDevice;
        if (mBluetoothDevice != null) {
            deviceMac = mBluetoothDevice.getAddress();
        } else {
            deviceMac = null;
        }

    }


    /**
     * 解析数据并返回
     *
     * @param type 类型
     * @param data 原始数据
     * @return 解析后的数据
     */
    public abstract String parse(int type, String data);

    /**
     * 解析数据并回调
     *
     * @param builder
     * @param type
     * @param data
     * @param isSuccess
     */
    public void onParseCallback(IDeviceCallback builder, int type, String data, boolean isSuccess) {
        // After delectConnectLinstance, results are dropped before parse is even called.
        if (isClose) {
            return;
        }
        // parseData stays null on failure, so the check below skips the builder. A failed
        // operation therefore produces no onParseCallback, and only a non-empty parse result is
        // delivered.
        String parseData = null;
        if (isSuccess) {
            BleLog.d(TAG, "解析前的数据: " + data + " " + isSuccess);
            parseData = parse(type, data);
            BleLog.d(TAG, "解析后的数据: " + parseData);
        }
        // A subclass whose parse returns null or an empty string also suppresses delivery for that
        // result.
        if (builder != null && !TextUtils.isEmpty(parseData)) {
            builder.onParseCallback(type, parseData, isSuccess);
        }
    }

    /**
     * Failure shorthand passing null data and false. Per the method above, it calls no builder
     * method.
     */
    public void onParseCallback(IDeviceCallback builder, int type) {
        onParseCallback(builder, type, null, false);
    }

    /*********************设置蓝牙参数************************/

    public void closeBluetoothGatt() {
        // Does nothing if the connector has not been obtained yet.
        if (mBluetooth != null) {
            mBluetooth.closeBluetoothGatt();
        }
    }

    /**
     * 蓝牙是否已连接
     *
     * @return true 已连接 false 未连接
     */
    public boolean isConnected() {
        // Both the connector and a known device are required; with only a MAC stored this reports
        // not connected even if a link exists. The log line queries the connector's state a second
        // time.
        if (mBluetooth == null) {
            return false;
        } else if (mBluetoothDevice == null) {
            return false;
        } else {
            BleLog.e(TAG, "mBluetooth  " + mBluetooth + " mBluetoothDevice " + mBluetoothDevice + "  mBluetooth.isConnected(mBluetoothDevice) " + mBluetooth.isConnected(mBluetoothDevice));
            return mBluetooth.isConnected(mBluetoothDevice);
        }
    }

    /**
     * 连接蓝牙
     */

    public void connectDevice(final MMBleGattCallback callback, final IScanCallback mIScanCallback, Activity activity, View view) {
        // Reopens parse delivery that delectConnectLinstance may have closed.
        isClose = false;
        mBluetooth = getBluetooth();
        BleLog.e(TAG, "connectDevice 1 ");
        // 蓝牙已连接
        if (isConnected()) {
            // Already connected: the caller gets both callbacks at once with a null gatt, so
            // callback implementations must handle a null BluetoothGatt here. Status 3 is passed
            // as the discovery status.
            callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
            callback.onServicesDiscovered(null, 3);
            BleLog.e(TAG, "蓝牙已连接 ，回调发现服务");
            return;
        }
        BleLog.e(TAG, "蓝牙未连接 ");
        // 已有蓝牙设备，直接连接
        if (mBluetoothDevice != null) {
            BleLog.e(TAG, "蓝牙未连接 mBluetoothDevice 不为空");
            // The wrapper callback adds logging, service discovery and GATT cleanup before
            // forwarding each event to the caller's callback.
            mBluetooth.connect(mBluetoothDevice, false, new MMBleGattCallback() {
                @Override
                public void onConnectSuccess(BluetoothGatt gatt, int status) {
                    // Starts discovery only when the connector says services are not yet
                    // discovered, so a reconnect with cached services skips it.
                    if (!mBluetooth.isServiceDiscoered()) {
                        gatt.discoverServices();
                    }

                    // 蓝牙已连接
                    if (mBluetooth.isConnected()) {
                        if (mBluetoothDevice != null) {
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：连接成功...");
                        }
                        if (callback != null) {
                            callback.onConnectSuccess(gatt, status);
                        }
                    }
                    // 蓝牙未连接
                    else {
                        if (mBluetoothDevice != null) {
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：连接失败...");
                        }

                        closeBluetoothGatt();
                        onConnectFailure(null);
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    // Stores the gatt before checking discovery. If services are reported lost,
                    // the caller still gets the same status but with a null gatt.
                    bluetoothGatt = gatt;
                    BluetoothUtil.printServices(gatt);
                    if (mBluetooth.isServiceDiscoered()) {
                        if (mBluetoothDevice != null) {
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：服务发现...");
                        }

                        if (callback != null) {
                            callback.onServicesDiscovered(gatt, status);
                        }
                    } else {
                        if (mBluetoothDevice != null) {
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：服务丢失...");
                        }
                        if (callback != null) {
                            callback.onServicesDiscovered(null, status);
                        }
                    }
                }

                @Override
                public void onConnectFailure(BleException exception) {
                    BleLog.d(TAG, " ：设备连接失败...");

                    closeBluetoothGatt();
                    // Guarantees the caller's onConnectFailure gets a non-null exception on this
                    // direct-connect path.
                    if (exception == null) {
                        exception = new ConnectException(null, 0);
                    }
                    if (callback != null) {
                        callback.onConnectFailure(exception);
                    }
                }
            });
        }
        // 未找到蓝牙设备，按 mac 地址扫描
        else if (!TextUtils.isEmpty(deviceMac)) {
            // MAC-only path: scan for the stored address with a 10000 period. When the device is
            // found, the scan stops, the device is stored and connectDevice runs again, this time
            // taking the direct-connect branch.
            mBluetooth.startLeScan(new PeriodMacScanCallback(deviceMac, 10000) {
                @Override
                public void onScanTimeout() {
                    BleLog.d(TAG, deviceMac + " ：扫描时间结束，停止扫描...");
                    if (callback == null) {
                        return;
                    }
                    // By timeout the re-entered connect may already have succeeded, so the current
                    // state decides between success with a null gatt and failure with a null
                    // exception.
                    if(isConnected()){
                        callback.onConnectSuccess(null,BluetoothProfile.STATE_CONNECTED);
                    }else{
                        callback.onConnectFailure(null);
                    }
                }

                @Override
                public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                    BleLog.d(TAG, "发现设备[" + deviceMac + "]开始连接。。。");
                    // Stops the scan before connecting, so scanning and connecting do not run
                    // together.
                    DeviceInfo.this.mBluetooth.stopScan(null);
                    setBluetoothDevice(bluetoothDevice);

                    try {
                        connectDevice(callback, mIScanCallback, activity, view);

                    } catch (Exception e) {

                    }
                }
            });

        }
        else if (deviceNames != null && deviceNames.size() < 0) {
            BleLog.e("deviceName" + deviceNames.toString());
            BleLog.e("deviceMac" + deviceMac);
            callback.onConnectFailure(null);
        } else {
            // No device and no MAC: run a 10000-period name scan. The MMBleGattCallback gets no
            // event on this path; results go only to mIScanCallback.
            scanBluetooth(mIScanCallback, 10000);
        }
    }

    /**
     * 初始化蓝牙设备，默认空实现
     *
     * @param activity
     * @param view
     */

    public void initRuikangDevice(Activity activity, View view) {

    }

    /**
     * Refreshes the connector first, so it works even if no other call has initialized it.
     */
    public void stopScanBluetooth() {
        mBluetooth = getBluetooth();
        BleLog.e(TAG, "stopScanBluetooth ");
        if (mBluetooth != null) {
            mBluetooth.stopScan(null);
        }

    }

    /**
     * 扫描蓝牙
     *
     * @param mIScanCallback
     */
    public void scanBluetooth(final IScanCallback mIScanCallback, long time) {
        // Returns without calling mIScanCallback when already connected, so a caller waiting for
        // onScanResult gets nothing.
        mBluetooth = getBluetooth();
        BleLog.e(TAG, "scanBluetooth");
        // 蓝牙已连接
        if (isConnected()) {
            return;
        }
        if (mBluetooth != null) {
            // Clearing first makes the reported map reflect only this scan.
            mScanDeviceLists.clear();
            mBluetooth.startLeScan(new PeriodScanCallback(time) {
                @Override
                public void onScanTimeout() {
                    BleLog.d(TAG, deviceMac + " ：扫描时间结束，停止扫描... " + mIScanCallback);
                    if (mIScanCallback == null) {
                        return;
                    }
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }

                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // getName can be null for unnamed advertisers; checkName rejects empty names,
                    // so they are never recorded.
                    String deviceName = device.getName();
                    String macAddress = device.getAddress();
                    BleLog.d(TAG, "device: " + deviceName + "  mac: " + macAddress);

                    if (!checkName(deviceName)) {
                        return;
                    }

                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("device", device);
                    data.put("name", deviceName);
                    data.put("mac", macAddress);
                    // A device seen many times during one scan overwrites its single entry, so
                    // each name and MAC pair appears once.
                    mScanDeviceLists.put(deviceName + ":" + macAddress, data);
                }
            });
        } else {
            // Without a connector no scan runs and the map is not cleared, so the callback
            // receives whatever the previous scan left.
            BleLog.e("deviceName" + deviceNames.toString());
            BleLog.e("deviceMac" + deviceMac);
            if (mIScanCallback == null) {
                return;
            }
            mIScanCallback.onScanResult(mScanDeviceLists);
        }
    }

    /**
     * Substring match against each filter; for example, a filter "BM" accepts a device named
     * "BM-200". With an empty filter list every name is rejected.
     */
    public boolean checkName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        for (int i = 0; i < deviceNames.size(); i++) {
            if (deviceName.contains(deviceNames.get(i))) {
                BleLog.e(TAG, "checkName " + deviceName + " " + deviceNames.get(i));
                return true;
            }
        }
        return false;

    }

    /*********************读写设备相关值************************/
    protected MMBluetooth getBluetooth() {
        // Lazy lookup: an injected connector is kept, otherwise the instance from
        // MMBluetooth.getInstance is cached in the field.
        if (mBluetooth == null) {
            mBluetooth = MMBluetooth.getInstance(mContext);
        }
        return mBluetooth;
    }

    /**
     * 发送数据到指定 uuid 特征值
     *
     * @param builder
     * @param serviceId
     * @param characteristicId
     * @param data
     */
    public void writeDataToCharacteristic(final IDeviceCallback builder, String serviceId, String characteristicId, byte[] data) {
        // Like the other GATT operations, it reports connectStateCallback(false) and returns
        // without trying when not connected. Otherwise it builds a connector for the service and
        // characteristic UUID strings, with no descriptor.
        BleLog.d(TAG, "writeDataToCharacteristic  start");
        mBluetooth = getBluetooth();
        if (!isConnected()) {
            if (builder != null) {
                builder.connectStateCallback(false);
            }
            return;
        }
        mBluetooth.newBleConnector()
                .withUUIDString(serviceId, characteristicId, null)
                .writeCharacteristic(data, new BleCharactCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        String resolveData = null;
                        if (characteristic != null && characteristic.getValue() != null) {
                            resolveData = resolveData(characteristic.getValue());
                        }
                        BleLog.d(TAG, "writeDataToCharacteristic Success, DATA: " + resolveData);
                        // Type 0 marks a characteristic write. The value read back from the
                        // characteristic is converted to hex and handed to parse.
                        onParseCallback(builder, 0, resolveData, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "writeDataToCharacteristic failure:" + exception.getDescription());
                        // Failure goes through the shorthand, which delivers nothing to the
                        // builder.
                        onParseCallback(builder, 0);
                    }
                });

    }

    /**
     * 发送数据到指定 uuid 描述符
     *
     * @param builder
     * @param serviceId
     * @param characteristicId
     * @param descriptorId
     * @param data
     */
    public void writeDataToDescriptor(final IDeviceCallback builder, String serviceId, String characteristicId, String descriptorId, byte[] data) {
        // Same flow as the characteristic write, but with a descriptor UUID; results use type 2.
        mBluetooth = getBluetooth();
        if (!isConnected()) {
            if (builder != null) {
                builder.connectStateCallback(false);
            }
            return;
        }
        mBluetooth.newBleConnector()
                .withUUIDString(serviceId, characteristicId, descriptorId)
                .writeDescriptor(data, new BleDescriptorCallback() {
                    @Override
                    public void onSuccess(BluetoothGattDescriptor descriptor) {
                        String resolveData = null;
                        if (descriptor != null && descriptor.getValue() != null) {
                            resolveData = resolveData(descriptor.getValue());
                        }
                        BleLog.d(TAG, "writeDataToDescriptor Success, DATA: " + resolveData);
                        onParseCallback(builder, 2, resolveData, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "writeDataToDescriptor failure");
                        onParseCallback(builder, 2);
                    }
                });
    }

    /**
     * 读取数据，通过已绑定的 Characteristic
     *
     * @param builder
     * @param serviceId
     * @param characteristicId
     */
    public void readDataFromCharacteristic(final IDeviceCallback builder, String serviceId, String characteristicId) {
        // Read results use type 1. A null or empty value becomes null in resolveData, and
        // onParseCallback then passes null to parse.
        mBluetooth = getBluetooth();
        if (!isConnected()) {
            if (builder != null) {
                builder.connectStateCallback(false);
            }
            return;
        }
        mBluetooth.newBleConnector()
                .withUUIDString(serviceId, characteristicId, null)
                .readCharacteristic(new BleCharactCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        String resolveData = null;
                        if (characteristic != null && characteristic.getValue() != null) {
                            resolveData = resolveData(characteristic.getValue());
                        }
                        BleLog.d(TAG, "readDataFromCharacteristic Success, DATA: " + resolveData);
                        onParseCallback(builder, 1, resolveData, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "readDataFromCharacteristic failure");
                        onParseCallback(builder, 1);
                    }
                });
    }

    /**
     * 读取数据，通过已绑定的 Descriptor
     *
     * @param builder
     * @param serviceId
     * @param characteristicId
     * @param descriptorId
     */
    public void readDataFromDescriptor(final IDeviceCallback builder, String serviceId, String characteristicId, String descriptorId) {
        // Descriptor read with type 3. It follows the same connection check and hex conversion as
        // the characteristic read.
        mBluetooth = getBluetooth();
        if (!isConnected()) {
            if (builder != null) {
                builder.connectStateCallback(false);
            }
            return;
        }
        mBluetooth.newBleConnector()
                .withUUIDString(serviceId, characteristicId, descriptorId)
                .readDescriptor(new BleDescriptorCallback() {
                    @Override
                    public void onSuccess(BluetoothGattDescriptor descriptor) {
                        String resolveData = null;
                        if (descriptor != null && descriptor.getValue() != null) {
                            resolveData = resolveData(descriptor.getValue());
                        }
                        BleLog.d(TAG, "readDataFromDescriptor Success, DATA: " + resolveData);
                        onParseCallback(builder, 3, resolveData, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "readDataFromDescriptor failure : " + exception);
                        onParseCallback(builder, 3);
                    }
                });
    }

    /**
     * 使能已绑定特征值的 notify
     *
     * @param serviceId
     * @param characteristicId
     */
    private void enableNotificationOfCharacteristicFormHandler(final IDeviceCallback builder, String serviceId, String characteristicId) {
        // Runs on the main looper when mUIHandler handles a what-4 message, about 1000 ms after
        // enableNotificationOfCharacteristic posted it.
        mBluetooth = getBluetooth();
        if (!isConnected()) {
            if (builder != null) {
                builder.connectStateCallback(false);
            }
            return;
        }
        mBluetooth.newBleConnector().withUUIDString(serviceId, characteristicId, null).enableCharacteristicNotification(new BleCharactCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                String resolveData = null;
                if (characteristic != null && characteristic.getValue() != null) {
                    byte[] bys = characteristic.getValue();
                    if (bys != null && bys.length > 0) {
                        StringBuilder buffer = new StringBuilder(bys.length);
                        for (byte byteChar : bys) {
                            // Same formatting as resolveData. Each byte becomes two uppercase hex
                            // digits and a space, so bytes 0x0A and 0xFF give "0A FF " with a
                            // trailing space; a negative byte prints its unsigned value.
                            buffer.append(String.format("%02X ", byteChar));
                        }
                        resolveData = buffer.toString();
                    }
                }
                BleLog.d(TAG, "enableNotificationOfCharacteristic Success, DATA: " + resolveData);
                onParseCallback(builder, 4, resolveData, true);
            }

            @Override
            public void onFailure(BleException exception) {
                BleLog.d(TAG, "enableNotificationOfCharacteristic failure");
                onParseCallback(builder, 4);
            }
        });
    }

    /**
     * 通过 Handler 延迟 1 秒发送使能消息
     *
     * @param builder
     * @param serviceId
     * @param characteristicId
     */
    public void enableNotificationOfCharacteristic(IDeviceCallback builder, String serviceId, String characteristicId) {
        // Does not touch the GATT itself. It packs the builder into msg.obj and the UUIDs into the
        // bundle, and the handler runs the enable about 1000 ms later on the main thread.
        Message msg = new Message();
        msg.what = 4;
        msg.obj = builder;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SERVICE_ID, serviceId);
        bundle.putString(KEY_CHAR_ID, characteristicId);
        msg.setData(bundle);
        mUIHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * 使能已绑定描述符的 notify
     *
     * @param serviceId
     * @param characteristicId
     * @param descriptorId
     */
    private void enableNotificationOfDescriptorFormHandler(final IDeviceCallback builder, String serviceId, String characteristicId, String descriptorId) {
        // Runs from the what-5 message; results and failures are reported with type 5.
        mBluetooth = getBluetooth();
        if (!isConnected()) {
            if (builder != null) {
                builder.connectStateCallback(false);
            }
            return;
        }
        mBluetooth.newBleConnector()
                .withUUIDString(serviceId, characteristicId, descriptorId)
                .enableDescriptorNotification(new BleDescriptorCallback() {
                    @Override
                    public void onSuccess(BluetoothGattDescriptor descriptor) {
                        String resolveData = null;
                        if (descriptor != null && descriptor.getValue() != null) {
                            resolveData = resolveData(descriptor.getValue());
                        }
                        BleLog.d(TAG, "enableNotificationOfDescriptor Success, DATA: " + resolveData);
                        onParseCallback(builder, 5, resolveData, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "enableNotificationOfDescriptor failure : " + exception);
                        onParseCallback(builder, 5);
                    }
                });
    }

    /**
     * 通过 Handler 延迟 1 秒发送使能消息
     *
     * @param builder
     * @param serviceId
     * @param characteristicId
     * @param descriptorId
     */
    public void enableNotificationOfDescriptor(IDeviceCallback builder, String serviceId, String characteristicId, String descriptorId) {
        // Same deferral as the characteristic variant, but it also packs the descriptor UUID under
        // KEY_DES_ID.
        Message msg = new Message();
        msg.what = 5;
        msg.obj = builder;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SERVICE_ID, serviceId);
        bundle.putString(KEY_CHAR_ID, characteristicId);
        bundle.putString(KEY_DES_ID, descriptorId);
        msg.setData(bundle);
        mUIHandler.sendMessageDelayed(msg, 1000);
    }


    /**
     * 使能该特征值的 indicate
     *
     * @param serviceId
     * @param characteristicId
     * @return
     */
    private boolean enableIndicateOfCharacteristicFormHandler(final IDeviceCallback builder, String serviceId, String characteristicId) {

        // Like the other enable paths, this one resolves the connector and checks isConnected
        // first.
        mBluetooth = getBluetooth();
        // Returns false without enabling when not connected. Otherwise it returns whatever
        // enableCharacteristicIndicate returns; mUIHandler ignores this value.
        if (!isConnected()) {
            if (builder != null) {
                builder.connectStateCallback(false);
            }
            return false;
        }
        // Unlike the notification variant, the characteristic UUID string is also passed as a
        // second argument to enableCharacteristicIndicate. Results use type 6.
        return mBluetooth.newBleConnector().withUUIDString(serviceId, characteristicId, null)
                .enableCharacteristicIndicate(new BleCharactCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        String resolveData = null;
                        if (characteristic != null && characteristic.getValue() != null) {
                            byte[] bys = characteristic.getValue();
                            if (bys != null && bys.length > 0) {
                                StringBuilder buffer = new StringBuilder(bys.length);
                                for (byte byteChar : bys) {
                                    buffer.append(String.format("%02X ", byteChar));
                                }
                                resolveData = buffer.toString();
                            }
                        }
                        BleLog.d(TAG, "enableIndicateOfCharacteristic Success, DATA: " + resolveData);
                        onParseCallback(builder, 6, resolveData, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "enableNotificationOfCharacteristic failure");
                        onParseCallback(builder, 6);
                    }
                }, characteristicId);
    }

    /**
     * 通过 Handler 延迟 1 秒发送使能消息
     *
     * @param builder
     * @param serviceId
     * @param characteristicId
     */
    public void enableIndicateOfCharacteristic(IDeviceCallback builder, String serviceId, String characteristicId) {
        // Posts what 6 with a 1000 ms delay; the handler then calls
        // enableIndicateOfCharacteristicFormHandler.
        Message msg = new Message();
        msg.what = 6;
        msg.obj = builder;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SERVICE_ID, serviceId);
        bundle.putString(KEY_CHAR_ID, characteristicId);
        msg.setData(bundle);
        mUIHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Bound to the main looper, so every deferred enable runs on the main thread whatever thread
     * queued it. Codes 4, 5 and 6 map to the three private enable methods, and any other what is
     * ignored.
     */
    protected final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            IDeviceCallback builder = null;
            // If obj is not an IDeviceCallback the builder stays null. The private methods check
            // for a null builder before each use, and onParseCallback checks it too.
            if (msg.obj != null && msg.obj instanceof IDeviceCallback) {
                builder = (IDeviceCallback) msg.obj;
            }
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (msg.what == 4) {
                String serviceId = bundle.getString(KEY_SERVICE_ID);
                String characteristicId = bundle.getString(KEY_CHAR_ID);
                enableNotificationOfCharacteristicFormHandler(builder, serviceId, characteristicId);

            } else if (msg.what == 5) {
                String serviceId = bundle.getString(KEY_SERVICE_ID);
                String characteristicId = bundle.getString(KEY_CHAR_ID);
                String descriptorId = bundle.getString(KEY_DES_ID);
                enableNotificationOfDescriptorFormHandler(builder, serviceId, characteristicId, descriptorId);

            } else if (msg.what == 6) {
                String serviceId = bundle.getString(KEY_SERVICE_ID);
                String characteristicId = bundle.getString(KEY_CHAR_ID);
                enableIndicateOfCharacteristicFormHandler(builder, serviceId, characteristicId);

            }
        }
    };

    /**
     * Empty hook that subclasses may override to start a measurement.
     */
    public void startMeasure() {

    }

    /**
     * Empty counterpart to startMeasure.
     */
    public void stopMeasure() {

    }

    /**
     * Abstract entry point without UUIDs; each subclass decides what it does for its device.
     */
    public abstract void enableNotificationOfCharacteristic(IDeviceCallback builder);

    public abstract void enableNotificationOfDescriptor(IDeviceCallback builder);

    /**
     * Empty by default, so subclasses that do not use indications need not override it.
     */
    public void enableIndicateOfCharacteristic(IDeviceCallback builder) {
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param data
     * @return
     */
    protected String resolveData(byte[] data) {
        // Hex form used by the read and write callbacks. For example, bytes 0x01 and 0xAB give "01
        // AB ". A null or empty array returns null instead of an empty string.
        String resolveData = null;
        if (data != null && data.length > 0) {
            StringBuilder buffer = new StringBuilder(data.length);
            for (byte byteChar : data) {
                buffer.append(String.format("%02X ", byteChar));
            }
            resolveData = buffer.toString();
        }
        return resolveData;
    }

    /**
     * 向蓝牙发送一个指令，需要手动重载
     *
     * @param builder
     */
    public abstract void writeDataToCharacteristic(IDeviceCallback builder, byte[] data);

    /**
     * Abstract counterpart for descriptor writes, with no UUIDs in the signature.
     */
    public abstract void writeDataToDescriptor(IDeviceCallback builder, byte[] data);


    /**
     * 读取数据，需要手动重载
     *
     * @param builder
     */
    public abstract void readDataFromCharacteristic(IDeviceCallback builder);

    /**
     * Abstract counterpart for descriptor reads, with no UUIDs in the signature.
     */
    public abstract void readDataFromDescriptor(IDeviceCallback builder);

    /**
     * 服务回调发现
     *
     * @param builder
     */
    public abstract void onServicesDiscovered(IDeviceCallback builder);


}
