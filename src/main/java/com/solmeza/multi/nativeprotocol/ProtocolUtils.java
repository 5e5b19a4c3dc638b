/*
 * Gives the app one process-wide entry point for driving a paired wearable over Bluetooth LE and
 * for reading the health data stored for that device. Most setters follow one pattern. They check
 * isConnectSuccess, keep the value in BleSharedPreferences or DBHelper under getBindId, then send
 * it through Protocol: writeJsonData for JSON payloads, sysEvtSet for events without a payload, or
 * ProtocolSetCmd for binary settings. When the device is not connected they return isAvailable's
 * negative code instead. Most getters read back the locally stored copy rather than asking the
 * device, and fall back to defaults when nothing was saved. init must run first, because it stores
 * the Context and creates the presenters that many methods dereference.
 */
package com.solmeza.multi.nativeprotocol;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.entity.Shortcut;
import com.solmeza.multi.entity.SportModeSelectBool;
import com.solmeza.multi.entity.WatchDial;
import com.solmeza.multi.entity.WeatherSetData;
import com.solmeza.multi.entity.WeatherSwitch;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IGetLiveDataCallback;
import com.solmeza.multi.inter.IHealthBloodPressed;
import com.solmeza.multi.inter.LogOutListener;
import com.solmeza.multi.jsonprotocol.ScreenBrightness;
import com.solmeza.multi.jsonprotocol.UpHandGestrue;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.DaoMaster;
import com.solmeza.multi.nativedatabase.DaoSession;
import com.solmeza.multi.nativedatabase.DisplayMode;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.HandParam;
import com.solmeza.multi.nativedatabase.OneKeySos;
import com.solmeza.multi.nativedatabase.UserDeivce;
import com.solmeza.multi.presenter.HealthBloodPressedPresenter;
import com.solmeza.multi.presenter.HeartRateModePresenter;
import com.solmeza.multi.presenter.NoticePresenter;
import com.solmeza.multi.presenter.SleepPeriodPresenter;
import com.solmeza.multi.presenter.SynchPresenter;
import com.solmeza.multi.presenter.UnitPresenter;
import com.solmeza.multi.service.BleConnectService;
import com.solmeza.multi.service.TimeZoneService;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.SPUtils;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import com.solmeza.multi.ble.SendLogListener;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.inter.ISyncHealthDataInter;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.presenter.HealthDataPresenter;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.TimeUtils;
import com.solmeza.multi.util.XZip;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import android.os.Build;
import com.solmeza.multi.entity.BindAuth;
import com.solmeza.multi.entity.DeviceBind;
import com.solmeza.multi.entity.SwitchDataAppBleEndReply;
import com.solmeza.multi.entity.SwitchDataAppBlePauseReply;
import com.solmeza.multi.entity.SwitchDataAppBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppEnd;
import com.solmeza.multi.entity.SwitchDataAppIng;
import com.solmeza.multi.entity.SwitchDataAppPause;
import com.solmeza.multi.entity.SwitchDataAppRestore;
import com.solmeza.multi.entity.SwitchDataAppStart;
import com.solmeza.multi.entity.SwitchDataBleEndReply;
import com.solmeza.multi.entity.SwitchDataBleIngReply;
import com.solmeza.multi.entity.SwitchDataBlePauseReply;
import com.solmeza.multi.entity.SwitchDataBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataBleStartReply;
import com.solmeza.multi.jsonprotocol.SleepPeriod;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.util.PhoneSystemUtil;
import com.solmeza.multi.entity.Alarm;
import com.solmeza.multi.jsonprotocol.BPCalibration;
import com.solmeza.multi.jsonprotocol.BPMeasure;
import com.solmeza.multi.mode.HealthModel;
import com.solmeza.multi.nativedatabase.AlarmNotify;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.Goal;
import com.solmeza.multi.nativedatabase.LongSit;
import com.solmeza.multi.nativedatabase.MusicOnoff;
import com.solmeza.multi.nativedatabase.NoticeOnOff;
import com.solmeza.multi.nativedatabase.SystemClock;
import com.solmeza.multi.nativedatabase.Units;
import java.util.Date;
import android.provider.Settings;
import android.text.format.DateFormat;
import com.solmeza.multi.jsonprotocol.HeartRateMode;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import android.bluetooth.BluetoothAdapter;
import com.ExportJarFileConfig;
import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.cmd.BaseCmdUtil;
import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.EarlyWarn;
import com.solmeza.multi.entity.IBeaconWriteHead;
import com.solmeza.multi.entity.IBeaconWritePassWord;
import com.solmeza.multi.entity.IBeaconWriteUUID;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvg;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.MotorParam;
import com.solmeza.multi.nativedatabase.RealTimeSensorDataStatus;

/**
 * Singleton facade. Nearly every method either delegates to another singleton (Protocol,
 * BleManager, BleScanTool, DBHelper, BleSharedPreferences) or to a presenter created in init, so
 * the instance holds little state of its own beyond the presenters, listeners and the current
 * exchange-session timestamp.
 */
public class ProtocolUtils {
    public static final String TAG = "PROTOCOL ===> ";
    /**
     * Passed to BleScanTool.scanLeDeviceByService in scanDevices as the service to scan for, so
     * discovery is tied to this one service UUID.
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");
    /**
     * Charset used by setCallEvt and setSmsEvt to turn caller names, numbers and message text into
     * bytes before they go to ProtocolSetCmd.
     */
    private static String CHAR_ENCODE = "UTF-8";
    private static ProtocolUtils instance = null;
    public static int activityCount = 0;

    /**
     * Read by showMessage. When true, each message goes to DebugLog together with a fresh
     * isAvailable() result. When false, the message is written to the log file that matches its
     * MessageType.
     */
    public static boolean DEBUG;


    /**
     * Local readiness codes, all negative so they can share an int return with SUCCESS (0).
     * checkBluethoothConection returns DEVICE_NO_BLUEETOOTH or BLUETOOTH_NOT_OPEN. isAvailable
     * returns BLUETOOTH_NOT_OPEN or DEVICE_NOT_CONNECT. ERROR is not returned anywhere in this
     * class.
     */
    public static int BLUETOOTH_NOT_OPEN = -1;
    public static int DEVICE_NOT_CONNECT = -2;
    public static int DEVICE_NO_BLUEETOOTH = -3;
    public static int ERROR = -4;


    /**
     * Zero means ready. isBluetoothConnection and checkBluethoothIsAvailable compare against it,
     * so changing its value changes what those checks treat as success.
     */
    public static int SUCCESS = 0;

    // 蓝牙对象
    public BleScanTool sTool = BleScanTool.getInstance();

    /**
     * Set only by init. getSwitchStatus, is24HourFormat, is24 and deleteTodayData dereference it,
     * so calling them before init throws NullPointerException.
     */
    private Context context;
    /**
     * Created once, on the first initPresenter call, and kept across later init calls. The unit,
     * heart-rate and sleep presenters, by contrast, are replaced on every init.
     */
    private NoticePresenter noticePresenter;
    private UnitPresenter unitPresenter;
    HeartRateModePresenter heartPresenter;
    SleepPeriodPresenter sleepPeriodPresenter;
    /**
     * Created with the instance, so firstStartSyncHealthData and StartSyncHealthData work even
     * before init, unlike the presenters assigned in init.
     */
    private SynchPresenter synchPresenter = new SynchPresenter();

    /**
     * Assigned in init. Every blood-pressure query and delete method at the end of the class
     * forwards to it without a null check.
     */
    private IHealthBloodPressed bpPresenter;
    /**
     * Held only here, not in Protocol. setiGetLiveDataCallback and getiGetLiveDataCallback just
     * store and return it.
     */
    private IGetLiveDataCallback iGetLiveDataCallback;
    private LogOutListener mLogOutListener;
    /**
     * Timestamp that keys the activity record of the exchange session in progress.
     * appSwitchDataStart sets it. appSwitchDataEnd and bleSwitchDataIng look the record up by it.
     * bleSwitchDataEnd resets it to 0, and appSwitchDataEnd does the same when the device is
     * disconnected.
     */
    private long mActivityDataTime;

    public boolean isSetTimeBeforeSyn = false;
    /**
     * setBind() sets this back to false before each default-mode bind attempt.
     */
    public boolean isRefused = false;
    /**
     * CopyOnWriteArrayList, so readers can iterate while entries are added or removed.
     * clearExFunctionCallBack relies on this to remove entries inside its own for-each loop.
     */
    private CopyOnWriteArrayList<IExFunctionCallBack> mExFunctionCallBacks = new CopyOnWriteArrayList<>();

    /**
     * When true, showMessage also hands every message except connection logs to mLogOutListener.
     */
    private static boolean LOG_OUT;

    static {
        // Runs once, when the class is first initialised and before getInstance can return. If the
        // native library cannot be loaded, an UnsatisfiedLinkError is thrown and the class is
        // unusable.
        System.loadLibrary("SolmeZaMulti");
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ProtocolUtils() {
    }

    /**
     * synchronized, so two threads calling first at the same moment cannot each create their own
     * instance. After that it returns the same object every time.
     */
    public static synchronized ProtocolUtils getInstance() {
        if (instance == null) {
            instance = new ProtocolUtils();
        }
        return instance;
    }

    /**
     * Same as init(context, true).
     */
    public void init(Context context) {
        init(context, true);
    }

    public void init(Context context, boolean sync) {
        DebugLog.d("sdk init ..., version is 1.0.29");
        // Stored first, because the presenters and the services started below, and later calls
        // such as getSwitchStatus, use this Context.
        this.context = context;
        // 初始化BleScanTool
        BleScanTool.getInstance().init(context);
        // 初始化bleManage
        BleManager.getInstance().init(context);
        // 初始化BleSharedPreferences
        BleSharedPreferences.getInstance().init(context);
        // 初始化Protocol
        Protocol.getInstance().callBackEnable();
        // Starts Protocol in bind mode 1 when preferences record a bound device and in mode 0
        // otherwise, so it matches the saved binding before any reconnect attempt.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            setBindMode(1);
        } else {
            setBindMode(0);
        }
        // Presenters are created before isReconnect runs, so they already exist if the connection
        // comes back during init.
        initPresenter();

        // 启动后台BleConnectService服务
        context.startService(new Intent(context, BleConnectService.class));
        // Both background services are started with the same Context. Starting an already running
        // service only delivers another start request to it.
        context.startService(new Intent(context, TimeZoneService.class));
        // Reconnects only when a device is bound and Bluetooth is on. Otherwise it returns
        // silently.
        isReconnect();
        SPUtils.context = context;
        // A new blood-pressure presenter on each init, replacing the previous one.
        bpPresenter = new HealthBloodPressedPresenter();
        EventStat.onInit();
    }

    public Context getContext() {
        return context;
    }

    /**
     * noticePresenter is guarded by a null check and survives repeated init calls. The other three
     * are recreated each time, so any state they hold is dropped on re-init.
     */
    private void initPresenter() {
        if (noticePresenter == null) {
            noticePresenter = new NoticePresenter();
        }
        unitPresenter = new UnitPresenter();
        heartPresenter = new HeartRateModePresenter();
        sleepPeriodPresenter = new SleepPeriodPresenter();
    }

    /**
     * Thin pass-through to DBHelper, which owns the database objects.
     */
    public DaoMaster getDaoMaster() {
        return DBHelper.getInstance().getDaoMaster();
    }

    public DaoSession getDaoSession() {
        return DBHelper.getInstance().getDaoSession();
    }

    private String mLogSaveName;

    public void setLogSaveName(String logSaveName) {
        mLogSaveName = logSaveName;
    }

    public String getLogSaveName() {
        // Falls back to "SolmeZa" when no name was set or an empty string was set.
        return TextUtils.isEmpty(mLogSaveName) ? "SolmeZa" : mLogSaveName;
    }


    /**
     * 设置屏幕亮度.
     *
     * @param level 屏幕亮度 0~100
     */
    public int setScreenBrightness(int level) {
        // Checks the connection first, so when disconnected the level is neither clamped nor saved
        // and the caller gets isAvailable's code.
        if (isConnectSuccess()) {
            showMessage("发送设置屏幕亮度命令");
            // Clamps to 0..100. For example, 150 becomes 100 and -5 becomes 0, and the clamped
            // value is what gets saved and sent.
            if (level <= 0) {
                level = 0;
            } else if (level >= 100) {
                level = 100;
            }
            ScreenBrightness screenBrightness = new ScreenBrightness(level);
            // Saved before sending, so getScreenBrightness reflects the request even if the write
            // then fails.
            BleSharedPreferences.getInstance().setScreenBrightness(level);
            return writeJsonData(screenBrightness, ProtocolEvt.JSON_SET_SCREEN_BRIGHTNESS);
        } else {
            showMessage("发送设置屏幕亮度命令失败");
            return isAvailable();
        }
    }

    /**
     * !!!!从本地返回屏幕亮度设置状态，而不是请求手表获取设置返回.
     *
     * @return
     */
    public int getScreenBrightness() {
        // Returns whatever setScreenBrightness last saved, already clamped to 0..100.
        return BleSharedPreferences.getInstance().getScreenBrightness();
    }

