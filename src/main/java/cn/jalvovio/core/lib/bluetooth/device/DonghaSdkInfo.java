/*
 * Adapts a vendor wristband protocol library, reached through the ProtocolUtils singleton, to the
 * app's DeviceInfo contract. Scanning fills the inherited mScanDeviceLists and reports it through
 * an IScanCallback. Connecting hands the stored MAC to the library, whose connection listener
 * relays link events to the MMBleGattCallback and then uses mainHandler to schedule either a bind
 * or a health-data sync. A successful bind starts a timed chain that sends user info and then
 * starts the sync. Sport, sleep and heart-rate replies dated today become JSON and go to the
 * IDeviceCallback most recently passed to any of the listener-taking overrides.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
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

public class DonghaSdkInfo extends DeviceInfo {
    private final String TAG = DonghaSdkInfo.class.getSimpleName();

    /**
     * Set by scanBluetooth and connectDevice; the scan listener and timeout runnable inside
     * scanBluetooth read that method's parameter of the same name, not this field.
     */
    private IScanCallback mIScanCallback;
    /**
     * Mirrors of the values pushed through the overridden setters; deviceMac is the address
     * connectDevice hands to the library, and both start empty until setDevice or a setter runs.
     */
    private String deviceName = "";
    private String deviceMac = "";
    /**
     * Receives connection events translated from appBleListener; it is null until connectDevice
     * runs, and every relay checks for null first.
     */
    private MMBleGattCallback callback;
    /**
     * Replaced by each listener-taking override, so parsed JSON goes only to the listener given
     * last; while null, parsed results are dropped.
     */
    private IDeviceCallback mIDeviceCallback;
    /**
     * Message codes for mainHandler: BINDDEVICE asks the library to bind, SETUSERINFO sends the
     * profile and queues GETLIVEDATA, and GETLIVEDATA starts the health-data sync.
     */
    private final int BINDDEVICE = 10;
    private final int SETUSERINFO = 11;
    private final int GETLIVEDATA = 12;



    public DonghaSdkInfo(Context context) {
        // Delegates with a null MMBluetooth.
        this(context,null);
    }

    public DonghaSdkInfo(Context mContext, MMBluetooth mBluetooth) {
        super(mContext, mBluetooth);
        this.mContext = mContext;
        // The library and Stetho are set up once per process, guarded by the initDongHa flag on
        // the app's BleManager singleton, so later instances skip this block.
        if (!BleManager.getInstance().initDongHa) {
            // The application context is passed here, which outlives any single Activity that
            // creates this object.
            ProtocolUtils.getInstance().init(mContext.getApplicationContext(), true);
            Stetho.initializeWithDefaults(mContext.getApplicationContext());
            BleManager.getInstance().initDongHa=true;
        }
        // Pushes the initially empty name and MAC through the setters so the superclass and the
        // local fields hold the same values.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        BleLog.e(TAG, "DonghaSdkInfo   "+ deviceName);
        // Field initializers have already run at this point, so the listener objects passed in
        // initListener are non-null.
        initListener();
    }

    /**
     * Registers this instance's callbacks on the shared singleton; everything the library reports
     * about binding, config sync, connection state and data arrives through them.
     */
    private void initListener() {
        //   绑定时的回调：
        ProtocolUtils.getInstance().setIBindCodeCallBack(mIBindCodeCallBack);
        //  自定义配置信息 同步成功返回出来的回调
        ProtocolUtils.getInstance().setISynConfigCallBack(mISynConfigCallBack);
        //    连接状态回调监听类
        ProtocolUtils.getInstance().setBleListener(appBleListener);
        //    协助类返回值监听
        ProtocolUtils.getInstance().setProtocalCallBack(mBaseCallBack);
        BleLog.e(TAG, "initListener   " );

    }

    @Override
    public void closeBluetoothGatt() {
        // Drops the link, resets the unConnect flag and clears stored bond info. The BleManager
        // named in full on the next line is the library's class, not the app's BleManager used in
        // the constructor.
        ProtocolUtils.getInstance().setUnConnect();
        com.solmeza.multi.ble.BleManager.getInstance().unConnect = false;
        ProtocolUtils.getInstance().clearBondInfo();
    }

    @Override
    public void setDevice(String devicename, String devicemac) {
        // Calls the superclass first, then the local setters, so both copies of name and MAC stay
        // in step.
        super.setDevice(devicename, devicemac);
        BleLog.e(TAG, "deviceName   " + devicename);
        BleLog.e(TAG, "deviceMac  " + devicemac);
        setDeviceName(devicename);
        setDeviceMac(devicemac);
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
    public void scanBluetooth(final IScanCallback mIScanCallback, long time) {
        this.mIScanCallback = mIScanCallback;
        // The map is cleared on each call, so results cover only the current scan.
        mScanDeviceLists.clear();
        BleLog.e(TAG, "scanBluetooth   ");
        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice bleDevice) {
                BleLog.e(TAG, "onSearchOneDevice," + "name:" + bleDevice.mDeviceName + " mac:" + bleDevice.mDeviceAddress);
                String name = bleDevice.mDeviceName;
                // Names containing "voactive" are skipped; a null name is kept and ends up keyed
                // as "null:" plus the MAC.
                if(name !=null && name.contains("voactive")  ){
                    return;
                }
                String macAddr = bleDevice.mDeviceAddress;
                // Each entry has a null "device" plus "name" and "mac", the same map shape other
                // DeviceInfo implementations are expected to fill.
                HashMap hashMap = new HashMap();
                hashMap.put("device",null);
                hashMap.put("name",name);
                hashMap.put("mac",macAddr);
                // The key joins name and MAC, for example "Band:AA:BB:CC:DD:EE:FF", so a device
                // found repeatedly is added once, and the callback fires with the whole map only
                // when a new key appears.
                if(!mScanDeviceLists.containsKey(name + ":" + macAddr)) {
                    mScanDeviceLists.put(name + ":" + macAddr, hashMap);
                    if(mIScanCallback !=null){
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }


            }

            @Override
            public void onFinish() {
                if(mIScanCallback !=null){
                    // Reports the full map again when the library says its scan is done.
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        });

        ProtocolUtils.getInstance().scanDevices(true);


        // After time milliseconds the scan is stopped and the map reported once more; this timer
        // runs apart from onFinish, so a caller can receive the final map more than once.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProtocolUtils.getInstance().scanDevices(false);
                if(mIScanCallback!=null){
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        }, time);


    }

    @Override
    public void stopScanBluetooth() {
        // Only logs; scanning ends through the timer posted by scanBluetooth.
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }


    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback,
                              Activity activity, View view) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        // Connects to the MAC given to setDevice, which is empty if setDevice was never called;
        // the result arrives later through appBleListener, not as a return value.
        ProtocolUtils.getInstance().connect(deviceMac);
        BleLog.e(TAG, " connectDevice finisg== "+deviceMac);

    }


    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs this
     * object; all delayed protocol steps run there.
     */
    private Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BINDDEVICE:
                    ProtocolUtils.getInstance().setBind();
                    break;
                case SETUSERINFO:
                    BleLog.e(TAG, "SETUSERINFO   ");
                    // Sends user info using weight and height from the inherited personBean; the
                    // other arguments are fixed literals.
                    ProtocolUtils.getInstance().setUserinfo("11ab",1990,1,1,personBean.getWeight(),personBean.getHeight(),0);
                    // With bindSuccess's 15 s delay, the full first-bind chain reaches GETLIVEDATA
                    // 23 s after bind success, and about 26 s after service discovery once its 3 s
                    // BINDDEVICE delay is included.
                    mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 8000);

                    break;
                case GETLIVEDATA:
                    BleLog.e(TAG, "GETLIVEDATA   ");
                    ProtocolUtils.getInstance().StartSyncHealthData();

                    break;
            }
        }
    };

    /**
     * Maps the library's connection states onto the app's MMBleGattCallback; every call passes
     * null where the callback normally takes a gatt object.
     */
    private AppBleListener appBleListener = new AppBleListener() {
        @Override
        public void onServiceDiscover(BluetoothGatt gatt, int status) {
            // Service discovery is what the app gets as onConnectSuccess with STATE_CONNECTED; the
            // next step depends on whether a bind has been stored before.
            BleLog.e(TAG, "onServiceDiscover  == " + status);
            if(callback !=null){
                callback.onConnectSuccess(null,BluetoothProfile.STATE_CONNECTED);
            }

            // An unbound band gets BINDDEVICE after 3 s, whose success leads to SETUSERINFO and
            // then GETLIVEDATA; an already-bound band goes straight to GETLIVEDATA after 3 s.
            if(!BleSharedPreferences.getInstance().getIsBind()){
                mainHandler.sendEmptyMessageDelayed(BINDDEVICE, 3000);
            }else {
                mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 3000);
            }
        }

        @Override
        public void onBLEConnected(BluetoothGatt gatt) {
            // On link-up the app callback receives onServicesDiscovered with a null gatt and
            // status 3; the connect-success call comes later from onServiceDiscover.
            BleLog.e(TAG, "onBLEConnected  == " + deviceMac);

            if(callback !=null){
                callback.onServicesDiscovered(null,3);
            }
        }

        @Override
        public void onBLEConnecting(String mac) {
            BleLog.e(TAG, "onBLEConnecting  == " + deviceMac);
        }

        @Override
        public void onBLEDisConnected(String mac) {
            // Disconnects, connect timeouts and Bluetooth errors are all reported the same way, as
            // onConnectFailure(null).
            BleLog.e(TAG, "onBLEDisConnected  == " + mac);
            if(callback !=null){
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onBLEConnectTimeOut() {         //连接超时
            BleLog.e(TAG, "onBLEConnectTimeOut  == " + deviceMac);
            if(callback !=null){
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onDataSendTimeOut(byte[] bytes) {//发送数据超时回调

            // A send timeout is only logged; the app callback is not told.
            BleLog.e(TAG, "onDataSendTimeOut  == " + deviceMac);
        }


        @Override
        public void onBlueToothError(int errorStatus) {
            BleLog.e(TAG, "onBlueToothError  == "+errorStatus);
            if(callback !=null){
                callback.onConnectFailure(null);
            }

        }

    };

    /**
     * 监听手环自定义配置信息同步成功返回出来的
     */
    private ISynConfigCallBack mISynConfigCallBack = new ISynConfigCallBack() {
        @Override
        public void synConfig() {
        }
    };

    /**
     * 活动记录同步监听类
     */
    private IActivityCallBack mActivityCallBack = new IActivityCallBack() {
        @Override
        public void syncActivityProcessBarReply(int progress) {
            // Progress, per-record, timeout and count replies below are only logged.
            BleLog.e(TAG, "syncActivityProcessBarReply  == " + progress);
        }

        @Override
        public void syncActivityDataCompleteReply() {//正在同步      活动数据完成
            BleLog.e(TAG, "syncActivityDataCompleteReply  post== ");
            // Posting runs the two queries on mainHandler's thread; their results come back
            // through onSleepData and onHealthSport in mBaseCallBack.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Calendar instance = Calendar.getInstance();
                    int mYear = instance.get(Calendar.YEAR);
                    // Calendar.MONTH counts from zero, and the branch below adds one, so March
                    // gives 3, the same numbering getTodayTime uses.
                    int mMonth_2 = instance.get(Calendar.MONTH);
                    int mDay = instance.get(Calendar.DAY_OF_MONTH);
                    if (mMonth_2 == 12) {
                        mMonth_2 = 0;
                    } else {
                        mMonth_2 = mMonth_2 + 1;
                    }
                    //   通过年月日找到睡眠数据
                    ProtocolUtils.getInstance().getHealthSleepByDay(mYear, mMonth_2, mDay);
                    ProtocolUtils.getInstance().getHealthSportByDay(mYear, mMonth_2, mDay);
                }
            });

        }

        @Override
        public void syncingActivityDataReply(SportData data) {   //同步活动记录中

            BleLog.e(TAG, "syncingActivityDataReply  == " + data);
        }

        @Override
        public void syncActivityDataTimeOutReply() {
            BleLog.e(TAG, "syncActivityDataTimeOutReply  == ");
        }

        @Override
        public void getActivityCountReply(GetActivityCount count) {

            BleLog.e(TAG, "getActivityCountReply  == " + count);
        }
    };
    /**
     * 监听绑定回调
     */
    private IBindCodeCallBack mIBindCodeCallBack = new IBindCodeCallBack() {

        @Override
        public void bindSuccess() {
            //    绑定成功之后，需要调用到这条代码
            ProtocolUtils.getInstance().setBindMode(1);
            // Bind mode 1 is set before the config sync starts; onSysEvt sets it back to 0 when
            // the band reports BIND_CMD_REMOVE.
            ProtocolUtils.getInstance().StartSyncConfigInfo();
            // Waits 15 s before sending user info, which in turn queues the health-data sync.
            mainHandler.sendEmptyMessageDelayed(SETUSERINFO,15000 );

        }

        @Override
        public void bindAuth() {

            // Auth requests and bind failures are only logged; no retry is scheduled and the
            // connection callback is not told.
            BleLog.e(TAG, "bindAuth  == ");
        }

        @Override
        public void bindFail() {

            BleLog.e(TAG, "bindFail  == ");
        }
    };

    /**
     * Receives every protocol reply from the library. Only three replies produce JSON for
     * mIDeviceCallback: onHealthSport, onHealthHeartRate and onSleepData. onSysEvt reacts to
     * unbinding; the rest only log or do nothing.
     */
    protected ProtocalCallBack mBaseCallBack = new ProtocalCallBack() {
        @Override
        public void getMacAddressReply(boolean isSuccess) {
        }

        @Override
        public void onDeviceInfo(BasicInfos infos) {
        }

        @Override
        public void onHealthSport(HealthSport healthSport, HealthSportAndItems items) {// 总的运动数据
            BleLog.e(TAG, "healthSport  == " + healthSport);
            if (healthSport == null) {
                return;
            }
            // 只上报当天的数据
            String timeToday = getTodayTime();
            BleLog.e(TAG, "timeToday  == " + timeToday);
            // The key is month and day without padding, for example "3-5", and it matches
            // getTodayTime only if getMonth also counts from 1; the year is not compared.
            String time = healthSport.getMonth() + "-" + healthSport.getDay();
            BleLog.e(TAG, "time  == " + time);
            if(!timeToday.equals(time)){
                return;
            }

            // deviceType tags the payload kind for the receiver: 1 for steps, 2 for sleep, 8 for
            // heart rate.
            JSONObject objStep = new JSONObject();
            try {
                objStep.put("deviceType",1);
                objStep.put("step",healthSport.getTotalStepCount());
                objStep.put("calorie",healthSport.getTotalCalory());
                objStep.put("dist",healthSport.getTotalDistance());
            } catch (JSONException e) {
                // The exception is only printed, so the object that follows may be partly filled.
                e.printStackTrace();
            }
            if(mIDeviceCallback !=null){
                // All three parsers send with a first argument of 0 and true as the flag.
                mIDeviceCallback.onParseCallback(0, objStep.toString(), true);
            }
        }

        @Override
        public void onLiveData(RealTimeHealthData data) {
            // Live data and raw health bytes are not forwarded.
            BleLog.e(TAG, "realTimeHealthData  == " + data);
        }

        @Override
        public void onActivityData(final SportData activityData, int dataCount) {//活动数据总数
        }

        @Override
        public void getFitnessData(FitnessData pFitnessData) {


        }

        @Override
        public void setUpHandGestrueReply(boolean isSuccess) {

        }

        @Override
        public void healthData(byte[] byraw) {                     //实时健康数据


        }

        @Override
        public void setHandModeReply(boolean isSuccess) {

        }

        @Override
        public void setClockReply(boolean isSuccess) {

        }

        @Override
        public void setSportGoalReply(boolean isSuccess) {            //设置运动目标
        }

        @Override
        public void setUserInfoReply(boolean isSuccess) {
        }

        @Override
        public void setCustomAntiLostSwitchReply(boolean isSuccess) {//防丢开关的返回值
        }

        @Override
        public void setCustomAntiLostParaReply(int paraValue, boolean isSuccess) {

        }

        @Override
        public void setMusicOnoffReply(boolean isSuccess) {

        }

        @Override
        public void setMaxHeartRateEarlyWarningReply() {

        }

        @Override
        public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems) {
            BleLog.e(TAG, "healthHeartRate  == " + healthHeartRate);
            // A null record and any record not dated today, compared the same way as in
            // onHealthSport, produce no output.
            if (healthHeartRate == null){
                return;
            }
            String time = healthHeartRate.getMonth() + "-" + healthHeartRate.getDay();
            if (!getTodayTime().equals(time)){
                return;
            }

            try {
                // The record's getSilentHeart value is what gets reported under the key
                // "HeartRate".
                int restingHR = healthHeartRate.getSilentHeart();
                BleLog.e(TAG, "测试心率返回  " + restingHR);

                JSONObject heartObj = new JSONObject();
                heartObj.put("deviceType", 8);
                heartObj.put("HeartRate", restingHR);

                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, heartObj.toString(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMacAddr(byte[] macAddr) {                    //macAddr

        }

        @Override
        public void onWriteDataToBle(byte[] btWriteData) {
        }

        @Override
        public void onFuncTable(FunctionInfos functionInfo) {
        }

        @Override
        public void onHrSensorParam(HrSensorParam hrSensorParam) {

        }

        @Override
        public void onGsensorParam(GsensorParam gsensorParam) {

        }

        @Override
        public void onLogData(byte[] btData, boolean isSuccess) {

        }

        @Override
        public void bloodPressedCalibration(BPCalibrationReply reply) {
        }

        @Override
        public void bloodPressedMeasureReply(BPMeasureReply reply) {

        }

        @Override
        public void onSleepData(healthSleep sleep, healthSleepAndItems items) {
            BleLog.e(TAG, "healthSleep  == " + sleep);
            if (sleep == null) {
                return;
            }

            String timeToday = getTodayTime();
            String time =sleep.getMonth() + "-" +sleep.getDay();
            if(!timeToday.equals(time)){
                return;
            }

            // Minutes become seconds. Example: deep 120, light 300, total 450 minutes give
            // deepSleep 7200, lightSleep 18000, effectDuration 25200, duration 27000 and takeOff
            // 1800.
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("deviceType",2);
                mJsonObject.put("deepSleep",sleep.getDeepSleepMinutes()*60);
                mJsonObject.put("lightSleep",sleep.getLightSleepMinutes()*60);
                mJsonObject.put("effectDuration",sleep.getDeepSleepMinutes()*60+ sleep.getLightSleepMinutes()*60);
                mJsonObject.put("duration",sleep.getTotalSleepMinutes()*60);
                // takeOff is total minus deep plus light, so it goes negative if those two exceed
                // the total.
                mJsonObject.put("takeOff",sleep.getTotalSleepMinutes()*60 - (sleep.getDeepSleepMinutes()*60 + sleep.getLightSleepMinutes()*60));
                long currentTimeMillis = System.currentTimeMillis();
                // Drops the time of day from the current local time (the raw offset added before
                // the division), subtracts the zone's raw offset to get local midnight, then adds
                // the sleep end time. Example: UTC+8 with an end time of 07:30 gives local
                // midnight plus 450 min, which is 07:30 local. Daylight saving is not counted
                // because getRawOffset is used.
                long endAt = (((currentTimeMillis + TimeZone.getDefault().getRawOffset()) / 86400000L) * 86400000L) - TimeZone.getDefault().getRawOffset() + (sleep.getSleepEndedTimeM()+sleep.getSleepEndedTimeH()*60)*60*1000;
                // start_at steps back the total sleep from end_at; with an end of 07:30 and 450
                // minutes total, the start is local midnight.
                mJsonObject.put("start_at",endAt-(sleep.getTotalSleepMinutes()*60*1000));
                mJsonObject.put("end_at",endAt);

                // Only the end time and total are logged, the last under an end-hour label.
                BleLog.e(TAG, "healthSleep.getSleepEndedTimeM()  == " + sleep.getSleepEndedTimeM());
                BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == " + sleep.getSleepEndedTimeH());
                BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == " + sleep.getTotalSleepMinutes());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(mIDeviceCallback !=null){
                mIDeviceCallback.onParseCallback(0, mJsonObject.toString(), true);
            }

        }

        @Override
        public void onSensorData(byte[] data) {

        }

        @Override
        public void onBloodPressed(HealthBloodPressed pressed, HealthBloodPressedAndItems items) {
            BleLog.e(TAG, "onBloodPressed  == " + pressed);
        }

        @Override
        public void onSysEvt(int evtBase, int evtType, int obj, int oType) {
            BleLog.e(TAG, "evt_type  == " + evtType+"  evt_base==="+evtBase);
            // Only BIND_CMD_REMOVE is acted on; it resets bind mode to 0, undoing the 1 set in
            // bindSuccess.
            ProtocolEvt event = ProtocolEvt.valueOf(evtType);
            switch (event) {
                case BIND_CMD_REMOVE:
                    BleLog.e(TAG, "BIND_CMD_REMOVE  == " + evtType);
                    ProtocolUtils.getInstance().setBindMode(0);
                    break;
            }

        }

        @Override
        public void onSwitchDataAppStart(SwitchDataAppStartReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppPause(SwitchDataAppPauseReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppRestore(SwitchDataAppRestoreReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppEnd(SwitchDataAppEndReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppIng(SwitchDataAppIngReply reply, int status) {
        }

        @Override
        public void onSwitchDataAppBlePause(SwitchDataAppBlePause pause, int status) {

        }

        @Override
        public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore restore, int status) {

        }

        @Override
        public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd end, int status) {
        }

        @Override
        public void onSwitchDataBleStart(SwitchDataBleStart start, int status) {
        }

        @Override
        public void onSwitchDataBlePause(SwitchDataBlePause pause, int status) {

        }

        @Override
        public void onSwitchDataBleRestore(SwitchDataBleRestore restore, int status) {

        }

        @Override
        public void onSwitchDataBleEnd(SwitchDataBleEnd end, int status) {
        }

        @Override
        public void onSwitchDataBleIng(SwitchDataBleIng ing, int status) {
        }
    };


    @Override
    public void onServicesDiscovered(IDeviceCallback listener) {
        // Stores the listener that receives parsed JSON; this and each override below do nothing
        // else with their arguments.
        this.mIDeviceCallback = listener;

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback listener, byte[] data) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback listener, byte[] data) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback listener) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback listener) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback listener) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback listener) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public String parse(int type, String data) {

        // Returns null for every input; parsing happens in mBaseCallBack's reply handlers instead.
        return null;
    }

    /**
     * Builds the unpadded "month-day" key for today in the default time zone, with the month
     * counted from 1, for example "3-5" for March 5.
     */
    private String getTodayTime() {
        Calendar instance = Calendar.getInstance();
        int mMonth = instance.get(Calendar.MONTH);
        int mDay = instance.get(Calendar.DATE);
        if (mMonth == 12) {
            mMonth = 0;
        } else {
            mMonth = mMonth + 1;
        }

        return mMonth + "-" + mDay;
    }


}
