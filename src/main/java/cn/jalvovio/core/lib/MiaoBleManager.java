/*
 * Connects app code to a lower-level BleManager. A single shared instance passes scan, connect,
 * measure and disconnect requests to BleManager. As its java.util.Observer, it also turns the
 * HashMap events that BleManager publishes into listener callbacks. Each event carries an int
 * under "what" that matches a WHAT_INT_ constant. Data events hold a JSON string whose deviceType
 * picks which health-reading bean is built and passed to the connect listener, and no data is
 * delivered until connectDevice has supplied that listener. Blood oxygen readings are buffered per
 * connection, and their average is sent when the link is reported lost.
 */
package cn.jalvovio.core.lib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.model.BloodGlucoseBeanImpl;
import cn.jalvovio.core.lib.model.BloodPressureBeanImpl;
import cn.jalvovio.core.lib.model.ECGBeanImpl;
import cn.jalvovio.core.lib.model.FetalBeanImpl;
import cn.jalvovio.core.lib.model.HeartBeanImpl;
import cn.jalvovio.core.lib.model.SPO2BeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.core.lib.model.SlimmingBeanImpl;
import cn.jalvovio.core.lib.model.SportBeanImpl;
import cn.jalvovio.core.lib.model.TemperatureBeanImpl;
import cn.jalvovio.core.lib.model.UrinalysisBeanImpl;
import cn.jalvovio.core.lib.utils.Utils;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.model.BloodGlucoseBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Implements Observer so that BleManager's notifications arrive in update, which checks that the
 * source is a BleManager before casting its argument.
 */
public class MiaoBleManager implements Observer{
    /**
     * Result codes returned by scanBluetooth, connectDevice and initRuikangDevice, as handed back
     * by BleManager.initBleManager. Only BLE_TYPE_BLE_PLUGIN and BLE_TYPE_BLE_PLUGIN_NOT_SUPPORT
     * make this class forward the request; any other value returns without calling BleManager
     * further.
     */
    public static final int BLE_TYPE_UNKNOWN = -1;// 未知
    public static final int BLE_TYPE_NOT_SUPPORT = 0;// 不支持
    public static final int BLE_TYPE_BLE_PLUGIN = 1;
    public static final int BLE_TYPE_BLE_PLUGIN_NOT_SUPPORT= 2;
    public static final int BLE_TYPE_API_QR_CODE= 3;
    public static final int BLE_TYPE_API_AUTH= 4;
    public static final int BLE_TYPE_SPECIAL_API_QR_CODE= 5;

    /**
     * Values of the "what" key in the HashMap that BleManager passes to update. Each one selects
     * one branch of the switch there, so they must stay in step with what BleManager sends.
     */
    public static final int WHAT_INT_BLUETOOTH_CONNECT_SUCCESS = 1;// 蓝牙连接成功
    public static final int WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED = 2;// 蓝牙服务发现
    public static final int WHAT_INT_BLUETOOTH_CONNECT_FAILURE = 3;// 蓝牙连接失败
    public static final int WHAT_INT_BLUETOOTH_SCAN = 4;// 蓝牙扫描到设备
    public static final int WHAT_INT_BLUETOOTH_CONNECT_STATIC = 5;// 蓝牙连接状态--中断
    public static final int WHAT_INT_BLUETOOTH_DATA = 6;// 蓝牙协议返回数据
    public static final int WHAT_INT_BLUETOOTH_OPEN_STATIC = 7;// 蓝牙开启状态
    public static final int WHAT_INT_BLUETOOTH_BIND = 8;// 绑定蓝牙
    public static final int WHAT_INT_BLUETOOTH_DEVICE_MSG = 9; //设备信息返回

