/*
 * Bridges a wristband protocol SDK, driven through the ProtocolUtils singleton, to the app's
 * DeviceInfo contract. The constructor initializes the SDK once per process, guarded by the static
 * BleManager.initDongHa flag, and registers this instance's listeners. After connectDevice, link
 * events from appBleListener are forwarded to the stored MMBleGattCallback. Service discovery then
 * starts a timed chain on mainHandler: bind, then config sync, user info and health sync. Health
 * records that arrive in mBaseCallBack are kept only if dated today, turned into JSON tagged with
 * a deviceType code, and passed to whichever IDeviceCallback was stored last. Scan results build
 * up in mScanDeviceLists, keyed by name and mac.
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
 * @decribe 设备信息类
 */
public class DonghaLiteSdkInfo extends DeviceInfo {
    private final String TAG = DonghaLiteSdkInfo.class.getSimpleName();
    /**
     * Set by both scanBluetooth and connectDevice; the later call replaces the earlier callback.
     */
    private IScanCallback mIScanCallback;
    /**
     * Sink for every JSON record built below. It is null until one of the overridden data methods
     * stores it, and records produced before then are dropped.
     */
    private IDeviceCallback mIDeviceCallback;
    /**
     * Both start empty and are pushed to the superclass in that state by the constructor. Real
     * values arrive only through setDevice or the two setters.
     */
    private String deviceName = "";
    private String deviceMac = "";
    /**
     * Receives the link events mapped in appBleListener. It is null until connectDevice stores it,
     * and until then those events are only logged.
     */
    private MMBleGattCallback callback;

    /**
     * Message codes for mainHandler; each case in handleMessage relies on these four values being
     * distinct.
     */
    private final int BINDDEVICE = 10;
    private final int SETUSERINFO = 11;
    private final int GETLIVEDATA = 12;
    private final int SENDHEARTREAT = 13;

    /**
     * Convenience form that passes no MMBluetooth to the superclass.
     */
    public DonghaLiteSdkInfo(Context mContext) {
        this(mContext, null);
    }

    public DonghaLiteSdkInfo(Context mContext, MMBluetooth mBluetooth) {
        super(mContext, mBluetooth);
        this.mContext = mContext;
        BleManager.getInstance();
        // The flag is static, so the SDK init and Stetho run once per process however many
        // instances are built. Both receive the application context, not the passed context.
        if (!BleManager.initDongHa) {
            ProtocolUtils.getInstance().init(mContext.getApplicationContext(), true);
            Stetho.initializeWithDefaults(mContext.getApplicationContext());
            BleManager.getInstance();
            BleManager.initDongHa = true;
        }
        // Pushes the empty initial values to the superclass; the real name and mac must be set
        // before connectDevice uses deviceMac.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        BleLog.e(TAG, "DonghaSdkInfo   " + deviceName);
        // Listener registration runs for every instance, unlike the one-time SDK init above.
        initListener();
    }

