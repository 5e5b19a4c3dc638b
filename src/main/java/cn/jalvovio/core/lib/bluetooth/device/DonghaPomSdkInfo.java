/*
 * Connects to a wristband through the solmeza SDK's shared ProtocolUtils singleton and walks it
 * through binding, config sync, user info and a health sync. connectDevice starts either a fresh
 * connect or an SDK reconnect. The SDK's connection events are reported to the stored
 * MMBleGattCallback and also queue delayed messages on mainHandler, which makes each next SDK
 * call. A newly bound band goes through bind, SETUSERINFO and then GETLIVEDATA, while a band
 * already marked bound goes straight to GETLIVEDATA. Today's results come back through
 * mBaseCallBack and reach whichever IDeviceCallback one of the read, write or notify overrides
 * stored last.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.facebook.stetho.Stetho;
import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.entity.GetActivityCount;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataAppBleEnd;
import com.solmeza.multi.entity.SwitchDataAppBlePause;
import com.solmeza.multi.entity.SwitchDataAppBleRestore;
import com.solmeza.multi.entity.SwitchDataAppEndReply;
import com.solmeza.multi.entity.SwitchDataAppIngReply;
import com.solmeza.multi.entity.SwitchDataAppPauseReply;
import com.solmeza.multi.entity.SwitchDataAppRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppStartReply;
import com.solmeza.multi.entity.SwitchDataBleEnd;
import com.solmeza.multi.entity.SwitchDataBleIng;
import com.solmeza.multi.entity.SwitchDataBlePause;
import com.solmeza.multi.entity.SwitchDataBleRestore;
import com.solmeza.multi.entity.SwitchDataBleStart;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.jsonprotocol.BPCalibrationReply;
import com.solmeza.multi.jsonprotocol.BPMeasureReply;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FitnessData;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedAndItems;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that runs a solmeza-SDK wristband through the DeviceInfo interface. It drives the SDK's
 * singleton ProtocolUtils and turns its sleep, sport and heart-rate callbacks into JSON sent to
 * mIDeviceCallback.
 */
public class DonghaPomSdkInfo extends DeviceInfo {
    private final String TAG = DonghaPomSdkInfo.class.getSimpleName();
    /**
     * Local copies of the name and MAC, kept in step with the base class by the setter overrides
     * below. deviceMac is the address that connectDevice passes to the SDK for a first connection.
     */
    private String deviceName = "";
    private String deviceMac = "";
    /**
     * Message codes for mainHandler. BINDDEVICE asks the band to bind. SETUSERINFO sends the user
     * data and then schedules GETLIVEDATA. GETLIVEDATA starts the health sync. The values only
     * need to differ from each other.
     */
    private final int BINDDEVICE = 10;
    private final int SETUSERINFO = 11;
    private final int GETLIVEDATA = 12;
    /**
     * Last scan callback passed to scanBluetooth or connectDevice. The scan listener and the stop
     * timer capture the method parameter instead of reading this field.
     */
    private IScanCallback mIScanCallback;
    /**
     * Receives the JSON reports. Any of the onServicesDiscovered, read, write or notify overrides
     * sets it. Until one of them runs it is null, and reports are dropped.
     */
    private IDeviceCallback mIDeviceCallback;
    /**
     * Connection listener from connectDevice. appBleListener passes the SDK's BLE events on to it
     * when it is not null.
     */
    private MMBleGattCallback callback;