    public static final String BROADCAST_ACTION_BLE = "cn.funtlk.miao.action.ble";// 广播通道
    public static final String BROADCAST_ACTION_BLE_BLOOD_GLUCOSE = "cn.funtlk.miao.action.ble.BLOOD_GLUCOSE";// 血糖
    public static final String BROADCAST_ACTION_BLE_BLOOD_PREES = "cn.funtlk.miao.action.ble.BLOOD_PREES";// 血压
    public static final String BROADCAST_ACTION_BLE_SPORT = "cn.funtlk.miao.action.ble.SPORT";// 运动
    public static final String BROADCAST_ACTION_BLE_SLEEP = "cn.funtlk.miao.action.ble.SLEEP";// 睡眠
    public static final String BROADCAST_ACTION_BLE_SLIMMING = "cn.funtlk.miao.action.ble.SLIMMING";// 塑身
    public static final String BROADCAST_ACTION_BLE_TEMPERATURE = "cn.funtlk.miao.action.ble.TEMPERATURE";// 体温

    private final String TAG = this.getClass().getName();
    /**
     * Set on the first getInstance call. Once it is non-null, later calls return it without
     * running init again, so the Context given first is the one kept.
     */
    private static MiaoBleManager bleManager;
    /**
     * Shared BleManager that every public method delegates to and that reports events back through
     * update.
     */
    private BleManager bleManagerInterface;
    /**
     * Scan listener from the latest scanBluetooth call. In update it receives both scan results
     * and bind events.
     */
    private MiaoScanBleListener miaoScanBleListener;
    /**
     * Connect listener from the latest connectDevice call. The Old copy, together with
     * dataValueOld, records which listener got the last data string, so that a repeat to the same
     * listener can be dropped.
     */
    private MiaoConnectBleListener miaoConnectBleListener, miaoConnectBleListenerOld;
    private Context context;

    /**
     * Set by any blood oxygen reading and cleared, together with spo2DataList, when services are
     * discovered. checkSendSpo2Data sends an average only while this flag is true.
     */
    private boolean hasSpo2Data = false;
    /**
     * Holds at most the 10 latest blood oxygen readings of the current connection, oldest first.
     */
    private ArrayList<SPO2BeanImpl> spo2DataList = new ArrayList<>();
    private String dataValueOld; //储存旧的蓝牙协议数据


    private static class BleManagerHolder{
        /**
         * Holder idiom: the JVM creates the instance when BleManagerHolder is first touched, which
         * happens in getInstance, and class initialization runs only once.
         */
        private static MiaoBleManager instance = new MiaoBleManager(); //内部类持有单例
    }

    public static MiaoBleManager getInstance(Context mContext){
        // Runs init on the first call only; every later caller shares the same object and the same
        // stored Context.
        if(bleManager == null){
            bleManager = BleManagerHolder.instance;
            //初始化
            bleManager.init(mContext);
        }
        return bleManager;
    }

    /**
     * 初始化
     * @param mContext 处理，添加监听
     */
    private void init(Context mContext){
        // This Context is kept for every later initBleManager call.
        context = mContext;
        bleManagerInterface = BleManager.getInstance();
        // Registering as an observer is what routes BleManager's notifications into update;
        // without it, no listener here would ever be called.
        bleManagerInterface.addObserver(this);
    }

    /**
     * 扫描蓝牙设备
     * @param bleType 蓝牙类型
     * @param scanTime 扫描时间
     * @param mLeDeviceListAdapter 扫描结果监听
     */
    public int scanBluetooth(int bleType, long scanTime, MiaoScanBleListener mLeDeviceListAdapter){
        miaoScanBleListener = mLeDeviceListAdapter;
        // initBleManager runs before each scan with the requested type. Its return value, not
        // bleType, decides whether scanning starts, and it is returned to the caller.
        int bleType2 = bleManagerInterface.initBleManager(context, bleType);
        switch (bleType2){
            // Both supported codes scan the same way. With any other code the scan listener is
            // still stored, but no scan begins.
            case BLE_TYPE_BLE_PLUGIN:
                bleManagerInterface.scanBluetooth(scanTime);
                break;
            case BLE_TYPE_BLE_PLUGIN_NOT_SUPPORT:
                bleManagerInterface.scanBluetooth(scanTime);
                break;
            default:

                break;
        }
        return bleType2;
    }

