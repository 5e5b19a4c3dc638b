/*
 * Holds one GATT connection to the band and wires it to the command and response managers. connect
 * closes any earlier connection and opens a new one, and once connected it discovers services. On
 * successful discovery it looks up the root service's characteristics, enables the indicate pipe
 * and, 500 ms later, the notify pipe, then builds MegaCmdApiManager and MegaBleResponseManager.
 * Characteristic changes are routed by UUID to the response manager, and reads fill mDevice.
 * startDfu moves the band to a second connection through dfuConnect. The public command methods
 * use mCmdApiManager, so they need services to have been discovered first.
 */
package io.mega.megablelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import io.mega.megablelib.model.MegaBleDevice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MegaBleClient {

    private static final String TAG = "MegaBleClient";
    private static final String DFU_NAME = "DfuTarg";

    private Context mContext;

    /**
     * Describes the connected band; its name and MAC come from connect or dfuConnect, and the
     * remaining fields come from characteristic reads.
     */
    private MegaBleDevice mDevice;
    /**
     * The callbacks read this field rather than their gatt argument, so it must point at the live
     * connection.
     */
    private BluetoothGatt mGatt;

    private BluetoothGattCharacteristic characteristicIndicate;
    private BluetoothGattCharacteristic characteristicNotify;
    private BluetoothGattCharacteristic characteristicRead;
    private BluetoothGattCharacteristic characteristicWrite;
    private BluetoothGattCharacteristic characteristicWriteN;

    private MegaCmdApiManager mCmdApiManager;   //API
    private MegaBleResponseManager mResponseManager;    // 接受回应管理

    private MegaBleCallback megaBleCallback;

    public MegaBleClient(Context context, MegaBleCallback callback) {
        mContext = context;
        megaBleCallback = callback;
    }

    /**
     * Characteristics must be looked up before the managers are built, because MegaCmdApiManager
     * receives them in its constructor.
     */
    private void initBleSdk() {
        initCharacteristic();
        initManagers();
    }


    /**
     * <<<<
     * 连接部分
     * >>>>
     */
    /**
     * 初始化当前类
     * @param name
     * @param mac
     */
    private void initCurrentDevice(String name, String mac) {
        mDevice = new MegaBleDevice();
        mDevice.setName(name);
        mDevice.setMac(mac);
    }

    /**
     * 初始化 GUID
     */
    private void initCharacteristic() {
        // 这么判断可能有些粗糙
        if(mGatt.getServices().size() <= 3) return;

        // Reached only when more than three services were discovered; otherwise the five
        // characteristic fields keep their previous values and no pipes are opened.
        BluetoothGattService ROOTService = mGatt.getService(MegaBleConfig.ROOT);
        characteristicIndicate = ROOTService.getCharacteristic(MegaBleConfig.INDICATE);
        characteristicNotify = ROOTService.getCharacteristic(MegaBleConfig.NOTIFY);
        characteristicRead = ROOTService.getCharacteristic(MegaBleConfig.READ);
        characteristicWrite = ROOTService.getCharacteristic(MegaBleConfig.WRITE);
        characteristicWriteN = ROOTService.getCharacteristic(MegaBleConfig.WRITE_N);

        openNotifyPipes();
    }


    private void initManagers() {
        mCmdApiManager = new MegaCmdApiManager(mGatt,
                characteristicIndicate,
                characteristicNotify,
                characteristicRead,
                characteristicWrite,
                characteristicWriteN);

        mResponseManager = new MegaBleResponseManager(mCmdApiManager, megaBleCallback);
    }


    /**
     * 打开两个数据回传管子
     */
    private void openNotifyPipes() {
        // Indicate is enabled now and notify 500 ms later on a timer thread, because Android runs
        // one GATT operation at a time. onStart fires only if both pipes were enabled; otherwise
        // onError(0) is called.
        final boolean indicateEnabled = toggleIndicate(true);

        // 延时开启 notify 通道
        Timer switchNotifyTimer = new Timer();
        switchNotifyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final boolean notifyEnabled = toggleNotify(true);

                MLog.d(TAG, "enableBothNotifyPipes: " + indicateEnabled + " " + notifyEnabled);

                if(indicateEnabled && notifyEnabled){
                    megaBleCallback.onStart();
                }
                else{
                    megaBleCallback.onError(0);
                }
            }
        }, 500);
    }


    /**
     * 打开或关闭 Indicate 管道
     * @param enable
     */
    private boolean toggleIndicate(boolean enable) {
        if(enable)
            return MegaCmdApiManager.openUpdatePipe(mGatt, characteristicIndicate);
        else
            return MegaCmdApiManager.closeUpdatePipe(mGatt, characteristicIndicate);
    }


    private boolean toggleNotify(boolean enable) {
        if(enable)
            return MegaCmdApiManager.openUpdatePipe(mGatt, characteristicNotify);
        else
            return MegaCmdApiManager.closeUpdatePipe(mGatt, characteristicNotify);
    }



    /**
     * Notify / Indicate, Bluetooth 给出回应
     * @param characteristic
     */
    private void despatchResponse(BluetoothGattCharacteristic characteristic){
        // Incoming changes are matched by UUID; a change from any other characteristic is ignored.
        if(characteristic.getUuid().equals(characteristicIndicate.getUuid())) {
            mResponseManager.handleIndicateResponse(characteristic);
        }
        else if(characteristic.getUuid().equals(characteristicNotify.getUuid())) {
            mResponseManager.handleNotifyResponse(characteristic);
        }
    }
    /**
     * >>>>
     * 连接部分
     * <<<<
     */







    /**
     * >>>
     * 配置区域
     * <<<
     */

    public void connect(String mac, String name){
        // Closes any earlier GATT so that only one connection is held; the new connection uses
        // mGattCallback with autoConnect false.
        clearBle();

        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = mAdapter.getRemoteDevice(mac);

        mGatt = device.connectGatt(mContext, false, mGattCallback);
        // mDevice is replaced only when connectGatt returned a GATT.
        if (mGatt != null)
            initCurrentDevice(name, mac);
    }

    private void clearBle() {
        // Disconnects and closes the GATT and clears the device info; with no GATT it does nothing
        // and leaves mDevice untouched.
        if (mGatt == null) return;

        mGatt.disconnect();
        mGatt.close();
        mGatt = null;

        if(mDevice != null) {
            mDevice.clear();
        }
    }



    private void dfuConnect(String mac){
        clearBle();

        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = mAdapter.getRemoteDevice(mac);

        // The DFU connection uses its own callback. That callback discovers services and reports
        // them as a connection, but it does not call initBleSdk, so no pipes or managers are set
        // up for this connection.
        mGatt = device.connectGatt(mContext, false, new BluetoothGattCallback(){

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState ==  BluetoothProfile.STATE_CONNECTED) {
                    MLog.i(TAG, "Connected to GATT server.");

                    // Attempts to discover services after successful connection.
                    MLog.i(TAG, "Attempting to start service discovery:" + mGatt.discoverServices());


                } else if (newState ==  BluetoothProfile.STATE_DISCONNECTED) {
                    MLog.i(TAG, "Disconnected from GATT server.");
                    megaBleCallback.onConnectionStateChange(false, null);

                    // A dropped DFU connection is closed and forgotten straight away.
                    clearBle();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS){
                    MLog.d(TAG, "onServicesDiscovered GATT_SUCCESS");
                    megaBleCallback.onConnectionStateChange(true, mDevice);

                    // The name set below is "DfuTarg", which lower-cases to contain "targ", so a
                    // successful discovery on this connection signals onReadyToDfu.
                    if(mDevice.getName().toLowerCase().contains("targ")){
                        megaBleCallback.onReadyToDfu();
                    }
                } else {
                    MLog.e(TAG, "onServicesDiscovered Error, status: " + status);
                }
            }
        });

        if (mGatt != null)
            initCurrentDevice(DFU_NAME, mac);
    }




    /**
     * Bind commands need mCmdApiManager, which exists only after services were discovered on a
     * normal connection. This variant sends the MAC, and the next one sends a token.
     */
    public void startWithoutToken(String userId, String mac){
        MLog.d(TAG, "[cmd] bind no token >>> ");

        mCmdApiManager.bindWithoutToken(userId, mac);
    }

    public void startWithToken(String userId, String token){
        MLog.d(TAG, "[cmd] bind token >>> ");

        mCmdApiManager.bindWithToken(userId, token);
    }


    public void setUserInfo(byte sex, byte birthYearL, byte birthYearH, byte birthMonth, byte birthDay){
        MLog.d(TAG, "[cmd] set UserInfo >>> ");

        mCmdApiManager.setUserInfo(sex, birthYearL, birthYearH, birthMonth, birthDay);
    }

    public void toggleLive(boolean enable){
        mCmdApiManager.toggleLiveData(enable);
    }

    /**
     * Only requests the disconnect; closing the GATT and clearing mDevice happen in the callback
     * on STATE_DISCONNECTED.
     */
    public void disConnect(){
        if(mResponseManager != null)
            mResponseManager.handleDisConnect();

        if(mGatt != null)
            mGatt.disconnect();
    }



    private void destroyGatt(){
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }


    /**
     * Callback for connections opened by connect; its events run on a Binder thread, not on the
     * caller's thread.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState ==  BluetoothProfile.STATE_CONNECTED) {
                MLog.d(TAG, "Connected to GATT server.");

                // Attempts to discover services after successful connection.
                MLog.d(TAG, "Attempting to start service discovery:" + mGatt.discoverServices());


            } else if (newState ==  BluetoothProfile.STATE_DISCONNECTED) {
                MLog.e(TAG, "Disconnected from GATT server.");
                megaBleCallback.onConnectionStateChange(false, null);

                // The response manager is told about the drop before the GATT is closed and
                // nulled.
                if(mResponseManager != null){
                    mResponseManager.handleDisConnect();
                }
                clearBle();
                destroyGatt();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS){
                MLog.d(TAG, "onServicesDiscovered GATT_SUCCESS");
                // Connected is reported before setup starts, so the app sees it before onStart.
                megaBleCallback.onConnectionStateChange(true, mDevice);

                initBleSdk();
            } else {
                MLog.e(TAG, "onServicesDiscovered Error, status: " + status);
            }
        }


        /**
         * Callback reporting the result of a characteristic read operation.
         * @param gatt GATT client invoked {@link BluetoothGatt#readCharacteristic}
         * @param characteristic Characteristic that was read from the associated remote device.
         * @param status {@link BluetoothGatt#GATT_SUCCESS} if the read operation
         * was completed successfully.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS){
                MLog.d(TAG, "onRead GATT_SUCCESS");
                MLog.d(TAG, "-> onRead: " + Arrays.toString(characteristic.getValue()));

            } else {
                MLog.e(TAG, "onRead Error, status: " + status);
            }

            // Whatever the status, the response manager turns the read into a map whose string
            // entries update mDevice. isRunning goes through Boolean.parseBoolean, so a missing
            // value or anything other than "true" gives false. The app receives the whole device
            // each time.
            HashMap<String, String> map = mResponseManager.handleReadResponse(characteristic);
            mDevice.setOtherInfo(map.get("otherInfo"));
            mDevice.setHwVer(map.get("hwVer"));
            mDevice.setFwVer(map.get("fwVer"));
            mDevice.setBlVer(map.get("blVer"));
            mDevice.setSn(map.get("sn"));
            mDevice.setRunning(Boolean.parseBoolean(map.get("isRunning")));

            megaBleCallback.onDeviceInfoReceived(mDevice);
            MLog.d(TAG, mDevice.toString());
        }

        /**
         * Callback indicating the result of a characteristic write operation.
         * @param gatt GATT client invoked {@link BluetoothGatt#writeCharacteristic}
         * @param characteristic Characteristic that was written to the associated remote device.
         * @param status The result of the write operation {@link BluetoothGatt#GATT_SUCCESS} if the operation succeeds.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS){
                MLog.d(TAG, "onWrite GATT_SUCCESS");
            } else {
                MLog.e(TAG, "onWrite Error, status: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Both indicate and notify data arrive here.
            despatchResponse(characteristic);
        }



        /**
         * Callback reporting the RSSI for a remote device connection.
         * @param rssi RSSI value for remote device
         * @param status GATT_SUCCESS if the RSSI was read successfully
         */
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);

            if (status == BluetoothGatt.GATT_SUCCESS){
                MLog.d(TAG, "onReadRemoteRssi GATT_SUCCESS");
                // The RSSI is passed on only when the read succeeded.
                megaBleCallback.onRssiReceived(rssi);
            } else {
                MLog.e(TAG, "onReadRemoteRssi Error, status: " + status);
            }
        }
    };


    /**
     * Returns if connect never set a device. A name containing "targ" makes the app hear
     * onReadyToDfu at once. Otherwise the DFU control pipe is enabled, {0x01, 0x04} is written 500
     * ms later, and at 1200 ms dfuConnect reconnects to the MAC given by UtilsMega.getDfuMac.
     */
    public void startDfu(String mac){
        if(mDevice == null){
            return;
        }
        if(mDevice.getName().toLowerCase().contains("targ")){
            megaBleCallback.onReadyToDfu();
            return;
        }

        BluetoothGattService dfu = mGatt.getService(MegaBleConfig.DFU_SERVICE_UUID);

        final BluetoothGattCharacteristic characteristic = dfu.getCharacteristic(MegaBleConfig.DFU_CTRL_UUID);
        MegaCmdApiManager.openUpdatePipe(mGatt, characteristic);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread 500 ms after the pipe was enabled, which leaves the
                // descriptor write time to complete.
                characteristic.setValue(new byte[]{0x01, 0x04});
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                mGatt.writeCharacteristic(characteristic);
            }
        }, 500);

        Timer connectTimer = new Timer();
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // By this point the write has had 700 ms; dfuConnect then closes this connection
                // and opens the DFU one.
                dfuConnect(UtilsMega.getDfuMac(mac));
            }
        }, 1200);
    }

    // 生理数据操作基本命令：开启/关闭监测
    public void toggleMonitor(boolean enable) {
        mCmdApiManager.toggleMonitor(enable);
    }
    public void syncData() {
        mCmdApiManager.syncMonitorData();
    }

    // 调试工具
    public void setDebugEnable(boolean enable){
        // MegaBleBigDataManager checks MLog.isDebugEnabled() before saving each completed transfer
        // to a file.
        MLog.setDebugEnable(enable);
    }
}