    /**
     * The SDK and Stetho are set up only once per process, guarded by the initDongHa flag on the
     * shared BleManager, so later instances skip that step. The handler and listener field
     * initialisers have already run when this body starts, so initListener can pass them to the
     * SDK.
     */
    public DonghaPomSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        this.mContext = context;
        if (!BleManager.getInstance().initDongHa) {
            ProtocolUtils.getInstance().init(mContext.getApplicationContext(), true);
            Stetho.initializeWithDefaults(mContext.getApplicationContext());
            BleManager.getInstance().initDongHa = true;
        }
        // Pushes this object's current name and MAC into the base class through the overrides, so
        // both copies start out equal.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        BleLog.e(TAG, "DonghaSdkInfo   " + deviceName);
        initListener();
    }

    public DonghaPomSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * The init callback
     */
    private void initListener() {
        // All four listeners are set on the singleton reached through getInstance. The adapter
        // that was constructed most recently is therefore the last to set them.
        ProtocolUtils.getInstance().setIBindCodeCallBack(mIBindCodeCallBack);
        ProtocolUtils.getInstance().setISynConfigCallBack(mISynConfigCallBack);
        ProtocolUtils.getInstance().setBleListener(appBleListener);
        ProtocolUtils.getInstance().setProtocalCallBack(mBaseCallBack);
        BleLog.e(TAG, "initListener   ");
    }

    @Override
    public void closeBluetoothGatt() {
        // Pairs with connectDevice: the reconnect path sets the SDK manager's unConnect flag to
        // true, and closing sets it back to false.
        ProtocolUtils.getInstance().setUnConnect();
        com.solmeza.multi.ble.BleManager.getInstance().unConnect = false;
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // The base setter runs first, and then the overrides below update the local fields as
        // well.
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
    public void scanBluetooth(final IScanCallback mIScanCallback, long scanTime) {
        this.mIScanCallback = mIScanCallback;
        // Each scan starts from an empty map, so devices from an earlier scan are reported again
        // only if they are found again.
        mScanDeviceLists.clear();
        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice device) {

                BleLog.e(TAG, "onSearchOneDevice,name:" + device.mDeviceName + " mac:" + device.mDeviceAddress);
                String scanName = device.mDeviceName;
                // Devices whose name contains voactive are dropped. A null name passes this check.
                if (scanName != null && scanName.contains("voactive")) {
                    return;
                }
                String scanMac = device.mDeviceAddress;
                HashMap<String, Object> hashList = new HashMap();
                // The entry carries no device object, only the name and the MAC.
                hashList.put("device", null); // device为Object类型
                hashList.put("name", scanName); // name为String类型
                hashList.put("mac", scanMac);
                // The key joins the name and the MAC, so a name X with MAC M gives X:M. A device
                // is therefore added and reported only once per scan, and a null name becomes the
                // text null in the key. Each report passes the whole map, not just the new entry.
                if (!mScanDeviceLists.containsKey(scanName + ":" + scanMac)) {
                    mScanDeviceLists.put(scanName + ":" + scanMac, hashList);
                    // Refers to the method parameter captured by the listener, not to the field.
                    if (mIScanCallback != null) {
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }

                }

            }

            @Override
            public void onFinish() {
                // When the SDK signals the end of the scan, the full map is reported here. The
                // timer below may report the same final list again.
                if (mIScanCallback != null) {
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }

            }
        });

        // 开始搜索
        ProtocolUtils.getInstance().scanDevices(true);

        // The scan is turned off only here. After scanTime ms it stops scanning and reports the
        // map once more. This only runs if mainHandler's thread has a running looper.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProtocolUtils.getInstance().scanDevices(false);
                if (mIScanCallback != null) {
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        }, scanTime);
    }

    @Override
    public void connectDevice(final MMBleGattCallback callback, final IScanCallback mIScanCallback, Activity activity, View view) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        // A band already marked bound in the SDK's preferences is reconnected by the SDK, and the
        // SDK manager's unConnect flag is set. Otherwise a fresh connect goes to deviceMac, so
        // setDevice or setDeviceMac must run first.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            ProtocolUtils.getInstance().reConnect();
            com.solmeza.multi.ble.BleManager.getInstance().unConnect = true;
        } else {
            ProtocolUtils.getInstance().connect(deviceMac);
        }
    }

    /**
     * Handler() with no Looper argument binds to the looper of the thread that builds this object,
     * so that thread needs one, normally the main thread. The delayed messages queued here drive
     * each step of the bind and sync sequence.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BINDDEVICE:
                    // Whether the bind succeeds is reported through
                    // mIBindCodeCallBack.bindSuccess, which queues the next step.
                    ProtocolUtils.getInstance().setBind();
                    break;
                case SETUSERINFO:
                    BleLog.e(TAG, "SETUSERINFO   ");
                    // Sends fixed values together with the weight and height from the inherited
                    // personBean, which must be set before this message fires. It then waits 8 s
                    // before starting the health sync.
                    ProtocolUtils.getInstance().setUserinfo("11aa", 1990, 1, 1, personBean.getWeight(), personBean.getHeight(), 0);
                    mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 8000);
                    break;
                case GETLIVEDATA:
                    BleLog.e(TAG, "GETLIVEDATA   ");
                    // The results arrive later through mBaseCallBack as sleep, sport and
                    // heart-rate callbacks.
                    ProtocolUtils.getInstance().StartSyncHealthData();
                    break;
            }
        }
    };


    /**
     * Maps SDK connection events onto the stored MMBleGattCallback. Each call is skipped while
     * connectDevice has not yet set that callback.
     */
    private AppBleListener appBleListener = new AppBleListener() {
        @Override
        public void onServiceDiscover(BluetoothGatt gatt, int status) {

            // Reports success with code 2, and after 3 s either starts binding or, for a band
            // already bound, goes straight to the sync. For a new band the timeline is: bind at 3
            // s, user info 15 s after bind success, then the sync 8 s after that.
            BleLog.e(TAG, "onServiceDiscover  == " + status);
            if (callback != null) {
                callback.onConnectSuccess(null, 2);
            }
            //判断是否绑定
            if (!BleSharedPreferences.getInstance().getIsBind()) {//判断设备是否绑定
                // 开始绑定
                mainHandler.sendEmptyMessageDelayed(BINDDEVICE, 3000);
            } else {
                // 如果绑定了，直接同步健康数据
                mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 3000);

            }
        }

        @Override
        public void onBLEConnected(BluetoothGatt gatt) {
            // The SDK's connected event goes to the listener's onServicesDiscovered with code 3,
            // while the discovery event above goes to onConnectSuccess with code 2.
            BleLog.e(TAG, "onBLEConnected  == " + deviceMac);
            if (callback != null) {
                callback.onServicesDiscovered(null, 3);
            }

        }

        @Override
        public void onDataSendTimeOut(byte[] bytes) {
            BleLog.e(TAG, "onDataSendTimeOut  == " + deviceMac);
        }

        @Override
        public void onBLEConnecting(String addr) {
            BleLog.e(TAG, "onBLEConnecting  == " + deviceMac);
        }

        // Bluetooth errors, disconnects and connect time-outs all end in onConnectFailure with a
        // null argument, so the listener cannot tell them apart from that call.
        @Override
        public void onBlueToothError(int i) {
            BleLog.e(TAG, "onBlueToothError  == " + i);
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onBLEDisConnected(String addr) {
            BleLog.e(TAG, "onBLEDisConnected  == " + addr);
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }


        @Override
        public void onBLEConnectTimeOut() {
            BleLog.e(TAG, "onBLEConnectTimeOut  == " + deviceMac);
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }
    };

    @Override
    public void stopScanBluetooth() {
        // Scanning is stopped only by the timer in scanBluetooth, and this override only logs.
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // This override and the six below only store the callback that receives the JSON reports,
        // and the last one to run wins. No bytes are written or read here.
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] bytes) {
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
    public String parse(int type, String value) {
        // The SDK's records are turned into JSON in mBaseCallBack, and this method returns null
        // for every input.
        return null;
    }

    /**
     * Activity-sync listener. It logs progress, and when a sync completes it reads today's stored
     * sleep and sport records back from the SDK.
     */
    private IActivityCallBack mActivityCallBack = new IActivityCallBack() {
        @Override
        public void syncActivityProcessBarReply(int process) {
            BleLog.e(TAG, "syncActivityProcessBarReply  == " + process);
        }

        @Override
        public void syncActivityDataCompleteReply() {
            BleLog.e(TAG, "syncActivityDataCompleteReply  post== ");
            // Posted to mainHandler, so the SDK queries run on the handler's thread rather than on
            // the thread that delivered the callback.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    // Calendar.MONTH counts from 0, so the month passed to the SDK is one higher:
                    // March gives 3.
                    if (month == 12) {
                        month = 0;
                    } else {
                        month += 1;
                    }
                    healthSleep sleepdatabase = ProtocolUtils.getInstance().getHealthSleepByDay(year, month, day);
                    BleLog.e(TAG, "sleep size aa== " + sleepdatabase);
                    ProtocolUtils.getInstance().getHealthSportByDay(year, month, day);

                }
            });
        }

        @Override
        public void syncingActivityDataReply(SportData sportData) {
            BleLog.e(TAG, "syncingActivityDataReply  == " + sportData);
        }

        @Override
        public void syncActivityDataTimeOutReply() {
            BleLog.e(TAG, "syncActivityDataTimeOutReply  == ");
        }

        @Override
        public void getActivityCountReply(GetActivityCount getActivityCount) {
            BleLog.e(TAG, "getActivityCountReply  == " + getActivityCount);
        }
    };

    private ISynConfigCallBack mISynConfigCallBack = new ISynConfigCallBack() {
        @Override
        public void synConfig() {
            BleLog.e(TAG, "synConfig  =sex= 0");
        }
    };

    private IBindCodeCallBack mIBindCodeCallBack = new IBindCodeCallBack() {
        @Override
        public void bindSuccess() {
            // Bind mode is set to 1 here and set back to 0 when the band sends BIND_CMD_REMOVE in
            // onSysEvt. SETUSERINFO is queued 15 s after the config sync starts.
            ProtocolUtils.getInstance().setBindMode(1);
            ProtocolUtils.getInstance().StartSyncConfigInfo();
            mainHandler.sendEmptyMessageDelayed(SETUSERINFO, 15000);
        }

        @Override
        public void bindAuth() {
            BleLog.e(TAG, "bindAuth  == ");
        }

        @Override
        public void bindFail() {
            BleLog.e(TAG, "bindFail  == ");
        }
    };

    /**
     * bluetooth info
     */
    protected ProtocalCallBack mBaseCallBack = new ProtocalCallBack() {

        @Override
        public void onSysEvt(int currentStat, int evt_type, int value1, int value2) {

            BleLog.e(TAG, "evt_type  == " + evt_type + "  evt_base===" + currentStat);
            // Maps the raw event number onto the SDK's enum. Only bind removal is acted on; every
            // other event is logged and otherwise ignored.
            ProtocolEvt decode = ProtocolEvt.valueOf(evt_type);
            switch (decode) {
                case BIND_CMD_REMOVE:
                    BleLog.e(TAG, "BIND_CMD_REMOVE  == " + evt_type);
                    ProtocolUtils.getInstance().setBindMode(0);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLiveData(RealTimeHealthData realTimeHealthData) {
            BleLog.e(TAG, "realTimeHealthData  == " + realTimeHealthData);
        }

        @Override
        public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems) {
            BleLog.e(TAG, "healthHeartRate  == " + healthHeartRate);
            if (healthHeartRate == null) {
                return;
            }
            // Only today's record passes. Both sides are month-day strings without zero padding,
            // such as 3-5 for March 5, so the record's month must count from 1 for them to match.
            if (!getTodayTime().equals(healthHeartRate.getMonth() + "-" + healthHeartRate.getDay())) {
                return;
            }
            try {
                // The resting value is sent as HeartRate under deviceType 8. Sleep uses deviceType
                // 2 and sport uses 1, so the receiver can tell the payloads apart.
                int rate = healthHeartRate.getSilentHeart();
                BleLog.e(TAG, "测试心率返回  " + rate);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceType", 8);
                jsonObject.put("HeartRate", rate);
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void bloodPressedMeasureReply(BPMeasureReply bpMeasureReply) {

        }

        @Override
        public void bloodPressedCalibration(BPCalibrationReply bpCalibrationReply) {

        }

        @Override
        public void onDeviceInfo(BasicInfos basicInfos) {

        }

        @Override
        public void onMacAddr(byte[] macAddr) {

        }

        @Override
        public void getMacAddressReply(boolean isSuccess) {

        }

        @Override
        public void onFuncTable(FunctionInfos funcTable) {

        }

        @Override
        public void onLogData(byte[] logData, boolean is_flash_data) {

        }

        @Override
        public void onActivityData(SportData sportData, int index) {

        }

        @Override
        public void onSensorData(byte[] sensorData) {

        }

        @Override
        public void healthData(byte[] healthData) {

        }

        @Override
        public void onSwitchDataBleIng(SwitchDataBleIng switchDataBleIng, int i) {

        }

        @Override
        public void onSwitchDataAppIng(SwitchDataAppIngReply switchDataAppIngReply, int i) {

        }

        @Override
        public void onSwitchDataBleStart(SwitchDataBleStart switchDataBleStart, int i) {

        }

        @Override
        public void onSwitchDataAppStart(SwitchDataAppStartReply switchDataAppStartReply, int i) {

        }

        @Override
        public void onSwitchDataBleRestore(SwitchDataBleRestore switchDataBleRestore, int i) {

        }

        @Override
        public void onSwitchDataAppRestore(SwitchDataAppRestoreReply switchDataAppRestoreReply, int i) {

        }

        @Override
        public void onSwitchDataBlePause(SwitchDataBlePause switchDataBlePause, int i) {

        }

        @Override
        public void onSwitchDataAppPause(SwitchDataAppPauseReply switchDataAppPauseReply, int i) {

        }

        @Override
        public void onSwitchDataBleEnd(SwitchDataBleEnd switchDataBleEnd, int i) {

        }

        @Override
        public void onSwitchDataAppEnd(SwitchDataAppEndReply switchDataAppEndReply, int i) {

        }

        @Override
        public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd switchDataAppBleEnd, int i) {

        }

        @Override
        public void onSwitchDataAppBlePause(SwitchDataAppBlePause switchDataAppBlePause, int i) {

        }

        @Override
        public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore switchDataAppBleRestore, int i) {

        }

        @Override
        public void setUserInfoReply(boolean b) {

        }

        @Override
        public void getFitnessData(FitnessData fitnessData) {

        }

        @Override
        public void setMaxHeartRateEarlyWarningReply() {

        }

        @Override
        public void setSportGoalReply(boolean b) {

        }

        @Override
        public void onBloodPressed(HealthBloodPressed healthBloodPressed, HealthBloodPressedAndItems healthBloodPressedAndItems) {
            BleLog.e(TAG, "onBloodPressed  == " + healthBloodPressed);
        }

        @Override
        public void onGsensorParam(GsensorParam gsensorParam) {

        }

        @Override
        public void onWriteDataToBle(byte[] bytes) {

        }

        @Override
        public void onHrSensorParam(HrSensorParam hrSensorParam) {

        }

        @Override
        public void setUpHandGestrueReply(boolean b) {

        }

        @Override
        public void setHandModeReply(boolean b) {

        }

        @Override
        public void setMusicOnoffReply(boolean b) {

        }

        @Override
        public void setCustomAntiLostParaReply(int i, boolean b) {

        }

        @Override
        public void setCustomAntiLostSwitchReply(boolean b) {

        }

        /**
         * The sync the set clock reply
         */
        @Override
        public void setClockReply(boolean b) {

        }

        @Override
        public void onSleepData(healthSleep sleepData, healthSleepAndItems items) {
            BleLog.e(TAG, "healthSleep  == " + sleepData);

            // A null record is ignored, and a record dated on another day returns early before any
            // JSON is built.
            if (sleepData != null) {
                String dbTime = getTodayTime();
                if (!dbTime.equals(sleepData.getMonth() + "-" + sleepData.getDay())) {
                    return;
                }
                JSONObject sleep = new JSONObject();
                try {
                    // Minutes are turned into seconds. For 120 deep, 300 light and 480 total
                    // minutes this gives deepSleep 7200, lightSleep 18000, effectDuration 25200,
                    // duration 28800, and takeOff, the rest of the total, 3600.
                    sleep.put("deviceType", 2);
                    sleep.put("deepSleep", sleepData.getDeepSleepMinutes() * 60);//深睡眠
                    sleep.put("lightSleep", sleepData.getLightSleepMinutes() * 60);//浅睡眠
                    sleep.put("effectDuration", sleepData.getDeepSleepMinutes() * 60 + sleepData.getLightSleepMinutes() * 60);//睡眠时长
                    sleep.put("duration", sleepData.getTotalSleepMinutes() * 60);//睡眠总时长
                    sleep.put("takeOff", sleepData.getTotalSleepMinutes()*60 - (sleepData.getDeepSleepMinutes() * 60 + sleepData.getLightSleepMinutes() * 60));//苏醒时长
                    // Adding the raw offset before the integer division floors the time to the
                    // local date, and subtracting it again gives local midnight of that date. The
                    // wake time is then added in ms. For example, at UTC+8 the offset is
                    // 28,800,000; waking at 7:30 adds (30 + 7 × 60) × 60,000 = 27,000,000. The raw
                    // offset ignores daylight saving time.
                    long todayTime = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 86400000 * 86400000 - TimeZone.getDefault()
                            .getRawOffset() + (sleepData.getSleepEndedTimeM() + sleepData.getSleepEndedTimeH() * 60) * 60 * 1000;
                    // The start is the end time minus the total sleep in ms. A total of 480
                    // minutes moves a 7:30 wake time back 28,800,000 ms, to 23:30 the day before.
                    sleep.put("start_at", todayTime - sleepData.getTotalSleepMinutes()*60*1000);//睡觉开始时间
                    sleep.put("end_at", todayTime);//睡觉结束时间

                    BleLog.e(TAG, "healthSleep.getSleepEndedTimeM()  == " + sleepData.getSleepEndedTimeM());
                    BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == " + sleepData.getSleepEndedTimeH());
                    BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == " + sleepData.getTotalSleepMinutes());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The report is still sent after a JSONException, holding the fields that were put
                // before it failed.
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, sleep.toString(), true);
                }
            }

        }

        @Override
        public void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems) {
            // Null records and records not dated today are skipped, using the same month-day match
            // as the heart-rate and sleep handlers.
            BleLog.e(TAG, "healthSport  == " + healthSport);
            if (healthSport == null) {
                return;
            }
            String dbTime = getTodayTime();
            if (!dbTime.equals(healthSport.getMonth() + "-" + healthSport.getDay())) {
                return;
            }
            JSONObject sport = new JSONObject();
            try {
                // Step, calorie and distance totals are passed on as the SDK gives them, under
                // deviceType 1, with no unit conversion here.
                sport.put("deviceType", 1);
                sport.put("step", healthSport.getTotalStepCount());
                sport.put("calorie", healthSport.getTotalCalory());
                sport.put("dist", healthSport.getTotalDistance());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, sport.toString(), true);
            }

        }


    };

    /**
     * Builds today's date as month-day text without zero padding, such as 3-5 for March 5. The
     * record handlers compare it with the same text built from each SDK record.
     */
    private String getTodayTime() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (month == 12) {
            month = 0;
        } else {
            month += 1;
        }
        return month + "-" + day;
    }
}