    public int checkDeviceConnect(int bleType){
        // Passes the type through and returns BleManager's answer unchanged.
        return bleManagerInterface.checkDeviceConnect(bleType);
    }

    /**
     * 连接设备
     * @param deviceLastName 具体的蓝牙设备名称
     * @param userData "sex", "height", "weight", "birthday"(如 1996-01-01)
     * @param time 传给设备的时间参数
     */
    public int connectDevice(int bleType, String deviceLastName, HashMap userData, int time,
                             Activity activity,View mView,MiaoConnectBleListener miaoConnectBleListener){
        // Stored first so that any event reaching update from now on goes to this listener.
        this.miaoConnectBleListener = miaoConnectBleListener;
        int bleType2 = bleManagerInterface.initBleManager(context, bleType);
        // These defaults apply when userData is null or lacks a key. Values that are present must
        // be Integer objects: the cast unboxes, throwing ClassCastException for other types and
        // NullPointerException for a null value.
        int sex=0, height=180, weight=60;
        String brithday="1996-1-1";
        if(userData!=null){
            if(userData.containsKey("sex"))
                sex = (int) userData.get("sex");
            if(userData.containsKey("birthday"))
                brithday="" + userData.get("birthday");
            if(userData.containsKey("height"))
                height = (int) userData.get("height");
            if(userData.containsKey("weight"))
                weight = (int) userData.get("weight");
        }
        // Age comes from the year field only. A birthday whose first field is 1990 gives the
        // current calendar year minus 1990, whatever the month and day. Age stays 20 when userData
        // is null, when the string has fewer than three dash-separated parts, or when the year
        // does not parse as an integer.
        int age = 20;
        // 没有用户数据时使用默认年龄
        if(userData!=null && !TextUtils.isEmpty(brithday) && brithday.contains("-")) {
            String[] age_ = brithday.split("-");
            if (age_ != null && age_.length >= 3) {
                try {
                    Calendar c = Calendar.getInstance();
                    int currentYear = c.get(Calendar.YEAR);
                    age = currentYear - Integer.parseInt(age_[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // User data and the time value are set on BleManager before its connectDevice is called.
        bleManagerInterface.setUserData( sex, height,brithday, age, weight);
        bleManagerInterface.setTime(time);
        // As in scanBluetooth, only the two supported codes start a connection; the listener and
        // user data are stored either way.
        switch (bleType2){
            case BLE_TYPE_BLE_PLUGIN:
                bleManagerInterface.connectDevice(deviceLastName,activity,mView);
                break;
            case BLE_TYPE_BLE_PLUGIN_NOT_SUPPORT:
                bleManagerInterface.connectDevice(deviceLastName,activity,mView);
                break;
            default:

                break;
        }
        return bleType2;
    }

    /**
     * 初始化锐康设备
     */
    public int initRuikangDevice(int bleType,Activity activity,View mView){
        // Same gate as connectDevice: the initialization call reaches BleManager only for the two
        // supported codes.
        int bleType2 = bleManagerInterface.initBleManager(context, bleType);
        switch (bleType2){
            case BLE_TYPE_BLE_PLUGIN:
                bleManagerInterface.initRuikangDevice(activity,mView);
                break;
            case BLE_TYPE_BLE_PLUGIN_NOT_SUPPORT:
                bleManagerInterface.initRuikangDevice(activity,mView);
                break;
            default:

                break;
        }
        return bleType2;
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        bleManagerInterface.stopScanBluetooth();
    }

    /**
     * 断开连接
     */
    public void disConnected(){
        // Forwards only. The blood oxygen average is sent from update when a connection-state
        // event with isConnected false arrives, not here.
        bleManagerInterface.disConnected();
    }

    /**
     * 启动测量
     */
    public void startMeasure() {
        // Forwards only; readings come back later through update as WHAT_INT_BLUETOOTH_DATA
        // events.
        bleManagerInterface.startMeasure();
    }

    /**
     * 终止测量
     */
    public void stopMeasure() {
        bleManagerInterface.stopMeasure();
    }

    /**
     * 当被观察者发生改变时要用到的方法。
     *
     * @param o   被观察类
     * @param arg 传入的参数
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof BleManager) {
            // arg is expected to be a HashMap with an Integer under "what"; a missing key throws
            // NullPointerException on unboxing.
            HashMap result = (HashMap) arg;
            int what = (int) result.get("what");
            switch (what) {
                // The number passed to onBleStatusChange equals the "what" code: 1, 2 and 3 here,
                // and 5 for an interrupted link.
                case WHAT_INT_BLUETOOTH_CONNECT_SUCCESS:
                    if (miaoConnectBleListener != null)
                        miaoConnectBleListener.onBleStatusChange(1, "连接成功");
                    break;
                case WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED:
                    // Service discovery starts a new session, so blood oxygen readings from an
                    // earlier connection are dropped before new ones arrive.
                    spo2DataList.clear();
                    hasSpo2Data = false;
                    if (miaoConnectBleListener != null)
                        miaoConnectBleListener.onBleStatusChange(2, "发现服务");
                    break;
                case WHAT_INT_BLUETOOTH_CONNECT_FAILURE:
                    if (miaoConnectBleListener != null)
                        miaoConnectBleListener.onBleStatusChange(3, "连接失败");
                    break;
                case WHAT_INT_BLUETOOTH_SCAN:
                    // result holds a map of maps, where each inner map gives the name and mac of
                    // one device. Each value is looked up again by its key and copied into a fresh
                    // map, so the listener gets a list in the outer map's iteration order.
                    HashMap resultMap = (HashMap) result.get("result");

                    ArrayList<HashMap<String, String>> list = new ArrayList<>();
                    for (Object entry : resultMap.entrySet()) {
                        HashMap<String, String> dataMap = new HashMap<>();
                        dataMap.put("name", (String) ((HashMap) resultMap.get(((Map.Entry) entry).getKey())).get("name"));
                        dataMap.put("mac", (String) ((HashMap) resultMap.get(((Map.Entry) entry).getKey())).get("mac"));
                        list.add(dataMap);
                    }
                    if (miaoScanBleListener != null)
                        miaoScanBleListener.onScanbleResponse(list);
                    break;
                case WHAT_INT_BLUETOOTH_CONNECT_STATIC:
                    boolean isConnected = (boolean) result.get("isConnected");
                    // Only a lost link is acted on. The buffered blood oxygen average is sent
                    // before the listener hears of the interruption.
                    if (!isConnected) {
                        checkSendSpo2Data();
                        if (miaoConnectBleListener != null)
                            miaoConnectBleListener.onBleStatusChange(5, "连接中断");
                    }
                    break;
                case WHAT_INT_BLUETOOTH_DATA:
                    // Data is parsed only when a connect listener exists; otherwise the event is
                    // ignored and dataValueOld keeps its previous value.
                    if (miaoConnectBleListener != null) {
                        String dataValue = (String) result.get("dataValue");
                        int uuidType = (int) result.get("UUID_TYPE");
                        // 过滤重复数据，UUID_TYPE 为 -1 时不过滤
                        if(!TextUtils.isEmpty(dataValueOld) && dataValueOld.equals(dataValue) && miaoConnectBleListenerOld!=null && miaoConnectBleListenerOld.equals(miaoConnectBleListener) && uuidType!= -1){
                            // A string equal to the previous one is dropped only when the listener
                            // is also unchanged. After connectDevice installs a new listener, the
                            // same string is delivered once more.
                            return;
                        }
                        dataValueOld = dataValue;
                        miaoConnectBleListenerOld = miaoConnectBleListener;

                        try {
                            // A malformed string, or an exception thrown from any listener
                            // callback below, lands in the catch and is reported as onBleDataErr.
                            // optInt returns 0 when deviceType is absent, and 0, like any value
                            // not tested below, produces no callback.
                            JSONObject obj = new JSONObject(dataValue);
                            int deviceType = obj.optInt("deviceType");
                            Log.e("devtrace","deviceType:"+deviceType);
                            if (deviceType == 1) { //运动
                                Log.e("devtrace","deviceType:"+deviceType);
                                SportBeanImpl sportBeanImpl = new SportBeanImpl();
                                sportBeanImpl.setSteps(obj.optInt("step",0));
                                sportBeanImpl.setCalories(obj.optDouble("calorie",0)); //卡路里
                                sportBeanImpl.setDistance(obj.optDouble("dist",0)); //运动距离
                                sportBeanImpl.setDate_time(Utils.getTime(System.currentTimeMillis() + "", "yyyy-MM-dd")); //日期取当前时间
                                miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_SPORT, sportBeanImpl);
                            } else if (deviceType == 2) { //睡眠
                                // Sleep summary: the date stamp comes from the phone clock rather
                                // than from start_at, and the measure time is the raw startMinutes
                                // value. start_at and end_at are stored as received, so they are
                                // empty strings when absent.
                                SleepBeanImpl sleepBeanImpl = new SleepBeanImpl();
                                int deepSleep = obj.optInt("deepSleep", 0);
                                int lightSleep = obj.optInt("lightSleep", 0);
                                int effect_duration = obj.optInt("effectDuration", 0);
                                int duration = obj.optInt("duration", 0);
                                obj.optInt("takeOff", 0);
                                String start_at = obj.optString("start_at");
                                String end_at = obj.optString("end_at");
                                sleepBeanImpl.setEffect_duration(effect_duration);
                                sleepBeanImpl.setDuration(duration);
                                sleepBeanImpl.setDeep_time(deepSleep);
                                sleepBeanImpl.setLight_time(lightSleep);
                                sleepBeanImpl.setStart_at(start_at);
                                sleepBeanImpl.setEnd_at(end_at);
                                sleepBeanImpl.setDate_time(Utils.getTime(System.currentTimeMillis() + "", "yyyy-MM-dd"));
                                sleepBeanImpl.setMeasure_time(obj.optLong("startMinutes"));
                                miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_SLEEP, sleepBeanImpl);
                            } else if (deviceType == 3) { //血压
                                BloodPressureBeanImpl bloodPressureBeanImpl = new BloodPressureBeanImpl();
                                // Each pressure field defaults to 0 when absent; the measure time
                                // is the phone clock when the data arrives.
                                bloodPressureBeanImpl.setHigh_press(obj.optInt("gaoya", 0));
                                bloodPressureBeanImpl.setLow_press(obj.optInt("diya", 0));
                                bloodPressureBeanImpl.setHeart_rate(obj.optInt("xinlv", 0));
                                bloodPressureBeanImpl.setMeasure_time(System.currentTimeMillis());
                                miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_BLOOD_PRESSURE, bloodPressureBeanImpl);
                            } else if (deviceType == 4) { //血糖
                                // optDouble without a default returns NaN for a missing or
                                // non-numeric value. NaN < 1000 is false, so such readings are
                                // skipped, as is any value of 1000 or more.
                                double tempDou = obj.optDouble("glucoseValue");
                                if ((float) tempDou<1000) {
                                    BloodGlucoseBean bloodGlucoseBean = new BloodGlucoseBeanImpl();
                                    bloodGlucoseBean.setGlucose_value((float) tempDou);
                                    bloodGlucoseBean.setMeasure_time(System.currentTimeMillis());
                                    bloodGlucoseBean.setPart_of_day(Utils.getPartOfDay(System.currentTimeMillis()));
                                    miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_BLOOD_GLUCOSE, bloodGlucoseBean);
                                }
                            } else if (deviceType == 5) { //体温
                                TemperatureBeanImpl temperatureBeanImpl = new TemperatureBeanImpl();
                                temperatureBeanImpl.setTemperature((float)obj.optDouble("temperature", 0));
                                temperatureBeanImpl.setMeasure_time(System.currentTimeMillis());
                                miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_TEMPERATURE, temperatureBeanImpl);
                            } else if (deviceType == 7) { //体脂称
                                // 只处理 operationType 为 0、1、2 的数据
                                int operationType = obj.optInt("operationType", -1);
                                if(!(operationType==0 || operationType==1 || operationType==2))
                                    return;
                                SlimmingBeanImpl slimmingBeanImpl = new SlimmingBeanImpl();
                                slimmingBeanImpl.setBone_mass((float) obj.optDouble("bone", 0));//骨量
                                slimmingBeanImpl.setFat_ratio((float) obj.optDouble("inFat", 0));//内脏脂肪
                                // bodyFat is shifted by one before it is stored: 3 in the JSON
                                // becomes fat scale 4, and a missing value gives 1.
                                slimmingBeanImpl.setFat_scale(obj.optInt("bodyFat", 0)+1); //身体脂肪
                                slimmingBeanImpl.setOperationType(operationType);
                                slimmingBeanImpl.setMoisture((float) obj.optDouble("water", 0));
                                double weight = obj.optDouble("weight", 0);
                                // Locale.US fixes '.' as the decimal separator, so
                                // Double.parseDouble can read the formatted text back. The pattern
                                // rounds to two decimals with DecimalFormat's default HALF_EVEN
                                // mode, so 65.456 becomes 65.46.
                                DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
                                slimmingBeanImpl.setWeight(Double.parseDouble(df.format(weight)));  //体重
                                slimmingBeanImpl.setMuscle((float) obj.optDouble("muscle", 0));//肌肉率
                                slimmingBeanImpl.setMetabolism((float) obj.optDouble("bmr", 0));  //基础代谢
                                slimmingBeanImpl.setBmi((float) obj.optDouble("bmi", 0));
                                slimmingBeanImpl.setMeasure_time(System.currentTimeMillis());
                                miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_SLIMMING, slimmingBeanImpl);
                            } else if (deviceType == 8) { //心率
                                HeartBeanImpl heartBeanImpl = new HeartBeanImpl();
                                // The key here is "HeartRate", while the blood oxygen branch reads
                                // "heartRate"; optInt gives 0 when the key is absent.
                                heartBeanImpl.setHeart_rate( obj.optInt("HeartRate"));
                                heartBeanImpl.setBreath_times(obj.optInt("breath_times"));
                                heartBeanImpl.setMeasure_time(System.currentTimeMillis());
                                miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_HEART, heartBeanImpl);
                            } else if (deviceType == 9) { //血氧
                                // Each reading goes to the listener at once and is also buffered
                                // for the average sent when the link drops.
                                hasSpo2Data = true;
                                SPO2BeanImpl spo2BeanImpl = new SPO2BeanImpl();
                                spo2BeanImpl.setBlood_oxygen(obj.optInt("spO2"));
                                spo2BeanImpl.setHeart_rate(obj.optInt("heartRate"));
                                spo2BeanImpl.setMeasure_time(System.currentTimeMillis());
                                spo2DataList.add(spo2BeanImpl);
                                // Keeps a sliding window of 10: adding the 11th reading removes
                                // the oldest one.
                                if(spo2DataList.size() > 10)
                                    spo2DataList.remove(0);
                                miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_SPO2, spo2BeanImpl);
                            } else if (deviceType == 10) { //尿检
                                // Only the measure time is filled in; no JSON field is read for
                                // urinalysis.
                                UrinalysisBeanImpl urinalysisBeanImpl = new UrinalysisBeanImpl();
                                urinalysisBeanImpl.setMeasure_time(System.currentTimeMillis());
                                miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_URINALYSIS, urinalysisBeanImpl);
                            } else if (deviceType == 11) { //睡眠详细数据
                                int deepSleep = obj.optInt("deepSleep", 0);//深睡时长
                                int deep_duration_percent = obj.optInt("deep_percent", 0);//深睡时长百分比
                                int lightSleep = obj.optInt("lightSleep", 0);//浅睡时长
                                int light_duration_percent = obj.optInt("light_percent", 0);//浅睡时长百分比
                                int effect_duration = obj.optInt("effectDuration", 0);//有效睡眠时长
                                int duration = obj.optInt("duration", 0);//总睡眠时长
                                int awake_duration = obj.optInt("awake_duration", 0);//清醒时长
                                int awake_duration_percent = obj.optInt("awake_percent", 0);//清醒时长百分比
                                int moderate_duration = obj.optInt("moderate_duration", 0);//适中时长
                                int moderate_duration_percent = obj.optInt("moderate_percent", 0);//适中时长百分比
                                int avg_heart_rate = obj.optInt("avg_heart_rate", 0);//平均心率
                                int avg_breath = obj.optInt("avg_breath", 0);//平均呼吸
                                int apnea_times = obj.optInt("apnea_times", 0);//呼吸暂停次数
                                int apnea_duration = obj.optInt("apnea_duration", 0);//呼吸暂停时间
                                int movement_times = obj.optInt("movement_times", 0);//体动次数
                                String start_at = obj.optString("start_at");//睡眠开始时间
                                String end_at = obj.optString("end_at");//睡眠结束时间
                                // optString gives an empty string for an absent key. Empty start
                                // and end times are replaced with "0", so this bean never carries
                                // an empty time string.
                                if (TextUtils.isEmpty(start_at)) {
                                    start_at = "0";
                                }
                                if (TextUtils.isEmpty(end_at)) {
                                    end_at = "0";
                                }
                                SleepBeanProImpl sleepBeanProImpl = new SleepBeanProImpl();
                                sleepBeanProImpl.setEffect_duration(effect_duration);
                                sleepBeanProImpl.setDuration(duration);
                                sleepBeanProImpl.setDeep_duration(deepSleep);
                                sleepBeanProImpl.setDeep_percent(deep_duration_percent);
                                sleepBeanProImpl.setLight_duration(lightSleep);
                                sleepBeanProImpl.setLight_percent(light_duration_percent);
                                sleepBeanProImpl.setStart_at(start_at);
                                sleepBeanProImpl.setEnd_at(end_at);
                                sleepBeanProImpl.setAwake_duration(awake_duration);
                                sleepBeanProImpl.setAwake_percent(awake_duration_percent);
                                sleepBeanProImpl.setModerate_duration(moderate_duration);
                                sleepBeanProImpl.setModerate_percent(moderate_duration_percent);
                                sleepBeanProImpl.setAvg_heart_rate(avg_heart_rate);
                                sleepBeanProImpl.setAvg_breath(avg_breath);
                                sleepBeanProImpl.setApnea_times(apnea_times);
                                sleepBeanProImpl.setApnea_duration(apnea_duration);
                                sleepBeanProImpl.setMovement_times(movement_times);
                                sleepBeanProImpl.setDate_time(Utils.getTime(System.currentTimeMillis() + "", "yyyy-MM-dd"));
                                miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_SLEEP_PRO, sleepBeanProImpl);
                            } else if (deviceType == 12) { //胎心
                                FetalBeanImpl fetalBeanImpl = new FetalBeanImpl();
                                // optInt without a default gives 0 when fetal_hr is absent.
                                fetalBeanImpl.setHeart_rate( obj.optInt("fetal_hr"));
                                fetalBeanImpl.setMeasure_time(System.currentTimeMillis());
                                miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_FETAL_HR, fetalBeanImpl);
                            } else if (deviceType == 13) { //心电数据
                                ECGBeanImpl ecgBeanImpl = new ECGBeanImpl();
                                // Values are copied as sent. begin_time and end_time are read as
                                // longs, and the image reference as a string that is empty when
                                // absent.
                                ecgBeanImpl.setAge(obj.optInt("age"));
                                ecgBeanImpl.setGender(obj.optInt("gender"));
                                ecgBeanImpl.setHeight(obj.optInt("height"));
                                ecgBeanImpl.setWeight(obj.optInt("weight"));
                                ecgBeanImpl.setBegin_time(obj.optLong("begin_time"));
                                ecgBeanImpl.setEnd_time(obj.optLong("end_time"));
                                ecgBeanImpl.setAvg_hr(obj.optInt("avg_hr"));
                                ecgBeanImpl.setEcg_img_url(obj.optString("ecg_img"));
                                miaoConnectBleListener.onBleDataResponse(DataTypeEnum.DATA_ECG_DATA, ecgBeanImpl);
                            } else if (deviceType == -1) { //错误数据
                                // deviceType -1 marks an error payload and is reported through the
                                // same onBleDataErr callback as a parse failure.
                                Log.e(TAG, "onBleDataErr:deviceType="+deviceType);
                                miaoConnectBleListener.onBleDataErr();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            miaoConnectBleListener.onBleDataErr();
                        }
                    }
                    break;
                case WHAT_INT_BLUETOOTH_OPEN_STATIC:
                    boolean isOpen = (boolean) result.get("isOpen");
                    break;
                case WHAT_INT_BLUETOOTH_BIND:
                    // A bind event carries one id, which is used as both name and mac. It is
                    // delivered through the scan listener as a one-item list, so callers can
                    // handle it like a scan result.
                    HashMap result2 = (HashMap) result.get("result");
                    String tempStr = (String) result2.get("id");
                    ArrayList<HashMap<String, String>> list2 = new ArrayList<>();
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("name", tempStr);
                    dataMap.put("mac", tempStr);
                    list2.add(dataMap);
                    if (miaoScanBleListener != null)
                        miaoScanBleListener.onScanbleResponse(list2);
                    break;
                case WHAT_INT_BLUETOOTH_DEVICE_MSG:
                    if (miaoConnectBleListener != null){
                        // code must be present as an Integer. msg is passed on as whatever object
                        // BleManager supplied, possibly null.
                        int code = (int) result.get("code");
                        Object msg = result.get("msg");
                        miaoConnectBleListener.onBleDeviceMsg(code, msg);
                    }
                    break;
                default:

                    break;
            }
        }
    }

    //发送血氧平均数据
    private void checkSendSpo2Data(){
        // Sends nothing unless at least one reading has arrived since the last service discovery.
        // The average uses integer division: readings of 97, 98 and 98 sum to 293, and 293 / 3
        // gives 97. Heart rate is averaged the same way.
        if(hasSpo2Data && spo2DataList.size()>0){
            int temp_spo2 = 0, temp_hr=0;
            for(SPO2BeanImpl spo2BeanImpl: spo2DataList){
                temp_spo2 += spo2BeanImpl.getBlood_oxygen();
                temp_hr+=spo2BeanImpl.getHeart_rate();
            }
            SPO2BeanImpl spo2BeanImpl = new SPO2BeanImpl();
            spo2BeanImpl.setBlood_oxygen(temp_spo2/spo2DataList.size());
            spo2BeanImpl.setHeart_rate(temp_hr/spo2DataList.size());
            spo2BeanImpl.setMeasure_time(System.currentTimeMillis());
            // Uses SEND_DATA_SPO2, a tag distinct from the DATA_SPO2 carried by single readings.
            miaoConnectBleListener.onBleDataResponse(DataTypeEnum.SEND_DATA_SPO2, spo2BeanImpl);
        }
    }
}
