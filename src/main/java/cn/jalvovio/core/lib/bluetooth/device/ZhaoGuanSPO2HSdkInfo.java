/*
 * Adapts a MegaBleClient ring client to the DeviceInfo interface, so the rest of the library can
 * scan for the ring, connect to it and stream SpO2 and heart-rate readings from it. One LE scan
 * serves two flows, chosen by isConnect. scanBluetooth gathers matching devices into
 * mScanDeviceLists for the scan callback, while connectDevice scans for the stored MAC and passes
 * that device to MegaBleClient.connect. From then on, megaBleCallback drives the session: it
 * reports the connection result, starts the SDK with a saved or new token, sends user info, turns
 * on live and monitor modes and forwards each live reading as JSON.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import io.mega.megablelib.MegaBleCallback;
import io.mega.megablelib.MegaBleClient;
import io.mega.megablelib.model.MegaBleDevice;
import io.mega.megablelib.model.MegaBleLive;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoGuanSPO2HSdkInfo extends DeviceInfo{

    private final String TAG = ZhaoGuanSPO2HSdkInfo.class.getSimpleName();
    /**
     * Name filter for scans: a scanned device is kept only if its name contains this value. It
     * stays "Mega" until setDevice or setDeviceName replaces it.
     */
    private String deviceName = "Mega";
    /**
     * MAC of the device that the connect flow looks for. While it is empty, no scanned device
     * matches, so a connect scan can only end in a failure at timeout.
     */
    private String deviceMac = "";

    //上下文
    private Context mContext;
    //蓝牙适配器
    private BluetoothAdapter mBluetoothAdapter;
    //手环 SDK 客户端
    private MegaBleClient megaBleClient;
    private MegaBleDevice megaBleDevice;
    //设备连接状态回调
    private MMBleGattCallback callback;
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    /**
     * Message code that bandHandler turns into the shake-the-ring toast; onKnockDevice sends the
     * same code through mUIHandler.
     */
    private final int SHOWMESSAGE = 10000;
    private boolean needNotifyFail = false;
    private StopRunnable stopRunnable;

    private boolean isConnect = false;  // 是否处于连接流程

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread must have one.
     */
    public Handler bandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWMESSAGE) {
                Toast.makeText(mContext, "请摇晃戒指", Toast.LENGTH_LONG).show();
            }
        }
    };

    public ZhaoGuanSPO2HSdkInfo(Context context) {
        this(context, null);
    }

    public ZhaoGuanSPO2HSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);

        mContext = context;

        // Passes the defaults through the overriding setters, so the superclass and the local
        // copies start with the same name and MAC.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        initBandSDK();
    }

    private void initBandSDK() {
        BleLog.d(TAG, deviceMac +" ：initBandSDK...1 ");
        // 初始化 手环 SDK
        BluetoothManager mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        // Creating the client only once lets connectDevice call this again without replacing the
        // client or its callback, while the adapter is still fetched again each time.
        if (megaBleClient == null) {
            megaBleClient = new MegaBleClient(mContext, megaBleCallback);  // 创建 手环 SDK 客户端
            megaBleClient.setDebugEnable(true); // 允许 debug 打印信息
        }
    }

    public void stopScan() {
        stopScanBluetooth();
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        Log.d(TAG, "closeBluetoothGatt: ");
        // Also ends the SDK's own connection, because the superclass GATT close does not go
        // through megaBleClient.
        blDisConnect();
    }

    @Override
    public void setDevice(String name, String address) {
        super.setDevice(name, address);
        BleLog.e(TAG,"deviceName   " + name);
        BleLog.e(TAG,"deviceMac  " + address);
        // Goes through the overridden setters so the local fields that the scan filters read stay
        // in sync with the superclass.
        setDeviceName(name);
        setDeviceMac(address);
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
    public void scanBluetooth(IScanCallback IScanCallback, long timeout) {
        // Clearing isConnect puts the shared scan into discovery mode, so found devices are listed
        // rather than connected.
        isConnect = false;
        this.callback = callback;
        mIScanCallback = IScanCallback;
        BleLog.d(TAG, deviceMac+" ：scanBluetooth... ");
        scanBluetooth(timeout);
    }

    private void scanBluetooth(long period) {
        // isConnected is checked first, so calling this while already connected starts no scan and
        // fires no callback.
        mBluetooth = getBluetooth();
        if (isConnected()) {
            return;
        }

        if (mBluetooth != null) {
            mBluetooth.startLeScan(new PeriodScanCallback(period) {
                private boolean targetFound = false;

                @Override
                public void onScanTimeout() {
                    BleLog.d(TAG, deviceMac+" ：扫描时间结束... "+String.valueOf(mIScanCallback));
                    // A timeout in the connect flow reports a failure unless the target was
                    // found; after that the outcome arrives through megaBleCallback instead.
                    if(isConnect){
                        if (!targetFound && null != callback) {
                            callback.onConnectFailure(null);
                        }
                        return;
                    } else{
                        if (null == mIScanCallback) return;
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // These locals shadow the fields of the same names, which is why the filter
                    // below reaches the target name and MAC through ZhaoGuanSPO2HSdkInfo.this.
                    String deviceName = device.getName();
                    String deviceMac = device.getAddress();
                    BleLog.d(TAG, "device: " + deviceName + "  mac: "+deviceMac);
                    BleLog.d(TAG, "deviceMac: " + ZhaoGuanSPO2HSdkInfo.this.deviceMac);
                    if (!TextUtils.isEmpty(deviceName) && deviceName.contains(ZhaoGuanSPO2HSdkInfo.this.deviceName)) {
                        // The same scan serves two flows: in the connect flow (isConnect true) the
                        // scan keeps running until a device whose address equals deviceMac is
                        // found, and only that device is handed to the SDK.
                        if(isConnect){
                            // targetFound ensures only one connect call, even if more
                            // advertisements from the target arrive after stopScan.
                            if(!targetFound && !TextUtils.isEmpty(ZhaoGuanSPO2HSdkInfo.this.deviceMac) && ZhaoGuanSPO2HSdkInfo.this.deviceMac.equals(deviceMac)){
                                targetFound = true;
                                stopScan();
                                megaBleClient.connect(device.getAddress(), device.getName());
                            }
                        } else {
                            HashMap<String,Object> deviceMap =  new HashMap<String,Object>();
                            deviceMap.put("device",device);
                            deviceMap.put("name",deviceName);
                            deviceMap.put("mac",deviceMac);
                            // Entries are keyed by name and MAC, so repeated advertisements from
                            // one device overwrite a single entry. For example, name "Mega ring"
                            // with address X is stored under "Mega ring:X". The whole map is
                            // reported again on each hit.
                            mScanDeviceLists.put(deviceName+":"+deviceMac,deviceMap);
                            if (null == mIScanCallback) return;
                            mIScanCallback.onScanResult(mScanDeviceLists);
                        }
                    }
                }
            });
        } else {
            this.callback.onConnectFailure(null);
        }
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback IScanCallback, Activity activity, View parent) {
        this.callback = callback;
        mIScanCallback = IScanCallback;
        // Connect mode must be set before the scan starts, because onLeScan and onScanTimeout read
        // isConnect on every event.
        isConnect = true;
        initBandSDK();
        // The 8000 is passed as the PeriodScanCallback period. When it ends without a match,
        // onScanTimeout reports a connect failure.
        scanBluetooth(8000);
    }

    public void blDisConnect() {
        // The toggle calls sit inside the try so that an exception from either one still lets
        // disConnect run.
        try { // SDK 在退出前，确保关闭直播和监测功能
            megaBleClient.toggleLive(false);
            megaBleClient.toggleMonitor(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(null!=megaBleClient) {
            megaBleClient.disConnect(); // 主动断开设备手环连接
        }
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback IDeviceCallback) {
        // Each of these GATT methods only records the callback and ignores any data passed in,
        // because the SDK performs its own reads and writes. The last callback registered receives
        // the live readings.
        mIDeviceCallback = IDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback IDeviceCallback, byte[] data) {
        mIDeviceCallback = IDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback IDeviceCallback, byte[] data) {
        mIDeviceCallback = IDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback IDeviceCallback) {
        mIDeviceCallback = IDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback IDeviceCallback) {
        mIDeviceCallback = IDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback IDeviceCallback) {
        mIDeviceCallback = IDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback IDeviceCallback) {
        mIDeviceCallback = IDeviceCallback;
    }

    @Override
    public String parse(int type, String data) {
        // Always returns null; readings arrive already converted to JSON in onLiveDataReceived.
        return null;
    }

    private MegaBleCallback megaBleCallback = new MegaBleCallback() {
        @Override
        public void onConnectionStateChange(boolean success, MegaBleDevice device) {//连接状态
            if (success) {
                // 成功连接至手环后，绑定设备对象， 用于操作手环
                megaBleDevice = device;
                // Connect success and service discovery are reported one after the other, with
                // codes 2 and 3, since the SDK gives no separate discovery step.
                callback.onConnectSuccess(null, 2);
                callback.onServicesDiscovered(null, 3);
            } else {
                // A failed SDK connection is reported through the same callback as a scan timeout
                // in the connect flow.
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onError(int error) {//记录错误编号
            Log.e(TAG, "Error code: " + error);
        }

        @Override
        public void onStart() {//开始连接
            SharedPreferences sp = mContext.getSharedPreferences("zhaoguan", Context.MODE_PRIVATE);
            String token = sp.getString("zhaoguan_token", "");

            if (TextUtils.isEmpty(token)) { // 首次连接
                // This path reads the MAC from megaBleDevice, so megaBleDevice must already have
                // been set by a successful onConnectionStateChange.
                megaBleClient.startWithoutToken("YOUR_MEGA_APP_ID", megaBleDevice.getMac());
            } else { // 已有 token, 避免每次都去摇戒指
                megaBleClient.startWithToken("YOUR_MEGA_APP_ID", token);
            }
        }

        @Override
        public void onDeviceInfoReceived(MegaBleDevice model)//建立连接后，馈赠手环信息
        {
            Log.d(TAG, "setUserInfo" + model.toString());
        }


        @Override
        public void onSetUserInfo() {
            Log.d(TAG, "setUserInfo");
            //开始设置个人信息
            megaBleClient.setUserInfo(
                    (byte) 25,  // 年龄
                    (byte) 1,   // 性别。男
                    (byte) 0xAA,// 身高
                    (byte) 0x3C,// 体重。 60kg
                    (byte) 0    // 女性经期
            );
        }


        @Override
        public void onIdle() { // 可开启直播模式
            // Live and monitor modes are switched on only once the SDK reports idle; blDisConnect
            // switches both off again before disconnecting.
            megaBleClient.toggleLive(true); // 开启直播
            megaBleClient.toggleMonitor(true); // 开启监测
        }


        @Override
        public void onLiveDataReceived(MegaBleLive model) {//回传 血氧 和 心率
            // If a put throws, the partly filled object is still sent. A full reading with spo 98
            // and hr 72 gives a string such as {"deviceType":9,"spO2":98,"heartRate":72}.
            JSONObject result = new JSONObject();
            try {
                result.put("deviceType", 9);
                result.put("spO2", model.getSpo());
                result.put("heartRate", model.getHr());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Readings are dropped until some GATT method has registered an IDeviceCallback.
            if (null != mIDeviceCallback) {
                mIDeviceCallback.onParseCallback(0, result.toString(), true);
            }
        }


        @Override
        public void onKnockDevice() {//请摇晃戒指

            Log.d(TAG, "onKnockDevice!!!");

            // Only posts the message code; the prompt itself is shown by whichever handler
            // receives it, not from inside this SDK callback.
            mUIHandler.sendEmptyMessage(SHOWMESSAGE);
        }


        @Override
        public void onTokenReceived(String token) {

            Log.d(TAG, "onTokenReceived: " + token);
            SharedPreferences sp = mContext.getSharedPreferences("zhaoguan", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Stored under the same preferences file and key that onStart reads, so later starts
            // use startWithToken instead of the first-connection path.
            editor.putString("zhaoguan_token", token);
            editor.apply();
        }


        @Override
        public void onRssiReceived(int i) {
            Log.d(TAG, "onRssiReceived: " + i);
        }


        @Override
        public void onSyncingDataProgress(int i) {
            Log.d(TAG, "onSyncingDataProgress: " + i);
        }


        @Override
        public void onSyncMonitorDataComplete(byte[] bytes) {
            Log.d(TAG, "onSyncMonitorDataComplete: " + Arrays.toString(bytes));
        }


        @Override
        public void onDailyDataComplete(byte[] bytes) {

        }


        @Override
        public void onOperationStatus(int error) {
            String errorMsg;
            // Codes not listed here fall through to the unknown-status text; every status, success
            // included, is shown as a long toast.
            if (error == 0x00) errorMsg = "Success, 操作成功";
            else if (error == 0xA1) errorMsg = "Err, 设备低电";
            else if (error == 0x23) errorMsg = "Err, 设备正忙, 或重复操作";
            else if (error == 0x02) errorMsg = "Err, 无数据可传输";
            else if (error == 0xA4) errorMsg = "Err, 拒绝操作";
            else errorMsg = "Err, 未知状态";

            Toast.makeText(mContext, "" + errorMsg, Toast.LENGTH_LONG).show();
        }


        @Override
        public void onReadyToDfu() {

        }


        @Override
        public void onBatteryChanged( int charging, int battery) {

        }
    };

    /**
     * Stops the scan, then reports a connect failure when needNotifyFail is set, or otherwise
     * hands the collected device map to the scan callback if there is one.
     */
    private class StopRunnable implements Runnable {

        @Override
        public void run() {
            stopScan();
            if (needNotifyFail) {
                callback.onConnectFailure(null);
            } else {
                if (null == mIScanCallback) return;
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        }

    }



}
