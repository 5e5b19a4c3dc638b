/*
 * Implements the SDK facade. It keeps app and user credentials in the "MIAO_HEAL_SP" preferences,
 * forwards device, binding and data-query calls to NetRequestManager, and runs Bluetooth, Wi-Fi
 * and port measurements through MiaoBleManager, GalteNexUtil and QXSleppUtil. Each request built
 * here carries a numeric tag and names this object as its HTTP listener. onHttpResponseSuccess and
 * onHttpResponseFail switch on that tag to parse the reply and reach the caller's listener, which
 * comes either as the request's tag object or from a field saved by the calling method. Bluetooth
 * readings go to the caller first and are then uploaded; temperature is throttled and heart
 * readings are batched per minute. A bound step-counter service supplies today's steps, and a
 * delayed task uploads cached step days and prunes older ones.
 */
package cn.jalvovio.core.lib;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.model.AllDeviceDataBeanImpl;
import cn.jalvovio.core.lib.model.BindDeviceListBeanImpl;
import cn.jalvovio.core.lib.model.BloodGlucoseBeanImpl;
import cn.jalvovio.core.lib.model.BloodPressureBeanImpl;
import cn.jalvovio.core.lib.model.DeviceDetailBeanImpl;
import cn.jalvovio.core.lib.model.DeviceListBeanImpl;
import cn.jalvovio.core.lib.model.DeviceTypeBeanImpl;
import cn.jalvovio.core.lib.model.ECGBeanImpl;
import cn.jalvovio.core.lib.model.FetalBeanImpl;
import cn.jalvovio.core.lib.model.HeartBeanImpl;
import cn.jalvovio.core.lib.model.NetParameter;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.model.SPO2BeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.core.lib.model.SlimmingBeanImpl;
import cn.jalvovio.core.lib.model.SportBeanImpl;
import cn.jalvovio.core.lib.model.TemperatureBeanImpl;
import cn.jalvovio.core.lib.model.UrinalysisBeanImpl;
import cn.jalvovio.core.lib.model.UserTokenBeanImpl;
import cn.jalvovio.core.lib.net.NetRequestManager;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.core.lib.utils.DeviceType;
import cn.jalvovio.core.lib.utils.GalteNexUtil;
import cn.jalvovio.core.lib.utils.MiaoLog;
import cn.jalvovio.core.lib.utils.QXSleppUtil;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoLocalDataListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.listeners.ScanDeviceNoListener;
import cn.jalvovio.lib.model.BindDeviceListBean;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.DataBean;
import cn.jalvovio.lib.model.ECGBean;
import cn.jalvovio.lib.model.FetalHeartBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SleepProBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.Spo2Bean;
import cn.jalvovio.lib.model.SportBean;
import cn.jalvovio.lib.model.TemperatureBean;
import cn.jalvovio.lib.model.UrinalysisBean;
import cn.jalvovio.lib.model.UserTokenBean;
import cn.jalvovio.visitor.MiaoVisitorManager;
import cn.brisavan.stepcounter.lib.DateUtils;
import cn.brisavan.stepcounter.lib.ISportStepInterface;
import cn.brisavan.stepcounter.lib.TodayStepManager;
import cn.brisavan.stepcounter.lib.TodayStepService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_ALL;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_BLOOD_GLUCOSE;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_BLOOD_PRESSURE;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_ECG_DATA;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_FETAL_HR;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_HEART;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_SLEEP;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_SLEEP_PRO;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_SLIMMING;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_SPO2;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_SPORT;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_TEMPERATURE;
import static cn.jalvovio.lib.enums.DataTypeEnum.DATA_URINALYSIS;
import static cn.jalvovio.lib.enums.DataTypeEnum.SEND_DATA_SPO2;

/**
 * Acts both as the public MiaoHealth API and as the HTTP listener for every request it builds, so
 * each reply for those requests comes back through the two onHttpResponse methods below.
 */
public class MiaoHealthImpl implements MiaoHealth, OnHttpResponseListener {

    public final String TAG = this.getClass().getSimpleName();
    public List<MiaoQueryApiDataListener> mapiListeners = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed UploadSport and UploadHeart tasks always run on the
     * main thread, whatever thread posted them.
     */
    private Handler handler;
    /**
     * Set on the first getInstance call and never reset, so the context captured by that first
     * call stays in use until initWithAppid replaces it.
     */
    private static MiaoHealthImpl miaoHealthManager;
    private Context context;

    /**
     * Holds the wall-clock time in milliseconds that last opened an upload window for a data type.
     * The shown code only keys it by DATA_TEMPERATURE and DATA_HEART.
     */
    private Map<DataTypeEnum, Long> cacheTimeMap;
    /**
     * Minimum gap, in milliseconds, between two temperature uploads. A reading arriving inside the
     * gap is still passed to the caller but is not sent.
     */
    private int timeSpan = 10000;
    /**
     * Length of the heart batching window in milliseconds. The first heart reading after a gap
     * schedules one upload this long afterwards.
     */
    private int timeSpanHeart = 60 * 1000;
    /**
     * Collects heart readings between batch uploads. UploadHeart sends it and then swaps in a
     * fresh array.
     */
    JSONArray heartData = new JSONArray();

    /**
     * The context and preferences are only taken on the first call; later calls return the same
     * object and ignore their argument. With a null first context, sharedPreferences stays null
     * until initWithAppid or registerUserIdentity fills it.
     */
    protected static MiaoHealthImpl getInstance(Context context) {
        if (null == MiaoHealthImpl.miaoHealthManager) {
            // Reading MiaoHealthHolder.instance loads the holder class, and that load is what
            // builds the single instance.
            MiaoHealthImpl.miaoHealthManager = MiaoHealthHolder.instance;
            MiaoHealthImpl.miaoHealthManager.context = context;
            if (context != null) {
                miaoHealthManager.sharedPreferences = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
            }
        }
        return miaoHealthManager;
    }

