/*
 * Adapts WristbandApplication's scanner, connector and performer to the DeviceInfo contract,
 * turning their listener events into scan lists, connection callbacks and JSON records. The
 * isConnect flag switches the scan listener between two modes: listing every device whose name
 * matches, or waiting for the configured MAC. connectDevice posts CONNECT_MSG to mHandler, which
 * restarts scanning, and onScan then stops the scan and connects with login or bind, chosen by a
 * per-user, per-MAC preference flag. After connecting, a data sync runs; today's totals become
 * sleep and step JSON, and real-time data is then opened so the first nonzero heart rate is
 * reported through mIDeviceCallback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;
import cn.lorrovel.bluetoothle.scanner.ScanDeviceWrapper;
import cn.lorrovel.bluetoothle.scanner.ScannerListener;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.bracelet.User;
import com.garmetor.wristband.WristbandApplication;
import com.garmetor.wristband.bean.SyncRawData;
import com.garmetor.wristband.bean.TodayTotalData;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.connector.ConnectorListener;
import com.garmetor.wristband.connector.IDeviceConnector;
import com.garmetor.wristband.performer.IDevicePerformer;
import com.garmetor.wristband.performer.SimplePerformerListener;
import com.garmetor.wristband.scanner.IDeviceScanner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BraceletSdkInfo extends DeviceInfo {

    private final String TAG = BraceletSdkInfo.class.getSimpleName();

    private final BluetoothManager bluetoothManager;
    /**
     * Matched with contains() against the lower-cased advertised name in onScan, so a name set
     * here only matches if it is itself lower case.
     */
    private String deviceName = "hck11s";
    private String deviceMac = "";
    private int bleState = 0;
    private MMBleGattCallback callback;
    /**
     * True from connectDevice until the target MAC is seen; while true, scan results trigger a
     * connection instead of being listed.
     */
    private boolean isConnect = false;
    /**
     * Reset by each connectDevice so that only the first nonzero heart rate after it is reported.
     */
    private boolean isGetHeart = false;
    private BluetoothDevice bluetoothDevice;
    private Context mContext;
    /**
     * Handler message code; removed in closeBluetoothGatt so a pending delayed connect cannot
     * restart scanning after close.
     */
    private final int CONNECT_MSG = 0x01;
    /**
     * Only the first connectDevice on this instance waits 6000 ms before scanning; later calls
     * post immediately.
     */
    private boolean isFirstConnect = true;

    //a fake user
    private User mFakeUser;

    public BraceletSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * WristbandApplication.init must run before its scanner, connector and performer getters are
     * used. Scanner, connector and performer listeners added here are removed in closeBluetoothGatt.
     */
    public BraceletSdkInfo(final Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        this.mContext = context;
        // 获取用户ID
        getUser();
        // Pushes the default name and empty MAC into the superclass so both copies agree from the
        // start.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // Must come before the getters below, which read the SDK objects it sets up.
        WristbandApplication.init((Application) context.getApplicationContext());

        mDeviceScanner = WristbandApplication.getDeviceScanner();
        WristbandApplication.setDebugEnable(true);
        // 15 * 1000 = 15000, so each scan run lasts 15000 ms, ends with the listener's onStop, and
        // ignores the scanTime passed to scanBluetooth.
        WristbandApplication.getDeviceScanner().setScanPeriods(15 * 1000);
        WristbandApplication.getDeviceConnector().setTryTimeStrategy(new TryTimeStrategy() {
            @Override
            public int nextTryTimes(int mACurrentReconnection) {

                // Returns 1000 for every attempt number, so the retry interval never grows.
                return 1000;
            }
        });
        mDeviceScanner.addScannerListener(mScannerListener);

        mDeviceConnector = WristbandApplication.getDeviceConnector();
        mDevicePerformer = WristbandApplication.getDevicePerformer();

        // Listeners are added only here, so once closeBluetoothGatt removes them, this instance
        // gets no more scanner, connector or performer events.
        mDeviceConnector.addConnectorListener(mConnectorListener);
        mDevicePerformer.addPerformerListener(mPerformerListener);
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // close() is called only when the connector reports a live connection.
        if (mDeviceConnector.isConnect()) {
            mDeviceConnector.close();
        }
        mHandler.removeMessages(CONNECT_MSG);
        mDeviceScanner.removeScannerListener(mScannerListener);
        mDeviceConnector.removeConnectorListener(mConnectorListener);
        mDevicePerformer.removePerformerListener(mPerformerListener);
    }

    private IDeviceScanner mDeviceScanner;
    private IDeviceConnector mDeviceConnector;
    private IDevicePerformer mDevicePerformer;

    private void startScanning() {
        // Clearing first means each run reports only devices seen during that run.
        mScanDeviceLists.clear();
        mDeviceScanner.start();

    }

    private void stopScanning() {
        mDeviceScanner.stop();
        // Real-time health data is closed with every scan stop, including the stop just before
        // connect() in onScan.
        mDevicePerformer.closeHealthyRealTimeData((byte) 0);

    }

    /**
     * 设置多设备连接模式
     */
    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }



    /**
     * 设置设备连接名称
     */
    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    /**
     * 设置设备连接MAC
     */
    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    /**
     * 扫描获取Ble设备列表
     * @param iScanCallback 接口对象
     * @param scanTime  扫描时间
     */
    @Override
    public void scanBluetooth(IScanCallback iScanCallback, long scanTime) {
        // scanTime is only logged; the scan length comes from the period set in the constructor.
        BleLog.e(TAG, "scanBluetooth deviceMac====" + scanTime);
        this.mIScanCallback = iScanCallback;
        // Puts the scan listener in list mode, cancelling any connect attempt still waiting for
        // its MAC.
        isConnect = false;
        startScanning();
    }

    /**
     * 连接Gatt 设备
     *
     * @param callback MMBleGattCallback 连接回调接口
     * @param iScanCallback IScanCallback 扫描设备接口
     * @param activity 当前activity
     * @param mMaxTimeView 视图
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback iScanCallback, Activity activity, View mMaxTimeView) {
        BleLog.e(TAG, "connextDevice deviceMac====" + deviceMac);
        this.callback = callback;
        mIScanCallback = iScanCallback;
        bleState = 2;
        isConnect = true;
        isGetHeart = false;
        // The user must be built before scanning starts, because onScan may call connect() as soon
        // as the MAC appears.
        initUser();
        if (isFirstConnect) {
            isFirstConnect = false;
            // The connection itself is not made here: CONNECT_MSG only restarts scanning, and
            // onScan connects once the MAC is seen.
            mHandler.sendEmptyMessageDelayed(CONNECT_MSG, 6000);
        } else {
            mHandler.sendEmptyMessage(CONNECT_MSG);
        }
    }

    private void connect() {
        // bluetoothDevice has just been set by onScan; a bound user logs in, anyone else binds.
        if(isUserBound()) {
            mDeviceConnector.connectWithLogin(bluetoothDevice, mFakeUser);
        } else {
            mDeviceConnector.connectWithBind(bluetoothDevice, mFakeUser);
        }
    }

    private boolean isUserBound() {
        // The key is the user id joined to the MAC, e.g. "100" + "C0:00:00:00:00:01" gives
        // "100C0:00:00:00:00:01"; it defaults to false, so the first connection binds.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(getUser() + deviceMac, false);
    }

    private void setUserBound(boolean bound) {
        // Set true in onConnect and false after a successful unbind, so the next connect chooses
        // login or bind to match.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(getUser() + deviceMac, bound).apply();
    }
    /**
     * 获取当前登录用户的id
     *
     * @return String 用户id
     */
    private String getUser() {
        SharedPreferences sharedPre = mContext.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
        // "100" is kept when the store has no user id.
        String userId = "100";
        if (sharedPre != null) {
            userId = sharedPre.getString("miao_plus_user_id", userId);
        }
        Log.e(TAG, "connextDevice user====" + userId);
        return userId;
    }

    private void initUser() {
        mFakeUser = new User();
        // The id is always 100; only height, weight and birthday come from personBean.
        mFakeUser.setId(100);
        mFakeUser.setHeight(personBean.getHeight());
        mFakeUser.setWeight(personBean.getWeight());
        try {
            // Expects "yyyy-MM-dd", e.g. "1990-05-20"; on a parse failure the birthday stays unset
            // and the connection still goes ahead.
            mFakeUser.setBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(personBean.getBirthday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mFakeUser.setWearLeft(true);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        // Every GATT-style override here only stores the callback; results arrive through
        // mPerformerListener, which sends its JSON to whichever callback was stored last.
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] data) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] data) {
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

    /**
     * 停止扫描设备
     */
    @Override
    public void stopScanBluetooth() {
        stopScanning();
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }


    @Override
    public String parse(int UUID_TYPE, String data) {


        return null;
    }

    private IDeviceCallback mIDeviceCallback;

    private IScanCallback mIScanCallback;

    /**
     * Built with no Looper argument, so messages run on the looper of the thread that built this
     * object.
     */
    Handler mHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == CONNECT_MSG) {
                startScanning();
            }
        }
    };

    private ScannerListener mScannerListener = new ScannerListener() {
        @Override
        public void onScan(ScanDeviceWrapper scanDeviceWrapper) {
            BluetoothDevice device = scanDeviceWrapper.getDevice();
            BleLog.e(TAG, "device   "+device.getName());
            if (device.getName() != null && device.getName().toLowerCase().contains(deviceName)) {
                String name = device.getName();
                String mac = device.getAddress();
                if(isConnect) {
                    // String.equals is case-sensitive, so the advertised address must match
                    // deviceMac exactly.
                    if(mac.equals(deviceMac)) {
                        // Cleared before stopping and connecting so that further scan results for
                        // the same device cannot connect a second time.
                        isConnect = false;
                        bluetoothDevice = device;
                        BleLog.e(TAG, "bluetoothDevice   "+bluetoothDevice);
                        stopScanning();
                        connect();
                    }
                } else {
                    HashMap<String, Object> deviceInfo = new HashMap<String, Object>();
                    deviceInfo.put("device", device);
                    deviceInfo.put("name", name);
                    deviceInfo.put("mac", mac);
                    // The key is "name:mac"; a device seen again keeps its first entry, but the
                    // whole map is still sent to the callback each time.
                    if (!mScanDeviceLists.containsKey(name + ":" + mac)) {
                        mScanDeviceLists.put(name + ":" + mac, deviceInfo);
                    }
                    if (mIScanCallback != null) {
                        BleLog.e(TAG, "mScanDeviceLists size   "+mScanDeviceLists.size());
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }

            }
        }

        @Override
        public void onStop() {
            // Called when the scan period ends.
            stopScanning();
        }
    };

    private ConnectorListener mConnectorListener = new ConnectorListener() {
        @Override
        public void onConnect(WristbandConfig wristbandConfig) {
            // Marks the user as bound to this MAC so later connections log in instead of binding.
            setUserBound(true);
            // callback is the one stored by connectDevice, so a connection is expected only after
            // that call.
            callback.onConnectSuccess(null, 2);
            callback.onServicesDiscovered(null, 3);
            // syncData reports whether the sync command could be sent; the synced data itself
            // arrives in the performer callbacks.
            if (mDevicePerformer.syncData()) {
                BleLog.e(TAG, "prepare_sync");
            } else {
                BleLog.e(TAG, "sync_data_cmd_failed");
            }
        }

        @Override
        public void onConnectFailed(int failedType) {
            callback.onConnectFailure(new ConnectException(null, 0));
        }

        @Override
        public void onDisconnect(boolean isInitiative, boolean reConnecting) {
        }
    };

    private SimplePerformerListener mPerformerListener = new SimplePerformerListener() {
        @Override
        public void onCommandSend(boolean success, int type) {
            Log.e(TAG, "onCommandSend  success:" + success + "   commandType:" + type);
        }

        @Override
        public void onResponseBattery(int percentage, int state) {
            Log.e(TAG, "onResponseBattery  percentage:" + percentage + "    charging:" + state);
        }

        @Override
        public void onFindPhone() {
            Log.e(TAG, "onFindPhone");
        }

        @Override
        public void onUserUnBind(boolean success) {
            BleLog.e(TAG, "onUserUnBind  success:" + success);
            if (success) {
                setUserBound(false);
            }
        }

        @Override
        public void onSyncDataStart(int type) {
            // Type 0 marks a started sync; any other value is logged as a failure.
            if(type == 0) {
                BleLog.e(TAG, "SYNC_STARTED");
            } else {
                BleLog.e(TAG, "SYNC_FILED");
            }
        }

        @Override
        public void onSyncDataEnd(boolean success) {
            BleLog.d(TAG, "onSyncDataEnd:" + success);
        }

        @Override
        public void onResultHealthyRealTimeData(int bpm, int systolicBloodPressure, int diastolicBloodPressure,
                                                int bloodOxygen, int multi) {

            // A zero bpm is skipped, and so is every value after the first nonzero one.
            if (bpm != 0 && !isGetHeart) {
                isGetHeart = true;
                JSONObject object = new JSONObject();
                try {
                    object.put("deviceType", 8);//设备类型
                    object.put("HeartRate", bpm);//心率
                    if(mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, object.toString(), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onSyncDataResult(List<SyncRawData> datas) {
            int dataType = datas.get(0).getType();

            BleLog.d(TAG, "dataType:" + dataType + "  size:" +datas.size());
        }

        @Override
        public void onSyncDataTodayTotalData(TodayTotalData todayTotalData) {
            Log.d(TAG, "TodayTotalData:" + todayTotalData);
            if (todayTotalData != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("deviceType", 2);//设备类型
                    // Sleep minutes become seconds, e.g. deepSleep 90 and lightSleep 150 give 5400
                    // and 9000, with both effectDuration and duration at 14400.
                    object.put("deepSleep", todayTotalData.getDeepSleep() * 60);//深睡时长，单位秒
                    object.put("lightSleep", todayTotalData.getLightSleep() * 60);//浅睡时长，单位秒
                    object.put("effectDuration", todayTotalData.getDeepSleep() * 60 + todayTotalData.getLightSleep() * 60);//有效时长，单位秒
                    object.put("duration", todayTotalData.getDeepSleep() * 60 + todayTotalData.getLightSleep() * 60);//睡眠时长，单位秒
                    object.put("takeOff", 0);//翻身次数
                    if(mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, object.toString(), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The same totals also yield a second record, of type 1, carrying steps, calories
                // and distance.
                object = new JSONObject();
                try {
                    object.put("deviceType", 1);//设备类型
                    object.put("step", todayTotalData.getSteps ());//步数
                    object.put("calorie", todayTotalData.getCalories());//卡路里
                    object.put("dist", todayTotalData.getDistance());//距离

                    if(mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, object.toString(), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when todayTotalData is null, starting the stream that feeds
            // onResultHealthyRealTimeData.
            mDevicePerformer.openHealthyRealTimeData((byte) 0);
        }

    };

}