    /**
     * Wires the bind, config, link and data callbacks of this instance into the shared protocol
     * singleton.
     */
    private void initListener() {
        ProtocolUtils.getInstance().setIBindCodeCallBack(mIBindCodeCallBack);
        ProtocolUtils.getInstance().setISynConfigCallBack(mISynConfigCallBack);
        ProtocolUtils.getInstance().setBleListener(appBleListener);
        ProtocolUtils.getInstance().setProtocalCallBack(mBaseCallBack);

        BleLog.e(TAG, "initListener   ");
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, so construction must happen on a thread that has one. Every delayed step of the
     * connect flow runs here.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Requests pairing; the result comes back through mIBindCodeCallBack.
                case BINDDEVICE: {
                    ProtocolUtils.getInstance().setBind();//绑定设备
                    break;
                }
                // Sends the user profile using weight and height from the inherited personBean,
                // which must be non-null by now. Health sync is then queued 8 s later.
                case SETUSERINFO: {
                    BleLog.e(TAG, "SETUSERINFO   ");
                    ProtocolUtils.getInstance()
                            .setUserinfo("11ab", 1990, 1, 1, personBean.getWeight(), personBean.getHeight(), 0);
                    mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 8000);
                    break;
                }
                case GETLIVEDATA: {
                    BleLog.e(TAG, "GETLIVEDATA   ");
                    ProtocolUtils.getInstance().StartSyncHealthData();
                    break;
                }
                // The value comes from Math.random in [0,1): times 21 plus 60, truncated, gives 60
                // to 80. For example, d = 0.5 gives 70.5, which becomes 70. It is tagged
                // deviceType 8, the same tag onHealthHeartRate uses.
                case SENDHEARTREAT: {
                    JSONObject jsonObject = new JSONObject();
                    double d = Math.random();
                    int heart = (int) (d * 21 + 60);//60-80  测试心率
                    try {
                        jsonObject.put("deviceType", 8);
                        jsonObject.put("HeartRate", heart);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With no device callback stored yet, the record is discarded.
                    if (mIDeviceCallback != null)
                        mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                    break;
                }
            }
        }
    };

    /**
     * 蓝牙回调
     */
    private AppBleListener appBleListener = new AppBleListener() {

        // Any SDK Bluetooth error is reported to the app as a connect failure, with a null
        // argument.
        @Override
        public void onBlueToothError(int param) {
            BleLog.e(TAG, "onBlueToothError  == " + param);
            if (callback != null)
                callback.onConnectFailure(null);
        }

        @Override
        public void onBLEConnecting(String mac) {
            // Logs the stored deviceMac, not the mac passed in.
            BleLog.e(TAG, "onBLEConnecting  == " + deviceMac);
        }

        // The SDK's link-up event triggers the app's onServicesDiscovered; the SDK's service
        // discovery below triggers onConnectSuccess.
        @Override
        public void onBLEConnected(BluetoothGatt gatt) {
            BleLog.e(TAG, "onBLEConnected  == " + deviceMac);
            if (callback != null)
                callback.onServicesDiscovered(null, 3);
        }

        @Override
        public void onServiceDiscover(BluetoothGatt gatt, int status) {
            BleLog.e(TAG, "onServiceDiscover  == " + status);
            if (callback != null)
                callback.onConnectSuccess(null, BluetoothGatt.STATE_CONNECTED);
            // The bind flag persisted in BleSharedPreferences picks the path after a 3 s delay. An
            // unbound device goes through BINDDEVICE and the bindSuccess chain; a bound one goes
            // straight to health sync.
            if (!BleSharedPreferences.getInstance().getIsBind()) {
                mainHandler.sendEmptyMessageDelayed(BINDDEVICE, 3000);
            } else {
                mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 3000);//绑定后获取实时数据
            }
        }

        // Disconnects and timeouts map to the same onConnectFailure as errors, so the app cannot
        // tell them apart.
        @Override
        public void onBLEDisConnected(String mac) {
            BleLog.e(TAG, "onBLEDisConnected  == " + mac);
            if (callback != null)
                callback.onConnectFailure(null);
        }

        @Override
        public void onBLEConnectTimeOut() {
            BleLog.e(TAG, "onBLEConnectTimeOut  == " + deviceMac);
            if (callback != null)
                callback.onConnectFailure(null);
        }

        // A send timeout is only logged and not reported to the app.
        @Override
        public void onDataSendTimeOut(byte[] data) {
            BleLog.e(TAG, "onDataSendTimeOut  == " + deviceMac);
        }
    };

    /**
     * 同步设置信息回调，如单位等信息
     */
    private ISynConfigCallBack mISynConfigCallBack = new ISynConfigCallBack() {
        // Config sync completion is only logged; user info is sent by the timer set in
        // bindSuccess, not from here.
        @Override
        public void synConfig() {
            BleLog.e(TAG, "synConfig  =sex= " + 0);
        }
    };

    /**
     * 回调接口，当活动数据获取操作此回调方法时调用.
     */
    private IActivityCallBack mActivityCallBack = new IActivityCallBack() {
        // On sync completion it posts to mainHandler a request for today's sleep and sport
        // records. Those arrive in onSleepData and onHealthSport of mBaseCallBack.
        @Override
        public void syncActivityProcessBarReply(int sum) {
            BleLog.e(TAG, "syncActivityProcessBarReply  == " + sum);

        }

        @Override
        public void syncActivityDataCompleteReply() {
            BleLog.e(TAG, "syncActivityDataCompleteReply  post== ");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH is zero-based, so adding 1 yields the 1-based month the SDK
                    // queries take. For example, March gives 2, which becomes 3, matching
                    // getTodayTime.
                    month = (month == 12) ? 0 : month + 1;
                    ProtocolUtils.getInstance().getHealthSleepByDay(year, month, day);
                    ProtocolUtils.getInstance().getHealthSportByDay(year, month, day);
                }
            });
        }

        @Override
        public void syncingActivityDataReply(SportData sport) {
            BleLog.e(TAG, "syncingActivityDataReply  == " + sport);
        }

        @Override
        public void syncActivityDataTimeOutReply() {
            BleLog.e(TAG, "syncActivityDataTimeOutReply  == ");
        }

        @Override
        public void getActivityCountReply(GetActivityCount activityCount) {
            BleLog.e(TAG, "getActivityCountReply  == " + activityCount);
        }
    };

    /**
     * 回调接口，用于绑定，验证等
     */
    private IBindCodeCallBack mIBindCodeCallBack = new IBindCodeCallBack() {
        // Sets bind mode 1 and starts config sync, then schedules SETUSERINFO 15 s later. With the
        // 8 s delay that SETUSERINFO adds, health sync begins about 23 s after binding.
        @Override
        public void bindSuccess() {
            BleLog.e(TAG, "bindSuccess  =1111111= ");
            ProtocolUtils.getInstance().setBindMode(1);
            ProtocolUtils.getInstance().StartSyncConfigInfo();
            mainHandler.sendEmptyMessageDelayed(SETUSERINFO, 15000);
        }

        // Auth and failure are only logged; nothing retries the bind or informs the app.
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
     * Disconnects and clears the unConnect flag on the SDK's own BleManager, which is a different
     * class from the imported one. connectDevice sets that flag true on the reconnect path.
     */
    @Override
    public void closeBluetoothGatt() {
        ProtocolUtils.getInstance().setUnConnect();
        com.solmeza.multi.ble.BleManager.getInstance().unConnect = false;
    }

    /**
     * The superclass receives the values twice: once from super.setDevice and again through the
     * overridden setters below, which also keep the local copies.
     */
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

    /**
     * Clears earlier results, starts the SDK scan, and stops it after time milliseconds using
     * mainHandler. The app callback may fire several times with the whole map: once per new
     * device, on onFinish, and at the timeout.
     */
    @Override
    public void scanBluetooth(final IScanCallback mIScanCallback, long time) {
        this.mIScanCallback = mIScanCallback;
        mScanDeviceLists.clear();
        BleLog.e(TAG, "scanBluetooth   ");
        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice device) {
                BleLog.e(TAG, "onSearchOneDevice,name:" + device.mDeviceName + " mac:" + device.mDeviceAddress);
                String name = device.mDeviceName;
                // Devices whose name contains that marker are excluded; devices with a null name
                // are kept.
                if (name != null && name.contains("voactive")) {
                    return;
                }
                String mac = device.mDeviceAddress;
                // Each entry holds a null device plus name and mac. The key is name + ":" + mac,
                // so a nameless device gets a key beginning with "null:". A repeat sighting with
                // the same key adds nothing and sends no callback.
                HashMap map = new HashMap<>();
                map.put("device", null);
                map.put("name", name);
                map.put("mac", mac);
                if (!mScanDeviceLists.containsKey(name + ":" + mac)) {
                    mScanDeviceLists.put(name + ":" + mac, map);
                    if (mIScanCallback != null) {
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }

            @Override
            public void onFinish() {
                if (mIScanCallback != null) {
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        });
        ProtocolUtils.getInstance().scanDevices(true);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProtocolUtils.getInstance().scanDevices(false);
                if (mIScanCallback != null) {
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        }, time);
    }

    /**
     * A device already bound, as recorded in BleSharedPreferences, is reached through reConnect,
     * which takes no mac, and the SDK's unConnect flag is set. Otherwise it connects to deviceMac,
     * which is still empty unless setDevice ran first. Results arrive asynchronously through
     * appBleListener.
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, final IScanCallback mIScanCallback,
                              Activity activity, View parentView) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        BleLog.e(TAG, "connectDevice  == " + deviceMac);
        BleLog.e(TAG, " re init  == " + deviceMac);
        BleLog.e(TAG, " BleSharedPreferences.getInstance().getIsBind()== " + BleSharedPreferences.getInstance()
                .getIsBind());
        if (BleSharedPreferences.getInstance().getIsBind()) {
            ProtocolUtils.getInstance().reConnect();
            com.solmeza.multi.ble.BleManager.getInstance().unConnect = true;
        } else {
            ProtocolUtils.getInstance().connect(deviceMac);
        }
        BleLog.e(TAG, " connectDevice finisg== ");
    }

    /**
     * 获取当天日期,月从1开始
     */
    private String getTodayTime() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        month = (month == 12) ? 0 : month + 1;
        return month + "-" + day;
    }

    /**
     * Of these SDK callbacks, onSysEvt and the heart rate, sport and sleep handlers act; the blood
     * pressure and live-data handlers log, and the rest are empty.
     */
    protected ProtocalCallBack mBaseCallBack = new ProtocalCallBack() {

        @Override
        public void onDeviceInfo(BasicInfos infos) {

        }

        @Override
        public void onFuncTable(FunctionInfos functionInfo) {
        }

        @Override
        public void getFitnessData(FitnessData pFitnessData) {

        }

        @Override
        public void onWriteDataToBle(byte[] btWriteData) {

        }

        @Override
        public void onSysEvt(int evtBase, int evtType, int obj, int oType) {
            // evtType carries the event code. BIND_CMD_REMOVE resets the bind mode to 0, which
            // reverses the setBindMode(1) done in bindSuccess.
            ProtocolEvt evt = ProtocolEvt.valueOf(evtType);
            switch (evt) {
                case BIND_CMD_REMOVE:
                    BleLog.e(TAG, "BIND_CMD_REMOVE  == " + evtType);
                    ProtocolUtils.getInstance().setBindMode(0);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onBloodPressed(HealthBloodPressed pressed, HealthBloodPressedAndItems items) {
            BleLog.e(TAG, "onBloodPressed  == " + pressed);
        }

        // Only today's record goes through; its silent heart rate is sent as deviceType 8. The
        // broad catch also absorbs failures from the getters.
        @Override
        public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems) {
            BleLog.e(TAG, "healthHeartRate  == " + healthHeartRate);
            if (healthHeartRate == null)
                return;
            if (!getTodayTime().equals(healthHeartRate.getMonth() + "-" + healthHeartRate.getDay())) {
                return;
            }
            try {
                int heart = healthHeartRate.getSilentHeart();
                BleLog.e(TAG, "测试心率返回  " + heart);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceType", 8);
                jsonObject.put("HeartRate", heart);
                if (mIDeviceCallback != null)
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Today's totals are sent as deviceType 1, with step, calorie and distance in the units
        // the SDK returns.
        @Override
        public void onHealthSport(HealthSport healthSport, HealthSportAndItems items) {
            BleLog.e(TAG, "healthSport  == " + healthSport);
            if (healthSport == null)
                return;
            if (!getTodayTime().equals(healthSport.getMonth() + "-" + healthSport.getDay())) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 1);
                jsonObject.put("step", healthSport.getTotalStepCount());//设置步数
                jsonObject.put("calorie", healthSport.getTotalCalory());//热量
                jsonObject.put("dist", healthSport.getTotalDistance());//距离
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mIDeviceCallback != null) mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
        }

        // Today's sleep is sent as deviceType 2, with every duration turned from minutes into
        // seconds. For example, total 480, deep 120 and light 300 give deepSleep 7200, lightSleep
        // 18000, effectDuration 25200, duration 28800 and takeOff 3600.
        @Override
        public void onSleepData(healthSleep sleep, healthSleepAndItems items) {
            BleLog.e(TAG, "healthSleep  == " + sleep);
            if (sleep == null)
                return;
            if (!getTodayTime().equals(sleep.getMonth() + "-" + sleep.getDay())) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 2);
                jsonObject.put("deepSleep", sleep.getDeepSleepMinutes() * 60);//深睡
                jsonObject.put("lightSleep", sleep.getLightSleepMinutes() * 60);//浅睡
                jsonObject.put("effectDuration", (sleep.getDeepSleepMinutes() * 60 + sleep.getLightSleepMinutes() * 60));//有效睡眠
                jsonObject.put("duration", (sleep.getTotalSleepMinutes() * 60));//持续时间，总时间
                jsonObject.put("takeOff", (sleep.getTotalSleepMinutes() * 60) - (sleep.getDeepSleepMinutes() * 60 + sleep
                        .getLightSleepMinutes() * 60));//离床时间
                long currenttMillis = System.currentTimeMillis();
                // Local midnight of the current local day, taken from the default time zone.
                Calendar midnight = Calendar.getInstance();
                midnight.setTimeInMillis(currenttMillis);
                midnight.set(Calendar.HOUR_OF_DAY, 0);
                midnight.set(Calendar.MINUTE, 0);
                midnight.set(Calendar.SECOND, 0);
                midnight.set(Calendar.MILLISECOND, 0);
                long tt = midnight.getTimeInMillis();
                // The end time is placed at midnight plus the reported hour and minute in
                // milliseconds. For example, 07:30 is 450 min, which is 27,000,000 ms after
                // midnight. start_at steps back by the total sleep: 480 min is 28,800,000 ms,
                // which lands at 23:30 the day before.
                long sleepEndTime = tt + (sleep.getSleepEndedTimeH() * 60 + sleep.getSleepEndedTimeM()) * 60 * 1000;
                jsonObject.put("start_at", sleepEndTime - sleep.getTotalSleepMinutes() * 60 * 1000);
                jsonObject.put("end_at", sleepEndTime);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sent even if a put failed above, in which case the JSON holds only the fields
            // written before the exception.
            if (mIDeviceCallback != null)
                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);

        }

        @Override
        public void bloodPressedMeasureReply(BPMeasureReply reply) {

        }

        @Override
        public void bloodPressedCalibration(BPCalibrationReply reply) {


        }

        @Override
        public void onActivityData(SportData activityData, int dataCount) {

        }

        @Override
        public void onHrSensorParam(HrSensorParam hrSensorParam) {

        }

        @Override
        public void onGsensorParam(GsensorParam gsensorParam) {

        }

        @Override
        public void healthData(byte[] byraw) {

        }

        @Override
        public void onLiveData(RealTimeHealthData data) {
            BleLog.e(TAG, "realTimeHealthData  == " + data);
        }

        @Override
        public void onSensorData(byte[] data) {

        }

        @Override
        public void onSwitchDataBleStart(SwitchDataBleStart start, int status) {

        }

        @Override
        public void onSwitchDataBleEnd(SwitchDataBleEnd end, int status) {

        }

        @Override
        public void onSwitchDataBleIng(SwitchDataBleIng ing, int status) {

        }

        @Override
        public void onSwitchDataBlePause(SwitchDataBlePause pause, int status) {

        }

        @Override
        public void onSwitchDataBleRestore(SwitchDataBleRestore restore, int status) {

        }

        @Override
        public void onSwitchDataAppEnd(SwitchDataAppEndReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppPause(SwitchDataAppPauseReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppRestore(SwitchDataAppRestoreReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppIng(SwitchDataAppIngReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppStart(SwitchDataAppStartReply reply, int status) {

        }

        @Override
        public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd end, int status) {

        }

        @Override
        public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore restore, int status) {

        }

        @Override
        public void onSwitchDataAppBlePause(SwitchDataAppBlePause pause, int status) {

        }

        @Override
        public void getMacAddressReply(boolean isSuccess) {
        }

        @Override
        public void setHandModeReply(boolean isSuccess) {

        }

        @Override
        public void setUpHandGestrueReply(boolean isSuccess) {


        }

        @Override
        public void setMaxHeartRateEarlyWarningReply() {

        }

        @Override
        public void setMusicOnoffReply(boolean isSuccess) {

        }

        @Override
        public void setUserInfoReply(boolean isSuccess) {

        }

        @Override
        public void setSportGoalReply(boolean isSuccess) {

        }

        @Override
        public void setCustomAntiLostParaReply(int paraValue, boolean isSuccess) {

        }

        @Override
        public void setCustomAntiLostSwitchReply(boolean isSuccess) {

        }

        @Override
        public void setClockReply(boolean isSuccess) {

        }

        @Override
        public void onLogData(byte[] btData, boolean isSuccess) {


        }

        @Override
        public void onMacAddr(byte[] macAddr) {

        }
    };

    /**
     * The app installs its data sink through this method and the similar ones below. Each one only
     * stores the callback; none of them sends or reads data.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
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

    /**
     * Always returns null; parsed records reach the app through onParseCallback instead.
     */
    @Override
    public String parse(int deviceType, String mUuid) {
        return null;
    }

    /**
     * Only logs; the scan itself ends on the timer set in scanBluetooth.
     */
    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }
}
