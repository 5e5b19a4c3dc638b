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

public class ProtocolUtils {
    public static final String TAG = "PROTOCOL ===> ";
    public static final UUID RX_SERVICE_UUID = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");
    private static String CHAR_ENCODE = "UTF-8";
    private static ProtocolUtils instance = null;
    public static int activityCount = 0;

    public static boolean DEBUG;


    public static int BLUETOOTH_NOT_OPEN = -1;
    public static int DEVICE_NOT_CONNECT = -2;
    public static int DEVICE_NO_BLUEETOOTH = -3;
    public static int ERROR = -4;


    public static int SUCCESS = 0;

    // 蓝牙对象
    public BleScanTool sTool = BleScanTool.getInstance();

    private Context context;
    private NoticePresenter noticePresenter;
    private UnitPresenter unitPresenter;
    HeartRateModePresenter heartPresenter;
    SleepPeriodPresenter sleepPeriodPresenter;
    private SynchPresenter synchPresenter = new SynchPresenter();

    private IHealthBloodPressed bpPresenter;
    private IGetLiveDataCallback iGetLiveDataCallback;
    private LogOutListener mLogOutListener;
    private long mActivityDataTime;

    public boolean isSetTimeBeforeSyn = false;
    public boolean isRefused = false;
    private CopyOnWriteArrayList<IExFunctionCallBack> mExFunctionCallBacks = new CopyOnWriteArrayList<>();

    private static boolean LOG_OUT;

    static {
        // The native library loads once, when the class is first used; the Protocol calls made
        // from init depend on it being loaded.
        System.loadLibrary("SolmeZaMulti");
    }

    private ProtocolUtils() {
    }

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first callers cannot
     * create two.
     */
    public static synchronized ProtocolUtils getInstance() {
        if (instance == null) {
            instance = new ProtocolUtils();
        }
        return instance;
    }

    public void init(Context context) {
        init(context, true);
    }

    /**
     * Order matters: the BLE helpers and BleSharedPreferences are initialised before their stored
     * bind flag is read to choose the bind mode, and the presenters exist before the background
     * services start.
     */
    public void init(Context context, boolean sync) {
        DebugLog.d("sdk init ..., version is 1.0.29");
        this.context = context;
        // 初始化BleScanTool
        BleScanTool.getInstance().init(context);
        // 初始化bleManage
        BleManager.getInstance().init(context);
        // 初始化BleSharedPreferences
        BleSharedPreferences.getInstance().init(context);
        // 初始化Protocol
        Protocol.getInstance().callBackEnable();
        // Bind mode 1 is used when a device is recorded as bound, otherwise 0.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            setBindMode(1);
        } else {
            setBindMode(0);
        }
        initPresenter();

        // 启动后台BleConnectService服务
        context.startService(new Intent(context, BleConnectService.class));
        context.startService(new Intent(context, TimeZoneService.class));
        isReconnect();
        // SPUtils gets the context only after the services are started and isReconnect runs, so
        // nothing reached earlier in init can use SPUtils' context.
        SPUtils.context = context;
        bpPresenter = new HealthBloodPressedPresenter();
        EventStat.onInit();
    }

    public Context getContext() {
        return context;
    }

    /**
     * noticePresenter is kept across repeated init calls, but the unit, heart-rate and sleep
     * presenters are recreated on every call.
     */
    private void initPresenter() {
        if (noticePresenter == null) {
            noticePresenter = new NoticePresenter();
        }
        unitPresenter = new UnitPresenter();
        heartPresenter = new HeartRateModePresenter();
        sleepPeriodPresenter = new SleepPeriodPresenter();
    }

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
        if (isConnectSuccess()) {
            showMessage("发送设置屏幕亮度命令");
            // Out-of-range levels are clamped rather than rejected, so -5 is sent as 0 and 250 as
            // 100; the clamped value is both stored locally and written to the watch.
            if (level <= 0) {
                level = 0;
            } else if (level >= 100) {
                level = 100;
            }
            ScreenBrightness screenBrightness = new ScreenBrightness(level);
            // The level is cached before the write, so getScreenBrightness reports it even when
            // writeJsonData does not return SUCCESS.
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
        // This reads the value cached by setScreenBrightness; nothing is requested from the watch,
        // so a change made on the device itself is not reflected here.
        return BleSharedPreferences.getInstance().getScreenBrightness();
    }

    public int clearBondInfo() {
        if (isConnectSuccess()) {
            showMessage("设置清除配对信息命令");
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
            // The shortcut JSON is saved locally before sending, so getShortCut returns it even if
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
        // Unlike the other setters, weather data is not cached locally, so there is no matching
        // getter.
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
            // The record is keyed by the current bind id, which is -1 when no bound device is
            // found in the database.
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
            // The default when nothing is stored is off, from 23:00 to 07:00, under the current
            // bind id.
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
            // Left-hand mode is the default when no record exists for this bind id.
            return Constants.HAND_MODE_LEFT;
        }
    }

    public int setUPHandGestrue(boolean onOff, int showSecond) {
        // Starts from the stored settings so fields other than on/off and show time keep their
        // saved values.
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
        // A null argument is rejected here, before the two-argument overload is reached.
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
        // The gesture is saved locally whenever the device is connected, even with isSend false;
        // in that case only the availability code is returned.
        if (isConnectSuccess() && upHandGestrue != null) {
            showMessage("设置抬碗识别");
            addUpHandGestrue(GsonUtil.toJson(upHandGestrue));
            if (isSend) {
                return writeJsonData(upHandGestrue, ProtocolEvt.SET_UP_HAND_GESTURE);
            } else {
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
        // Empty JSON is ignored, so clearing must go through removeUpHandGestrue.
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
        // Clearing stores an empty string, which makes getUpHandGestrue return a default object.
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
        // This checks the database by bind id, while the gesture itself is stored in
        // BleSharedPreferences, so the two can disagree.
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
            // Horizontal mode is the default when nothing is stored.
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
            AntilostInfos info = new AntilostInfos();
            info.setDId(getBindId());
            info.setMode(mode);
            // Both antilost delays are always set to 2, whatever mode is chosen.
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
            // The fallback carries the current bind id so it lines up with stored records.
            return new AntilostInfos(getBindId());
        }
    }

    /**
     * 获取实时数据
     */
    public int getLiveData() {
        if (isConnectSuccess()) {
            showMessage("发送获取实时数据的命令");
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
        showMessage("发送获取HID信息的命令");
        // The command is only sent when connected; there is no return code, so a caller cannot
        // tell that nothing was sent.
        if (isConnectSuccess()) {
            writeJsonData("{}", ProtocolEvt.GET_HID_INFO);
        }
    }

    /**
     * 获取绑定ID
     */
    public long getBindId() {
        // Returns -1 when no bound address is stored, the address has no database row, or the row
        // has no id; callers use -1 as the key in that case.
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
            // A fixed 20-byte packet: only the first two bytes are set and the rest stay zero.
            // writeForce sends it and true is returned right away, without waiting for a reply.
            byte[] data = new byte[20];
            data[0] = 0x21;
            data[1] = 0x06;
            BleManager.getInstance().writeForce(data);
            return true;
        } else {
            showMessage("获取函数日志失败");
            return false;
        }
    }

}