    /**
     * Runs once, inside MiaoHealthHolder. It creates the throttle map and the main-thread handler
     * that the upload paths rely on.
     */
    protected MiaoHealthImpl() {
        cacheTimeMap = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reset to "" by every fetchBLEConnect and passed as the second argument to requestUploadData
     * for non-temperature Bluetooth uploads. The shown code never assigns it any other value.
     */
    private String uloadPath = "";
    private ISportStepInterface iSportStepInterface;
    /**
     * Listeners kept in fields, unlike the ones sent along as request tag objects, hold only the
     * latest caller. If two calls of the same kind overlap, both replies reach the second
     * listener.
     */
    private MiaoSetDataSourceListener miaoSetDataSourceListener;
    private MiaoUnBindListener miaoUnBindListener;
    private MiaoBindListener miaoBindListener;
    private MiaoUserDeviceListListener miaoUserDeviceListListener;
    private MiaoRegisterListener miaoRegisterListener;
    private MiaoInitListener miaoInitListener;
    /**
     * Can be null when the instance was first obtained with a null context; the 10001 success
     * branch then falls back to the application context.
     */
    private SharedPreferences sharedPreferences;

    /**
     * 应用初始化
     */
    protected void initWithAppid(
            Context context,
            String openAppID,
            String openAppSecret,
            MiaoInitListener miaoInitListener) {
        // Replaces whatever context getInstance captured. Every later preference, Wi-Fi and
        // Bluetooth call uses this one.
        this.context = context;
        this.miaoInitListener = miaoInitListener;
        this.sharedPreferences = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
        // The app id and secret must be saved before requestConfig, so the request can be built
        // from stored credentials.
        Constants.saveOpenAppID(sharedPreferences, openAppID, openAppSecret);
        // The reply reaches onHttpResponseSuccess; the branch labelled as initialization (10001)
        // stores open_key and then calls miaoInitListener.
        NetRequestManager.getInstance().requestConfig(this);
    }


    @Override
    public void registerUserIdentity(String userIdentity, MiaoRegisterListener miaoRegisterListener) {
        // The listener is kept in a field, so the reply labelled as user creation (10002) can find
        // it after the asynchronous request returns.
        this.miaoRegisterListener = miaoRegisterListener;
        //初始化统计
        initCountly(userIdentity);
        // On success, the 10002 branch stores the returned open id and access token through
        // Constants and then calls onSuccess.
        NetRequestManager.getInstance().
                requestCreateUser(
                        userIdentity,
                        this);
        // Uses the stored context, so a context must have been supplied before this call. commit
        // writes synchronously, so the user id is on disk when the method returns.
        sharedPreferences = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
        if (sharedPreferences != null)
            sharedPreferences.edit().putString("miao_plus_user_id", userIdentity).commit();
    }

    /**
     * 请求设备类型列表
     */

    @Override
    public void fetchDeviceTypeList(MiaoDeviceTypeListener miaoDeviceTypeListener) {
        // The listener travels with the request and comes back as tageObject; the 10003 branches
        // cast it back to report the list or the error.
        NetRequestManager.getInstance().requestDeviceTypeList(this, miaoDeviceTypeListener);
    }

    /**
     * 按设备类型获取设备列表
     */

    @Override
    public void fetchDeviceList(long typeId, int page, MiaoDeviceListListener miaoDeviceListListener) {
        // Same pattern: the listener rides along as the tag object and is read back in the 10004
        // branches.
        NetRequestManager.getInstance().requestDeviceList(typeId, page, this, miaoDeviceListListener);
    }

    @Override
    public void fetchDeviceListByFunction(DataTypeEnum dataTypeEnum, int page, MiaoDeviceListListener miaoDeviceTypeListener) {
        // The listener comes back as tageObject. The 10026 success branch wraps a plain array
        // reply into the paged DeviceListBeanImpl shape so this caller gets the same type as
        // fetchDeviceList.
        NetRequestManager.getInstance().requestDeviceListByFunction(dataTypeEnum, page, this, miaoDeviceTypeListener);
    }

    /**
     * 按设备id拉取设备详情
     */

    @Override
    public void fetchDeviceDetail(String deviceId, MiaoDeviceDetailListener miaoDeviceDetailListener) {
        // The detail listener comes back as tageObject and gets a DeviceDetailBeanImpl parsed from
        // the reply's data object.
        NetRequestManager.getInstance().getDeviceDetail(deviceId, this, miaoDeviceDetailListener);
    }

    /**
     * 按设备类型与型号搜索设备
     */

    @Override
    public void fetchSearchDevice(long typeId, String deviceModeName, MiaoDeviceListListener miaoDeviceDetailListener) {
        // Search results come back through the same list listener type as fetchDeviceList.
        NetRequestManager.getInstance().requestSearchDevice(typeId, deviceModeName, this, miaoDeviceDetailListener);
    }

    @Override
    public void fetchUserDeviceList(DataTypeEnum dataTypeEnum, int device_function, MiaoUserDeviceListListener miaoUserDeviceListListener) {
        // This request carries no listener, so the 10006 branches read miaoUserDeviceListListener
        // from the field instead.
        this.miaoUserDeviceListListener = miaoUserDeviceListListener;
        NetRequestManager.getInstance().requestBindListByFunction(dataTypeEnum, device_function, this);
    }

    @Override
    public void setDeviceDataSource(String device_sn, String device_no, DataTypeEnum dataTypeEnum, int data_source, MiaoSetDataSourceListener miaoSetDataSourceListener) {
        // Kept in a field and also sent with the request: the success branch 10047 reads the
        // field, while the failure branch reads tageObject.
        this.miaoSetDataSourceListener = miaoSetDataSourceListener;
        NetRequestManager.getInstance().setDeviceDataSource(device_sn, device_no, dataTypeEnum, data_source, this, miaoSetDataSourceListener);
    }

    @Override
    public void checkDevice(String device_sn, String device_no, MiaoCheckBindListener miaoCheckBindListener) {
        // The check-bind listener comes back as tageObject; 10005 hands it the integer status from
        // the reply's data.
        NetRequestManager.getInstance().requestCheckDeviceBind(device_sn, device_no, this, miaoCheckBindListener);
    }

    @Override
    public void bindDevice(String device_sn, String device_no, MiaoBindListener miaoBindListener) {
        // Only the field reaches the 10007 branches. Success needs a device_no in the reply;
        // without one the listener gets error 40120.
        this.miaoBindListener = miaoBindListener;
        NetRequestManager.getInstance().requestBindDevice(device_sn, device_no, this);
    }

    @Override
    public void unbindDevice(String device_sn, String device_no, MiaoUnBindListener miaoUnBindListener) {
        // The 10008 branch reports the integer status from the reply's data through this field.
        this.miaoUnBindListener = miaoUnBindListener;
        NetRequestManager.getInstance().requestUnBindDevice(device_sn, device_no, this);
    }

    @Override
    public void unbindAllDevice(MiaoUnBindAllListener miaoUnBindAllListener) {
        // The listener travels as the tag object; 10038 reports the reply's summary_rst value.
        NetRequestManager.getInstance().requestUnBindAllDevice(this, miaoUnBindAllListener);
    }

    @Override
    public void sendSleepProData(String device_sn, String device_no, SleepBeanProImpl sleepPro) {
        // Builds one sleep-pro upload from the given bean and sends it as a POST with this object
        // as listener.
        NetPostParameter netPostParameter = new NetPostParameter();
        HashMap<String, Object> params = new HashMap<>();
        netPostParameter.setOnHttpResponseListener(this);
        params.put("device_sn", device_sn);
        // device_no is percent-encoded as UTF-8. If that fails, the single-argument
        // URLEncoder.encode is used instead, which encodes with the platform default charset.
        try {
            params.put("device_no", URLEncoder.encode(device_no, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            params.put("device_no", URLEncoder.encode(device_no));
        }
        // date_time is today's date from DateUtils, not a date taken from sleepPro.
        params.put("date_time", DateUtils.getTodayDate());
        params.put("awake_percent", sleepPro.getAwake_percent());
        params.put("moderate_duration", sleepPro.getModerate_duration());
        params.put("breath_times", sleepPro.getBreath_times());
        params.put("end_at", sleepPro.getEnd_at());
        params.put("light_percent", sleepPro.getLight_percent());
        params.put("start_at", sleepPro.getStart_at());
        params.put("deep_duration", sleepPro.getDeep_duration());
        params.put("data_source", sleepPro.getData_source());
        params.put("duration", sleepPro.getDuration());
        params.put("movement_times", sleepPro.getMovement_times());
        params.put("avg_heart_rate", sleepPro.getAvg_heart_rate());
        params.put("deep_percent", sleepPro.getDeep_percent());
        params.put("awake_duration", sleepPro.getAwake_duration());
        params.put("avg_breath", sleepPro.getAvg_breath());
        params.put("apnea_times", sleepPro.getApnea_times());
        params.put("moderate_percent", sleepPro.getModerate_percent());
        params.put("light_duration", sleepPro.getLight_duration());
        params.put("effect_duration", sleepPro.getEffect_duration());

        BleLog.i("test", "effect_duration====" + sleepPro.getEffect_duration());
        netPostParameter.setParams(params);
        // The success switch has no case for tag 10041, so a successful upload triggers no
        // callback. Errors fall to the default branch of onHttpResponseFail.
        netPostParameter.setTag(10041);
        netPostParameter.setUrl(Urls.ACTION_UPLOAD_SLEEP_PRO);
        NetRequestManager.getInstance().requestUploadData(netPostParameter, null);
    }

    @Override
    public void getCurrentSteps(MiaoLocalDataListener miaoLocalDataListener) {
        // Needs initStepManager's service connection to have set iSportStepInterface. Before that,
        // the call throws inside the try, and the listener gets error -2.
        try {
            String todaySportStepArray = iSportStepInterface.getTodaySportStepArray();
            // The service returns a JSON array of cached days. Each entry carries date_str,
            // stepNum, distance and sportDate, as read here and in UploadSport.
            JSONArray array = new JSONArray(todaySportStepArray);
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                String dateTime = data.optString("date_str");
                String currentDate = DateUtils.getTodayDate();
                BleLog.i("TAG", "getCurrentSteps dateTime===" + dateTime);
                BleLog.i("TAG", "getCurrentSteps currentDate===" + currentDate);
                // Only the entry whose date_str equals today's date is reported. If no entry
                // matches, neither onLocalDataResponse nor onError is called.
                if (currentDate.equals(dateTime)) {
                    int stepNum = data.optInt("stepNum");
                    // A today entry with zero steps is reported as error -1 rather than as a bean
                    // with 0 steps.
                    if (stepNum != 0) {
                        SportBeanImpl sportBean = new SportBeanImpl();
                        sportBean.setDate_time(dateTime);
                        sportBean.setSteps(stepNum);
                        sportBean.setDistance(data.optDouble("distance"));
                        sportBean.setData_source("本机");
                        BleLog.i("TAG", "onLocalDataResponse===" + dateTime);
                        miaoLocalDataListener.onLocalDataResponse(sportBean);
                    } else {
                        miaoLocalDataListener.onError(-1, "当前无运动数据");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BleLog.i("TAG", "Exception===" + e.toString());
            miaoLocalDataListener.onError(-2, "获取本机运动数据失败");
        }
        // Runs after every call, including failed ones, so each step query also pushes cached step
        // days to the server half a second later.
        handler.postDelayed(new UploadSport(), 500);

    }

    @Override
    public void initStepManager(Context context) {
        // TodayStepManager is initialized with the Application before the service starts; the cast
        // requires getApplicationContext to return an Application.
        TodayStepManager.init((Application) context.getApplicationContext());
        Intent intent = new Intent(context, TodayStepService.class);

//启动计步Service
        context.startService(intent);

//绑定以后可以获取记步的一些数据
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // This is the only place iSportStepInterface is assigned, so getCurrentSteps and
                // UploadSport work only after this callback has run.
                iSportStepInterface = ISportStepInterface.Stub.asInterface(iBinder);
                try {
                    BleLog.i("", "onServiceConnected iSportStepInterface===" + iSportStepInterface.getTodaySportStepArray());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        }, Context.BIND_AUTO_CREATE);
        // Records in the "step" preferences that step counting was started, using a synchronous
        // commit.
        context.getSharedPreferences("step", Context.MODE_PRIVATE).edit().putBoolean("step_flag", true).commit();
    }


    @Override
    public List<HashMap<String, String>> getWifiList() {
        // Returns one map per scan result, with the network name under "apSSid" and the access
        // point's hardware address under "apBSSid".
        List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

        // Uses the application context for the WifiManager lookup, so the service is not tied to
        // an Activity.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // If Wi-Fi is off, the user sees a toast and gets an empty list. No scan is requested.
        if (!wm.isWifiEnabled()) {
            Toast.makeText(context, "请先打开系统WiFi", Toast.LENGTH_SHORT).show();
            return listData;
        }
        int wifiState = wm.getWifiState();
        // 3 is WifiManager.WIFI_STATE_ENABLED. In any other state, such as enabling or disabling,
        // the list comes back empty.
        if (wifiState == 3) {
            StringBuilder sb = new StringBuilder();
            // getScanResults returns the most recent scan the system already holds; this method
            // never starts a new scan.
            List<ScanResult> lists = wm.getScanResults();
            listData.clear();
            for (ScanResult item : lists) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("apSSid", item.SSID);
                map.put("apBSSid", item.BSSID);
                listData.add(map);
            }
        }

        return listData;
    }


    @Override
    public void scanDevice_no(String wifiHotBSSID, String wifiPw, String deviceSerial, ScanDeviceNoListener scanDeviceNoListener) {
        // Hands the Wi-Fi network, password and device serial to GalteNexUtil together with the
        // stored context. Results come back only through scanDeviceNoListener.
        GalteNexUtil.getInstance().scanDevice(context, wifiHotBSSID, wifiPw, deviceSerial, scanDeviceNoListener);
    }

    @Override
    public String getSign(JSONObject jsonObject) {

        // Signing is done entirely by NetRequestManager; this just exposes it through the public
        // interface.
        return NetRequestManager.getInstance().getSign(jsonObject);
    }

    @Override
    public void scanBLEDevice(String deviceCode, String bleName, long overTime, MiaoScanBleListener miaoScanBleListener) {
        // The device code is turned into a connection type, and the scan runs by type; bleName is
        // not passed on.
        int type = DeviceType.getDeviceConnectType(deviceCode);
        MiaoBleManager.getInstance(context).scanBluetooth(type, overTime, miaoScanBleListener);
    }

    @Override
    public int checkDeviceConnect(String deviceCode) {
        int type = DeviceType.getDeviceConnectType(deviceCode);
        // Returns whatever status MiaoBleManager reports for the connection type of this device
        // code.
        return MiaoBleManager.getInstance(context).checkDeviceConnect(type);
    }

    @Override
    public void fetchBLEConnect(String deviceCode, String deviceSerial, String deviceSerialNo, HashMap params, int weight, Activity activity, View listener, MiaoConnectBleListener miaoConnectBleListener) {
        // Both serial values are needed later for the upload's device_sn and device_no. If either
        // is empty, the caller gets onBleDataErr at once and no connection is tried.
        if (TextUtils.isEmpty(deviceSerial) || TextUtils.isEmpty(deviceSerialNo)) {
            miaoConnectBleListener.onBleDataErr();
            Log.e("error", "获取蓝牙数据失败，参数不能为空");
            return;
        }
        // Clears the upload path left by an earlier connection before any new reading can be
        // uploaded.
        uloadPath = "";
        int type = DeviceType.getDeviceConnectType(deviceCode);
        // Wraps the caller's listener. Status, messages and errors pass straight through; data
        // responses are also turned into server uploads.
        MiaoBleManager.getInstance(context).connectDevice(type, deviceSerialNo, params, weight, activity, listener, new MiaoConnectBleListener() {
            @Override
            public void onBleStatusChange(int resId, String status) {
                miaoConnectBleListener.onBleStatusChange(resId, status);
            }

            @Override
            public void onBleDeviceMsg(int resId, Object msg) {
                miaoConnectBleListener.onBleDeviceMsg(resId, msg);
            }

            @Override
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T data) {

                Log.e("niujunjie", "dataOk:" + data.toString());
                // The caller gets every reading before anything else happens, so readings that are
                // skipped by early returns or throttling are still delivered.
                miaoConnectBleListener.onBleDataResponse(dataType, data);
                NetPostParameter netPostParameter = new NetPostParameter();
                HashMap<String, Object> params = new HashMap<>();
                netPostParameter.setOnHttpResponseListener(MiaoHealthImpl.this);
                //设备标识符
                params.put("device_sn", deviceSerial);
                //Url编码
                try {
                    // Same UTF-8 encoding with default-charset fallback as in sendSleepProData.
                    // device_sn goes out as given.
                    params.put("device_no", URLEncoder.encode(deviceSerialNo, "UTF-8"));
                } catch (Throwable e) {
                    e.printStackTrace();
                    params.put("device_no", URLEncoder.encode(deviceSerialNo));
                }

                // Each branch casts the reading to the bean type for its data type and fills the
                // tag, URL and fields for that upload. A data type with no branch reaches the
                // final upload with only device_sn and device_no set.
                if (dataType == DATA_BLOOD_GLUCOSE) {
                    BloodGlucoseBean bloodGlucoseBean = (BloodGlucoseBean) data;
                    params.put("glucose_value", bloodGlucoseBean.getGlucose_value());
                    // A zero measure_time is left out of the request instead of being sent as 0.
                    if (bloodGlucoseBean.getMeasure_time() != 0) {
                        params.put("measure_time", bloodGlucoseBean.getMeasure_time());
                    }
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(10009);
                    netPostParameter.setUrl(Urls.ACTION_GETBGLUCOSE_UPLOAD);

                } else if (dataType == DATA_BLOOD_PRESSURE) {
                    BloodPressureBeanImpl bloodPressureBean = (BloodPressureBeanImpl) data;
                    params.put("heart_rate", bloodPressureBean.getHeart_rate());
                    params.put("high_press", bloodPressureBean.getHigh_press());
                    params.put("low_press", bloodPressureBean.getLow_press());
                    params.put("measure_time", bloodPressureBean.getMeasure_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(10012);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_BP);

                } else if (dataType == DATA_TEMPERATURE) {
                    TemperatureBeanImpl temparure = (TemperatureBeanImpl) data;
                    params.put("temperature", temparure.getTemperature());
                    params.put("measure_time", temparure.getMeasure_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(10016);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_TP);

                } else if (dataType == DATA_SLIMMING) {
                    SlimmingBeanImpl slimming = (SlimmingBeanImpl) data;
                    params.put("weight", slimming.getWeight());
                    params.put("fat_ratio", slimming.getFat_ratio());
                    params.put("muscle", slimming.getMuscle());
                    params.put("bone_mass", slimming.getBone_mass());
                    params.put("metabolism", slimming.getMetabolism());
                    params.put("moisture", slimming.getMoisture());
                    params.put("fat_scale", slimming.getFat_scale());
                    params.put("measure_time", slimming.getMeasure_time());
                    params.put("bmi", slimming.getBmi());
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(10014);
                    // A reading with operation type 0 is delivered to the listener but not
                    // uploaded.
                    if (slimming.getOperationType() == 0)
                        return;
                    // Skipped by the return above, so only readings with a non-zero operation type
                    // get a URL and are uploaded.
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_SM);
                } else if (dataType == DATA_SPORT) {
                    SportBeanImpl sportBeanImpl = (SportBeanImpl) data;
                    params.put("steps", sportBeanImpl.getSteps());
                    params.put("distance", sportBeanImpl.getDistance());
                    params.put("calories", sportBeanImpl.getCalories());
                    params.put("date_time", sportBeanImpl.getDate_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(10018);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_SP);

                } else if (dataType == DATA_SLEEP) {
                    SleepBeanImpl sleep = (SleepBeanImpl) data;
                    // A sleep record with zero duration is delivered to the caller but not
                    // uploaded.
                    if (sleep.getDuration() == 0)
                        return;
                    params.put("duration", sleep.getDuration());//睡眠时长
                    params.put("effect_duration", sleep.getEffect_duration());//有效睡眠
                    params.put("date_time", sleep.getDate_time());
                    params.put("deep_time", sleep.getDeep_time());//深睡时长
                    params.put("start_at", sleep.getStart_at());//开始时间戳
                    params.put("end_at", sleep.getEnd_at());//结束时间戳
                    params.put("light_time", sleep.getLight_time());//浅睡时长
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(10020);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_SL);
                } else if (dataType == DATA_HEART) {
                    // Opens a heart window when none was opened before or the last one opened more
                    // than 60 000 ms ago. Example: readings at 0 s, 10 s and 50 s open a single
                    // window; the upload runs at 60 s, and the next reading after 60 s opens the
                    // next window.
                    if (cacheTimeMap.get(dataType) == null || System.currentTimeMillis() - cacheTimeMap.get(dataType) > timeSpanHeart) {
                        cacheTimeMap.put(dataType, System.currentTimeMillis());
                        // The scheduled task reuses this reading's params (device_sn and
                        // device_no) and request object. It reads heartData only when it runs, so
                        // readings added during the window are sent too.
                        handler.postDelayed(new UploadHeart(netPostParameter, params), timeSpanHeart);
                    }

                    HeartBeanImpl heart = (HeartBeanImpl) data;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("value", heart.getHeart_rate());
                        jsonObject.put("breath_times", heart.getBreath_times());
                        jsonObject.put("time", heart.getMeasure_time());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Every heart reading is added to the batch, including the one that opened the
                    // window. Heart data is never sent by the final upload step of this method.
                    heartData.put(jsonObject);
                } else if (dataType == DATA_SPO2) {

                } else if (dataType == SEND_DATA_SPO2) {

                    // DATA_SPO2 readings, in the empty branch above, are only delivered to the
                    // caller. SEND_DATA_SPO2 readings are uploaded, stamped with the phone's
                    // current time in milliseconds rather than a device time.
                    SPO2BeanImpl spo2 = (SPO2BeanImpl) data;
                    params.put("blood_oxygen", spo2.getBlood_oxygen());
                    params.put("heart_rate", spo2.getHeart_rate());
                    params.put("measure_time", System.currentTimeMillis());
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(10023);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_SP02);
                } else if (dataType == DATA_SLEEP_PRO) {
                    SleepBeanProImpl sleep = (SleepBeanProImpl) data;
                    // Like the basic sleep branch, a zero-duration record is delivered but not
                    // uploaded. This path also sends apnea_duration and uses the bean's own
                    // date_time.
                    if (sleep.getDuration() == 0)
                        return;
                    params.put("deep_duration", sleep.getDeep_duration());//深睡时长
                    params.put("deep_percent", sleep.getDeep_percent());//深睡比例
                    params.put("light_duration", sleep.getLight_duration());//浅睡时长
                    params.put("light_percent", sleep.getLight_percent());//浅睡比例
                    params.put("effect_duration", sleep.getEffect_duration());//有效睡眠时长
                    params.put("duration", sleep.getDuration());//总睡眠时长
                    params.put("start_at", sleep.getStart_at());//就寝起始时间戳
                    params.put("end_at", sleep.getEnd_at());//就寝结束时间戳
                    params.put("awake_percent", sleep.getAwake_percent());//清醒时长百分比
                    params.put("awake_duration", sleep.getAwake_duration());//清醒时长
                    params.put("moderate_duration", sleep.getModerate_duration());//适中时长
                    params.put("moderate_percent", sleep.getModerate_percent());//适中时长百分比
                    params.put("avg_heart_rate", sleep.getAvg_heart_rate());//平均心率
                    params.put("avg_breath", sleep.getAvg_breath());//平均呼吸
                    params.put("apnea_times", sleep.getApnea_times());//呼吸暂停次数
                    params.put("apnea_duration", sleep.getApnea_duration());//呼吸暂停时长
                    params.put("movement_times", sleep.getMovement_times());//体动次数
                    params.put("date_time", sleep.getDate_time());//日期
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(10041);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_SLEEP_PRO);
                } else if (dataType == DATA_FETAL_HR) {
                    FetalHeartBean fetal = (FetalBeanImpl) data;
                    // A zero fetal heart rate ends the method, so that reading is delivered but
                    // never uploaded.
                    if (fetal.getHeart_rate() == 0)
                        return;
                    params.put("heart_rate", fetal.getHeart_rate());
                    params.put("measure_time", fetal.getMeasure_time());
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(10045);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_FETAL_HR);
                } else if (dataType == DATA_URINALYSIS) {
                    UrinalysisBeanImpl urinalysis = (UrinalysisBeanImpl) data;
                    // Only the current time is added; no field of the urinalysis bean goes into
                    // this upload.
                    params.put("measure_time", System.currentTimeMillis());
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(10043);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_URINALYSIS);
                } else if (dataType == DATA_ECG_DATA) {
                    ECGBeanImpl ecg = (ECGBeanImpl) data;
                    params.put("age", ecg.getAge());//年龄
                    params.put("gender", ecg.getGender());//性别
                    params.put("height", ecg.getHeight());//身高
                    params.put("weight", ecg.getWeight());//体重
                    params.put("begin_time", ecg.getBegin_time());//开始时间
                    params.put("end_time", ecg.getEnd_time());//结束时间
                    params.put("avg_hr", ecg.getAvg_hr());//平均心率
                    // Stays empty unless an image file is found and read; an empty ecg_img is then
                    // sent in the upload.
                    String boundary = "";
                    String ecg_img_url = ecg.getEcg_img_url();

                    if (!TextUtils.isEmpty(ecg_img_url)) {
                        File file = new File(ecg_img_url);
                        StringBuffer im = new StringBuffer();
                        if (file.exists()) {
                            FileInputStream is = null;
                            try {
                                is = new FileInputStream(file);
                                // The buffer is sized to the whole file, and the int cast assumes
                                // the file length fits in an int.
                                byte[] buffer = new byte[(int) file.length()];
                                is.read(buffer);
                                is.close();
                                // URL_SAFE Base64 uses '-' and '_' in place of '+' and '/'.
                                // Without NO_WRAP, Android's encoder also inserts line breaks.
                                boundary = Base64.encodeToString(buffer, Base64.URL_SAFE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        BleLog.i("test", "boundary===" + boundary);
                    }
                    params.put("ecg_img", boundary);//心电图图片 base64字符串
                    netPostParameter.setParams(params);
                    netPostParameter.setTag(10048);
                    netPostParameter.setUrl(Urls.ACTION_UPLOAD_ECGDATA);
                }

                //体温限频上传，心率与血氧不在此上传
                if (DATA_TEMPERATURE == dataType) {
                    // At most one temperature upload per 10 000 ms. Example: readings at 0 s, 4 s
                    // and 12 s are all delivered, but only those at 0 s and 12 s are uploaded,
                    // because 4 − 0 ≤ 10 and 12 − 0 > 10.
                    if (cacheTimeMap.get(dataType) == null || System.currentTimeMillis() - cacheTimeMap.get(dataType) > timeSpan) {
                        cacheTimeMap.put(dataType, System.currentTimeMillis());
                        NetRequestManager.getInstance().requestUploadData(netPostParameter, null);
                    }
                } else if (dataType != DATA_HEART && dataType != DATA_SPO2) {
                    // Every other type is uploaded straight away with the current uloadPath. Types
                    // that returned early never get here.
                    NetRequestManager.getInstance().requestUploadData(netPostParameter, uloadPath);
                }
            }


            @Override
            public void onBleDataErr() {
                miaoConnectBleListener.onBleDataErr();
            }
        });
    }

    @Override
    public void initRuiKangEcgDevice(String type, Activity activity, View textView) {
        // Maps the type string to a connection type and lets MiaoBleManager set up the device
        // against the given Activity and view.
        int connectType = DeviceType.getDeviceConnectType(type);
        MiaoBleManager.getInstance(context).initRuikangDevice(connectType, activity, textView);
    }


    @Override
    public void stopScanBLEDevice() {
        // Stops any scan started through scanBLEDevice.
        MiaoBleManager.getInstance(context).stopScan();
    }

    @Override
    public void disConnectAll() {
        // Drops the connections held by MiaoBleManager; no state kept in this class, such as
        // pending heart batches, is cleared.
        MiaoBleManager.getInstance(context).disConnected();
    }

    @Override
    public void fetchApiDeviceData(String device_sn, String device_no, long leaseTime, long endTime, DataTypeEnum dataTypeEnum, MiaoQueryApiDataListener miaoQueryApiDataListener) {
        // Builds one query over the time range from leaseTime to endTime. The listener rides along
        // so the success branch with the same tag can deliver a sorted list.
        NetParameter netParameter = new NetParameter();
        netParameter.setDevice_no(device_no);
        netParameter.setDevice_sn(device_sn);
        netParameter.setStart_time(leaseTime);
        netParameter.setEnd_time(endTime);
        netParameter.setOnHttpResponseListener(this);
        netParameter.setDataLuistener(miaoQueryApiDataListener);
        // Each query tag here matches one case in onHttpResponseSuccess, such as 10010 for blood
        // glucose; changing a tag on only one side breaks delivery.
        if (dataTypeEnum == DATA_BLOOD_GLUCOSE) {
            netParameter.setTag(10010);
            netParameter.setUrl(Urls.GET_BG_DATE);
        } else if (dataTypeEnum == DATA_BLOOD_PRESSURE) {
            netParameter.setTag(10011);
            netParameter.setUrl(Urls.GET_BP_DATE);
        } else if (dataTypeEnum == DATA_TEMPERATURE) {
            netParameter.setTag(10015);
            netParameter.setUrl(Urls.GET_TP_DATE);
        } else if (dataTypeEnum == DATA_SLIMMING) {
            netParameter.setTag(10013);
            netParameter.setUrl(Urls.GET_SM_DATE);
        } else if (dataTypeEnum == DATA_SPORT) {
            netParameter.setTag(10017);
            netParameter.setUrl(Urls.GET_SP_DATE);
        } else if (dataTypeEnum == DATA_SLEEP) {
            netParameter.setTag(10019);
            netParameter.setUrl(Urls.GET_SL_DATE);
        } else if (dataTypeEnum == DATA_HEART) {
            netParameter.setTag(10021);
            netParameter.setUrl(Urls.GET_H_DATE);
        } else if (dataTypeEnum == DATA_SPO2) {
            netParameter.setTag(10024);
            netParameter.setUrl(Urls.GET_SP02_DATA);
        } else if (dataTypeEnum == DATA_URINALYSIS) {
            netParameter.setTag(10044);
            netParameter.setUrl(Urls.ACTION_GET_URINALYSIS);
        } else if (dataTypeEnum == DATA_SLEEP_PRO) {
            netParameter.setTag(10042);
            netParameter.setUrl(Urls.ACTION_GET_SLEEP_PRO);
        } else if (dataTypeEnum == DATA_FETAL_HR) {
            netParameter.setTag(10046);
            netParameter.setUrl(Urls.ACTION_GET_FETAL_HR);
        } else if (dataTypeEnum == DATA_ECG_DATA) {
            netParameter.setTag(10049);
            netParameter.setUrl(Urls.ACTION_GET_ECGDATA);
        } else if (dataTypeEnum == DATA_ALL) {
            netParameter.setTag(10025);
            netParameter.setUrl(Urls.GET_DATE_ALL);
        }
        // For any other type, such as SEND_DATA_SPO2, the chain above sets no tag or URL, and the
        // request is sent with whatever NetParameter holds by default.
        NetRequestManager.getInstance().requestDate(netParameter);
    }

    @Override
    public void startPortMeasure(Context context, String deviceCode, String deviceSerial, String deviceSerialNo, HashMap params, MiaoConnectPortListener miaoConnectPortListener) {
        // Only connection type 90 starts a measurement, using QXSleppUtil. Any other type does
        // nothing, and the listener is never called.
        int type = DeviceType.getDeviceConnectType(deviceCode);
        BleLog.i(TAG, "type====" + type);
        switch (type) {
            case 90:
                // The serial number goes before the serial here, which is the reverse of this
                // method's parameter order.
                QXSleppUtil.getInstance().startMeasure(context, deviceSerialNo, deviceSerial, miaoConnectPortListener);
                break;
        }
    }

    @Override
    public void stopPortMeasure() {
        // Always stops through QXSleppUtil, whatever device was started.
        QXSleppUtil.getInstance().stopMeasure();
    }

    @Override
    public void onHttpResponseSuccess(int tag, int subtag, Object responseObject, Object tageObject) {

        try {
            MiaoQueryApiDataListener miaoApiDataListener;
            JSONObject dataJson;
            // The response object must be a JSONObject whose "response" field holds the reply body
            // as a JSON string; anything else throws into the catch below.
            String response = ((JSONObject) responseObject).getString("response");

            MiaoLog.i("responseString", "responseString=======" + response);
            dataJson = new JSONObject(response);
            MiaoLog.i("responseString", "dataJson=======" + dataJson);
            int status = dataJson.getInt("status");
            MiaoLog.i("responseString", "status=======" + status);
            // A reply with a non-200 status is routed to the failure path with the server's msg,
            // so listeners see it as an ordinary error.
            if (status != 200) {
                onHttpResponseFail(tag, subtag, status, dataJson.getString("msg"), tageObject);
                return;
            }
            Gson gson = new Gson();
            switch (tag) {
                // The query branches share one pattern: parse the data array with Gson, sort it,
                // and pass it with its DataTypeEnum to the listener from tageObject. With no
                // listener, nothing is parsed.
                case 10010:
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {

                        @SuppressWarnings({"unchecked"}) ArrayList<BloodGlucoseBeanImpl> listData = (ArrayList) gson.fromJson(dataJson.getJSONArray("data").toString(), new TypeToken<List<BloodGlucoseBeanImpl>>() {
                        }.getType());

                        // Sorts by the decimal text of measure_time. Values with the same number
                        // of digits come out in time order; for example 1700000000 sorts before
                        // 1700000060.
                        Collections.sort(listData, new Comparator<BloodGlucoseBean>() {
                            public int compare(BloodGlucoseBean bean1, BloodGlucoseBean bean2) {
                                return (bean1.getMeasure_time() + "").compareTo(bean2.getMeasure_time() + "");
                            }
                        });
                        miaoApiDataListener.onApiDataResponse(DATA_BLOOD_GLUCOSE, listData);
                    }

                    break;
                case 10011:
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        @SuppressWarnings({"unchecked"}) ArrayList<BloodPressureBeanImpl> listData = (ArrayList) gson.fromJson(dataJson.getJSONArray("data").toString(), new TypeToken<List<BloodPressureBeanImpl>>() {
                        }.getType());
                        Collections.sort(listData, new Comparator<BloodPressureBean>() {
                            public int compare(BloodPressureBean bean1, BloodPressureBean bean2) {
                                return (bean1.getMeasure_time() + "").compareTo(bean2.getMeasure_time() + "");
                            }
                        });
                        miaoApiDataListener.onApiDataResponse(DATA_BLOOD_PRESSURE, listData);
                    }

                    break;
                case 10013:
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        @SuppressWarnings({"unchecked"}) ArrayList<SlimmingBeanImpl> listData = (ArrayList) gson.fromJson(dataJson.getJSONArray("data").toString(), new TypeToken<List<SlimmingBeanImpl>>() {
                        }.getType());
                        Collections.sort(listData, new Comparator<SlimmingBean>() {
                            public int compare(SlimmingBean bean1, SlimmingBean bean2) {
                                return (bean1.getMeasure_time() + "").compareTo(bean2.getMeasure_time() + "");
                            }
                        });
                        miaoApiDataListener.onApiDataResponse(DATA_SLIMMING, listData);
                    }

                    break;
                case 10015:
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        @SuppressWarnings({"unchecked"}) ArrayList<TemperatureBeanImpl> listData = (ArrayList) gson.fromJson(dataJson.getJSONArray("data").toString(), new TypeToken<List<TemperatureBeanImpl>>() {
                        }.getType());
                        Collections.sort(listData, new Comparator<TemperatureBean>() {
                            public int compare(TemperatureBean bean1, TemperatureBean bean2) {
                                return (bean1.getMeasure_time() + "").compareTo(bean2.getMeasure_time() + "");
                            }
                        });
                        miaoApiDataListener.onApiDataResponse(DATA_TEMPERATURE, listData);
                    }

                    break;
                case 10017:
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        @SuppressWarnings({"unchecked"}) ArrayList<SportBeanImpl> beanList = (ArrayList) gson.fromJson(dataJson.getJSONArray("data").toString(), new TypeToken<List<SportBeanImpl>>() {
                        }.getType());
                        Collections.sort(beanList, new Comparator<SportBean>() {
                            @Override
                            public int compare(SportBean bean1, SportBean bean2) {
                                // Sport records sort by their date_time text, which is
                                // chronological as long as every date uses the same fixed-width
                                // format.
                                return bean1.getDate_time().compareTo(bean2.getDate_time());
                            }
                        });
                        miaoApiDataListener.onApiDataResponse(DATA_SPORT, beanList);
                    }
                    break;
                case 10019:
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        @SuppressWarnings({"unchecked"}) ArrayList<SleepBeanImpl> beanList = (ArrayList) gson.fromJson(dataJson.getJSONArray("data").toString(), new TypeToken<List<SleepBeanImpl>>() {
                        }.getType());
                        Collections.sort(beanList, new Comparator<SleepBean>() {
                            public int compare(SleepBean bean1, SleepBean bean2) {
                                return (bean1.getMeasure_time() + "").compareTo(bean2.getMeasure_time() + "");
                            }
                        });
                        miaoApiDataListener.onApiDataResponse(DATA_SLEEP, beanList);
                    }

                    break;
                case 10021:

                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        // Heart replies wrap the list in an object. When that object has no inner
                        // "data" array, the listener gets an empty list instead of an error.
                        JSONObject heartObject = dataJson.getJSONObject("data");
                        if (heartObject.has("data")) {
                            @SuppressWarnings({"unchecked"}) ArrayList<HeartBeanImpl> beanList = (ArrayList) gson.fromJson(heartObject.getJSONArray("data").toString(), new TypeToken<List<HeartBeanImpl>>() {
                            }.getType());
                            Collections.sort(beanList, new Comparator<HeartBean>() {
                                public int compare(HeartBean bean1, HeartBean bean2) {
                                    return (bean1.getMeasure_time() + "").compareTo(bean2.getMeasure_time() + "");
                                }
                            });
                            miaoApiDataListener.onApiDataResponse(DATA_HEART, beanList);
                        } else {
                            ArrayList<HeartBeanImpl> beanList = new ArrayList<>();
                            miaoApiDataListener.onApiDataResponse(DATA_HEART, beanList);
                        }
                    }


                    break;
                case 10024:
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        @SuppressWarnings({"unchecked"}) ArrayList<SPO2BeanImpl> beanList = (ArrayList) gson.fromJson(dataJson.getJSONArray("data").toString(), new TypeToken<List<SPO2BeanImpl>>() {
                        }.getType());
                        Collections.sort(beanList, new Comparator<Spo2Bean>() {
                            public int compare(Spo2Bean bean1, Spo2Bean bean2) {
                                return (bean1.getMeasure_time() + "").compareTo(bean2.getMeasure_time() + "");
                            }
                        });
                        miaoApiDataListener.onApiDataResponse(DATA_SPO2, beanList);
                    }


                    break;
                case 10025:
                    // Builds one AllDeviceDataBeanImpl from every device entry, tagging each
                    // record with its device's device_sn, device_no and data_source.
                    JSONArray dataArray = dataJson.getJSONArray("data");
                    AllDeviceDataBeanImpl allDeviceDataBean = new AllDeviceDataBeanImpl();
                    allDeviceDataBean.init();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject deviceDataOne = dataArray.optJSONObject(i);

                        JSONArray listData = deviceDataOne.optJSONArray("data");
                        String device_sn = deviceDataOne.optString("device_sn");
                        String device_no = deviceDataOne.optString("device_no");
                        String data_source = deviceDataOne.optString("data_source");
                        for (int j = 0; j < listData.length(); j++) {
                            JSONObject eachData = listData.optJSONObject(j);
                            int functional_id = eachData.optInt("functional_id");
                            // functional_id picks the bean built from each record; ids 1, 2, 3, 4,
                            // 5, 7, 8 and 9 are handled, and any other id is skipped without
                            // notice.
                            switch (functional_id) {
                                case 1://		1运动		sport
                                    SportBeanImpl sportBean = new SportBeanImpl();
                                    sportBean.setCalories(eachData.optDouble("calories"));
                                    sportBean.setDistance(eachData.optDouble("distance"));
                                    sportBean.setDate_time(eachData.optString("date_time"));
                                    sportBean.setSteps(eachData.optInt("steps"));
                                    sportBean.setData_source(data_source);
                                    sportBean.setDevice_sn(device_sn);
                                    sportBean.setDevice_no(device_no);
                                    allDeviceDataBean.addSport(sportBean);
                                    break;
                                case 2://		2睡眠  sleep
                                    SleepBeanImpl sleepBean = new SleepBeanImpl();
                                    sleepBean.setData_source(data_source);
                                    sleepBean.setDate_time(eachData.optString("date_time"));
                                    sleepBean.setDuration(eachData.optInt("duration"));
                                    sleepBean.setEffect_duration(eachData.optInt("effect_duration"));
                                    sleepBean.setMeasure_time(eachData.optLong("measure_time"));
                                    sleepBean.setDevice_sn(device_sn);
                                    sleepBean.setDevice_no(device_no);
                                    allDeviceDataBean.addSleep(sleepBean);
                                    break;
                                case 3://		3血压 blood_pressure
                                    BloodPressureBeanImpl bloodPressureBean = new BloodPressureBeanImpl();
                                    bloodPressureBean.setData_source(data_source);
                                    bloodPressureBean.setMeasure_time(eachData.optLong("measure_time"));
                                    bloodPressureBean.setHigh_press(eachData.optInt("high_press"));
                                    bloodPressureBean.setLow_press(eachData.optInt("low_press"));
                                    bloodPressureBean.setHeart_rate(eachData.optInt("heart_rate"));
                                    bloodPressureBean.setDevice_sn(device_sn);
                                    bloodPressureBean.setDevice_no(device_no);
                                    allDeviceDataBean.addBlood_press(bloodPressureBean);


                                    // A blood pressure record also yields a heart entry with the
                                    // same measure_time and heart_rate, so heart data includes
                                    // pulse from blood pressure devices.
                                    HeartBeanImpl heartBean = new HeartBeanImpl();
                                    heartBean.setData_source(data_source);
                                    heartBean.setMeasure_time(eachData.optLong("measure_time"));
                                    heartBean.setHeart_rate(eachData.optInt("heart_rate"));
                                    heartBean.setDevice_sn(device_sn);
                                    heartBean.setDevice_no(device_no);
                                    allDeviceDataBean.addHeart(heartBean);

                                    break;
                                case 4://		4血糖 blood_glcose
                                    BloodGlucoseBeanImpl bloodGlucoseBean = new BloodGlucoseBeanImpl();
                                    bloodGlucoseBean.setData_source(data_source);
                                    bloodGlucoseBean.setMeasure_time(eachData.optLong("measure_time"));
                                    try {
                                        // Numeric fields arrive as strings. A value that cannot be
                                        // parsed leaves the bean's default value and only logs the
                                        // error.
                                        bloodGlucoseBean.setGlucose_value(Float.parseFloat(eachData.optString("glucose_value")));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    bloodGlucoseBean.setLevel(eachData.optInt("level"));

                                    bloodGlucoseBean.setDevice_sn(device_sn);
                                    bloodGlucoseBean.setDevice_no(device_no);

                                    allDeviceDataBean.addBlood_glcose(bloodGlucoseBean);

                                    break;
                                case 5://		5温度temperature
                                    TemperatureBeanImpl temperatureBean = new TemperatureBeanImpl();
                                    temperatureBean.setData_source(data_source);
                                    temperatureBean.setMeasure_time(eachData.optLong("measure_time"));
                                    try {
                                        temperatureBean.setTemperature(Float.parseFloat(eachData.optString("temperature")));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    temperatureBean.setLevel(eachData.optInt("level"));
                                    temperatureBean.setDevice_sn(device_sn);
                                    temperatureBean.setDevice_no(device_no);

                                    allDeviceDataBean.addTtemperatureBean(temperatureBean);

                                    break;
                                case 7://		7体脂秤	slimming

                                    SlimmingBeanImpl slimmingBean = new SlimmingBeanImpl();
                                    slimmingBean.setData_source(data_source);
                                    slimmingBean.setMeasure_time(eachData.optLong("measure_time"));
                                    // All six parses share one try block. If fat_ratio is not a
                                    // number, fat_ratio, muscle, moisture and metabolism stay
                                    // unset, while bmi and bone_mass are already set.
                                    try {
                                        slimmingBean.setBmi(Float.parseFloat(eachData.optString("bmi")));
                                        slimmingBean.setBone_mass(Float.parseFloat(eachData.optString("bone_mass")));
                                        slimmingBean.setFat_ratio(Float.parseFloat(eachData.optString("fat_ratio")));
                                        slimmingBean.setMuscle(Float.parseFloat(eachData.optString("muscle")));
                                        slimmingBean.setMoisture(Float.parseFloat(eachData.optString("moisture")));
                                        slimmingBean.setMetabolism(Float.parseFloat(eachData.optString("metabolism")));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    slimmingBean.setFat_scale(eachData.optInt("fat_scale"));
                                    slimmingBean.setWeight(eachData.optDouble("weight"));
                                    slimmingBean.setDevice_sn(device_sn);
                                    slimmingBean.setDevice_no(device_no);

                                    allDeviceDataBean.addSlimming(slimmingBean);

                                    break;
                                case 8://		8心率脉搏heart
                                    HeartBeanImpl heart8 = new HeartBeanImpl();
                                    heart8.setData_source(data_source);
                                    heart8.setMeasure_time(eachData.optLong("measure_time"));
                                    heart8.setHeart_rate(eachData.optInt("heart_rate"));
                                    heart8.setDevice_sn(device_sn);
                                    heart8.setDevice_no(device_no);
                                    allDeviceDataBean.addHeart(heart8);

                                    break;
                                case 9://		9血氧 spo2
                                    SPO2BeanImpl sPO2Bean = new SPO2BeanImpl();
                                    sPO2Bean.setData_source(data_source);
                                    sPO2Bean.setMeasure_time(eachData.optLong("measure_time"));
                                    sPO2Bean.setHeart_rate(eachData.optInt("heart_rate"));
                                    sPO2Bean.setBlood_oxygen(eachData.optInt("blood_oxygen"));
                                    sPO2Bean.setDevice_sn(device_sn);
                                    sPO2Bean.setDevice_no(device_no);
                                    allDeviceDataBean.addSpo2(sPO2Bean);

                                    // As with blood pressure, an SpO2 record also yields a heart
                                    // entry built from its heart_rate.
                                    HeartBeanImpl heart2 = new HeartBeanImpl();
                                    heart2.setData_source(data_source);
                                    heart2.setMeasure_time(eachData.optLong("measure_time"));
                                    heart2.setHeart_rate(eachData.optInt("heart_rate"));
                                    heart2.setDevice_sn(device_sn);
                                    heart2.setDevice_no(device_no);
                                    allDeviceDataBean.addHeart(heart2);

                                    break;
                            }

                        }
                    }
                    // The merged result is sent as a one-element list. Without a listener, the
                    // parsed data is discarded.
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        ArrayList<AllDeviceDataBeanImpl> listAddDeviceData = new ArrayList<>();
                        listAddDeviceData.add(allDeviceDataBean);
                        miaoApiDataListener.onApiDataResponse(DATA_ALL, listAddDeviceData);
                    }
                    break;
                case 10001://1 初始化
                    // The open_key saved here is what initCountly later reads to start usage
                    // statistics.
                    String open_key = dataJson.getJSONObject("data").optString("open_key");

                    // Covers the case where getInstance got a null context and no init call has
                    // set the preferences yet.
                    if (sharedPreferences == null)
                        sharedPreferences = MiaoCoreApplication.getMiaoContext().getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);

                    if (sharedPreferences != null)
                        sharedPreferences.edit().putString("open_key", open_key).commit();

                    miaoInitListener.onSuccess();

                    break;
                case 10002://2 创建用户
                    // The reply's data object is parsed into UserTokenBeanImpl, and its open id
                    // and access token are stored before the register listener is told of success.
                    UserTokenBean tokenBean = gson.fromJson(dataJson.getJSONObject("data").toString(), UserTokenBeanImpl.class);
                    Constants.saveOpenID(sharedPreferences, tokenBean.getOpen_id(), tokenBean.getAccess_token());
                    if (miaoRegisterListener != null)
                        miaoRegisterListener.onSuccess();
                    break;
                case 10005  /*5 设备是否绑定*/:
                    // The integer status inside data is passed through unchanged as the bind-check
                    // result.
                    int status5 = dataJson.getJSONObject("data").getInt("status");
                    if (tageObject != null) {
                        MiaoCheckBindListener miaoCheckBindListener = (MiaoCheckBindListener) tageObject;
                        if (miaoCheckBindListener != null) {
                            miaoCheckBindListener.onCheckBindRespone(status5);
                        }
                    }
                    break;
                case 10006  /*6 用户绑定设备列表*/:
                    if (miaoUserDeviceListListener != null) {
                        BindDeviceListBean bindDeviceListBean = gson.fromJson(dataJson.getJSONObject("data").toString(), BindDeviceListBeanImpl.class);
                        miaoUserDeviceListListener.onUserDeviceListResponse(bindDeviceListBean);
                    }
                    break;
                case 10007  /*7 绑定设备*/:
                    JSONObject data = dataJson.getJSONObject("data");
                    // A success reply without device_no is treated as already bound to someone
                    // else and reported as error 40120 with a fixed message.
                    if (data.has("device_no")) {
                        String device_no = dataJson.getJSONObject("data").getString("device_no");
                        if (miaoBindListener != null)
                            miaoBindListener.onBindDeviceSuccess(device_no);
                    } else {
                        if (miaoBindListener != null)
                            miaoBindListener.onError(40120, "设备已经被其他用户绑定");
                    }

                    break;
                case 10008 /*8 解绑设备*/:
                    int status8 = dataJson.getJSONObject("data").getInt("status");
                    if (miaoUnBindListener != null)
                        miaoUnBindListener.onUnBindResponse(status8);

                    break;
                case 10003 /*3 获取设备类型列表*/:
                    if (tageObject != null) {
                        MiaoDeviceTypeListener miaoDeviceTypeListener = (MiaoDeviceTypeListener) tageObject;
                        if (miaoDeviceTypeListener != null) {
                            ArrayList<DeviceTypeBeanImpl> deviceTypeBeanList;
                            // Parsed as a raw ArrayList, so the element type comes only from the
                            // TypeToken given to Gson.
                            deviceTypeBeanList = (ArrayList) gson.fromJson(dataJson.getJSONArray("data").toString(), new TypeToken<List<DeviceTypeBeanImpl>>() {
                            }.getType());
                            miaoDeviceTypeListener.onDeviceTyapeResponse(deviceTypeBeanList);

                        }
                    }
                    break;
                case 10004 /*4 获取设备列表*/:
                    if (tageObject != null) {
                        MiaoDeviceListListener miaoDeviceListListener = (MiaoDeviceListListener) tageObject;
                        if (miaoDeviceListListener != null) {
                            DeviceListBeanImpl deviceListBean = gson.fromJson(dataJson.getJSONObject("data").toString(), DeviceListBeanImpl.class);
                            miaoDeviceListListener.onDeviceLisResponse(deviceListBean);

                        }
                    }
                    break;
                case 10026 /*26 获取设备列表*/:
                    if (tageObject != null) {
                        MiaoDeviceListListener miaoDeviceListListener = (MiaoDeviceListListener) tageObject;
                        if (miaoDeviceListListener != null) {
                            // Wraps the plain array in a single-page envelope: page 1, page size
                            // 1, total 1, total pages 1. That lets it parse into the same
                            // DeviceListBeanImpl as branch 10004, whatever the real array length.
                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("data", dataJson.getJSONArray("data"));
                            jsonObject2.put("page_no", 1);
                            jsonObject2.put("page_size", 1);
                            jsonObject2.put("total", 1);
                            jsonObject2.put("total_page", 1);
                            DeviceListBeanImpl deviceListBean = gson.fromJson(jsonObject2.toString(), DeviceListBeanImpl.class);
                            miaoDeviceListListener.onDeviceLisResponse(deviceListBean);

                        }
                    }
                    break;
                case 10038 /*38 解绑用户全部设备*/:
                    // The unbind-all result comes from summary_rst, not from a status field like
                    // the single unbind.
                    int status38 = dataJson.getJSONObject("data").getInt("summary_rst");
                    if (tageObject != null) {
                        MiaoUnBindAllListener miaoUnBindAllListener = (MiaoUnBindAllListener) tageObject;
                        if (miaoUnBindAllListener != null)
                            miaoUnBindAllListener.onUnBindResponse(status38);
                    }
                    break;
                case 10040 /*40 获取设备详情*/:
                    if (tageObject != null) {
                        MiaoDeviceDetailListener miaoDeviceDetailListener = (MiaoDeviceDetailListener) tageObject;
                        if (miaoDeviceDetailListener != null) {
                            // Concatenating with "" turns the JSONObject into its JSON text for
                            // Gson.
                            DeviceDetailBeanImpl deviceDetailBean = gson.fromJson(dataJson.getJSONObject("data") + "", DeviceDetailBeanImpl.class);
                            miaoDeviceDetailListener.onDeviceDelResponse(deviceDetailBean);
                        }
                    }
                    break;
                case 10046 /*46 获取胎心数据*/:
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        // Same nested layout as the heart branch: a missing inner "data" array
                        // yields an empty list.
                        JSONObject fetalHRtObject = dataJson.getJSONObject("data");
                        if (fetalHRtObject.has("data")) {
                            @SuppressWarnings({"unchecked"}) ArrayList<FetalBeanImpl> fetalHRList = (ArrayList) gson.fromJson(fetalHRtObject.getJSONArray("data").toString(), new TypeToken<List<FetalBeanImpl>>() {
                            }.getType());
                            Collections.sort(fetalHRList, new Comparator<FetalHeartBean>() {
                                public int compare(FetalHeartBean bean1, FetalHeartBean bean2) {
                                    return (bean1.getMeasure_time() + "").compareTo(bean2.getMeasure_time() + "");
                                }
                            });
                            miaoApiDataListener.onApiDataResponse(DATA_FETAL_HR, fetalHRList);
                        } else {
                            ArrayList<FetalBeanImpl> fetalHRList = new ArrayList<>();
                            miaoApiDataListener.onApiDataResponse(DATA_FETAL_HR, fetalHRList);
                        }
                    }
                    break;
                case 10047:
                    // optInt yields 0 when the reply carries no status, and that 0 is still
                    // reported as the result.
                    int statusSDS = dataJson.getJSONObject("data").optInt("status");
                    if (miaoSetDataSourceListener != null)
                        miaoSetDataSourceListener.onSetDataSourceResult(statusSDS);

                    break;
                case 10042:
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        @SuppressWarnings({"unchecked"}) ArrayList<SleepBeanProImpl> beanList = (ArrayList) gson.fromJson(dataJson.getJSONArray("data").toString(), new TypeToken<List<SleepBeanProImpl>>() {
                        }.getType());
                        // Sleep-pro records sort by date_time text, unlike basic sleep, which
                        // sorts by measure_time.
                        Collections.sort(beanList, new Comparator<SleepProBean>() {
                            public int compare(SleepProBean bean1, SleepProBean bean2) {
                                return (bean1.getDate_time() + "").compareTo(bean2.getDate_time() + "");
                            }
                        });
                        miaoApiDataListener.onApiDataResponse(DATA_SLEEP_PRO, beanList);
                    }
                    break;
                case 10044://尿检
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        @SuppressWarnings({"unchecked"}) ArrayList<UrinalysisBeanImpl> beanList = (ArrayList) gson.fromJson(dataJson.getJSONArray("data").toString(), new TypeToken<List<UrinalysisBeanImpl>>() {
                        }.getType());
                        Collections.sort(beanList, new Comparator<UrinalysisBean>() {
                            public int compare(UrinalysisBean bean1, UrinalysisBean bean2) {
                                return (bean1.getMeasure_time() + "").compareTo(bean2.getMeasure_time() + "");
                            }
                        });
                        miaoApiDataListener.onApiDataResponse(DATA_URINALYSIS, beanList);
                    }

                    break;
                case 10049://心电图
                    miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                    if (miaoApiDataListener != null) {
                        @SuppressWarnings({"unchecked"}) ArrayList<ECGBeanImpl> beanList = (ArrayList) gson.fromJson(dataJson.getJSONArray("data").toString(), new TypeToken<List<ECGBeanImpl>>() {
                        }.getType());
                        // ECG records sort by the text of begin_time, since they carry a begin and
                        // end time instead of a single measure time.
                        Collections.sort(beanList, new Comparator<ECGBean>() {
                            public int compare(ECGBean bean1, ECGBean bean2) {
                                return (bean1.getBegin_time() + "").compareTo(bean2.getBegin_time() + "");
                            }
                        });
                        miaoApiDataListener.onApiDataResponse(DATA_ECG_DATA, beanList);
                    }

                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any parse or cast error becomes failure code 2. The message is "http:" followed by
            // the source position from a fresh Throwable's first stack frame and the exception
            // text.
            onHttpResponseFail(tag, subtag, 2, "http:" + new Throwable().getStackTrace()[0].getLineNumber() + ":" + e.toString(), tageObject);
        }

    }

    @Override
    public void onHttpResponseFail(int tag, int subtag, int code, String msg, Object tageObject) {
        // Failure routing mirrors the success switch: the listener comes from a field or from
        // tageObject, depending on how the request was made.
        switch (tag) {
            case 10001:
                // Unlike the other branches, this one calls miaoInitListener without a null check,
                // so initWithAppid must have supplied a listener.
                miaoInitListener.onError(code, msg);
                break;
            case 10002:
                if (miaoRegisterListener != null)
                    miaoRegisterListener.onError(code, msg);
                break;
            case 10005:
                if (tageObject != null) {
                    MiaoCheckBindListener miaoCheckBindListener = (MiaoCheckBindListener) tageObject;
                    if (miaoCheckBindListener != null) {
                        miaoCheckBindListener.onError(code, msg);
                    }
                }
                break;
            case 10006:
                if (miaoUserDeviceListListener != null)
                    miaoUserDeviceListListener.onError(code, msg);
                break;
            case 10007:
                if (miaoBindListener != null)
                    miaoBindListener.onError(code, msg);
                break;
            case 10008:
                if (miaoUnBindListener != null)
                    miaoUnBindListener.onError(code, msg);
                break;
            case 10003:
                if (tageObject != null) {
                    MiaoDeviceTypeListener miaoDeviceTypeListener = (MiaoDeviceTypeListener) tageObject;
                    if (miaoDeviceTypeListener != null)
                        miaoDeviceTypeListener.onError(code, msg);
                }
                break;
            case 10004:
                if (tageObject != null) {
                    MiaoDeviceListListener miaoDeviceListListener = (MiaoDeviceListListener) tageObject;
                    if (miaoDeviceListListener != null)
                        miaoDeviceListListener.onError(code, msg);
                }
                break;
            case 10026:
                if (tageObject != null) {
                    MiaoDeviceListListener miaoDeviceListListener = (MiaoDeviceListListener) tageObject;
                    if (miaoDeviceListListener != null)
                        miaoDeviceListListener.onError(code, msg);
                }
                break;
            case 10038:
                if (tageObject != null) {
                    MiaoUnBindAllListener miaoUnBindAllListener = (MiaoUnBindAllListener) tageObject;
                    if (miaoUnBindAllListener != null)
                        miaoUnBindAllListener.onError(code, msg);
                }
                break;
            case 10040:
                if (tageObject != null) {
                    MiaoDeviceDetailListener miaoDeviceDetailListener = (MiaoDeviceDetailListener) tageObject;
                    if (miaoDeviceDetailListener != null)
                        miaoDeviceDetailListener.onError(code, msg);
                }
                break;
            // Blood glucose upload failures are dropped here without any callback.
            case 10009:
                break;
            case 10047:
                if (tageObject != null) {
                    // The set-data-source failure uses the listener sent with the request, while
                    // success uses the miaoSetDataSourceListener field.
                    MiaoSetDataSourceListener miaoSetDataSourceListener = (MiaoSetDataSourceListener) tageObject;
                    if (miaoSetDataSourceListener != null)
                        miaoSetDataSourceListener.onError(code, msg);
                }
                break;
            case 10010:
            case 10011:
            case 10013:
            case 10015:
            case 10017:
            case 10019:
            case 10021:
            case 10024:
            case 10042:
            case 10044:
            // The query tags listed above and any tag not named here, including the other upload
            // tags, end here. tageObject is treated as a query listener and told of the error only
            // when present.
            default:
                MiaoQueryApiDataListener miaoApiDataListener = (MiaoQueryApiDataListener) tageObject;
                if (miaoApiDataListener != null)
                    miaoApiDataListener.onError(code, msg);
                break;

        }
    }


    @Override
    public void onHttpResponseReTry(int tag, int subtag, int tryNumber, int maxRetry) {

    }

    /**
     * Uploads every cached day with a non-zero step count and deletes cache entries older than
     * today's midnight in UTC+8. It is posted by getCurrentSteps.
     */
    public class UploadSport implements Runnable {

        @Override
        public void run() {
            BleLog.i("run===");
            try {
                // Depends on the step service binding; without it the exception is caught and
                // nothing is uploaded.
                String todaySportStepArray = iSportStepInterface.getTodaySportStepArray();
                JSONArray array = new JSONArray(todaySportStepArray);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    long dateTime = data.optLong("sportDate");
                    BleLog.i("data dateTime===" + dateTime);
                    long s = System.currentTimeMillis() / 1000;
                    // 东八区当天零点的秒级时间戳
                    long l = (s + 8 * 3600) % (60 * 60 * 24);
                    // Example: s = 867600 gives (867600 + 28800) % 86400 = 32400, so
                    // currentDayTime = 835200, which is 00:00 in UTC+8 on the day s falls in.
                    long currentDayTime = s - l;
                    BleLog.i(TAG, "currentDayTime====" + currentDayTime);
                    // sportDate is in milliseconds, so it is divided by 1000 before being compared
                    // with the midnight value in seconds.
                    if (dateTime / 1000 < currentDayTime) {

                        BleLog.i(TAG, "删除记录====");
                        // The entry is removed from the cache but was already read, so an earlier
                        // day's steps are still uploaded once in the step below.
                        iSportStepInterface.deleteCacheData(dateTime);
                    }
                    int stepNum = data.optInt("stepNum");
                    // Days with zero steps are neither uploaded nor kept from deletion by this
                    // check.
                    if (stepNum != 0) {
                        NetPostParameter netPostParameter = new NetPostParameter();
                        HashMap<String, Object> params = new HashMap<>();
                        netPostParameter.setOnHttpResponseListener(MiaoHealthImpl.this);
                        //设备标识符
                        params.put("device_sn", -1);
                        // Phone-counted steps belong to no paired device, so -1 is sent for both
                        // device_sn and device_no, with tag 10018 like Bluetooth sport uploads.
                        params.put("device_no", -1);
                        params.put("steps", stepNum);
                        params.put("distance", data.optString("distance"));
                        params.put("date_time", data.optString("date_str"));
                        netPostParameter.setParams(params);
                        netPostParameter.setTag(10018);
                        netPostParameter.setUrl(Urls.ACTION_UPLOAD_SP);
                        NetRequestManager.getInstance().requestUploadData(netPostParameter, null);
                        BleLog.i(TAG, "requestUploadData====" + data.optString("date_str"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Scheduled once per heart window by fetchBLEConnect. When it runs, it sends everything
     * collected in heartData in one upload.
     */
    public class UploadHeart implements Runnable {

        NetPostParameter postParameter;
        HashMap<String, Object> params;

        public UploadHeart(NetPostParameter netPostParameter, HashMap<String, Object> params) {
            this.postParameter = netPostParameter;
            this.params = params;

        }


        @Override
        public void run() {
            // The tag and URL are set here and not when scheduled, because the shared request
            // object was created without them.
            postParameter.setTag(10022);
            postParameter.setUrl(Urls.ACTION_UPLOAD_H);
            // Puts the current array object into params; later readings go into the replacement
            // array, so the batch being sent is not changed afterwards.
            params.put("heart", heartData);
            postParameter.setParams(params);

            // An empty batch sends nothing and keeps the same array for the next window.
            if (heartData.length() == 0)
                return;

            Log.e("niujunjie", "心跳数据上传");
            NetRequestManager.getInstance().requestUploadData(postParameter, null);
            // Starting a new array after the request is queued means the next window starts empty.
            heartData = new JSONArray();
        }
    }

    /**
     * The holder class is loaded, and the instance built, only when getInstance first reads it;
     * class loading makes that creation happen once.
     */
    private static class MiaoHealthHolder {
        private static MiaoHealthImpl instance = new MiaoHealthImpl();
    }

    /**
     * Reads the app id, secret and open_key from the preferences. open_key serves as the Countly
     * server address, so statistics start only after an initialization reply has stored it.
     */
    private void initCountly(String userId) {
        String openAppID = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE).getString("miao_open_app_id", "");
        String openAppSecret = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE).getString("miao_open_secret", "");
        String countlyServer = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE).getString("open_key", "");
        BleLog.i(TAG, "open_key===========" + !TextUtils.isEmpty(countlyServer));
        if (!TextUtils.isEmpty(countlyServer)) {
            Countly.sharedInstance().init(context, countlyServer, openAppID, userId, openAppSecret);
            // The visitor id from MiaoVisitorManager is saved as "gid", but only when Countly was
            // started and the preferences are present.
            String gid = MiaoVisitorManager.getGID(context);
            BleLog.i(TAG, "gid===========" + gid);
            if (sharedPreferences != null)
                sharedPreferences.edit().putString("gid", gid).commit();
        }

    }
}