    public int clearBondInfo() {
        if (isConnectSuccess()) {
            showMessage("设置清除配对信息命令");
            // Sends a parameterless set event. The return value is the send status, not
            // confirmation that the device cleared anything.
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.CLEAN_BOND_INFO);
        } else {
            showMessage("设置清除配对信息失败");
            return isAvailable();
        }
    }

    /**
     * 设置快捷方式.
     *
     * @param sc 快捷方式实体对象
     */
    public int setShortCut(Shortcut sc) {
        if (isConnectSuccess()) {
            showMessage("设置快捷方式" + GsonUtil.toJson(sc));
            // The JSON is saved before the send, so getShortCut returns this shortcut even when
            // the write fails.
            BleSharedPreferences.getInstance().setShortcut(GsonUtil.toJson(sc));
            return writeJsonData(sc, ProtocolEvt.SET_CMD_SHORTCUT);
        } else {
            showMessage("设置快捷方式失败");
            return isAvailable();
        }
    }

    /**
     * 获取快捷方式.
     */
    public Shortcut getShortCut() {
        showMessage("获取快捷键");
        String json = BleSharedPreferences.getInstance().getShortcut();
        // Nothing saved yet, or an empty string saved, gives a freshly constructed Shortcut rather
        // than null.
        if (TextUtils.isEmpty(json)) {
            return new Shortcut();
        } else {
            return GsonUtil.analysisJsonToObject(json, Shortcut.class);
        }
    }

    /**
     * 设置表盘.
     *
     * @param watch_id 表盘id
     */
    public int setWatchDial(int watch_id) {
        if (isConnectSuccess()) {
            showMessage("设置表盘");
            // Wraps the id in a WatchDial, saves that object's JSON, then sends the same object,
            // so getWatchDial returns a dial whose other fields keep WatchDial's defaults.
            WatchDial dial = new WatchDial(watch_id);
            BleSharedPreferences.getInstance().setWatchDial(GsonUtil.toJson(dial));
            return writeJsonData(dial, ProtocolEvt.SET_CMD_WATCH_DIAL);
        } else {
            showMessage("设置表盘失败");
            return isAvailable();
        }
    }

    /**
     * 设置表盘.
     *
     * @param dial 表盘
     */
    public int setWatchDial(WatchDial dial) {
        if (isConnectSuccess()) {
            showMessage("设置表盘");
            // Saves the caller's dial as given. Unlike the int overload, any other fields the
            // caller set are kept too.
            BleSharedPreferences.getInstance().setWatchDial(GsonUtil.toJson(dial));
            return writeJsonData(dial, ProtocolEvt.SET_CMD_WATCH_DIAL);
        } else {
            showMessage("设置表盘失败");
            return isAvailable();
        }
    }

    /**
     * 获取表盘信息
     */
    public WatchDial getWatchDial() {
        showMessage("获取表盘");
        String json = BleSharedPreferences.getInstance().getWatchDial();
        // Empty storage gives a default WatchDial, so callers never get null from this method.
        if (TextUtils.isEmpty(json)) {
            return new WatchDial();
        } else {
            return GsonUtil.analysisJsonToObject(json, WatchDial.class);
        }
    }

    /**
     * 设置运动模式.
     *
     */
    public int setSportMode(SportModeSelectBool selectBool) {
        if (isConnectSuccess()) {
            showMessage("设置运动模式");
            // Saved in preferences as JSON, and getSportModeSelectBool deserialises exactly this.
            BleSharedPreferences.getInstance().setSportMode(GsonUtil.toJson(selectBool));
            return writeJsonData(selectBool, ProtocolEvt.JSON_SET_SPORT_MODE_SELECT);
        } else {
            showMessage("设置运动模式失败");
            return isAvailable();
        }
    }

    /**
     * 获取运动模式.
     */
    public SportModeSelectBool getSportModeSelectBool() {
        showMessage("获取运动模式");
        String json = BleSharedPreferences.getInstance().getSportMode();
        if (TextUtils.isEmpty(json)) {
            return new SportModeSelectBool();
        } else {
            return GsonUtil.analysisJsonToObject(json, SportModeSelectBool.class);
        }
    }

    /**
     * 设置天气信息
     *
     */
    public int setWeather(WeatherSetData ws) {
        // Weather data is only sent. Unlike most setters here, nothing is stored locally.
        if (isConnectSuccess()) {
            showMessage("设置天气" + GsonUtil.toJson(ws));
            return writeJsonData(ws, ProtocolEvt.JSON_SET_WEATHER_DATA);
        } else {
            showMessage("设置天气");
            return isAvailable();
        }
    }

    /**
     * 设置天气开关.
     */
    public int setWeatherOnOff(boolean onFf) {
        if (isConnectSuccess()) {
            showMessage("设置天气开关" + GsonUtil.toJson(onFf));
            // Wraps the flag in a WeatherSwitch for the JSON command, and stores the plain boolean
            // separately for getWeatherOnOff.
            WeatherSwitch weatherSwitch = new WeatherSwitch();
            weatherSwitch.on_off = onFf;
            BleSharedPreferences.getInstance().setWeatherSwitch(onFf);
            return writeJsonData(weatherSwitch, ProtocolEvt.JSON_SET_WEATHER_SWITCH);
        } else {
            showMessage("设置天气开关失败");
            return isAvailable();
        }
    }

    /**
     * 获取天气开关.
     */
    public boolean getWeatherOnOff() {
        return BleSharedPreferences.getInstance().getWeatherSwitch();
    }

    /**
     * 设置勿扰模式
     *
     * @param disturb 实体
     */
    public int setDisturbMode(DoNotDisturb disturb) {
        if (isConnectSuccess()) {
            showMessage("设置勿扰模式" + GsonUtil.toJson(disturb));
            // Stamps the bound device's id onto the caller's object, which this call therefore
            // modifies. getDoNotDisturb finds the saved row through that id.
            disturb.setDId(getBindId());
            DBHelper.getInstance().addDoNotDisturb(disturb);
            return ProtocolSetCmd.getInstance().ProtocolSetDoNotDisturb(disturb);
        } else {
            showMessage("设置勿扰模式失败" + GsonUtil.toJson(disturb));
            return isAvailable();
        }
    }

    /**
     * 获取免打扰模式
     */
    public DoNotDisturb getDoNotDisturb() {
        DoNotDisturb mDoNotDisturb = DBHelper.getInstance().getDoNotDisturb(getBindId());
        if (mDoNotDisturb != null) {
            return mDoNotDisturb;
        } else {
            // Fallback built fresh on each call when nothing is stored for the bound device. It is
            // not saved, so the next call builds a new one.
            return new DoNotDisturb(getBindId(), false, 23, 0, 7, 0);
        }
    }

    /**
     * 设置一键 SOS
     *
     * @param onOff 开关
     */
    public int setSos(boolean onOff) {
        if (isConnectSuccess()) {
            showMessage("紧急呼叫");
            // Only the on/off flag is set on the OneKeySos before it goes to ProtocolSetCmd. The
            // same flag is also kept in preferences for getSos.
            OneKeySos oneKeySos = new OneKeySos();
            oneKeySos.setOnOff(onOff);
            BleSharedPreferences.getInstance().setSos(onOff);
            return ProtocolSetCmd.getInstance().ProtocolSetOneKeySos(oneKeySos);
        } else {
            showMessage("紧急呼叫失败" + GsonUtil.toJson(onOff));
            return isAvailable();
        }
    }

    /**
     * 获取紧急呼叫开关.
     */
    public boolean getSos() {
        return BleSharedPreferences.getInstance().getSos();
    }

    /**
     * 设置左右手
     *
     * @param mode 左右手模式
     */
    public int setHandMode(int mode) {
        if (isConnectSuccess()) {
            showMessage("设置左右手");
            // Stored per device id before sending, and getHandMode reads it back from the same
            // table.
            HandParam handParam = new HandParam(getBindId(), mode);
            DBHelper.getInstance().addHandMode(handParam);
            return ProtocolSetCmd.getInstance().ProtocolSetHandParam(handParam);
        } else {
            showMessage("设置左右手失败" + GsonUtil.toJson(mode));
            return isAvailable();
        }
    }

    /**
     * 获取左右手模式
     */
    public int getHandMode() {
        showMessage("获取左右手");
        HandParam handMode = DBHelper.getInstance().getHandMode(getBindId());
        if (handMode != null) {
            return handMode.getHand();
        } else {
            // Without a stored row, left hand (Constants.HAND_MODE_LEFT) is reported.
            return Constants.HAND_MODE_LEFT;
        }
    }

    /**
     * Starts from the stored gesture settings, or a default object, so any fields other than onOff
     * and showSecond keep their saved values, then saves and sends through setUpHandGestrue.
     */
    public int setUPHandGestrue(boolean onOff, int showSecond) {
        UpHandGestrue upHandGestrue = getUpHandGestrue();
        upHandGestrue.setOnOff(onOff);
        upHandGestrue.setShowSecond(showSecond);
        return setUpHandGestrue(upHandGestrue);
    }

    /**
     * 设置抬手识别
     *
     * @param upHandGestrue 实体
     */
    public int setUpHandGestrue(UpHandGestrue upHandGestrue) {
        // A null entity goes straight to isAvailable(), which is SUCCESS when connected even
        // though nothing was saved or sent.
        if (upHandGestrue != null) {
            return setUpHandGestrue(upHandGestrue, true);
        } else {
            showMessage("设置抬碗识别失败");
            return isAvailable();
        }
    }

    /**
     * 设置抬手识别
     *
     * @param upHandGestrue 实体
     * @param isSend        是否发送手环
     */
    public int setUpHandGestrue(UpHandGestrue upHandGestrue, boolean isSend) {
        if (isConnectSuccess() && upHandGestrue != null) {
            showMessage("设置抬碗识别");
            // Saved before the optional send, so the local copy changes whether or not the write
            // reaches the device.
            addUpHandGestrue(GsonUtil.toJson(upHandGestrue));
            if (isSend) {
                return writeJsonData(upHandGestrue, ProtocolEvt.SET_UP_HAND_GESTURE);
            } else {
                // isSend false stores the settings only and returns isAvailable() as the result.
                return isAvailable();
            }
        } else {
            showMessage("设置抬碗识别失败");
            return isAvailable();
        }
    }

    /**
     * 添加本地抬手识别
     */
    public void addUpHandGestrue(String json) {
        // Empty JSON is ignored, so clearing has to go through removeUpHandGestrue.
        if (!TextUtils.isEmpty(json)) {
            showMessage("保存抬碗识别");
            BleSharedPreferences.getInstance().setUpHandGestrue(json);
        }
    }

    /**
     * 移除本地抬手识别
     */
    public void removeUpHandGestrue() {
        showMessage("移除抬碗识别");
        // Writes an empty string, which getUpHandGestrue treats as nothing saved and answers with
        // a default UpHandGestrue.
        BleSharedPreferences.getInstance().setUpHandGestrue("");
    }

    /**
     * 获取抬手识别.
     */
    public UpHandGestrue getUpHandGestrue() {
        showMessage("获取抬碗识别");
        String json = BleSharedPreferences.getInstance().getUpHandGestrue();
        if (TextUtils.isEmpty(json)) {
            return new UpHandGestrue();
        } else {
            return GsonUtil.analysisJsonToObject(json, UpHandGestrue.class);
        }
    }

    /**
     * 查看是否保存过抬手识别.
     */
    public boolean isUpHandSaved() {
        showMessage("查看是否保存过抬碗识别");
        // Asks DBHelper, keyed by the bound device id.
        return DBHelper.getInstance().isUpHandSaved(getBindId());
    }

    /**
     * 设置屏幕显示模式
     *
     * @param mode 横竖屏模式
     */
    public int setDisplayMode(int mode) {
        if (isConnectSuccess()) {
            showMessage("设置屏幕模式");
            // Mode and device id go into one DisplayMode that is both stored and sent, so local
            // and sent values match.
            DisplayMode displayMode = new DisplayMode(getBindId(), mode);
            DBHelper.getInstance().addScreenMode(displayMode);
            return ProtocolSetCmd.getInstance().ProtocolSetDispLayMode(displayMode);
        } else {
            showMessage("设置屏幕模式失败");
            return isAvailable();
        }
    }

    /**
     * 获取屏幕显示模式
     */
    public int getDisplayMode() {
        showMessage("获取屏幕模式");
        DisplayMode screenMode = DBHelper.getInstance().getScreenMode(getBindId());
        if (screenMode != null) {
            return screenMode.getMode();
        } else {
            // With nothing stored for the device, horizontal screen mode is reported.
            return Constants.HORIZONTAL_SCREEN_MODE;
        }
    }

    /**
     * 恢复默认设置.
     */
    public int setDefaultConfig() {
        if (isConnectSuccess()) {
            showMessage("发送恢复默认设置的命令");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_CMD_DEFAULT_CONFIG);
        } else {
            showMessage("发送恢复默认设置的命令失败");
            return isAvailable();
        }
    }

    /**
     * 防丢设置
     *
     * @param mode 防丢模式
     */
    public int setAntilost(int mode) {
        if (isConnectSuccess()) {
            showMessage("设置防丢");
            // The mode comes from the caller, while both delay fields are fixed at 2 whatever the
            // mode. The object is stored per device, then sent.
            AntilostInfos info = new AntilostInfos();
            info.setDId(getBindId());
            info.setMode(mode);
            info.setAnti_disconnect_delay(2);
            info.setAnti_delay(2);
            DBHelper.getInstance().addAntilostInfos(info);
            return ProtocolSetCmd.getInstance().ProtocolSetAntiLoast(info);
        } else {
            showMessage("设置防丢失败");
            return isAvailable();
        }
    }

    /**
     * 获取防丢信息
     */
    public AntilostInfos getAntilostInfos() {
        showMessage("获取防丢数据");
        AntilostInfos antilostInfos = DBHelper.getInstance().getAntilostInfos(getBindId());
        if (antilostInfos != null) {
            return antilostInfos;
        } else {
            // Fallback built only from the device id; it is not saved.
            return new AntilostInfos(getBindId());
        }
    }

    /**
     * 获取实时数据
     */
    public int getLiveData() {
        if (isConnectSuccess()) {
            showMessage("发送获取实时数据的命令");
            // The int is the status of sending the request. No live data comes back from this
            // call.
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_LIVE_DATA);
        } else {
            showMessage("发送获取实时数据的命令失败");
            return isAvailable();
        }
    }

    /**
     * 获取手表Mac地址.
     */
    public int getMacAddress() {
        if (isConnectSuccess()) {
            showMessage("获取MAC地址");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_MAC_ADDR);
        } else {
            showMessage("获取MAC地址失败");
            return isAvailable();
        }
    }

    /**
     * 让手表进入升级模式.
     */
    public int upgradeMode() {
        if (isConnectSuccess()) {
            showMessage("发送请求进入升级模式的命令");
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.OTA_START);
        } else {
            showMessage("发送请求进入升级模式的命令失败");
            return isAvailable();
        }
    }

    /**
     * 获取HID信息.
     */
    public void getHidInfo() {
        // Logs before checking the connection. When disconnected nothing is sent and, since the
        // method is void, the caller gets no status.
        showMessage("发送获取HID信息的命令");
        if (isConnectSuccess()) {
            writeJsonData("{}", ProtocolEvt.GET_HID_INFO);
        }
    }

    /**
     * 获取绑定ID
     */
    public long getBindId() {
        // Resolves the saved MAC to its UserDeivce row and returns that row's id. It returns -1
        // when no MAC is saved, no row matches, or the row has no id yet. Most local queries pass
        // this value, so before binding they run with -1.
        String bindAddr = BleSharedPreferences.getInstance().getBindDeviceAddr();
        if (!TextUtils.isEmpty(bindAddr)) {
            UserDeivce deivce = DBHelper.getInstance().getIdByMac(bindAddr);
            if (deivce != null && deivce.getId() != null) {
                return deivce.getId();
            }
        }
        return -1;
    }

    /**
     * 获取绑定状态.
     */
    public boolean getBindStatus() {
        showMessage("获取绑定状态");
        return BleSharedPreferences.getInstance().getIsBind();
    }

    /**
     * 获取函数日志.
     */
    public boolean getLog() {
        if (isConnectSuccess()) {
            showMessage("获取函数日志");
            // A fixed 20-byte frame sent straight through BleManager.writeForce, bypassing
            // Protocol. Only the first two bytes are set; the rest stay 0.
            byte[] data = new byte[20];
            data[0] = 0x21;
            data[1] = 0x06;
            BleManager.getInstance().writeForce(data);
            // true only means the write was issued while connected, not that the device answered.
            return true;
        } else {
            showMessage("获取函数日志失败");
            return false;
        }
    }

    /**
     * Zips the app log folder to logzip on external storage and, once zipping finishes, notifies
     * the listener and opens a share chooser for an email carrying the archive. An exception while
     * zipping is only printed, and the catch block does not notify the listener.
     */
    public void sendLog(final Context context, final SendLogListener listener) {

        /**
         * 开始打包日志
         */
        showMessage("发送本地log日志");
        File file = new File(Environment.getExternalStorageDirectory() + "/logzip");
        // Removes the previous archive before zipping again.
        if (file.exists()) {
            file.delete();
        }

        try {
            XZip zip = new XZip();
            zip.OnZip(new XZip.Zip() {
                @Override
                public void onFinish() {
                    listener.onFinish();
                    String fileName = "android_log";// 邮件标题
                    String content = "日志";// 邮件内容

                    File sdcardDir = Environment.getExternalStorageDirectory();

                    File file = new File(sdcardDir, "logzip");

                    String[] reciver = new String[]{"logs@vendor.example"};

                    Intent myIntent = new Intent(Intent.ACTION_SEND);

                    // message/rfc822 is the email MIME type, so the chooser offers apps that can
                    // send mail.
                    myIntent.setType("message/rfc822");
                    myIntent.putExtra(Intent.EXTRA_EMAIL, reciver);
                    myIntent.putExtra(Intent.EXTRA_SUBJECT, fileName);
                    myIntent.putExtra(Intent.EXTRA_TEXT, content);
                    // The attachment is the logzip archive, passed as a file URI.
                    myIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                    context.startActivity(Intent.createChooser(myIntent, "Select Application"));
                }
            });
            zip.ZipFolder(LogUtil.APP_ROOT_PATH, Environment.getExternalStorageDirectory() + "/logzip");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加数据
     *
     * @param address 添加某一个userId的设置信息
     */
    public void addUserDeivce(String address) {

        showMessage("添加设备:" + address);
        // Every device is registered under user id 1. The first one for that user is added
        // directly; later ones are added only if no stored row has the same MAC.
        if (!DBHelper.getInstance().isUserDeivceSaved(1)) {
            UserDeivce userDeivce = new UserDeivce();
            userDeivce.setUserId(1);
            userDeivce.setMacAddress(address);
            DBHelper.getInstance().addUserDeivce(userDeivce);
            DebugLog.d("addUserDeivce" + userDeivce.toString());
        } else {
            List<UserDeivce> userDeivces = DBHelper.getInstance().getAllUserDeivce(1);
            boolean isSave = false;
            // The loop does not stop at the first match. Any equal MAC sets isSave, and the result
            // is the same either way.
            for (int i = 0; i < userDeivces.size(); i++) {
                String s = userDeivces.get(i).getMacAddress();

                if (s.equals(address)) {
                    isSave = true;
                }
            }

            if (!isSave) {
                UserDeivce userDeivce = new UserDeivce();
                userDeivce.setUserId(1);
                userDeivce.setMacAddress(address);
                DBHelper.getInstance().addUserDeivce(userDeivce);
            }
        }

    }

    /**
     * Fallback profile used when no Userinfos row exists for user 1. It carries sport goal 10000
     * and sleep goal 480, which getSportGoal and getSleepGoal return until the user changes them.
     * It is built in memory only.
     */
    private Userinfos createDefaultUserInfos() {
        Userinfos userinfo = new Userinfos();
        userinfo.setUserId(1);
        userinfo.setUserName("");
        userinfo.setSportData(10000);
        userinfo.setSleepData(480);
        userinfo.setGender(0);
        userinfo.setWeight(60);
        userinfo.setHeight(175);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        // Birth year is the current year minus 25, with month and day both 1.
        userinfo.setYear(year - 25);//  如果没用生日则默认是当前的年份-25岁
        userinfo.setMonth(1);
        userinfo.setDay(1);
        return userinfo;
    }

    /**
     * 设置用户信息
     *
     * @param name   名字
     * @param year   年
     * @param month  月
     * @param day    日
     * @param weight 体重
     * @param height 身高
     * @param gender 性别
     */
    public int setUserinfo(String name, int year, int month, int day, int weight, int height,
                           int gender) {

        if (isConnectSuccess()) {
            // 1:检查表里存在的信息

            Userinfos userinfo = getUserinfos();
            userinfo.setUserName(name);
            userinfo.setYear(year);
            userinfo.setMonth(month);
            userinfo.setDay(day);
            userinfo.setWeight(weight);
            userinfo.setHeight(height);
            userinfo.setGender(gender);
            // Saved with the weight exactly as given, before it is scaled below.
            upDataUserInfo(userinfo);
            // Multiplies the weight by 100 on the same object after saving, so the database keeps
            // the raw value and the device gets the scaled one, for example 60 stored and 6000
            // sent. Moving the save after this line would store the scaled value.
            userinfo.setWeight(weight * 100);
            showMessage("发送设置用户信息的命令");
            int protocolSetUserInfo = ProtocolSetCmd.getInstance().ProtocolSetUserInfo(userinfo);
            return protocolSetUserInfo;

        }

        showMessage("发送设置用户信息的命令失败");
        return isAvailable();
    }

    /**
     * 设置用户信息和目标
     *
     * @param name           名字
     * @param year           年
     * @param month          月
     * @param day            日
     * @param weight         体重
     * @param height         身高
     * @param gender         性别
     * @param sportSteps     步数目标
     * @param sportSleepTime 睡眠目标
     */
    public int setUserInfoAndGoal(String name, int year, int month, int day, int weight, int height,
                                  int gender, int sportSteps, int sportSleepTime) {

        if (isConnectSuccess()) {
            // 1:检查表里存在的信息
            BleSharedPreferences.getInstance().setUserInfoAndGoal(true);

            Userinfos userinfo = getUserinfos();
            userinfo.setUserName(name);
            userinfo.setYear(year);
            userinfo.setMonth(month);
            userinfo.setDay(day);
            userinfo.setWeight(weight);
            userinfo.setHeight(height);
            userinfo.setGender(gender);
            // Same flow as setUserinfo, except the two goals are also written, so they are saved
            // locally and sent in the same ProtocolSetUserInfo call.
            userinfo.setSportData(sportSteps);
            userinfo.setSleepData(sportSleepTime);
            upDataUserInfo(userinfo);
            // Same x100 weight scaling as in setUserinfo, applied after the save.
            userinfo.setWeight(weight * 100);
            showMessage("发送设置用户信息的命令");
            int protocolSetUserInfo = ProtocolSetCmd.getInstance().ProtocolSetUserInfo(userinfo);
            return protocolSetUserInfo;

        }

        showMessage("发送设置用户信息的命令失败====>>>");
        return isAvailable();
    }

    /**
     * Null is ignored. The status from the int overload is dropped, so callers can't tell whether
     * the send happened.
     */
    public void setUserinfo(Userinfos userinfo) {
        if (userinfo != null) {
            setUserinfo(userinfo.getUserName(), userinfo.getYear(), userinfo.getMonth(),
                    userinfo.getDay(), userinfo.getWeight(), userinfo.getHeight(),
                    userinfo.getGender());
        }
    }

    /**
     * Like setUserinfo(Userinfos): null ignored and the send status discarded.
     */
    public void setUserInfoAndGoal(Userinfos userinfo) {
        if (userinfo != null) {
            setUserInfoAndGoal(userinfo.getUserName(), userinfo.getYear(), userinfo.getMonth(),
                    userinfo.getDay(), userinfo.getWeight(), userinfo.getHeight(),
                    userinfo.getGender(), userinfo.getSportData(), userinfo.getSleepData());
        }
    }

    /**
     * 获取用户信息
     */
    public Userinfos getUserinfos() {
        showMessage("获取用户信息");
        // Profiles are always stored under user id 1. When missing, a default profile is returned
        // but not saved.
        Userinfos userinfo = DBHelper.getInstance().getUserInfo(1);
        if (userinfo != null) {
            return userinfo;
        }
        return createDefaultUserInfos();
    }

    /**
     * 更新用户的信息
     */
    public void upDataUserInfo(Userinfos userinfos) {

        showMessage("更新用户信息 = " + userinfos.toString());
        DBHelper.getInstance().upDataUserInfo(userinfos);
    }

    private void deleteUserInfo() {
        // Deletes the user-1 profile only if one is found. Afterwards getUserinfos returns
        // createDefaultUserInfos() again.
        Userinfos userInfo = DBHelper.getInstance().getUserInfo(1);
        if (userInfo != null) {
            DBHelper.getInstance().deleteUserInfo(1);
        }
    }

    public void setISyncHealthDataInter(ISyncHealthDataInter syncHealthDataListener) {
        // The listener is held by HealthDataPresenter, not here.
        HealthDataPresenter.getInstance().setISyncHealthDataInter(syncHealthDataListener);
    }

    public boolean getSyncActivityDataStatus() {
        showMessage("获取同步状态");
        return Protocol.getInstance().getSyncActivityDataStatus();
    }

    public int StartSyncConfigInfo() {
        DebugLog.d("PROTOCOL ===> 同步配置信息");
        if (isConnectSuccess()) {
            // The raw Protocol status is returned unchanged. Any value that ProtocolError.valueOf
            // does not map to SUCCESS is also reported to EventStat.
            int startSyncConfigInfo = Protocol.getInstance().StartSyncConfigInfo();
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(startSyncConfigInfo)) {
                EventStat.onSyncFailed("sync_config", "error:" + startSyncConfigInfo);
            }
            return startSyncConfigInfo;
        } else {
            return isAvailable();
        }
    }

    public void firstStartSyncHealthData() {
        showMessage("第一次同步数据");
        // Both sync entry points forward to synchPresenter, which does the sequencing.
        synchPresenter.firstStartSyncHealthData();
    }

    /**
     * 获取同步历史运动数据
     */
    public void StartSyncHealthData() {
        showMessage("同步健康数据");
        synchPresenter.startSyncHealthData();
    }


    public List<SportData> getSportDataByDate(int year, int month, int day) {
        showMessage("根据日期获取运动数据" + "year=" + year + "month=" + month + "day=" + day);
        // Each stored row holds a SportData as JSON. Unlike getActivityDataByDay, rows with zero
        // year, month or day are not filtered out here.
        List<ActivityData> activityDataByDay = DBHelper.getInstance().getActivityDataByDay(getBindId(), year, month, day);
        if (activityDataByDay != null && activityDataByDay.size() > 0) {
            List<SportData> sportDataList = new ArrayList<>();
            for (int i = 0; i < activityDataByDay.size(); i++) {
                String activityData = activityDataByDay.get(i).getActivityData();
                SportData sportData = (SportData) GsonUtil.analysisJsonToObject(activityData, SportData.class);
                sportDataList.add(sportData);
            }
            return sportDataList;
        }
        // No rows gives null rather than an empty list.
        return null;
    }


    /**
     * 更新运动数据是否已经上传
     */
    public void upDateSportDataIsUpLoad(long time, boolean isUpLoad) {
        // Read-modify-write of the JSON body. updateActivityData then replaces the row by deleting
        // the entry at its date and adding it again. Nothing happens if no record has this
        // timestamp.
        ActivityData activityDataByDate = DBHelper.getInstance().getActivityDataByDate(getBindId(), time);
        if (activityDataByDate != null) {
            SportData sportData = (SportData) GsonUtil.analysisJsonToObject(activityDataByDate.getActivityData(), SportData.class);
            sportData.setUpLoad(isUpLoad);
            String json = GsonUtil.toJson(sportData);
            activityDataByDate.setActivityData(json);
            updateActivityData(activityDataByDate);
        }
    }

    /**
     * 根据日期获取运动数据是否已经上传
     */
    public boolean isSportDataUpLoad(long time) {
        ActivityData activityDataByDate = DBHelper.getInstance().getActivityDataByDate(getBindId(), time);
        if (activityDataByDate != null) {
            SportData sportData = (SportData) GsonUtil.analysisJsonToObject(activityDataByDate.getActivityData(), SportData.class);
            return sportData.isUpLoad();
        }
        // A missing record counts as not uploaded.
        return false;
    }

    /**
     * 是否支持TimeLine
     */
    public boolean isSupportTimeLine() {
        // Uses the function table cached in preferences by addFunctionInfos. Before one is cached,
        // TimeLine counts as not supported.
        FunctionInfos functionInfos = getFunctionInfosByDb();
        if (functionInfos != null) {
            return functionInfos.isTimeLine();
        }
        return false;
    }

    /**
     * 同步活动数据
     */
    public void startSyncActivityData() {
        if (isConnectSuccess()) {
            showMessage("同步活动数据", MessageType.TYPE_SYNC_HEALTH);
            // Failures are reported to EventStat only. The method is void, and when disconnected
            // it returns without logging anything.
            int startSyncActivityData = Protocol.getInstance().startSyncActivityData();
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(startSyncActivityData)) {
                EventStat.onSyncFailed("sync_activity", "error:" + startSyncActivityData);
            }
        }
    }

    /**
     * 停止同步活动数据
     */
    public void stopSyncActivityData() {
        if (isConnectSuccess()) {
            showMessage("停止同步活动数据", MessageType.TYPE_SYNC_HEALTH);
            Protocol.getInstance().stopSyncActivityData();
        }
    }

    /**
     * 一键同步活动数据
     */
    public int oneKeyStartSyncActivityData() {
        if (isConnectSuccess()) {
            showMessage("一键同步活动数据", MessageType.TYPE_SYNC_HEALTH);
            // The one-key flag is stored before the count request, and stays set even if that
            // request fails.
            BleSharedPreferences.getInstance().setOneKeyStartSyncActivityData(true);
            return setGetActivityCount();
        } else {
            showMessage("一键同步活动数据失败", MessageType.TYPE_SYNC_HEALTH);
            return isAvailable();
        }
    }


    public int setGetActivityCount() {

        if (isConnectSuccess()) {
            showMessage("设置获取活动总数命令", MessageType.TYPE_SYNC_HEALTH);
            // Sends the count query as an empty JSON object through the payload-less writeJsonData
            // overload.
            return writeJsonData(ProtocolEvt.JSON_GET_ACTIVITY_COUNT);
        } else {
            showMessage("设置获取活动总数命令失败", MessageType.TYPE_SYNC_HEALTH);
            return isAvailable();
        }
    }



    /**
     * 保存时间戳
     */
    public void setActivityDataTime(long activityDataTime) {
        this.mActivityDataTime = activityDataTime;
    }

    /**
     * Logs and returns the current session timestamp, 0 when no session is active.
     */
    public long getActivityDataTime() {
        showMessage("mActivityDataTime=" + mActivityDataTime);
        return mActivityDataTime;
    }

    /**
     * 添加活动数据
     */
    private void addActivityData(ActivityData activityData) {
        // Null is ignored, so callers can pass a lookup result straight through.
        if (activityData == null) {
            return;
        }
        showMessage("添加一条活动数据");
        DBHelper.getInstance().addActivityData(activityData);
    }


    /**
     * 添加活动数据
     */
    public void addActivityData(SportData sportData) {
        if (sportData == null) {
            return;
        }
        ActivityData activityData = new ActivityData();
        // The row is keyed by the bound device id and by the SportData's own date, which the
        // lookups by timestamp later match on.
        activityData.setDId(getBindId());
        activityData.setDate(sportData.getDate());
        String json = GsonUtil.toJson(sportData);
        activityData.setActivityData(json);
        addActivityData(activityData);
    }

    /**
     * 删除指定时间戳的活动数据
     */
    public void deleteActivityData(long data) {
        showMessage("删除一条活动数据");
        // Deletes by exact timestamp for the bound device.
        DBHelper.getInstance().deleteActivityDataByDate(getBindId(), data);
    }

    /**
     * 删除一天的数据
     */
    public void deleteActivityDataByDay(int year, int month, int day) {
        showMessage("删除指定日期的活动数据");
        // Turns the calendar day into start and end stamps and deletes every record for the device
        // between them.
        long dateToStampStart = TimeUtils.getDateToStampStart(year, month, day);
        long dateToStampEnd = TimeUtils.getDateToStampEnd(year, month, day);

        DBHelper.getInstance().deleteActivityDataByDate(getBindId(), dateToStampStart, dateToStampEnd);
    }

    /**
     * 更新活动数据
     */
    private void updateActivityData(ActivityData activityData) {

        if (activityData == null) {
            return;
        }
        showMessage("更新活动数据");
        // Replaces rather than updates: the entry at the record's date is removed first, then the
        // record is inserted again.
        deleteActivityData(activityData.getDate());
        addActivityData(activityData);
    }

    /**
     * 更新活动数据，isUpDate为false时只删除
     */
    private void updateActivityData(ActivityData activityData, boolean isUpDate) {
        if (activityData == null) {
            return;
        }
        showMessage("更新活动数据");
        // With isUpDate false the record is only removed.
        deleteActivityData(activityData.getDate());
        if (isUpDate) {
            addActivityData(activityData);
        }
    }

    /**
     * 更新活动数据
     */
    public void updateActivityData(SportData sportData) {
        if (sportData == null) {
            return;
        }
        showMessage("更新活动数据");

        // Same delete-then-add replacement as the private overload, but starting from a SportData,
        // which the public addActivityData turns into a row.
        deleteActivityData(sportData.getDate());
        addActivityData(sportData);
    }

    /**
     * 获取活动数据
     */
    public ActivityData getActivityData(long data) {
        showMessage("获取活动数据ActivityData,time = " + data);
        // Exact-timestamp lookup for the bound device. Returns whatever DBHelper returns, possibly
        // null.
        return DBHelper.getInstance().getActivityDataByDate(getBindId(), data);
    }

    /**
     * 获取活动数据
     */
    public SportData getSportDataData(long data) {
        showMessage("获取活动数据SportData,time = " + data);
        ActivityData activityData = getActivityData(data);
        if (activityData != null) {
            // null when no record has this timestamp.
            return (SportData) GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
        }
        return null;
    }

    /**
     * Converts rows to SportData and drops any whose year, month or day is 0. For example, three
     * rows where one has day 0 give a list of two. Null or empty input gives null, while input
     * whose rows are all dropped gives an empty list.
     */
    private List<SportData> getSportDataList(List<ActivityData> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<SportData> sportDataList = new ArrayList<>();
        for (ActivityData sport : list) {
            SportData sportData = (SportData) GsonUtil.analysisJsonToObject(sport.getActivityData(), SportData.class);
            if (sportData.getYear() != 0 && sportData.getMonth() != 0 && sportData.getDay() != 0) {
                sportDataList.add(sportData);
            }
        }
        return sportDataList;
    }

    /**
     * 获取所有活动数据
     */
    public List<SportData> getAllActivityData() {
        showMessage("获取所有活动数据");
        List<ActivityData> allActivityData = DBHelper.getInstance().getAllActivityData(getBindId());
        return getSportDataList(allActivityData);
    }

    /**
     * 获取年活动数据
     */
    public List<SportData> getActivityDataByYear(int year) {
        showMessage("获取年活动数据");
        List<ActivityData> activityDataByYear = DBHelper.getInstance().getActivityDataByYear(getBindId(), year);
        return getSportDataList(activityDataByYear);
    }

    /**
     * 获取月活动数据
     */
    public List<SportData> getActivityDataByMonth(int year, int month) {
        showMessage("获取月活动数据");
        List<ActivityData> activityDataByMonth = DBHelper.getInstance().getActivityDataByMonth(getBindId(), year, month);
        return getSportDataList(activityDataByMonth);
    }

    /**
     * 获取周活动数据
     */
    public List<SportData> getActivityDataByWeek(int weeksAgo) {
        showMessage("获取周活动数据");
        // weeksAgo counts as in Constants.getWeeks (0 this week, -1 the week before); the query
        // takes that week's year and week of the year.
        Calendar week = Constants.getWeeks(weeksAgo);
        List<ActivityData> activityDataByWeek = DBHelper.getInstance().getActivityDataByWeek(getBindId(), week.getWeekYear(), week.get(Calendar.WEEK_OF_YEAR));
        return getSportDataList(activityDataByWeek);
    }

    /**
     * 获取周活动数据
     */
    public List<SportData> getActivityDataByWeek(int Begin, int weeksAgo) {
        showMessage("获取周活动数据");
        // Begin and weeksAgo are passed unchanged as the two values DBHelper.getActivityDataByWeek
        // takes after the device id.
        List<ActivityData> activityDataByWeek = DBHelper.getInstance().getActivityDataByWeek(getBindId(), Begin, weeksAgo);
        return getSportDataList(activityDataByWeek);
    }

    /**
     * 获取日活动数据
     */
    public List<SportData> getActivityDataByDay(int year, int month, int day) {
        showMessage("获取日活动数据");
        List<ActivityData> activityDataByDay = DBHelper.getInstance().getActivityDataByDay(getBindId(), year, month, day);
        return getSportDataList(activityDataByDay);
    }

    /**
     * 获取日活动数据
     */
    public List<SportData> getActivityDataByDate(long startTime, long endTime) {
        showMessage("获取日活动数据");
        // The start and end times go straight to DBHelper; how their bounds are treated is decided
        // there.
        List<ActivityData> activityDataByDate = DBHelper.getInstance().getActivityDataByDate(getBindId(), startTime, endTime);
        return getSportDataList(activityDataByDate);
    }

    /**
     * 获取单次活动数据
     */
    public SportData getActivityDataByDate(long date) {
        showMessage("获取单次活动数据");
        ActivityData activityDataByDate = DBHelper.getInstance().getActivityDataByDate(getBindId(), date);
        // Returns null both when no record exists and when the stored JSON is empty.
        if (activityDataByDate != null && !TextUtils.isEmpty(activityDataByDate.getActivityData())) {
            return (SportData) GsonUtil.analysisJsonToObject(activityDataByDate.getActivityData(), SportData.class);
        }
        return null;
    }


    /**
     * Phase labels used only by getSwitchStatus to build log text.
     */
    enum SwitchStatus {
        START,
        ING,
        PAUSE,
        RESTORE,
        END
    }


    /**
     * Builds a diagnostic block naming the initiator and phase, then adds whether Bluetooth is on,
     * whether the device is connected and whether the GPS provider is enabled. It needs the
     * Context from init for the LocationManager.
     */
    private StringBuilder getSwitchStatus(boolean isApp, SwitchStatus status) {
        StringBuilder builder = new StringBuilder();

        if (isApp) {
            builder.append("\napp发起的交换运动运动");
        } else {
            builder.append("\n手环发起的交换运动运动");
        }

        switch (status) {
            case START:
                builder.append("开始");
                break;
            case ING:
                builder.append("进行中");
                break;
            case PAUSE:
                builder.append("暂停");
                break;
            case RESTORE:
                builder.append("恢复");
                break;
            case END:
                builder.append("结束");
                break;
        }

        builder.append("\n蓝牙状态:" + (BleScanTool.getInstance().isBluetoothOpen() ? "开启" : "关闭"));
        builder.append("\n蓝牙连接状态:" + (BleManager.getInstance().isDeviceConnected() ? "连接" : "断开"));

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks the GPS provider specifically, not location services as a whole.
        builder.append("\nGPS状态:" + (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "关闭" : "开启"));

        return builder;
    }

    // app --ble发送//send--
    public int appSwitchDataStart(SwitchDataAppStart obj) {
        showMessage("app发送交换运动数据开始,gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.START).toString(), MessageType.TYPE_SWITCH_DATA);

        // Year and month come from the phone clock; only day, hour, minute and second come from
        // obj. The resulting stamp becomes both the session key and the record date.
        long date = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), obj.getDay(),
                obj.getHour(), obj.getMinute(), obj.getSecond());
        // Later session calls find this record through this key.
        setActivityDataTime(date);

        showMessage("app发送交换运动数据开始,mActivityDataTime=" + date, MessageType.TYPE_SWITCH_DATA);

        SportData sportData = new SportData();
        sportData.setdId(getBindId());
        sportData.setDate(date);
        sportData.setYear(TimeUtils.getYear());
        sportData.setMonth(TimeUtils.getMonth());
        sportData.setDay(obj.getDay());
        sportData.setHour(obj.getHour());
        sportData.setMinute(obj.getMinute());
        sportData.setSecond(obj.getSecond());
        sportData.setType(obj.getSportType());
        // Marked as started on the phone side (deviceSend false), with isSave 1 until the end
        // message supplies the real value.
        sportData.setDeviceSend(false);
        sportData.setIsSave(1);

        showMessage("app发送交换运动数据开始,data.toString() = " + sportData.toString(), MessageType.TYPE_SWITCH_DATA);

        addActivityData(sportData);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_STAERT);
    }

    // app --ble发送//send--
    public int appSwitchDataIng(SwitchDataAppIng obj) {
        showMessage("app发送交换运动数据,gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        // showMessage accepts any Object and logs its toString(), so the StringBuilder is passed
        // as is.
        showMessage(getSwitchStatus(true, SwitchStatus.ING), MessageType.TYPE_SWITCH_DATA);
        // In-progress updates from the app are only forwarded. The local record is left unchanged.
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_ING);
    }

    // app --ble发送//send--
    public int appSwitchPause(SwitchDataAppPause obj) {
        showMessage("app发起暂停交换数据---app暂停,gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_PAUSE);
    }

    // app --ble发送//send--
    public int appSwitchRestore(SwitchDataAppRestore obj) {
        showMessage("app发起恢复交换数据---app恢复,gson.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_RESTORE);
    }

    // app --ble发送//send--
    public int appSwitchDataEnd(SwitchDataAppEnd obj) {
        showMessage("app发送交换运动数据结束---app结束,GsonUtil.toJson(obj) == " + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        ActivityData data = getActivityData(getActivityDataTime());

        if (data != null) {
            long start = getActivityDataTime();
            long end = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), TimeUtils.getDay(),
                    TimeUtils.getHour(), TimeUtils.getMinute(), TimeUtils.getSecond());
            SportData activityData = GsonUtil.analysisJsonToObject(data.getActivityData(), SportData.class);
            // The duration is (now − start) / 1000 from the two stamps. For example, a gap of 1
            // 530 000 gives 1530. The cast to int truncates any remainder.
            activityData.setDurations((int) ((end - start) / 1000));
            activityData.setCalories(obj.getCalories());
            activityData.setDistance(obj.getDistance());
            activityData.setIsSave(obj.getIs_save());
            data.setActivityData(GsonUtil.toJson(activityData));
            // The local update happens whether or not the device is still connected.
            updateActivityData(data);
        }

        if (isConnectSuccess()) {
            return writeJsonData(obj, ProtocolEvt.SWITCH_APP_END);
        } else {
            // When disconnected, the session key is cleared here. When connected it stays set
            // after the send, and bleSwitchDataEnd is the method that clears it.
            getInstance().setActivityDataTime(0);
            return isAvailable();

        }

    }

    // app --ble发送//send--
    public int bleSwitchAppPause(SwitchDataAppBlePauseReply obj) {
        showMessage("app发起暂停交换数据---ble暂停" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        // Reply messages from the app to device-side events are forwarded without touching local
        // data.
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_PAUSE_REPLY);
    }

    // app --ble发送//send--
    public int bleSwitchAppRestore(SwitchDataAppBleRestoreReply obj) {
        showMessage("app发起暂停交换数据---ble恢复" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_RESTORE_REPLY);
    }

    // app --ble发送//send--
    public int bleSwitchAppEnd(SwitchDataAppBleEndReply obj) {
        showMessage("app发起暂停交换数据---ble结束" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(true, SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_APP_BLE_END_REPLY);
    }

    // ble --app发送//send--//recv--
    public int bleSwitchDataStart(SwitchDataBleStartReply obj) {
        showMessage("ble设备发送交换运动数据开始" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.START), MessageType.TYPE_SWITCH_DATA);

        // Acknowledges the device's start. No local record is created on this path.
        return writeJsonData(obj, ProtocolEvt.SWITCH_BLE_START_REPLY);
    }

    // ble --app发送//send--//recv--
    public int bleSwitchDataIng(SwitchDataBleIngReply obj) {
        showMessage("ble设备发送交换运动数据进行中" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.ING), MessageType.TYPE_SWITCH_DATA);
        ActivityData data = getActivityData(getActivityDataTime());

        if (data != null) {
            // Only the distance changes here. updateActivityData(SportData) then replaces the
            // record by deleting and re-adding it under its date.
            SportData activityData = GsonUtil.analysisJsonToObject(data.getActivityData(), SportData.class);
            activityData.setDistance(obj.getDistance());
            getInstance().updateActivityData(activityData);
        }

        // The reply is sent even when no session record was found.
        return writeJsonData(obj, ProtocolEvt.SWITCH_BLE_ING_REPLY);

    }

    // ble --app发送//send--//recv--
    public int bleSwitchPauseReply(SwitchDataBlePauseReply obj) {
        showMessage("ble设备发送交换运动数据暂停" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_BLE_PAUSE_REPLY);
    }

    // ble --app发送//send--//recv--
    public int bleSwitchRestoreReply(SwitchDataBleRestoreReply obj) {
        showMessage("ble设备发送交换运动数据恢复" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(obj, ProtocolEvt.SWITCH_BLE_RESTORE_REPLY);
    }

    // ble --app发送//send--//recv--
    public int bleSwitchDataEnd(SwitchDataBleEndReply obj) {
        showMessage("ble设备发送交换运动数据结束" + GsonUtil.toJson(obj), MessageType.TYPE_SWITCH_DATA);
        showMessage(getSwitchStatus(false, SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        // The key is cleared before the connection check, so the session ends locally even when
        // the reply cannot be sent.
        getInstance().setActivityDataTime(0);
        if (isConnectSuccess()) {
            return writeJsonData(obj, ProtocolEvt.SWITCH_BLE_END_REPLY);
        } else {
            return isAvailable();
        }
    }

    public int scanDevices() {
        // Starts a scan with the default period.
        return scanDevices(true);
    }

    /**
     * Scans for 15000 when isExtendScan matches the phone's manufacturer and for 12000 otherwise,
     * in the period units that BleScanTool takes.
     */
    public int scanDevices(boolean enable) {

        // Xiaomi and Meizu phones scan for a longer period
        long scanPeriod = isExtendScan() ? 15000 : 12000;
        return scanDevices(enable, scanPeriod);
    }

    public int scanDevices(boolean enable, long period) {
        String message = "扫描设备的基本信息: 手机品牌 = " + PhoneSystemUtil.getPhoneDeviceBrand()
                + " , 手机型号 = " + PhoneSystemUtil.getPhoneSystemModel()
                + " , Android系统版本 = " + PhoneSystemUtil.getPhoneSystemVersion()
                + " , 扫描状态 = " + (enable ? "启动扫描" : "停止扫描");
        showMessage(message, MessageType.TYPE_BLUETHOOTH_CONNECT);

        // Scanning is skipped when BLE is unsupported or Bluetooth is off, and the returned code
        // then says which.
        if (checkBluethoothIsAvailable()) {
            // Starting a scan while a device is connected first disconnects it. Stopping a scan
            // (enable false) leaves the connection alone.
            if (BleManager.getInstance().isConnBluetoothSuccess() && enable) {
                showMessage("设备已经被连接，强制断线", MessageType.TYPE_BLUETHOOTH_CONNECT);
                BleManager.getInstance().disconnectBluethoothConnection();
            }
            sTool.scanLeDeviceByService(enable, RX_SERVICE_UUID, period);
        }
        // The returned int reflects Bluetooth readiness, not whether devices were found.
        return checkBluethoothConection();
    }

    public String getPhoneManufacturer() {
        // Lowercased so isExtendScan can compare against lowercase names.
        return Build.MANUFACTURER.toLowerCase();
    }

    /**
     * Exact match of the lowercased manufacturer against the two names in the list. The list is
     * rebuilt on each call.
     */
    private boolean isExtendScan() {
        List<String> extendScanBrands = new ArrayList<>();
        extendScanBrands.add("xiaomi");
        extendScanBrands.add("meizu");
        return extendScanBrands.contains(getPhoneManufacturer());
    }

    public boolean isScanning() {
        return sTool.isScanning();
    }

    private boolean checkBluethoothIsAvailable() {
        return checkBluethoothConection() == SUCCESS;
    }

    /**
     * Missing BLE support is checked before the on/off state, so a phone without BLE reports
     * DEVICE_NO_BLUEETOOTH even when its Bluetooth is off.
     */
    private int checkBluethoothConection() {
        if (!sTool.isSupportBLE()) {
            return DEVICE_NO_BLUEETOOTH;
        }
        if (!sTool.isBluetoothOpen()) {
            return BLUETOOTH_NOT_OPEN;
        }
        return SUCCESS;
    }

    public int setConnect() {
        showMessage("设置连接命令");
        // Sends the connect event and returns the send status. There is no connection check first.
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_BLE_EVT_CONNECT);
    }

    public int setDisConnect() {
        showMessage("设置断开事件");
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_BLE_EVT_DISCONNECT);
    }

    public void setCanConnect(boolean canConnect) {
        showMessage("设置是否可以自动重连");
        // Only a stored flag; no command goes to the device.
        BleSharedPreferences.getInstance().setIsCanConnect(canConnect);
    }

    public int isBluetoothOpen() {
        showMessage("判断蓝牙是否打开");
        if (!BleScanTool.getInstance().isBluetoothOpen()) {
            return BLUETOOTH_NOT_OPEN;
        } else {
            return SUCCESS;
        }
    }

    /**
     * Called from init. It reconnects only when a device is bound and Bluetooth is on, and returns
     * silently otherwise.
     */
    private void isReconnect() {
        if (!BleSharedPreferences.getInstance().getIsBind()) {
            return;
        }

        int result = isBluetoothOpen();
        if (result != SUCCESS) {
            return;
        }
        showMessage("isReconnect");
        BleManager.getInstance().reConnect();
    }

    /**
     * Unlike isReconnect, it checks for a saved MAC rather than the bind flag. It gives up
     * silently when Bluetooth is off or no MAC is saved.
     */
    public void reConnect() {
        showMessage("重新连接");
        int result = isBluetoothOpen();
        if (result != SUCCESS) {
            return;
        }

        String mac = BleSharedPreferences.getInstance().getBindDeviceAddr();
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        showMessage("重新连接,macAddress = " + mac);
        BleManager.getInstance().reConnect();
    }

    public void connect(String address) {
        showMessage("连接设备,address = " + address);
        // Returns without error when Bluetooth is off, so callers can't tell a skipped connect
        // from one that was started.
        int result = isBluetoothOpen();
        if (result != SUCCESS) {
            return;
        }
        BleManager.getInstance().connect(address);
    }

    /**
     * Bluetooth off is checked first and wins over not connected. SUCCESS means Bluetooth is on
     * and BleManager reports a connected device.
     */
    public int isAvailable() {
        if (!BleScanTool.getInstance().isBluetoothOpen()) {
            return BLUETOOTH_NOT_OPEN;
        }

        if (BleManager.getInstance() != null && !BleManager.getInstance().isDeviceConnected()) {
            return DEVICE_NOT_CONNECT;
        }

        return SUCCESS;

    }

    /**
     * setUnConnect and setNewUnConnect do the same thing: both drop the current Bluetooth
     * connection through BleManager.
     */
    public void setUnConnect() {
        showMessage("设置断线");
        BleManager.getInstance().disconnectBluethoothConnection();
    }

    public void setNewUnConnect() {
        showMessage("设置断线");
        BleManager.getInstance().disconnectBluethoothConnection();
    }

    public int getFunctionInfos() {
        if (isConnectSuccess()) {
            showMessage("发送获取功能列表的命令");
            // Asks the device for its function table. The reply is not returned here;
            // addFunctionInfos is what caches a table.
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_FUNC_TABLE_USER);
        }
        showMessage("发送获取功能列表的命令失败");
        return isAvailable();
    }

    public FunctionInfos getFunctionInfosByDb() {
        showMessage("从数据库中获取功能列表");
        // Reads the JSON cached in preferences, not a database table. Returns null until
        // addFunctionInfos has stored a table.
        String result = BleSharedPreferences.getInstance().getFunctionInfos();
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return GsonUtil.analysisJsonToObject(result, FunctionInfos.class);
    }

    public void addFunctionInfos(FunctionInfos infos) {
        showMessage("保存功能列表到数据库");
        // Replaces the cached table with this object serialised to JSON.
        BleSharedPreferences.getInstance().setFunctionInfos(GsonUtil.toJson(infos));
    }

    /**
     * sleepPeriodPresenter is assigned by init, so this needs init to have run first.
     */
    public SleepPeriod getSleepPeriod() {
        return sleepPeriodPresenter.getSleepPeriod();
    }

    public void addSleepPeriod(SleepPeriod sleepPeriod) {
        // Forwards to the sleep presenter created in init, so it also needs init to have run.
        sleepPeriodPresenter.addSleepPeriod(sleepPeriod);
    }

    public void addBasicInfos(BasicInfos infos) {
        // Fills the device id, MAC and name from the current binding into the caller's object,
        // which this call therefore modifies, then stores it.
        infos.setDId(getBindId());
        infos.setMacAddress(BleSharedPreferences.getInstance().getBindDeviceAddr());
        infos.setBasicName(BleSharedPreferences.getInstance().getDeviceName());
        DBHelper.getInstance().addBasicInfos(infos);
    }

    public BasicInfos getDeviceByDb() {
        // Device info stored for the bound id, or whatever DBHelper returns when there is none.
        return DBHelper.getInstance().getBasicInfos(getBindId());
    }

    public void addRealTimeHealthData(RealTimeHealthData healthData) {
        showMessage("添加实时数据");
        // Stored as given; the device id is not stamped here, unlike addBasicInfos.
        DBHelper.getInstance().addRealTimeHealthData(healthData);
    }

    public RealTimeHealthData getRealTimeHealthDataByDb() {
        showMessage("获取实时数据");
        return DBHelper.getInstance().getRealTimeHealthData(getBindId());
    }

    public void setBind() {
        showMessage("绑定设备，默认方式");
        // Clears the refused flag and the stored bind result before RetryBindTimer starts, so an
        // earlier attempt's outcome cannot carry over.
        isRefused = false;
        BleSharedPreferences.getInstance().setBindCmdRequestResult(false);
        RetryBindTimer.startBind();
    }

    public int setBind(DeviceBind obj) {
        if (isConnectSuccess()) {
            showMessage("绑定设备,obj = " + obj.toString());
            // Resets Protocol's reboot counter and device-found flag before the bind request, so
            // the binding response is read from a clean state.
            Protocol.getInstance().reboot = 0;
            Protocol.getInstance().getDeviceSuccess = false;

            int result = writeJsonData(obj, ProtocolEvt.BIND_CMD_REQUEST);
            // A failed send is reported to EventStat, but the raw status is still returned.
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(result)) {
                EventStat.onBindFailed("error:" + result);
            }
            return result;
        }

        showMessage("绑定设备失败");
        return isAvailable();

    }

    public int setBindAuth(int[] code) {
        if (isConnectSuccess()) {
            showMessage("发送绑定确认命令");
            BindAuth obj = new BindAuth(code);
            // The code array is saved as BindAuth JSON before the confirmation is sent.
            BleSharedPreferences.getInstance().setBindAuthCode(GsonUtil.toJson(obj));
            return writeJsonData(obj, ProtocolEvt.BIND_CMD_AUTH);
        }
        showMessage("发送绑定确认命令失败");
        return isAvailable();
    }

    public int reStartDevice() {
        if (isConnectSuccess()) {
            showMessage("发送重启设备命令");
            // Sends the reboot event while connected and returns the send status.
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.REBOOT_CMD);
        }
        showMessage("发送重启设备命令失败");
        return isAvailable();
    }

    public int setUnBind() {
        // Unbinds with clean set to true.
        return setUnBind(true);
    }

    /**
     * 设置解除绑定
     */
    public int setUnBind(boolean clean) {
        int flag;

        if (isConnectSuccess()) {
            showMessage("解除绑定");

            // Stores the clean choice in preferences before sending the remove-bind event.
            BleSharedPreferences.getInstance().setCleanData(clean);
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.BIND_CMD_REMOVE);

            if (ProtocolError.SUCCESS != ProtocolError.valueOf(flag)) {
                EventStat.onUnbindFailed("error:" + flag);
            }

        } else {
            showMessage("解除绑定失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 修改绑定设备的模式
     */
    public void setBindMode(int mode) {
        showMessage("设置绑定模式" + mode);
        // Passes the mode to Protocol only. init chooses 1 or 0 from the saved bind flag, and
        // enforceUnBind resets it to 0.
        Protocol.getInstance().SetMode(mode);

    }

    /**
     * 获取设备信息
     */
    public int getDeviceInfo() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送获取设备信息的命令");
            // Requests device info. The int is the send status; the info itself is not returned.
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET,
                    ProtocolEvt.GET_DEVICE_INFO);
        } else {
            showMessage("发送获取设备信息的命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 强制解绑
     */
    public void enforceUnBind() {
        // Calls enforceUnBind(true).
        enforceUnBind(true);
    }

    /**
     * Unbinds locally with no command to the device, so it works while disconnected. It resets the
     * bind mode, clears the bind flag and the saved MAC, then drops the connection.
     */
    public void enforceUnBind(boolean clean) {
        showMessage("强制解绑");
        getInstance().setBindMode(0);

        BleSharedPreferences.getInstance().setIsBind(false);
        BleSharedPreferences.getInstance().setBindDeviceAddr("");

        setUnConnect();

    }

    public void deleteTodayData() {

        BasicInfos basicInfos = getInstance().getDeviceByDb();
        // Protocol.SetPatch runs only for the stored device id and firmware version named in the
        // comment below; any other device skips it.
        if (basicInfos != null && basicInfos.deivceId == 580 && basicInfos.firmwareVersion == 10) {
            // 设备580、固件版本号为0x0A时设置补丁
            Protocol.getInstance().SetPatch(1, false);
        }
        // Clears today's health data through HealthModel, then clears stored notice, heart-rate
        // mode, sleep period, raise-hand and unit settings. The presenter calls need init to have
        // run.
        HealthModel.deleteTodayData(context);
        noticePresenter.removeNotice();
        heartPresenter.removeHeartRateMode();
        // Heart-rate mode lives in preferences, so it is blanked here as well as through the
        // presenter. The next getHeartRateModeNew then returns a default.
        BleSharedPreferences.getInstance().setHeartRateMode("");
        sleepPeriodPresenter.removeSleepPeriod();
        removeUpHandGestrue();
        unitPresenter.removeUnit();
    }

    /**
     * 一键删除今日数据
     */
    public void oneKeyDeleteTodayData() {
        // Deletes today's records from each health table, then the user profile, then resets
        // preferences. Each call is independent and none of them sends anything to the device.
        int currYear = TimeUtils.getYear();
        int currMonth = TimeUtils.getMonth();
        int currDay = TimeUtils.getDay();
        // java.util.Date(int, int, int) counts the year from 1900 and the month from 0, while
        // deleteActivityDataByDay takes the calendar values as they are.
        Date currDate = new Date(currYear - 1900, currMonth - 1, currDay);
        deleteHealthSport(currDate);//运动数据
        deleteHealthSportItem(currDate);//运动数据 明细
        deleteHealthSleep(currDate);//睡眠
        deleteHealthSleepItem(currDate);//睡眠明细
        deleteHeartRate(currDate);//心率
        deleteHealthRateItem(currDate);//心率明细
        // This delete uses the calendar numbers directly, not the Date built above.
        deleteActivityDataByDay(currYear, currMonth, currDay);//活动数据
        deleteHealthBloodPressed(currDate);//血压
        deleteHealthBloodPressedItem(currDate);//血压明细

        deleteUserInfo();
        BleSharedPreferences.getInstance().onkeyReset();
    }

    /**
     * 添加消息提醒开关
     */
    public int addNotice(NoticeOnOff noticeOnOff) {
        DebugLog.d("PROTOCOL ===> 添加消息提醒开关" + GsonUtil.toJson(noticeOnOff));
        // Goes through noticePresenter, which is created in initPresenter. The presenter's result
        // is returned.
        return noticePresenter.addNotice(noticeOnOff);
    }

    /**
     * 获取消息提醒开关
     */
    public NoticeOnOff getNotice() {
        return noticePresenter.getNotice();
    }

    /**
     * 开始测量血压
     */
    public void startMeasureBloodPressed() {
        // Start, stop and fetch all send SET_CMD_BP_MEASURE and differ only in the BPMeasure
        // argument. While disconnected they return silently.
        showMessage("血压功能控制---开始测量", MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            BPMeasure bpMeasure = new BPMeasure(1);
            showMessage("开始测量json=" + GsonUtil.toJson(bpMeasure), MessageType.TYPE_BP);
            writeJsonData(bpMeasure, ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }

    /**
     * 结束测量血压
     */
    public void endMeasureBloodPressed() {
        showMessage("血压功能控制---结束测量", MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            BPMeasure bpMeasure = new BPMeasure(2);
            showMessage("结束测量json = " + GsonUtil.toJson(bpMeasure), MessageType.TYPE_BP);
            writeJsonData(bpMeasure, ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }


    /**
     * 获取血压数据
     */
    public void getBloodPressedData() {
        showMessage("血压功能控制---获取血压数据", MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            BPMeasure bpMeasure = new BPMeasure(3);
            showMessage("获取血压数据json = " + GsonUtil.toJson(bpMeasure), MessageType.TYPE_BP);
            writeJsonData(bpMeasure, ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }

    /**
     * 设置血压校准
     */
    public void setBloodPressedCalibrationCmd(int diastole, int shrink) {
        showMessage("设置血压校准---设置血压校准", MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            // shrink is passed before diastole, the reverse of this method's parameter order, so
            // swapping the arguments at a call site changes what is sent.
            BPCalibration bpCalibration = new BPCalibration(1, shrink, diastole);
            showMessage("PROTOCOL ===> 血压校准json = " + GsonUtil.toJson(bpCalibration), MessageType.TYPE_BP);
            writeJsonData(bpCalibration, ProtocolEvt.SET_CMD_BP_CAL);
        }
    }

    /**
     * 查询血压校准结果
     */
    public void queryBloodPressedCalibrationResult() {
        showMessage("血压校准---查询血压校准结果", MessageType.TYPE_BP);
        if (isConnectSuccess()) {
            // Result query: a BPCalibration built from the single argument 2, sent with the same
            // event as the calibration set.
            BPCalibration bpCalibration = new BPCalibration(2);
            showMessage("血压校准json = " + GsonUtil.toJson(bpCalibration), MessageType.TYPE_BP);
            writeJsonData(bpCalibration, ProtocolEvt.SET_CMD_BP_CAL);
        }
    }

    /**
     * 开始音乐播放控制
     */
    public int startMusic() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送开始音乐播放控制命令");

            // The playing state is stored before the event is sent, so it reads true even if the
            // send fails. stopMusic mirrors this with false.
            BleSharedPreferences.getInstance().setMusicControlStatus(true);
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_MUSIC_START);
        } else {
            showMessage("发送开始音乐播放控制命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 停止音乐播放控制
     */
    public int stopMusic() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送停止音乐播放控制命令");

            BleSharedPreferences.getInstance().setMusicControlStatus(false);
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_MUSIC_STOP);
        } else {
            showMessage("发送停止音乐播放控制命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 获取音乐播放控制状态
     */
    public boolean getMusicControlStatus() {
        // Reports false whenever the music switch stored for the device is off, whatever control
        // status was last saved.
        if (getMusicOnoff()) {
            return BleSharedPreferences.getInstance().getMusicControlStatus();
        } else {
            return false;
        }
    }

    /**
     * 音乐播放开关
     */
    public int setMusicOnoff(boolean isOpen) {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送设置音乐播放开关命令");

            // Saved per device id before sending, and getMusicOnoff reads the same row.
            MusicOnoff musicOnoff = new MusicOnoff(getBindId(), isOpen);
            DBHelper.getInstance().addMusicOnoff(musicOnoff);
            flag = ProtocolSetCmd.getInstance().ProtocolSetMusicOnoff(musicOnoff);
        } else {
            showMessage("发送设置音乐播放开关命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 获取音乐播放开关
     */
    public boolean getMusicOnoff() {
        showMessage("获取音乐播放开关");

        MusicOnoff musicOnoff = DBHelper.getInstance().getMusicOnoff(getBindId());

        if (musicOnoff != null) {
            return musicOnoff.getOnOff();
        } else {
            // No stored row counts as off.
            return false;
        }
    }


    /**
     * 开始拍照
     */
    public int startPhoto() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("拍照控制");
            // Photo start and stop are parameterless events. Only the send status is returned.
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_PHOTO_START);
        } else {
            showMessage("拍照控制失败");
            return isAvailable();
        }

        return flag;
    }


    /**
     * 停止拍照
     */
    public int stopPhoto() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("停拍照控制");
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_PHOTO_STOP);
        } else {
            showMessage("停拍照控制失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 寻找手机开关
     */
    public int setFindPhone(boolean isOpen) {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送寻找手机开关的命令");

            // Stored per device id, then sent. getFindPhone falls back to off when no row exists.
            FindPhoneOnOff findPhoneOnOff = new FindPhoneOnOff(getBindId(), isOpen);
            DBHelper.getInstance().addFindPhone(findPhoneOnOff);
            flag = ProtocolSetCmd.getInstance().ProtocolSetFindPhoneOnOff(findPhoneOnOff);
        } else {
            showMessage("发送寻找手机开关的命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 获取寻找手机开关
     */
    public FindPhoneOnOff getFindPhone() {
        showMessage("获取寻找手机开关");

        FindPhoneOnOff findPhoneOnOff = DBHelper.getInstance().getFindPhone(getBindId());

        if (findPhoneOnOff != null) {
            return findPhoneOnOff;
        } else {
            return new FindPhoneOnOff(getBindId(), false);
        }
    }


    /**
     * 开始寻找设备
     */
    public int startFindDevice() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("开始寻找设备");
            // Start and stop of the device finder are parameterless set events.
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_FIND_DEVICE_START);
        } else {
            showMessage("开始寻找设备失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 停止寻找设备
     */
    public int stopFindDevice() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("停止寻找设备");
            flag = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET,
                    ProtocolEvt.APP_TO_BLE_FIND_DEVICE_STOP);
        } else {
            showMessage("停止寻找设备失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 设置久坐
     *
     * @param startHour
     * @param startMinute
     * @param endHour
     * @param endMinute
     * @param Interval
     * @param isOPen
     * @param weeks
     */
    public int setLongsit(int startHour, int startMinute, int endHour,
                          int endMinute, int Interval, boolean isOPen,
                          boolean[] weeks) {
        int flag;

        if (isConnectSuccess()) {

            showMessage("设置久坐");

            LongSit longSit = new LongSit();
            longSit.setDId(getBindId());
            longSit.setStartHour(startHour);
            longSit.setStartMinute(startMinute);
            longSit.setEndHour(endHour);
            longSit.setEndMinute(endMinute);
            // LongSit.tobytes packs the weekday flags and the on/off switch into one repetitions
            // value. getLongSit reads it back through getOnOff and getWeeks.
            longSit.setRepetitions(LongSit.tobytes(weeks, isOPen));
            longSit.setInterval(Interval);

            // Updates the existing row for the device or adds one, so at most one sedentary
            // setting per device is written through this method.
            if (DBHelper.getInstance().isLongSitSaved(getBindId())) {
                DBHelper.getInstance().updataLongSit(longSit);
            } else {
                DBHelper.getInstance().addLongSit(longSit);
            }
            flag = ProtocolSetCmd.getInstance().ProtocolSetLongSit(longSit);
        } else {
            showMessage("设置久坐失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * Times and interval come from the given entity, while the switch and the weekdays come from
     * isOn and weeks, not from the entity.
     */
    public int setLongsit(LongSit longSit, boolean isOn, boolean[] weeks) {
        if (longSit != null) {
            return setLongsit(longSit.getStartHour(), longSit.getStartMinute(),
                    longSit.getEndHour(), longSit.getEndMinute(),
                    longSit.getInterval(), isOn, weeks);
        } else {
            showMessage("设置久坐失败");
            return isAvailable();
        }
    }

    /**
     * 获取保存的久坐信息
     */
    public com.solmeza.multi.entity.LongSit getLongSit() {
        showMessage("获取久坐信息");

        // Converts the database row into the public entity and unpacks the repetitions value back
        // into the switch and the weekday flags.
        LongSit longSit = DBHelper.getInstance().getLongSit(getBindId());

        if (longSit != null) {
            com.solmeza.multi.entity.LongSit longSit1 = new com.solmeza.multi.entity.LongSit();
            longSit1.setdId(longSit.getDId());
            longSit1.setEndHour(longSit.getEndHour());
            longSit1.setEndMinute(longSit.getEndMinute());
            longSit1.setInterval(longSit.getInterval());
            longSit1.setOnOff(getOnOff(longSit.getRepetitions()));
            longSit1.setStartHour(longSit.getStartHour());
            longSit1.setStartMinute(longSit.getStartMinute());
            longSit1.setWeeks(getWeeks(longSit.getRepetitions()));
            return longSit1;
        } else {
            // Fallback built from fixed values with the all-false weekday array. It is not saved.
            return new com.solmeza.multi.entity.LongSit(getBindId(), 9, 0, 20, 0, 15, false, getWeeks());
        }

    }

    /**
     * 获取周开关
     */
    public boolean[] getWeeks(int repetitions) {
        showMessage("获取周开关");

        boolean[] booleans = new boolean[7];

        for (int i = 1; i < 8; i++) {
            if (((repetitions >> i) & 0x01) == 1) {
                booleans[i - 1] = true;
            }
        }

        return booleans;

    }

    /**
     * 获取默认周开关
     */
    private boolean[] getWeeks() {
        boolean[] booleans = new boolean[7];

        for (int i = 0; i < 7; i++) {
            booleans[i] = false;
        }

        return booleans;

    }

    /**
     * 获取总开关
     */
    private boolean getOnOff(int repetitions) {
        showMessage("获取总开关");
        // Only bit 0 is tested. For example, 6 gives false and 7 gives true.
        return ((repetitions) & 0x01) == 1;
    }

    /**
     * 设置时间
     */
    public int setClock() {
        int flag;

        if (isConnectSuccess()) {
            showMessage("设置时间");
            // Takes the phone's current clock through SystemClock.getCurrentClock(true) and sends
            // it.
            SystemClock clock = new SystemClock().getCurrentClock(true);
            flag = ProtocolSetCmd.getInstance().ProtocolSetTime(clock);
        } else {
            showMessage("设置时间失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 设置运动目标
     */
    public int setSportGoal(int step) {
        int flag;

        if (isConnectSuccess()) {
            showMessage("发送设置运动目标命令");

            // Built from the stored goals, so the sleep goal sent along is the stored one and only
            // the step goal changes.
            Goal goal = getGoal();
            goal.setSport_step(step);

            // The step goal is also saved into the user profile, which getSportGoal reads back.
            Userinfos userinfos = getUserinfos();
            userinfos.setSportData(step);
            upDataUserInfo(userinfos);
            flag = ProtocolSetCmd.getInstance().ProtocolSetGoal(goal);
        } else {
            showMessage("发送设置运动目标命令失败");
            return isAvailable();
        }

        return flag;
    }

    /**
     * 获取运动目标
     */
    public int getSportGoal() {
        showMessage("获取运动目标");
        return getUserinfos().getSportData();
    }


    /**
     * 设置睡眠目标
     */
    public void setSleepGoal(int sleep) {
        // Saved in the profile only. Nothing is sent, so the device keeps its previous sleep goal
        // until setSportGoal or a user-info call sends the goals.
        showMessage("设置睡眠目标");

        Userinfos userinfos = getUserinfos();
        userinfos.setSleepData(sleep);
        upDataUserInfo(userinfos);
    }

    /**
     * 获取睡眠目标
     */
    public int getSleepGoal() {
        showMessage("获取睡眠目标");
        return getUserinfos().getSleepData();
    }

    /**
     * 获取运动和睡眠目标
     */
    private Goal getGoal() {
        // Builds the Goal from the stored profile values, using the bound device id.
        return new Goal(getBindId(), getSportGoal(), getSleepGoal());
    }

    /**
     * 设置闹钟
     */
    public int setAlarm(List<Alarm> mlistAlarms) {
        int flag;

        if (isConnectSuccess()) {
            showMessage("设置闹钟");

            // Clears alarms on the device first. All sends below then go to a cleared list, and
            // ProtocolSetAlarmEnd closes the batch.
            ProtocolSetCmd.getInstance().ProtooclCleanAlarm();
            // Seven false weekdays, used to build an all-off repetitions value.
            boolean[] booleans = new boolean[7];
            for (int i = 0; i < 7; i++) {
                booleans[i] = false;
            }
            if (mlistAlarms != null && mlistAlarms.size() > 0) {//当集合不为空的时候
                // Before replacing them, every stored alarm is resent with all-off repetitions,
                // and only then is the table cleared.
                List<AlarmNotify> alarms = DBHelper.getInstance().getAllAlarms(getBindId());
                if (alarms != null && alarms.size() > 0) {
                    for (AlarmNotify al : alarms) {
                        al.setAlarmRepetitions(AlarmNotify.tobyte(booleans, false));
                        //调用接口，发送数据
                        ProtocolSetCmd.getInstance().ProtocolSetAlarm(al);
                    }
                }
                DBHelper.getInstance().clearAlarms();
                // Each new alarm is converted, sent and stored with isSync true. The send statuses
                // inside the loop are ignored; only ProtocolSetAlarmEnd's status is returned.
                for (Alarm alarm : mlistAlarms) {
                    AlarmNotify alarmNotify = new AlarmNotify();
                    alarmNotify.setDId(getBindId());
                    alarmNotify.setIsSync(true);
                    alarmNotify.setAlarmId(alarm.getAlarmId());
                    alarmNotify.setAlarmHour(alarm.getAlarmHour());
                    alarmNotify.setAlarmMinute(alarm.getAlarmMinute());
                    alarmNotify.setAlarmStatus(85);
                    alarmNotify.setAlarmSnoozeDuration(0);
                    alarmNotify.setAlarmType(AlarmNotify.getType(alarm.getAlarmType()));
                    alarmNotify.setAlarmRepetitions(AlarmNotify.tobyte(alarm.getWeek(), alarm.isOff_on()));
                    //调用接口
                    ProtocolSetCmd.getInstance().ProtocolSetAlarm(alarmNotify);
                    DBHelper.getInstance().addAlarm(alarmNotify);
                }

                flag = ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
            } else {//集合为空时发送默认闹钟
                // Null or empty input sends ten fixed entries, with alarm numbers 1 to 10 and
                // all-off repetitions, then clears the stored alarms.
                for (int i = 1; i <= 10; i++) {
                    //调用接口
                    AlarmNotify alarmNotify = new AlarmNotify(getBindId(), i, false, 170, 7, 8, 30, AlarmNotify.tobyte(booleans, false), 0);
                    ProtocolSetCmd.getInstance().ProtocolSetAlarm(alarmNotify);
                }
                DBHelper.getInstance().clearAlarms();
                flag = ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
            }

        } else {
            showMessage("设置闹钟失败");
            return isAvailable();
        }

        return flag;
    }


    /**
     * 获取所有闹钟
     */
    public List<Alarm> getAllAlarms() {
        showMessage("获取所有闹钟");

        // Rebuilds Alarm objects from the stored rows and unpacks each repetitions value into the
        // on/off flag and weekdays. No stored alarms gives null, not an empty list.
        List<AlarmNotify> alarmNotifies = DBHelper.getInstance().getAllAlarms(getBindId());

        if (alarmNotifies != null && alarmNotifies.size() > 0) {
            List<Alarm> list = new ArrayList<Alarm>();
            for (int i = 0; i < alarmNotifies.size(); i++) {
                Alarm alarm = new Alarm();
                alarm.setAlarmHour(alarmNotifies.get(i).getAlarmHour());
                alarm.setAlarmMinute(alarmNotifies.get(i).getAlarmMinute());
                alarm.setAlarmType(alarmNotifies.get(i).getAlarmType());
                alarm.setOff_on(getOnOff(alarmNotifies.get(i).getAlarmRepetitions()));
                alarm.setWeek(getWeeks(alarmNotifies.get(i).getAlarmRepetitions()));
                alarm.setSync(alarmNotifies.get(i).getIsSync());
                alarm.setAlarmId(alarmNotifies.get(i).getAlarmId());
                list.add(alarm);
            }
            return list;
        } else {
            return null;
        }

    }

    /**
     * 设置各项单位
     */
    public int setUnit() {
        showMessage("设置单位");
        // All unit setters forward to unitPresenter, which is created in init.
        return unitPresenter.setUnit();

    }

    /**
     * 设置各项单位
     */
    public int setUnit(Units units, boolean isWriteAll) {
        showMessage("设置单位");
        return unitPresenter.setUnit(units, isWriteAll);

    }

    /**
     * 设置各项单位
     */
    public int setUint(int userUnit,
                       int sleepNotification,
                       int trackCompleteNotification,
                       int readCompleteNotification
    ) {
        showMessage("设置单位");
        return unitPresenter.setUint(userUnit, sleepNotification, trackCompleteNotification, readCompleteNotification);

    }

    public void setDefaultUnit() {
        showMessage("设置默认单位");
        unitPresenter.setDefaultUnit();
    }

    public boolean is24HourFormat() {
        showMessage("是否是24小时格式");
        // Asks Android's DateFormat, which follows the user's time-format setting for this
        // context.
        return DateFormat.is24HourFormat(context);
    }

    public int setUint(int uintValue) {
        showMessage("设置单位");
        return unitPresenter.setUint(uintValue);
    }

    public void setUnitToDb(int uintValue) {
        showMessage("插入到数据库");
        Units units = new Units();
        // Hands the presenter a freshly constructed Units with isWriteAll false.
        unitPresenter.setUnit(units, false);
    }

    public boolean isUintsSaved() {
        showMessage("是否已保存单位数据");
        // Per-device check in DBHelper.
        return DBHelper.getInstance().isUnitsSaved(getBindId());
    }

    public Units getUnits() {
        showMessage("获取单位数据");
        return unitPresenter.getUnits();
    }

    public boolean is24() {
        showMessage("是否是24小时制");
        // Reads the raw system setting. When it is unset the value is null and the method returns
        // false, whereas is24HourFormat applies Android's own fallback.
        String timeFormat = Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);
        return "24".equals(timeFormat);
    }

    public int setHeartRateInterval(HeartRateInterval heartRateInterval) {
        if (isConnectSuccess()) {
            showMessage("设置心率区间");
            // Stamps the bound device id onto the caller's object, which this call modifies, then
            // stores and sends it.
            heartRateInterval.setDId(getBindId());
            DBHelper.getInstance().addHeartRateInterval(heartRateInterval);
            return writeJsonData(heartRateInterval, ProtocolEvt.SET_HEART_RATE_INTERVAL);
        } else {
            showMessage("设置心率区间失败");
            return isAvailable();
        }
    }

    public HeartRateInterval getHeartRateInterval() {
        showMessage("获取心率区间");
        HeartRateInterval heartRateInterval = DBHelper.getInstance().getHeartRateInterval(getBindId());
        if (heartRateInterval != null) {
            return heartRateInterval;
        }
        // Default built from the device id alone when nothing is stored. It is not saved.
        return new HeartRateInterval(getBindId());
    }

    public int setHeartRateMode(int mode) {
        if (isConnectSuccess()) {
            showMessage("设置心率模式");
            // Starts from the stored HeartRateMode, so only the mode field changes. The updated
            // object is saved as JSON in preferences and then sent.
            HeartRateMode heartRateMode = getHeartRateModeNew();
            heartRateMode.setMode(mode);
            BleSharedPreferences.getInstance().setHeartRateMode(GsonUtil.toJson(heartRateMode));
            return writeJsonData(heartRateMode, ProtocolEvt.SET_HEART_RATE_MODE);
        } else {
            showMessage("设置心率模式失败");
            return isAvailable();
        }
    }

    public int setHeartRateMode(HeartRateMode heartRateMode) {
        showMessage("设置心率模式");
        // Only the mode is taken from the argument; its other fields come from the stored object.
        return setHeartRateMode(heartRateMode.getMode());
    }

    public int getHeartRateMode() {
        showMessage("获取心率模式");
        return getHeartRateModeNew().getMode();
    }

    public HeartRateMode getHeartRateModeNew() {
        showMessage("获取心率模式");
        String hrMode = BleSharedPreferences.getInstance().getHeartRateMode();
        // Empty preferences give a default HeartRateMode for the bound device id.
        if (TextUtils.isEmpty(hrMode)) {
            return new HeartRateMode(getBindId());
        } else {
            return GsonUtil.analysisJsonToObject(hrMode, HeartRateMode.class);
        }
    }

    public boolean isHeartRateModeSaved() {
        showMessage("是否保存了心率模式");
        // Asks DBHelper, per device id.
        return DBHelper.getInstance().isHeartRateModeSaved(getBindId());
    }

    public int setCallEvt(String name, String num) {
        showMessage("设置电话提醒");
        if (isConnectSuccess()) {
            // Name and number are encoded with CHAR_ENCODE before being sent. When disconnected it
            // returns isAvailable's code.
            return ProtocolSetCmd.getInstance().ProtocolSetCallEvt(
                    ByteDataConvertUtil.StringToByte(name, CHAR_ENCODE),
                    ByteDataConvertUtil.StringToByte(num, CHAR_ENCODE));
        } else {
            return isAvailable();
        }
    }

    public int stopCall() {
        if (isConnectSuccess()) {
            showMessage("停止电话提醒");
            // Tells the device to stop the incoming-call alert.
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_NOTICE_STOP_CALL);
        } else {
            showMessage("停止电话提醒失败");
            return isAvailable();
        }
    }

    public int setSmsEvt(int type, String content, String name, String num) {
        showMessage("设置信息提醒");
        if (isConnectSuccess()) {
            // Content, name and number are each encoded with CHAR_ENCODE. type is passed through
            // unchanged.
            return ProtocolSetCmd.getInstance().ProtocolSetNoticeEvt(type,
                    ByteDataConvertUtil.StringToByte(content, CHAR_ENCODE),
                    ByteDataConvertUtil.StringToByte(name, CHAR_ENCODE),
                    ByteDataConvertUtil.StringToByte(num, CHAR_ENCODE));
        } else {
            return isAvailable();
        }
    }

    public void setWeekStart(int weekValue) {
        // Stored only; nothing goes to the device.
        BleSharedPreferences.getInstance().setWeekStart(weekValue);
    }

    public void addHealthSport(HealthSport healthSport) {
        showMessage("添加运动汇总数据");
        // Null is ignored.
        if (healthSport != null) {
            DBHelper.getInstance().addHealthSport(healthSport);
        }
    }

    public void deleteHealthSportByDate(int year, int month, int day) {
        showMessage("删除运动数据");
        // Deletes the bound device's summary for one calendar day.
        DBHelper.getInstance().deleteHealthSport(getBindId(), year, month, day);
    }

    @Deprecated
    public void deleteHealthSport(Date curDate) {
        showMessage("根据日期删除运动汇总数据");
        if (curDate != null) {
            DBHelper.getInstance().deleteHealthSport(getBindId(), curDate);
        }
    }

    public void clearHealthSport() {
        showMessage("清除所有的运动汇总数据");
        // Deletes the summary rows for every device, not just the bound one.
        DBHelper.getInstance().deleteAllHealthSport();
    }

    public void updateHealthSport(HealthSport healthSport) {
        showMessage("更新运动汇总数据");
        if (healthSport != null) {
            // Replaces the summary for the record's calendar day by deleting and re-adding it.
            // Null is ignored.
            deleteHealthSportByDate(healthSport.getYear(), healthSport.getMonth(), healthSport.getDay());
            addHealthSport(healthSport);
        }
    }

    @Deprecated
    public HealthSport getHealthSport(Date curDate) {
        showMessage("根据日期获取运动汇总数据");
        return DBHelper.getInstance().getHealthSport(getBindId(), curDate);
    }

    public HealthSport getHealthSportByDay(int year, int month, int day) {
        showMessage("获取日运动数据");
        return DBHelper.getInstance().getHealthSportByDay(getBindId(), year, month, day);
    }

    public List<HealthSport> getHealthSportByWeek(int year, int month) {
        showMessage("获取周运动数据");
        return DBHelper.getInstance().getHealthSportByWeek(getBindId(), year, month);
    }

    public List<HealthSport> getHealthSportByWeek(int year) {
        // A week value of 0 is passed on to getHealthSportByWeek.
        return getHealthSportByWeek(year, 0);
    }

    public List<HealthSport> getHealthSportByMonth(int year, int month) {
        showMessage("获取月运动数据");
        return DBHelper.getInstance().getHealthSportByMonth(getBindId(), year, month);
    }

    public List<HealthSport> getHealthSportByYear(int year) {
        showMessage("获取年运动数据");
        return DBHelper.getInstance().getHealthSportByYear(getBindId(), year);
    }

    public List<HealthSport> getHealthSportByDate(Date startDate, Date endDate) {
        showMessage("根据日期段获取运动汇总数据");
        // Returns null when either date is null or the start is after the end. Equal dates are
        // passed on.
        if (startDate != null && endDate != null && startDate.getTime() <= endDate.getTime()) {
            return DBHelper.getInstance().getHealthSportByDate(getBindId(), startDate, endDate);
        }
        return null;
    }

    public List<HealthSport> getAllHealthSport() {
        showMessage("获取所有运动汇总数据");
        return DBHelper.getInstance().getAllHealthSport(getBindId());
    }

    /**
     * Builds a list for the week chosen by index, relative to the current week as
     * Constants.getWeeks defines it. Each day gets its stored summary or a zero-filled
     * placeholder. If no day of the week has data, it returns null.
     */
    @Deprecated
    public List<HealthSport> getWeekHealthSport(int index) {
        showMessage("获取周运动数据");
        List<HealthSport> list = getInstance().getAllHealthSport();

        Calendar calendar = Constants.getWeeks(index);
        DebugLog.d("Date=" + calendar.get(Calendar.DATE));
        ArrayList<Date> dates = (ArrayList<Date>) Constants.printDates(calendar, 6);
        ArrayList<HealthSport> list_week = new ArrayList<HealthSport>();
        boolean isHave = false;
        // For every day, all summaries are scanned, and a later match overwrites an earlier one.
        for (int j = 0; j < dates.size(); j++) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(dates.get(j));
            HealthSport sport = null;
            for (int i = 0; i < list.size(); i++) {
                // Calendar.MONTH is zero-based, so 1 is added before comparing with the stored
                // month.
                if (list.get(i).year == calendar1.get(Calendar.YEAR) && list.get(i).month == (calendar1.get(Calendar.MONTH) + 1) && list.get(i).day == calendar1.get(Calendar.DAY_OF_MONTH)) {
                    sport = list.get(i);
                }
            }
            if (sport != null) {
                list_week.add(sport);
                isHave = true;
            } else {
                // no stored data for this day: add an all-zero placeholder entry
                list_week.add(new HealthSport(getInstance().getBindId(), false, getInstance().getBindId(), calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH) + 1, calendar1.get(Calendar.DAY_OF_MONTH)
                        , 0, 0, 0, 0, 0, 0, new Date()));

            }
        }
        if (isHave) {
            return list_week;
        }
        return null;
    }

    @Deprecated
    public List<HealthSport> getYearHealthSport(int index) {

        showMessage("获取年运动数据");
        List<HealthSport> list = getInstance().getAllHealthSport();
        // Target year is the current year plus index. For example, index -1 selects the previous
        // year.
        int year = Calendar.getInstance().get(Calendar.YEAR) + index;
        ArrayList<HealthSport> year_Sport = new ArrayList<HealthSport>();
        boolean isHave = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).year == year) {
                year_Sport.add(list.get(i));
                isHave = true;
            }
        }
        if (isHave) {
            return year_Sport;
        }
        return null;
    }

    @Deprecated
    public List<HealthSport> getMonthHealthSprort(int index) {
        showMessage("获取运动月数据");
        List<HealthSport> list = getInstance().getAllHealthSport();
        ArrayList<HealthSport> list_month = new ArrayList<HealthSport>();

        Calendar calendar = Calendar.getInstance();
        // Turns the offset into a month from 1 to 12; the +24 keeps the dividend positive for
        // offsets down to -24. For example, in March (3) an index of -4 gives (3 − 4 + 24) % 12 =
        // 11, which is November.
        int month = (calendar.get(Calendar.MONTH) + 1 + index + 24) % 12;
        if (month == 0)
            month = 12;
        int year = calendar.get(Calendar.YEAR);
        // How many years to go back. In March with index -4 this is (12 − 3 + 4) / 12 = 1, so
        // November of the previous year, and the month's length comes from getLastDay for that
        // year and month.
        int yearDiffer = (12 - (calendar.get(Calendar.MONTH) + 1) + (-index)) / 12;
        year -= yearDiffer;
        int max = Constants.getLastDay(year, month);
        // max − 1 is the offset of the last day from the month's first day, so one entry is built
        // for each day of the month.
        ArrayList<Date> dates = (ArrayList<Date>) Constants.printDates(Constants.getMonth(index), max - 1);
        boolean isHave = false;
        for (int j = 0; j < dates.size(); j++) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(dates.get(j));
            HealthSport sport = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).year == calendar1.get(Calendar.YEAR) && list.get(i).month == (calendar1.get(Calendar.MONTH) + 1) && list.get(i).day == calendar1.get(Calendar.DAY_OF_MONTH)) {
                    sport = list.get(i);
                }
            }
            if (sport != null) {
                list_month.add(sport);
                isHave = true;
            } else {
                list_month.add(new HealthSport(getInstance().getBindId(), false, getInstance().getBindId(), calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH) + 1, calendar1.get(Calendar.DAY_OF_MONTH)
                        , 0, 0, 0, 0, 0, 0, new Date()));

            }
        }
        if (isHave)
            return list_month;
        return null;
    }

    /**
     * Re-saves the record by deleting it and adding it again, not updating it in place. If no
     * summary exists for the date, nothing happens.
     */
    public void updateSportIsUpload(Date date, boolean isUpload) {
        showMessage("根据日期更新运动汇总数据是否上传服务器");
        HealthSport sport = getInstance().getHealthSport(date);
        if (sport == null) {
            return;
        }
        sport.setIsUpload(isUpload);
        deleteHealthSport(date);
        addHealthSport(sport);
    }

    public void addHealthSportItem(HealthSportItem healthSportItem) {
        showMessage("添加运动详情数据");
        // Stored as given; the device id is not stamped here.
        DBHelper.getInstance().addHealthSportItem(healthSportItem);
    }

    @Deprecated
    public void deleteHealthSportItem(Date curDate) {
        showMessage("根据日期删除运动数据详情数据");
        DBHelper.getInstance().deleteHealthSportItem(getBindId(), curDate);
    }

    public void deleteHealthSportItemByDate(int year, int month, int day) {
        showMessage("根据年月日删除运动详情数据");
        // Deletes the bound device's detail rows for one calendar day.
        DBHelper.getInstance().deleteHealthSportItemByDate(getBindId(), year, month, day);
    }

    public void clearHealthSportItem() {
        showMessage("清除所有的运动详情数据");
        // Clearing goes through DBHelper.clearHealthSportItem, with no device id.
        DBHelper.getInstance().clearHealthSportItem();
    }

    @Deprecated
    public List<HealthSportItem> getHealthSportItem(Date curDate) {
        showMessage("根据日期获取运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItem(getBindId(), curDate);
    }

    public List<HealthSportItem> getHealthSportItemByDay(int year, int month, int day) {
        showMessage("获取日运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByDay(getBindId(), year, month, day);
    }

    public List<HealthSportItem> getHealthSportItemByWeek(int year, int week) {
        showMessage("获取周运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByWeek(getBindId(), year, week);
    }

    public List<HealthSportItem> getHealthSportItemByWeek(int year) {
        // A week value of 0 is passed on to getHealthSportItemByWeek.
        return getHealthSportItemByWeek(year, 0);
    }

    public List<HealthSportItem> getHealthSportItemByMonth(int year, int month) {
        showMessage("获取月运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByMonth(getBindId(), year, month);
    }

    public List<HealthSportItem> getHealthSportItemByYear(int year) {
        showMessage("获取年运动数据详情数据");
        return DBHelper.getInstance().getHealthSportItemByYear(getBindId(), year);
    }

    public List<HealthSportItem> getAllHealthSportItem() {
        showMessage("获取所有运动数据详情数据");
        return DBHelper.getInstance().getAllHealthSportItem(getBindId());
    }


    public void resetOffset() {
        // Zeroes the sport, heart-rate and blood-pressure offsets together, then stores the
        // current time as formatted by TimeUtils.getCurTimeFormat and parsed as an int.
        BleSharedPreferences.getInstance().setSportOffsetIndex(0);
        BleSharedPreferences.getInstance().setHeartRateOffsetIndex(0);
        BleSharedPreferences.getInstance().setBloodPressedOffsetIndex(0);//血压
        int time = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
        BleSharedPreferences.getInstance().setSaveTime(time);
    }

    public void addHealthSleep(healthSleep healthSleep) {
        showMessage("添加睡眠数据");
        // Stored as given through DBHelper.
        DBHelper.getInstance().addHealthSleep(healthSleep);
    }

    @Deprecated
    public void deleteHealthSleep(Date curDate) {
        showMessage("根据日期删除睡眠汇总数据");
        // Deletes by date for the bound device. deleteHealthSleepByDate does the same from
        // calendar numbers.
        DBHelper.getInstance().deleteHealthSleep(getBindId(), curDate);
    }

    public void deleteHealthSleepByDate(int year, int month, int day) {
        showMessage("删除某一天的睡眠数据");
        DBHelper.getInstance().deleteHealthSleepByDate(getBindId(), year, month, day);
    }

    public void clearHealthSleep() {
        showMessage("清除所有的睡眠汇总数据");
        // Clearing goes through DBHelper.clearHealthSleep, with no device id.
        DBHelper.getInstance().clearHealthSleep();
    }

    /**
     * Same delete-then-add pattern as for sport summaries; nothing happens when no sleep record is
     * stored for the date.
     */
    public void updateSleepIsUpload(Date date, boolean isUpload) {
        showMessage("更新睡眠汇总数据是否上传服务器");
        healthSleep healthSleep = getInstance().getHealthSleep(date);
        if (healthSleep == null) {
            return;
        }
        healthSleep.setIsUpload(isUpload);
        deleteHealthSleep(date);
        addHealthSleep(healthSleep);
    }

    public healthSleep getHealthSleep(Date curDate) {
        showMessage("根据日期获取睡眠数据");
        return DBHelper.getInstance().getHealthSleep(getBindId(), curDate);
    }

    public List<healthSleep> getAllHealthSleep() {
        showMessage("获取所有睡眠数据");
        return DBHelper.getInstance().getAllHealthSleep(getBindId());
    }

    public void updateSportItemIsUpload(Date date, boolean isUpload) {
        showMessage("根据日期更新睡眠详情数据是否上传服务器");
        // Reads every sport detail row for the date, deletes them, then re-adds each one with the
        // new flag. Nothing happens when there are none.
        List<HealthSportItem> itemList = getInstance().getHealthSportItem(date);
        if (itemList != null && itemList.size() > 0) {
            deleteHealthSportItem(date);
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).setIsUpload(isUpload);
                addHealthSportItem(itemList.get(i));
            }
        }
    }

    public boolean getSportItemIsUpLoad(Date date) {
        showMessage("根据日期获取睡眠详情数据是否上传服务器");
        List<HealthSportItem> itemList = getInstance().getHealthSportItem(date);
        if (itemList != null && itemList.size() > 0) {
            // The first row's flag stands for the whole day. No rows returns true.
            return itemList.get(0).getIsUpload();
        } else {
            return true;
        }
    }

    public List<healthSleep> getHealthSleepByYear(int year) {
        return DBHelper.getInstance().getHealthSleepByYear(getBindId(), year);
    }

    public List<healthSleep> getHealthSleepByMonth(int year, int month) {
        return DBHelper.getInstance().getHealthSleepByMonth(getBindId(), year, month);
    }

    public List<healthSleep> getHealthSleepByWeek(int year, int week) {
        return DBHelper.getInstance().getHealthSleepByWeek(getBindId(), year, week);
    }

    public List<healthSleep> getHealthSleepByWeek(int year) {
        return getHealthSleepByWeek(year, 0);
    }

	// ///////////////////// DBHelper healthSleep start////////////////////////

	public healthSleep getHealthSleepByDay(int year, int mouth, int day) {
		// Single-day sleep summary for the bound device, as DBHelper returns it.
		return DBHelper.getInstance().getHealthSleepByDay(getBindId(), year, mouth, day);
	}

	/**
	 * Same shape as getWeekHealthSport: one entry per day of the chosen week, a zero-filled
	 * healthSleep where nothing is stored, and null when the whole week is empty.
	 */
	public List<healthSleep> getWeekHealthSleep(int isNextOrPrevious) {
		showMessage("获取周睡眠数据");
		boolean isSociaslData = false;
		List<healthSleep> healthsleep = ProtocolUtils.getInstance().getAllHealthSleep();
		List<Date> date = Constants.printDates(Constants.getWeeks(isNextOrPrevious), 6);
		List<healthSleep> newhealthsleep = new ArrayList<healthSleep>();
		for (int i = 0; i < date.size(); i++) {
			healthSleep mHealthsleep = null;
			java.util.Calendar calendars = java.util.Calendar.getInstance();
			calendars.setTime(date.get(i));
			for (int j = 0; j < healthsleep.size(); j++) {
				if (healthsleep.get(j).year == calendars.get(java.util.Calendar.YEAR)
						&& healthsleep.get(j).month == calendars.get(java.util.Calendar.MONTH) + 1
						&& healthsleep.get(j).day == calendars.get(java.util.Calendar.DAY_OF_MONTH)) {
					mHealthsleep = healthsleep.get(j);
				}
			}
			if (mHealthsleep != null) {
				newhealthsleep.add(mHealthsleep);
				isSociaslData = true;
			} else {
				newhealthsleep.add(new healthSleep(getBindId(), false, getBindId(), calendars.get(Calendar.YEAR),
						calendars.get(Calendar.MONTH) + 1, calendars.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0,
						0, new Date()));
			}
		}
		if (isSociaslData) {
			return newhealthsleep;
		} else {
			return null;
		}
	}

	@Deprecated
	public List<healthSleep> getMonthHealthSleep(int isNextOrPrevious) {
		showMessage("获取月睡眠数据");
		boolean isSociaslData = false;
		List<healthSleep> healthsleep = ProtocolUtils.getInstance().getAllHealthSleep();
		List<healthSleep> newhealthsleep = new ArrayList<healthSleep>();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// Same month arithmetic as getMonthHealthSprort. For example, in March with -4 this gives
		// November, and the year computed next goes back by one.
		int months = (calendar.get(java.util.Calendar.MONTH) + 1 + isNextOrPrevious + 24) % 12 == 0 ? 12
				: (calendar.get(java.util.Calendar.MONTH) + 1 + isNextOrPrevious + 24) % 12;
		int y = (12 - (calendar.get(java.util.Calendar.MONTH) + 1) + -isNextOrPrevious) / 12;
		int years = calendar.get(java.util.Calendar.YEAR) - y;
		int lastDays = Constants.getLastDay(years, months);
		List<Date> date = Constants.printDates(Constants.getMonth(isNextOrPrevious), (lastDays - 1));
		for (int i = 0; i < date.size(); i++) {
			healthSleep mHealthsleep = null;
			java.util.Calendar calendars = java.util.Calendar.getInstance();
			calendars.setTime(date.get(i));
			for (int j = 0; j < healthsleep.size(); j++) {
				if (healthsleep.get(j).year == calendars.get(java.util.Calendar.YEAR)
						&& healthsleep.get(j).month == calendars.get(java.util.Calendar.MONTH) + 1
						&& healthsleep.get(j).day == calendars.get(java.util.Calendar.DAY_OF_MONTH)) {
					mHealthsleep = healthsleep.get(j);
				}
			}
			if (mHealthsleep != null) {
				newhealthsleep.add(mHealthsleep);
				isSociaslData = true;
			} else {
				newhealthsleep.add(new healthSleep(getBindId(), false, getBindId(), calendars.get(Calendar.YEAR),
						calendars.get(Calendar.MONTH) + 1, calendars.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0,
						0, new Date()));
			}
		}
		if (isSociaslData) {
			return newhealthsleep;
		} else {
			return null;
		}
	}

	@Deprecated
	public List<healthSleep> getYearHealthSleep(int isNextOrPrevious) {
		showMessage("获取年睡眠数据");
		boolean isSociaslData = false;
		List<healthSleep> healthsleep = ProtocolUtils.getInstance().getAllHealthSleep();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// The parameter is reused to hold the target year, the current year plus the offset.
		isNextOrPrevious = calendar.get(java.util.Calendar.YEAR) + isNextOrPrevious;
		List<healthSleep> newhealthsleep = new ArrayList<healthSleep>();
		for (int i = 0; i < healthsleep.size(); i++) {
			if (healthsleep.get(i).year == isNextOrPrevious) {
				newhealthsleep.add(healthsleep.get(i));
				isSociaslData = true;
			}
		}
		if (isSociaslData) {
			return newhealthsleep;
		} else {
			return null;
		}
	}

	/**
	 * Both bounds are exclusive (after and before), so records dated exactly at date_begin or
	 * date_end are left out. No matches give an empty list, not null.
	 */
	public List<healthSleep> getHealthSleepByDate(Date date_begin, Date date_end) {
		showMessage("根据日期获取睡眠汇总数据");
		List<healthSleep> healthSleep = ProtocolUtils.getInstance().getAllHealthSleep();
		List<healthSleep> mHealthSleep = new ArrayList<healthSleep>();
		if (healthSleep != null && healthSleep.size() > 0) {
			for (int i = 0; i < healthSleep.size(); i++) {
				if (healthSleep.get(i).getDate().after(date_begin) && healthSleep.get(i).getDate().before(date_end)) {
					mHealthSleep.add(healthSleep.get(i));
				}
			}
		}
		return mHealthSleep;
	}

	public void addHealthSleepItem(healthSleepItem item) {
		showMessage("添加睡眠详情数据");
		// Stored as given through DBHelper.
		DBHelper.getInstance().addHealthSleepItem(item);
	}

	public void deleteHealthSleepItem(Date date) {
		showMessage("根据日期删除睡眠详情数据");
		DBHelper.getInstance().deleteHealthSleepItem(getBindId(), date);
	}

	public void deleteHealthSleepItemByDate(int year, int month, int day) {
		showMessage("删除某一天的睡眠详情数据");
		// Deletes the bound device's sleep detail rows for one calendar day.
		DBHelper.getInstance().deleteHealthSleepItem(getBindId(), year, month, day);
	}

	public void clearHealthSleepItem() {
		showMessage("清除所有的睡眠详情数据");
		DBHelper.getInstance().clearHealthSleepItem();
	}

	/**
	 * Read, delete, then re-add each item with the new flag. Nothing happens when no items exist
	 * for the date.
	 */
	public void updateSleepItemIsUpload(Date date, boolean isUpload) {
		showMessage("更新睡眠详情是否上传服务器");
		List<healthSleepItem> healthSleepItems = ProtocolUtils.getInstance().getHealthSleepItem(date);
		if (healthSleepItems != null && healthSleepItems.size() > 0) {
			deleteHealthSleepItem(date);
			for (int i = 0; i < healthSleepItems.size(); i++) {
				healthSleepItems.get(i).setIsUpload(isUpload);
				addHealthSleepItem(healthSleepItems.get(i));
			}
		}
	}

	public boolean getSleepItemIsUpLoad(Date date) {
		showMessage("更新睡眠详情数据是否上传服务器");
		List<healthSleepItem> healthSleepItems = ProtocolUtils.getInstance().getHealthSleepItem(date);
		if (healthSleepItems != null && healthSleepItems.size() > 0) {
			// The first item's flag stands for the day. No items returns true.
			return healthSleepItems.get(0).getIsUpload();
		} else {
			return true;
		}
	}

	@Deprecated
	public List<healthSleepItem> getHealthSleepItem(Date date) {
		showMessage("根据日期获取睡眠详情数据");
		return DBHelper.getInstance().getHealthSleepItem(getBindId(), date);
	}

	public List<healthSleepItem> getAllHealthSleepItem() {
		// All sleep detail rows for the bound device.
		return DBHelper.getInstance().getAllHealthSleepItem(getBindId());
	}

	public List<healthSleepItem> getHealthSleepItemByYear(int year) {
		return DBHelper.getInstance().getHealthSleepItemByYear(getBindId(), year);
	}

	public List<healthSleepItem> getHealthSleepItemByMonth(int year, int month) {
		return DBHelper.getInstance().getHealthSleepItemByMonth(getBindId(), year, month);
	}

	public List<healthSleepItem> getHealthSleepItemByWeek(int year, int week) {
		return DBHelper.getInstance().getHealthSleepItemByWeek(getBindId(), year, week);
	}

	public List<healthSleepItem> getHealthSleepItemByWeek(int year) {
		// A week value of 0 is passed on to getHealthSleepItemByWeek.
		return getHealthSleepItemByWeek(year, 0);
	}

	public List<healthSleepItem> getHealthSleepItemByDay(int year, int mouth, int day) {
		return DBHelper.getInstance().getHealthSleepItemByDay(getBindId(), year, mouth, day);
	}

	// ///////////////////// DBHelper healthSleep end////////////////////////

	// ///////////////////// DBHelper healthHeartRate start////////////////////////

	public void addHealthRate(HealthHeartRate rate) {
		showMessage("添加心率汇总数据");
		// Stored as given through DBHelper.
		DBHelper.getInstance().addHealthRate(rate);
	}

	@Deprecated
	public void deleteHeartRate(Date date) {
		showMessage("根据日期删除心率详情数据");
		// Deletes the bound device's heart-rate summary for the date.
		DBHelper.getInstance().deleteHealthHeart(getBindId(), date);
	}

	public void deleteHeartRateByDate(int year, int month, int day) {
		showMessage("删除某一天的心率数据");
		DBHelper.getInstance().deleteHeartRateByDate(getBindId(), year, month, day);
	}

	public void clearHealthHeartRate() {
		showMessage("删除所有的心率汇总数据");
		// Clearing goes through DBHelper.clearHealthHeart, with no device id.
		DBHelper.getInstance().clearHealthHeart();
	}

	public void updateHeartRate(HealthHeartRate rate) {
		showMessage("更新心率汇总数据");
		if (rate == null) {
			return;
		}
		// Replaces by date: the record's own date picks the row to delete, then the record is
		// inserted again. Null is ignored.
		deleteHeartRate(rate.getDate());
		addHealthRate(rate);
	}

	public HealthHeartRate getHealthRate(Date date) {
		showMessage("根据日期获取心率详情数据");
		// Uses DBHelper.getHealthRate, while getHeartRate below uses DBHelper.getHeartRate. Both
		// look up by device id and date.
		return DBHelper.getInstance().getHealthRate(getBindId(), date);
	}

	public List<HealthHeartRate> getAllHealthRate() {
		showMessage("获取所有心率汇总数据");
		return DBHelper.getInstance().getAllHealthHeartRate(getBindId());
	}

	public HealthHeartRate getHeartRate(Date date) {
		showMessage("根据日期获取心率汇总数据");
		return DBHelper.getInstance().getHeartRate(getBindId(), date);
	}

	/**
	 * Same per-day layout as the sport and sleep week views: stored summary or a zero-filled
	 * placeholder for each day, and null when no day has data.
	 */
	public List<HealthHeartRate> getWeekHealthHeartRate(int isNextOrPrevious) {
		showMessage("获取周心率数据");
		boolean isSociaslData = false;
		List<HealthHeartRate> healthHeartRate = ProtocolUtils.getInstance().getAllHealthRate();
		List<Date> date = Constants.printDates(Constants.getWeeks(isNextOrPrevious), 6);
		List<HealthHeartRate> newHealthHeartRate = new ArrayList<HealthHeartRate>();
		for (int i = 0; i < date.size(); i++) {
			HealthHeartRate mHealthHeartRate = null;
			Calendar calendars = Calendar.getInstance();
			calendars.setTime(date.get(i));
			DebugLog.d("calendars=" + calendars.get(Calendar.DAY_OF_MONTH));
			for (int j = 0; j < healthHeartRate.size(); j++) {
				if (healthHeartRate.get(j).year == calendars.get(java.util.Calendar.YEAR)
						&& healthHeartRate.get(j).month == calendars.get(java.util.Calendar.MONTH) + 1
						&& healthHeartRate.get(j).day == calendars.get(java.util.Calendar.DAY_OF_MONTH)) {
					mHealthHeartRate = healthHeartRate.get(j);
				}
			}
			if (mHealthHeartRate != null) {
				newHealthHeartRate.add(mHealthHeartRate);
				isSociaslData = true;
			} else {
				newHealthHeartRate.add(new HealthHeartRate(getBindId(), false, getBindId(), calendars.get(Calendar.YEAR),
						calendars.get(Calendar.MONTH) + 1, calendars.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0,
						0, new Date()));
			}
		}
		if (isSociaslData) {
			return newHealthHeartRate;
		} else {
			return null;
		}
	}

	public List<HealthHeartRate> getMonthHeartRate(int isNextOrPrevious) {
		showMessage("获取月心率汇总数据");
		boolean isSociaslData = false;
		List<HealthHeartRate> healthHeartRate = ProtocolUtils.getInstance().getAllHealthRate();
		List<HealthHeartRate> newHealthHeartRate = new ArrayList<HealthHeartRate>();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// Same month and year arithmetic as the other month views, so offsets behave the same way
		// across sport, sleep and heart rate.
		int months = (calendar.get(java.util.Calendar.MONTH) + 1 + isNextOrPrevious + 24) % 12 == 0 ? 12
				: (calendar.get(java.util.Calendar.MONTH) + 1 + isNextOrPrevious + 24) % 12;
		int y = (12 - (calendar.get(java.util.Calendar.MONTH) + 1) + -isNextOrPrevious) / 12;
		int years = calendar.get(java.util.Calendar.YEAR) - y;
		int lastDays = Constants.getLastDay(years, months);
		List<Date> date = Constants.printDates(Constants.getMonth(isNextOrPrevious), (lastDays - 1));
		for (int i = 0; i < date.size(); i++) {
			HealthHeartRate mHealthHeartRate = null;
			java.util.Calendar calendars = java.util.Calendar.getInstance();
			calendars.setTime(date.get(i));
			for (int j = 0; j < healthHeartRate.size(); j++) {
				if (healthHeartRate.get(j).year == calendars.get(java.util.Calendar.YEAR)
						&& healthHeartRate.get(j).month == calendars.get(java.util.Calendar.MONTH) + 1
						&& healthHeartRate.get(j).day == calendars.get(java.util.Calendar.DAY_OF_MONTH)) {
					mHealthHeartRate = healthHeartRate.get(j);
				}
			}
			if (mHealthHeartRate != null) {
				newHealthHeartRate.add(mHealthHeartRate);
				isSociaslData = true;
			} else {
				newHealthHeartRate.add(new HealthHeartRate(getBindId(), false, getBindId(), calendars.get(Calendar.YEAR),
						calendars.get(Calendar.MONTH) + 1, calendars.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0,
						0, new Date()));
			}
		}
		if (isSociaslData) {
			return newHealthHeartRate;
		} else {
			return null;
		}
	}

	public List<HealthHeartRate> getYearHealthHeartRate(int isNextOrPrevious) {
		showMessage("获取年心率汇总数据");
		boolean isSociaslData = false;
		List<HealthHeartRate> healthHeartRate = ProtocolUtils.getInstance().getAllHealthRate();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// The offset parameter is reused as the target year. For example, -1 selects last year's
		// summaries.
		isNextOrPrevious = calendar.get(java.util.Calendar.YEAR) + isNextOrPrevious;
		List<HealthHeartRate> newheartRate = new ArrayList<HealthHeartRate>();
		for (int i = 0; i < healthHeartRate.size(); i++) {
			if (healthHeartRate.get(i).year == isNextOrPrevious) {
				newheartRate.add(healthHeartRate.get(i));
				isSociaslData = true;
			}
		}
		if (isSociaslData) {
			return newheartRate;
		} else {
			return null;
		}
	}

	/**
	 * Exclusive at both ends, like getHealthSleepByDate. It filters every stored summary in memory
	 * rather than in a query.
	 */
	public List<HealthHeartRate> getHealthHeartRateByDate(Date date_begin, Date date_end) {
		showMessage("根据日期段获取心率汇总数据");
		List<HealthHeartRate> healthHeartRate = ProtocolUtils.getInstance().getAllHealthRate();
		List<HealthHeartRate> mHealthHeartRate = new ArrayList<HealthHeartRate>();
		if (healthHeartRate != null && healthHeartRate.size() > 0) {
			for (int i = 0; i < healthHeartRate.size(); i++) {
				if (healthHeartRate.get(i).getDate().after(date_begin)
						&& healthHeartRate.get(i).getDate().before(date_end)) {
					mHealthHeartRate.add(healthHeartRate.get(i));
				}
			}
		}
		return mHealthHeartRate;
	}

	/**
	 * Read, flag, delete, re-add. Like updateHeartRate, nothing happens when no record is
	 * found.
	 */
	public void updateHeartRateIsUpload(Date date, boolean isUpload) {
		showMessage("根据日期更新心率详情数据是否上传服务器");
		HealthHeartRate heartRate = ProtocolUtils.getInstance().getHealthRate(date);
		if (heartRate == null) {
			return;
		}
		heartRate.setIsUpload(isUpload);
		deleteHeartRate(date);
		addHealthRate(heartRate);
	}

	// ///////////////////// DBHelper healthHeartRate end////////////////////////

	// ///////////////////// DBHelper healthHeartItem start////////////////////////

	public void addHealthRateItem(HealthHeartRateItem item) {
		showMessage("添加心率详情数据");
		// Stored as given through DBHelper.
		DBHelper.getInstance().addHealthRateItem(item);
	}

	@Deprecated
	public void deleteHealthRateItem(Date date) {
		showMessage("根据日期删除心率详情数据");
		// Passes only the date to DBHelper, with no device id.
		DBHelper.getInstance().deleteHealthRateItem(date);
	}

	public void deleteHeartRateItemByDate(int year, int month, int day) {
		showMessage("删除某一天的心率数据");
		// Deletes the bound device's heart-rate detail rows for one calendar day.
		DBHelper.getInstance().deleteHeartRateItemByDate(getBindId(), year, month, day);
	}

	public void clearHealthHeartRateItem() {
		showMessage("删除所有的心率详情数据");
		DBHelper.getInstance().clearHealthRateItem();
	}

	@Deprecated
	public List<HealthHeartRateItem> getHeartRateItems(Date date) {
		showMessage("根据日期获取心率详情数据");
		// Detail rows for the bound device on the given date.
		return DBHelper.getInstance().getHealthRateItem(getBindId(), date);
	}

	public List<HealthHeartRateItem> getHealthHeartRateItemByDate(Date date_begin, Date date_end) {
		showMessage("获取日心率汇总数据");
		// The date range is passed to DBHelper unchanged.
		return DBHelper.getInstance().getHealthHeartRateItemByDate(getBindId(), date_begin, date_end);
	}

	public List<HealthHeartRateItem> getHealthHeartRateItemByDay(int year, int mouth, int day) {
		showMessage("获取日心率详情数据");
		return DBHelper.getInstance().getHealthHeartRateItemByDay(getBindId(), year, mouth, day);
	}

	public List<HealthHeartRateItem> getHealthHeartRateItemByWeek(int year, int week) {
		showMessage("获取周心率详情数据");
		return DBHelper.getInstance().getHealthHeartRateItemByWeek(getBindId(), year, week);
	}

	public List<HealthHeartRateItem> getHealthHeartRateItemByWeek(int year) {
		// A week value of 0 is passed on to getHealthHeartRateItemByWeek.
		return getHealthHeartRateItemByWeek(year, 0);
	}

	public List<HealthHeartRateItem> getHealthHeartRateItemByMonth(int year, int month) {
		showMessage("获取月心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateItemByMonth(getBindId(), year, month);
	}

	public List<HealthHeartRateItem> getHealthHeartRateItemByYear(int year) {
		showMessage("获取年心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateItemByYear(getBindId(), year);
	}

	public List<HealthHeartRateItem> getAllHealthHeartRateItem() {
		showMessage("获取所有心率详情数据");
		return DBHelper.getInstance().getAllHealthHeartRateItem(getBindId());
	}

	public boolean getHeartRateItemIsUpLoad(Date date) {
		showMessage("根据日期获取心率详情数据是否上传");
		List<HealthHeartRateItem> healthHeartRateItems = ProtocolUtils.getInstance().getHeartRateItems(date);
		if (healthHeartRateItems != null && healthHeartRateItems.size() > 0) {
			// The first item's flag stands for the date. No items returns true.
			return healthHeartRateItems.get(0).getIsUpload();
		} else {
			return true;
		}

	}

	public void updateHeartRateItemIsUpload(Date date, boolean isUpload) {
		showMessage("根据日期更新心率详情数据是否上传服务器");
		List<HealthHeartRateItem> healthHeartRateItems = ProtocolUtils.getInstance().getHeartRateItems(date);
		if (healthHeartRateItems != null && healthHeartRateItems.size() > 0) {
			// Deletes the day's items through the device-id-less delete, then re-adds each one
			// with the new flag.
			deleteHealthRateItem(date);
			for (int i = 0; i < healthHeartRateItems.size(); i++) {
				healthHeartRateItems.get(i).setIsUpload(isUpload);
				addHealthRateItem(healthHeartRateItems.get(i));
			}
		}
	}

	public HealthHeartRate getHealthHeartRateByDay(int year, int mouth, int day) {
		showMessage("获取日心率汇总数据");
		// Single-day heart-rate summary for the bound device.
		return DBHelper.getInstance().getHealthHeartRateByDay(getBindId(), year, mouth, day);
	}

	public List<HealthHeartRate> getHealthHeartRateByWeek(int year, int week) {
		showMessage("获取周心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateByWeek(getBindId(), year, week);
	}

	public List<HealthHeartRate> getHealthHeartRateByWeek(int year) {
		// A week value of 0 is passed on to getHealthHeartRateByWeek.
		return getHealthHeartRateByWeek(year, 0);
	}

	public List<HealthHeartRate> getHealthHeartRateByMonth(int year, int month) {
		showMessage("获取月心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateByMonth(getBindId(), year, month);
	}

	public List<HealthHeartRate> getHealthHeartRateByYear(int year) {
		showMessage("获取年心率汇总数据");
		return DBHelper.getInstance().getHealthHeartRateByYear(getBindId(), year);
	}

	// ///////////////////// DBHelper healthHeartItem end////////////////////////

    public void addHealthBloodPressedItem(HealthBloodPressedItem item) {
        // Calls item.toString() for the log, so the item must be non-null. bpPresenter comes from
        // init.
        showMessage("添加一条血压详情数据,item.toString() = " + item.toString());
        bpPresenter.addHealthBloodPressedItem(item);
    }

    public List<HealthBloodPressedItem> queryAllHealthBloodPressedItem() {
        showMessage("查询所有的血压详情数据");
        // All blood-pressure queries below forward unchanged to bpPresenter, which init creates;
        // before init they throw NullPointerException.
        return bpPresenter.queryAllHealthBloodPressedItem();
    }

    public List<HealthBloodPressedItem> queryHealthBloodPressedItemsByDay(int year, int month, int day) {
        showMessage("查询某一天的血压详情数据,year = " + year + ",month = " + month + ",day =" + day);
        return bpPresenter.queryHealthBloodPressedItemsByDay(year, month, day);
    }

    public HealthBloodPressedItem queryHealthBloodPressedItemLast() {
        showMessage("查询最近一次的血压详情数据");
        return bpPresenter.queryHealthBloodPressedItemLast();
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int week) {
        showMessage("查询一周的平均血压数据,week = " + week);
        // Each week overload goes to the presenter method with the matching arguments.
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(week);
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(Date startDate, Date endDate) {
        showMessage("查询一周的平均血压数据,startDate = " + startDate + ",endDate = " + endDate);
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(startDate, endDate);
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int sYear, int sMonth, int sDay, int eYear, int eMonth,
                                                                                int eDay) {
        showMessage("查询一周的平均血压数据,sYear = " + sYear + ",sMonth = " + sMonth + ",sDay = " + sDay + ",eYear = " + eYear + ",eMonth = "
                    + eMonth + ",eDay = " + eDay);
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(sYear, sMonth, sDay, eYear, eMonth, eDay);
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByMonth(int year, int month) {
        showMessage("查询一月的平均血压数据,year = " + year + ",month = " + month);
        return bpPresenter.queryHealthBloodPressedItemAvgByMonth(year, month);
    }

    public int getHealthBloodPressedItemAvgTotalSize() {
        showMessage("查询平均血压总条数");
        return bpPresenter.getHealthBloodPressedItemAvgTotalSize();
    }

    public int getHealthBloodPressedItemAvgTotalPage() {
        showMessage("查询平均血压总页数");
        return bpPresenter.getHealthBloodPressedItemAvgTotalPage();
    }

    public List<HealthBloodPressedItemAvg> queryAllHealthBloodPressedItemsAvg() {
        showMessage("查询所有的平均血压数据");
        return bpPresenter.queryAllHealthBloodPressedItemsAvg();
    }

    public HealthBloodPressedItem getFirstHealthBloodPressedItem() {
        showMessage("获取第一条血压详情数据");
        return bpPresenter.getFirstHealthBloodPressedItem();
    }

    public void deleteHealthBloodPressed(Date date) {
        showMessage("根据日期删除血压汇总数据");
        // Delete calls forward the date unchanged. How a date is matched is decided in the
        // presenter.
        bpPresenter.deleteHealthBloodPressed(date);
    }

    public void deleteHealthBloodPressedItem(Date date) {
        showMessage("根据日期删除血压详情数据");
        bpPresenter.deleteHealthBloodPressedItem(date);
    }

    public void deleteHealthBloodPressedItemAvg(Date date) {
        showMessage("根据日期删除血压平均数据");
        bpPresenter.deleteHealthBloodPressedItemAvg(date);
    }

    public void deleteHealthBloodPressedByDate(Date date) {
        showMessage("根据日期删除血压汇总数据");
        bpPresenter.deleteHealthBloodPressedByDate(date);
    }

    public void addHealthBloodPressed(HealthBloodPressed healthBloodPressed) {
        showMessage("添加血压汇总数据");
        bpPresenter.addHealthBloodPressed(healthBloodPressed);
    }

    public void deleteHealthBloodPressedItemByDate(Date date, boolean isMinute) {
        showMessage("根据日期删除血压详情数据");
        bpPresenter.deleteHealthBloodPressedItemByDate(date, isMinute);
    }

    public HealthBloodPressed queryHealthBloodPressedByDate(Date date) {
        showMessage("根据日期获取血压数据汇总数据");
        return bpPresenter.queryHealthBloodPressedByDate(date);
    }

    public List<HealthBloodPressed> queryAllHealthBloodPressed() {
        showMessage("获取所有的血压数据汇总数据");
        return bpPresenter.queryAllHealthBloodPressed();
    }


    public boolean isBluetoothConnection() {
        // true exactly when isAvailable() reports SUCCESS: Bluetooth is on and the device is
        // connected.
        if (SUCCESS == isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    public void showMessage(Object msg) {
        // Messages without an explicit type are logged as TYPE_COMMON.
        showMessage(msg, MessageType.TYPE_COMMON);// 默认为通用回调的日志
    }

    public void showMessage(Object msg, MessageType type) {
        // Null messages are dropped before any listener or log sees them.
        if (msg == null) {
            return;
        }
        // Connection messages never reach the external listener. The listener is also skipped when
        // it is null.
        if (LOG_OUT && type != MessageType.TYPE_BLUETHOOTH_CONNECT) {// 实时回调日志，不含通讯连接日志
            if (mLogOutListener != null) {
                mLogOutListener.logOut(msg.toString());
            }
        }

        if (DEBUG) {
            // This debug path calls isAvailable() on every message.
            DebugLog.d("PROTOCOL ===> " + msg.toString() + " ===> isAvailable() = " + isAvailable());
        } else {
            // 写入文件
            switch (type) {
                case TYPE_C_LIBRARY_REQUEST:
                    LogUtil.writeCRequestLog(msg.toString());
                    break;

                case TYPE_JSON:
                    LogUtil.writeJsonCallBackLog(msg.toString());
                    break;

                case TYPE_SYS_EVT:
                    LogUtil.writeSysEvtCallBackLog(msg.toString());
                    break;

                case TYPE_COMMON:
                    LogUtil.writeCommonCallBackLog(msg.toString());
                    break;

                case TYPE_DEVICE_INFO:
                    LogUtil.writeDeviceLogInfo(msg.toString());
                    break;

                case TYPE_BIND_INFO:
                    LogUtil.writeBindBandLog(msg.toString());
                    break;

                case TYPE_BLETHOOTH_RECEIVE_SEND_LOG:
                    LogUtil.writeBleReceiveSendLogInfo(msg.toString());
                    break;

                case TYPE_BLUETHOOTH_CONNECT:
                    LogUtil.writeBleConnectInfo(msg.toString());
                    break;

                case TYPE_SYNC_HEALTH:
                    LogUtil.writeSyncLog(msg.toString());
                    break;

                case TYPE_BP:
                    LogUtil.writeBpMeasureLog(msg.toString());
                    break;
                case TYPE_SWITCH_DATA:
                    LogUtil.writeGps(msg.toString());
                    break;

                default:
                    break;
            }
        }
    }

    public void setLogOutListener(LogOutListener mLogOutListener) {
        // A single listener; setting a new one replaces the old.
        this.mLogOutListener = mLogOutListener;
    }


    /**
     * Serialises obj with GsonUtil, turns the JSON into bytes with ByteDataConvertUtil.getJsonByte
     * and sends them under the event's index. The int is Protocol's send status.
     */
    private int writeJsonData(Object obj, ProtocolEvt protocolEvt) {
        return Protocol.getInstance().WriteJsonData(
            ByteDataConvertUtil.getJsonByte(GsonUtil.toJson(obj)), protocolEvt.toIndex());
    }

    private int writeJsonData(ProtocolEvt protocolEvt) {
        // GsonUtil passes a String through as JSON, so this sends an empty object.
        return writeJsonData("{}", protocolEvt);
    }

    /**
     * Sends an event pair with both integer parameters 0, the form used by every parameterless get
     * or set in this class.
     */
    private int sysEvtSet(ProtocolEvt protocolEvt1, ProtocolEvt protocolEvt2) {
        return Protocol.getInstance().SysEvtSet(protocolEvt1.toIndex(), protocolEvt2.toIndex(), 0,
            0);
    }

    /**
     * Same as the two-argument form but with the caller's two integer parameters.
     */
    private int sysEvtSet(ProtocolEvt protocolEvt1, ProtocolEvt protocolEvt2, int iPara1, int iPara2) {
        return Protocol.getInstance().SysEvtSet(protocolEvt1.toIndex(), protocolEvt2.toIndex(),
            iPara1, iPara2);
    }

    public IWatchDialCallBack getIWatchDialCallBack() {
        // The callback holders live in Protocol; these methods only pass through.
        return Protocol.getInstance().getIWatchDialCallBack();
    }

    public void setIActivityCallBack(IActivityCallBack iActivityCallBack) {
        Protocol.getInstance().setIActivityCallBack(iActivityCallBack);
    }

    public void setIShortCutCallBack(IShortCutCallBack iShortCutCallBack) {
        Protocol.getInstance().setIShortCutCallBack(iShortCutCallBack);
    }

    public IShortCutCallBack getIShortCutCallBack() {
        return Protocol.getInstance().getIShortCutCallBack();
    }

    public void removeIShortCutCallBack() {
        Protocol.getInstance().removeIShortCutCallBack();
    }

    public IGetLiveDataCallback getiGetLiveDataCallback() {
        // Stored only on this object, not handed to Protocol.
        return iGetLiveDataCallback;
    }

    public void setiGetLiveDataCallback(IGetLiveDataCallback iGetLiveDataCallback) {
        this.iGetLiveDataCallback = iGetLiveDataCallback;
    }

    public void removeIActivityCallBack(IActivityCallBack iActivityCallBack) {
        Protocol.getInstance().removeIActivityCallBack(iActivityCallBack);
    }

    public CopyOnWriteArrayList<IActivityCallBack> getIActivityCallBack() {
        return Protocol.getInstance().getIActivityCallBack();
    }

    public void setIWatchDialCallBack(IWatchDialCallBack iWatchDialCallBack) {
        Protocol.getInstance().setIWatchDialCallBack(iWatchDialCallBack);
    }

    public void removeIWatchDialCallBack() {
        Protocol.getInstance().removeIWatchDialCallBack();
    }

    public void setISynConfigCallBack(ISynConfigCallBack iSynConfigCallBack) {
        Protocol.getInstance().setISynConfigCallBack(iSynConfigCallBack);
    }

    public void removeISynConfigCallBack() {
        // Removal is done by setting Protocol's callback to null.
        Protocol.getInstance().setISynConfigCallBack(null);
    }


    /**
     * Returns the live list itself, so changes made by the caller affect the registered set.
     */
    public CopyOnWriteArrayList<IExFunctionCallBack> getExFunctionCallBacks() {
        return mExFunctionCallBacks;
    }

    public void setExFunctionCallBack(IExFunctionCallBack iExFunctionCallBack) {
        // Null and duplicates are ignored, so each callback is stored at most once.
        if ((iExFunctionCallBack != null) && (!mExFunctionCallBacks.contains(iExFunctionCallBack))) {
            mExFunctionCallBacks.add(iExFunctionCallBack);
        }
    }

    public void removeExFunctionCallBack(IExFunctionCallBack iExFunctionCallBack) {
        // Null is ignored, and only a registered callback is removed.
        if ((iExFunctionCallBack != null) && (mExFunctionCallBacks.contains(iExFunctionCallBack))) {
            mExFunctionCallBacks.remove(iExFunctionCallBack);
        }
    }

    public void clearExFunctionCallBack() {
        // Removing inside the for-each is allowed because a CopyOnWriteArrayList iterator walks a
        // snapshot. The null check always passes, since the field is set at construction.
        if ((mExFunctionCallBacks != null) && (mExFunctionCallBacks.size() > 0)) {
            for (IExFunctionCallBack iExFunctionCallBack : mExFunctionCallBacks) {
                mExFunctionCallBacks.remove(iExFunctionCallBack);
            }
        }
    }

    public void setProtocalCallBack(ProtocalCallBack protocalCallBack) {
        // Protocol is handed the BleManager along with the callback.
        BleManager bleCentralManager = BleManager.getInstance();
        Protocol.getInstance().setProtocalCallBack(protocalCallBack, bleCentralManager);
    }

    public void removeProtocalCallBack(ProtocalCallBack protocalCallBack) {
        Protocol.getInstance().removeCallBack(protocalCallBack);
    }

    public void clearProtocalCallBack() {
        Protocol.getInstance().clearCallBack();
    }

    public void setCommissionCallBack(CommissionCallBack commissionCallBack) {
        // Same pairing with BleManager as setProtocalCallBack, for commission callbacks.
        BleManager bleCentralManager = BleManager.getInstance();
        Protocol.getInstance().setCommissionCallBack(commissionCallBack, bleCentralManager);
    }

    public void removeCommissionCallBack(CommissionCallBack commissionCallBack) {
        Protocol.getInstance().removeCommissionCallBack(commissionCallBack);
    }

    public void clearCommissionCallBack() {
        Protocol.getInstance().clearCommissionCallBack();
    }

    public void setBleListener(AppBleListener bleListener) {
        // Bluetooth listeners are held by BleManager.
        BleManager.getInstance().setBleListener(bleListener);
    }

    public void removeListener(AppBleListener bleListener) {
        BleManager.getInstance().removeListener(bleListener);
    }

    public void clearListener() {
        BleManager.getInstance().clearListener();
    }

    public void setScanDeviceListener(BleScanTool.ScanDeviceListener scanDeviceListener) {
        // Scan listeners are added to BleScanTool, which can hold more than one.
        sTool.addScanDeviceListener(scanDeviceListener);
    }

    public void removeScanDeviceListener(BleScanTool.ScanDeviceListener scanDeviceListener) {
        sTool.removeScanDeviceListener(scanDeviceListener);
    }

    public void clearScanDeviceListener() {
        sTool.clearScanDeviceListener();
    }

    public void setIBindCodeCallBack(IBindCodeCallBack iBindCodeCallBack) {
        // Passed to Protocol.
        Protocol.getInstance().setIBindCodeCallBack(iBindCodeCallBack);
    }

    public void removeIBindCodeCallBack() {
        Protocol.getInstance().removeIBindCodeCallBack();
    }

    public int setGSensorParam(GsensorParam gsensorParam) {
        if (isConnectSuccess()) {
            // G-sensor, heart-rate sensor and motor parameters are all sent as JSON under
            // VBUS_EVA_NONE.
            return writeJsonData(gsensorParam, ProtocolEvt.VBUS_EVA_NONE);
        } else {
            return isAvailable();
        }
    }

    public int setHRSensorParam(HrSensorParam hrSensorParam) {
        if (isConnectSuccess()) {
            return writeJsonData(hrSensorParam, ProtocolEvt.VBUS_EVA_NONE);
        } else {
            return isAvailable();
        }
    }

    public int realTimeSensorDataStatus(RealTimeSensorDataStatus sensorDataStatus) {
        if (isConnectSuccess()) {
            showMessage("控制实时传感器数据");
            // Sent as a binary command through ProtocolSetCmd rather than as JSON.
            return ProtocolSetCmd.getInstance().ProtocolRealTimeSensorDataStatus(sensorDataStatus);
        } else {
            showMessage("控制实时传感器数据失败");
            return isAvailable();
        }
    }

    public int setMotorParam(MotorParam motorParam) {
        if (isConnectSuccess()) {
            return writeJsonData(motorParam, ProtocolEvt.VBUS_EVA_NONE);
        } else {
            return isAvailable();
        }
    }

    public int getGSensorParam() {
        if (isConnectSuccess()) {
            // Requests the G-sensor parameters. The int is the send status only.
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_GSENSOR_PARAM);
        } else {
            return isAvailable();
        }
    }

    public int getHRSensorParam() {
        if (isConnectSuccess()) {
            // Requests the heart-rate sensor parameters. The int is the send status only.
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_HR_SENSOR_PARAM);
        } else {
            return isAvailable();
        }
    }

    // iBeacon---------------------
    public void writeHead(IBeaconWriteHead head) {
        // iBeacon writes log first, then send only while connected. They return nothing, so a
        // disconnected call fails silently.
        showMessage("写入head");
        if (isConnectSuccess()) {
            writeJsonData(head, ProtocolEvt.IBEACON_WRITE_HEAD);
        }
    }

    public void writeUuid(IBeaconWriteUUID uuid) {
        showMessage("写入UUid");
        if (isConnectSuccess()) {
            writeJsonData(uuid, ProtocolEvt.IBEACON_WRITE_UUID);
        }
    }

    public void writePassWord(IBeaconWritePassWord passWord) {
        showMessage("写入密码");
        if (isConnectSuccess()) {
            writeJsonData(passWord, ProtocolEvt.IBEACON_WRITE_PASSWORD);
        }
    }

    public void getHead() {
        showMessage("获取head");
        if (isConnectSuccess()) {
            // Sends the serialised empty string rather than an empty object, unlike the
            // payload-less writeJsonData overload.
            writeJsonData("", ProtocolEvt.IBEACON_GET_HEAD);
        }
    }

    public void getUuid() {
        showMessage("获取uuid");
        if (isConnectSuccess()) {
            writeJsonData("", ProtocolEvt.IBEACON_GET_UUID);
        }
    }

    // 心率预警值设置
    public void setMaxHeartRateEarlyWarning(int warning) {
        // Skipped entirely when disconnected, so the stored value stays as it was.
        if (!isConnectSuccess()) {
            return;
        }
        byte[] buf = new byte[20];
        buf[0] = (byte) 0xf7;
        buf[1] = (byte) 0xf7;
        // Only the low 8 bits of warning fit in the frame. For example, 300 is sent as 44, while
        // the full value is still stored in the JSON below.
        buf[2] = (byte) warning;

        // The second argument is read before the new JSON overwrites the stored one, so it carries
        // the previously stored normal value forward.
        EarlyWarn earlyWarn = new EarlyWarn(warning, getMaxHeartRateEarlyWarning());

        String jsonString = GsonUtil.toJson(earlyWarn);

        BleSharedPreferences.getInstance().setMaxHeartRateEarlyWarning(jsonString);

        // Uses BleManager.write, not writeForce as in getLog.
        BleManager.getInstance().write(buf);
    }

    // 获取心率预警值
    public int getMaxHeartRateEarlyWarning() {
        String jsonString = BleSharedPreferences.getInstance().getMaxHeartRateEarlyWarning();

        if (!TextUtils.isEmpty(jsonString)) {

            EarlyWarn earlyWarn = GsonUtil.analysisJsonToObject(jsonString, EarlyWarn.class);

            // Returns the stored EarlyWarn's normalValue field, and 0 when nothing has been
            // stored.
            return earlyWarn.getNormalValue();
        }
        return 0;
    }

    /**
     * 设置自定义防丢参数，其余参数为 0
     */
    public void setCustomAntiLostPara(int period, int sir) {
        // Passes 0 for the low value, the third value and the enable value.
        setCustomAntiLostPara(period, sir, 0, 0, 0);
    }

    /**
     * 设置自定义防丢参数，后三个参数按两字节小端写入
     */
    public void setCustomAntiLostPara(int interval, int vsethigh, int setlower, int rutx,
                                      int vsetenable) {
        if (!isConnectSuccess()) {
            return;
        }

        // Eight bytes in total. interval and vsethigh take one byte each and are truncated to 8
        // bits; the other three go in as 16-bit little-endian. For example, setlower 0x0123
        // becomes 0x23 then 0x01.
        byte[] param = new byte[8];
        param[0] = (byte) interval;
        param[1] = (byte) vsethigh;
        param[2] = (byte) setlower;
        param[3] = (byte) (setlower >> 8);
        param[4] = (byte) rutx;
        param[5] = (byte) (rutx >> 8);
        param[6] = (byte) vsetenable;
        param[7] = (byte) (vsetenable >> 8);

        // BaseCmdUtil.createCmd wraps the parameter bytes in a command frame, and the frame goes
        // straight to BleManager, bypassing Protocol.
        byte[] data = BaseCmdUtil.createCmd((byte) 0x03, (byte) 0xE1, param);

        BleManager.getInstance().write(data);
    }

    /**
     * 丢失提醒开关
     */
    public void setCustomAntiLostSwitch(boolean ison) {
        if (!isConnectSuccess()) {
            return;
        }

        // A single byte: 1 for on, 0 for off. Nothing is sent when disconnected.
        byte[] data = BaseCmdUtil.createCmd((byte) 0x03, (byte) 0xE2, (byte) (ison ? 0x01 : 0x00));

        BleManager.getInstance().write(data);
    }

    // 是否连接成功
    public boolean isDeviceConnected() {
        // isDeviceConnected and isConnectSuccess make the same BleManager check. Every connection
        // gate in this class uses the latter.
        return BleManager.getInstance().isDeviceConnected();
    }

    // 是否蓝牙连接成功
    public boolean isConnBluetoothSuccess() {
        // A separate BleManager query from isDeviceConnected. scanDevices uses this one to decide
        // whether to disconnect before scanning.
        return BleManager.getInstance().isConnBluetoothSuccess();
    }

    // 是否连接成功
    public boolean isConnectSuccess() {
        return BleManager.getInstance().isDeviceConnected();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        // Android's default adapter, which is null on hardware without Bluetooth.
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean getBluethoothEnable() {
        // Asks the adapter to turn Bluetooth on and returns its answer. It needs a non-null
        // adapter from getBluetoothAdapter.
        return getBluetoothAdapter().enable();
    }

    public boolean isIsShowNormalTimeFormat() {
        // Read from ExportJarFileConfig.
        return ExportJarFileConfig.isShowNormalTimeFormat();
    }
}
