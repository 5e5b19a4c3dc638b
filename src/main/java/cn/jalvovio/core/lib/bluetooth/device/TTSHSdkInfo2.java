/*
 * Adapts a wristband pedometer SDK to the app's DeviceInfo contract: scanning, connecting,
 * syncing, and reporting step, sleep and heart-rate figures as JSON strings. The constructor runs
 * initSDK so the SDK scan operator reports to this object. scanBluetooth then collects matching
 * devices in LeScanCallback and hands the list over when the timeout fires. connectDevice runs
 * initConnect to wire the SDK service, update, SQL and data-processing callbacks, and then asks
 * the SDK to connect. OnResult reacts to SDK status codes by scheduling step, sleep and rate syncs
 * on mainHandler, whose handlers query the SDK database and pass JSON to
 * mIDeviceCallback.onParseCallback. The getStepData and getRateData flags, cleared on each
 * connectDevice, limit how many reports a connection produces.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.yc.pedometer.sdk.OnServerCallbackListener;
import com.yc.pedometer.sdk.RateChangeListener;
import com.yc.pedometer.sdk.ServiceStatusCallback;
import com.yc.pedometer.sdk.SleepChangeListener;
import com.yc.pedometer.sdk.StepChangeListener;
import com.yc.pedometer.sdk.UTESQLOperate;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.update.Updates;
import com.yc.pedometer.utils.CalendarUtils;
import com.yc.pedometer.utils.GlobalVariable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSHSdkInfo2 extends DeviceInfo implements DeviceScanInterfacer, ICallback,
        ServiceStatusCallback, OnServerCallbackListener {
    private final String TAG = TTSHSdkInfo2.class.getSimpleName();

    /**
     * Hex string turned into bytes by WriteCommandToBLE.hexString2Bytes and sent as an APDU when
     * status 32 reports the channel open.
     */
    private final String testKey1 = "00a4040008A000000333010101000003330101010000333010101000033301010100003330101010000033301010100333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100a4040008A0000003330101010000033301010100003330101010000333010101000033301010100000333010101003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101";

    /**
     * Substring that a scanned device's name must contain to enter the scan list; replaced through
     * setDeviceName or setDevice.
     */
    private String deviceName = "MH28B";
    /**
     * MAC handed to mBLEServiceOperate.connect in connectDevice and again in OnServiceStatuslt.
     */
    private String deviceMac = "";

    private int bleState = 0;

    private static final int NEW_DAY_MSG = 3;
    private Context mContext;
    private MMBleGattCallback callback;
    private Thread rssiThread;
    private IScanCallback mIScanCallback;


    private BluetoothLeService mBluetoothLeService;
    private SharedPreferences.Editor editor;
    private Updates mUpdates;

    private boolean mScanning;

    private BLEServiceOperate mBLEServiceOperate;
    private WriteCommandToBLE mWriteCommand;
    private DataProcessing mDataProcessing;
    private UTESQLOperate mySQLOperate;
    private SharedPreferences sp;

    /**
     * Today's step totals, filled by getStepHistoryData or the step listener; they keep their last
     * values when a later query finds no record.
     */
    private int mSteps = 0;
    private float mDistance = 0;
    private int mCalories = 0;

    /**
     * Run and walk figures are stored by the step listener but are not put into the JSON it sends.
     */
    private int mRunSteps;
    private int mRunCalories;
    private float mRunDistance;
    private int mRunDurationTime;

    private int mWalkSteps;
    private int mWalkCalories;
    private float mWalkDistance;
    private int mWalkDurationTime;


    /**
     * Set by connectDevice and cleared once OnServiceStatuslt has retried the connect, so that
     * retry happens at most once per connectDevice call.
     */
    private boolean isConnect = false;
    /**
     * Once true, getStepHistoryData and the step listener return at once, so only the first step
     * report per connection reaches mIDeviceCallback.
     */
    private boolean getStepData = false;
    /**
     * Set only by the rate listener after it delivers a reading; getRateHistoryData checks it but
     * never sets it.
     */
    private boolean getRateData = false;

    /**
     * Message codes handled by mainHandler; OnResult, OnDataResult, OnServerCallback and the sleep
     * listener send them.
     */
    private final int UPDATE_SLEEP_UI_MSG = 1;
    private final int UPDATE_SLEEP_HISTORY_MSG = 2;
    private final int DISCONNECT_MSG = 18;
    private final int CONNECTED_MSG = 19;
    private final int RATE_SYNC_FINISH_MSG = 21;
    private final int OPEN_CHANNEL_OK_MSG = 22;
    private final int CLOSE_CHANNEL_OK_MSG = 23;
    private final int TEST_CHANNEL_OK_MSG = 24;
    private final int OFFLINE_SWIM_SYNC_OK_MSG = 25;
    private final int OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG = 30;
    private final int SERVER_CALL_BACK_OK_MSG = 31;

    /**
     * Delegates with a null MMBluetooth to the two-argument constructor.
     */
    public TTSHSdkInfo2(Context context) {
        this(context, null);

    }

    public TTSHSdkInfo2(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.mContext = context;
        // Copies the default name and MAC into the base class through the overridden setters.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        // Runs at construction so the scan listener is in place before scanBluetooth can be
        // called.
        initSDK();
    }

    /**
     * Prepares the preference editor that JudgeNewDayWhenResume later writes with, and makes this
     * object the SDK's scan listener.
     */
    public void initSDK() {
        isConnect = false;
        sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        this.editor = sp.edit();

        mBLEServiceOperate = BLEServiceOperate.getInstance(mContext);
        mBLEServiceOperate.isSupportBle4_0();
        mBLEServiceOperate.setDeviceScanListener(this);
    }

    /**
     * Wiring that must come before mBLEServiceOperate.connect, which is why connectDevice calls it
     * first.
     */
    private void initConnect() {
        mySQLOperate = UTESQLOperate.getInstance(mContext);
        mBLEServiceOperate.setServiceStatusCallback(this);
        // The service can still be null here; OnServiceStatuslt fetches it and sets the callback
        // when status 39 arrives.
        mBluetoothLeService = mBLEServiceOperate.getBleService();
        if (mBluetoothLeService != null) {
            // 硬件回调方法初始化
            mBluetoothLeService.setICallback(this);
        }
        mRegisterReceiver();
        mWriteCommand = WriteCommandToBLE.getInstance(mContext);

        mUpdates = Updates.getInstance(mContext);
        // Firmware-update events come back on mainHandler and through OnServerCallback.
        mUpdates.setHandler(mainHandler);
        mUpdates.registerBroadcastReceiver();
        mUpdates.setOnServerCallbackListener(this);
        BleLog.d(TAG, "initSdk   mUpdates  =" + mUpdates);

        // 健康计算
        mDataProcessing = DataProcessing.getInstance(mContext);
        // These listeners make DataProcessing push step, sleep and rate changes into this object.
        mDataProcessing.setOnStepChangeListener(mOnStepChangeListener);
        mDataProcessing.setOnSleepChangeListener(mOnSleepChangeListener);
        mDataProcessing.setOnRateListener(mOnRateListener);

        // Runs last because it can call mySQLOperate, which is assigned at the top of this method.
        TTSHSdkInfo2.this.JudgeNewDayWhenResume();
    }

    private void mRegisterReceiver() {
        // Listens for the SDK's battery and firmware-version broadcasts; mReceiver takes no action
        // on them.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalVariable.READ_BATTERY_ACTION);
        filter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }

    // 查询
    private void querySleepInfo() {
        // Reads today's sleep record, converts its minute figures to seconds and sends them as a
        // deviceType 2 JSON object; with no record every figure is 0 and no start or end time is
        // added.
        BleLog.d(TAG, "begin querySleepInfo =");
        SleepTimeInfo sleepTimeInfo = mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
        BleLog.d(TAG, "querySleepInfo =" + sleepTimeInfo);
        int deep_hour = 0;
        int deep_min = 0;
        int light_hour = 0;
        int light_min = 0;
        double total_hour = 0;
        int awake = 0;
        if (sleepTimeInfo != null) {
            int deep_sleep = sleepTimeInfo.getDeepTime();
            int light_sleep = sleepTimeInfo.getLightTime();
            awake = sleepTimeInfo.getAwakeCount();
            int total_sleep = sleepTimeInfo.getSleepTotalTime();
            // Total sleep as fractional hours, for example 450 minutes gives 7.5.
            total_hour = total_sleep / 60f;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");

            // Integer split of minutes into hours and minutes, for example 95 minutes gives
            // deep_hour 1 and deep_min 35.
            deep_hour = deep_sleep / 60;
            deep_min = deep_sleep - (deep_hour * 60);
            light_hour = light_sleep / 60;
            light_min = light_sleep - (light_hour * 60);

            String total_hour_str = decimalFormat.format(total_hour);
            // Only the log output uses this formatted string.
            if (total_hour_str.equals("0.0")) {
                total_hour_str = "0";
            }
            BleLog.d(TAG, "total_hour_str =" + total_hour_str);
            BleLog.d(TAG, "deep_hour =" + deep_hour + " " + deep_min + " ");
            BleLog.d(TAG, "light_hour =" + light_hour + " " + light_min + " ");
            BleLog.d(TAG, "total_hour_str =" + awake);
        } else {
            BleLog.d(TAG, "sleepTimeInfo =" + sleepTimeInfo);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("deviceType", 2);
            // Turns hours and minutes back into seconds, for example 1 h 35 min gives 5700.
            int deepSleep = (deep_hour * 3600) + (deep_min * 60);
            int lightSleep = (light_hour * 3600) + (light_min * 60);
            // Goes from fractional hours back to seconds, for example 7.5 gives 27000.0.
            double totalTime = total_hour * 3600;
            object.put("deepSleep", deepSleep);
            object.put("lightSleep", lightSleep);
            object.put("effectDuration", (long) (deepSleep + lightSleep));
            object.put("duration", totalTime);
            // Time in bed not counted as deep or light sleep, for example 27000 minus 25200 gives
            // 1800.
            object.put("takeOff", totalTime - (deepSleep + lightSleep));
            if (sleepTimeInfo != null) {
                // Begin and end are minutes after midnight, as the /60 and %60 splits below show;
                // 450 becomes "7:30".
                int startTime = sleepTimeInfo.getBeginTime();
                int endTime = sleepTimeInfo.getEndTime();

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so adding one gives the month for the
                // yyyy-MM-dd pattern.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                if (month == 12) {
                    month = 0;
                } else {
                    month = month + 1;
                }
                // The end time is always placed on today's date.
                String endStamp = year + "-" + month + "-" + day + " " + endTime/60 + ":" + endTime % 60;
                endStamp = dateToStamp(endStamp);
                Log.i("test", "endStamp == " + endStamp);

                int starthour = startTime / 60;
                int startMinich = startTime % 60;
                // 晚上开始的睡眠算在前一天
                if (starthour > 18) {
                    // Sleep starting after 18 o'clock is dated the day before, for example a start
                    // of 1380 becomes 23:0 yesterday; on the first of a month the lenient Calendar
                    // turns day 0 into the last day of the previous month, and the year and month
                    // are read again.
                    calendar.set(Calendar.DAY_OF_MONTH, day-1);
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    if (month == 12) {
                        month = 0;
                    } else {
                        month = month + 1;
                    }
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                }
                String startStamp = year + "-" + month + "-" + day + " " + starthour + ":" + startMinich;
                startStamp = dateToStamp(startStamp);
                Log.i("test", "startStamp == " + startStamp);

                // Both values are epoch milliseconds as strings, or "" when dateToStamp cannot
                // parse its input.
                object.put("start_at", startStamp);
                object.put("end_at", endStamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != mIDeviceCallback) {
            // Result code 0 and true are passed with every JSON report in this class.
            mIDeviceCallback.onParseCallback(0, object.toString(), true);
        }
    }


    private void getSleepHistoryData() {
        //获取历史睡眠数据
        SleepTimeInfo sleepTimeInfo1 = mySQLOperate.querySleepInfo("20170731");
        // Formats the stored total to one decimal, for example 450 minutes gives "7.5"; the result
        // is only logged.
        if (sleepTimeInfo1 != null) {
            double total_hour1 = sleepTimeInfo1.getSleepTotalTime() / 60f;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            String total_hour_str1 = decimalFormat.format(total_hour1);
            if (total_hour_str1.equals("0.0")) {
                total_hour_str1 = "0";
            }
            BleLog.d(TAG, "total_hour_str1 =" + total_hour_str1);
        }
    }

    private void getStepHistoryData() {
        // Marks the step report as sent before querying, so the step listener will not send a
        // second one.
        if (getStepData) return;
        getStepData = true;

        // Queries by today's yyyyMMdd key from getDate.
        StepInfo stepInfo = mySQLOperate.queryStepInfo(getDate());
        String startMinutes = "";
        if (stepInfo != null) {
            mSteps = stepInfo.getStep();
            // The SDK distance is multiplied by 1000 before it is reported, matching the step
            // listener.
            mDistance = stepInfo.getDistance() * 1000.0f;
            mCalories = stepInfo.getCalories();
            startMinutes = stepInfo.getDate();
        }
        BleLog.d("onStepHandler", "mSteps =" + mSteps + ",mDistance =" + mDistance
                + ",mCalories =" + mCalories);

        // The deviceType 1 layout is shared with the step listener; with no record the previous
        // field values are sent.
        JSONObject object = new JSONObject();
        try {
            object.put("deviceType", 1);
            object.put("step", mSteps);
            object.put("calorie", mCalories);
            object.put("dist", mDistance);
            object.put("startMinutes", startMinutes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BleLog.d(TAG, "mIDeviceCallback  =" + mIDeviceCallback);
        if (null != mIDeviceCallback) {
            mIDeviceCallback.onParseCallback(0, object.toString(), true);
        }
    }

    private void getRateHistoryData() {
        // Skips the query once the rate listener has already delivered a live reading this
        // connection.
        if (getRateData) return;

        int avgRate = 0;
        RateOneDayInfo rateOneDayInfo = mySQLOperate.queryRateOneDayMainInfo(getDate());
        BleLog.e(TAG, "rateOneDayInfo============：" + rateOneDayInfo);
        if (rateOneDayInfo != null) {
            // Stays 0 when there is no rate record for today.
            avgRate = rateOneDayInfo.getVerageRate();
            Log.d(TAG, "getRate =" + rateOneDayInfo.getRate());
        }

        Log.d(TAG, "getVerageRate =" + avgRate);
        JSONObject object = new JSONObject();
        try {
            object.put("deviceType", 8);
            object.put("HeartRate", avgRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != mIDeviceCallback) {
            mIDeviceCallback.onParseCallback(0, object.toString(), true);
        }
    }


    @Override
    public void closeBluetoothGatt() {
        // Disconnects through the SDK, then stops the once-a-second RSSI polling thread.
        super.closeBluetoothGatt();
        mBLEServiceOperate.disConnect();
        if (rssiThread != null) {
            rssiThread.interrupt();
            rssiThread = null;
        }
    }

    @Override
    public void setDevice(String deviceName, String mac) {
        // Keeps the base-class fields and the local copies in step; the local deviceName is the
        // scan filter.
        super.setDevice(deviceName, mac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + mac);
        setDeviceName(deviceName);
        setDeviceMac(mac);
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        this.deviceName = name;
    }

    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        this.deviceMac = mac;
    }

    @Override
    public void scanBluetooth(IScanCallback mIScanCallback, long timeout) {
        this.mIScanCallback = mIScanCallback;

        // Drops results from the previous scan so the timeout hands over only this scan's devices.
        mScanDeviceLists.clear();
        scanLeDevice(true, timeout);
    }

    /**
     * With enable true, starts an SDK scan and posts a stop that delivers mScanDeviceLists to
     * mIScanCallback after timeout milliseconds.
     */
    private void scanLeDevice(final boolean enable, long timeout) {
        isConnect = false;
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBLEServiceOperate.stopLeScan();
                    if (mIScanCallback != null) {
                        mIScanCallback.onScanResult(TTSHSdkInfo2.this.mScanDeviceLists);
                    }
                }
            }, timeout);
            mScanning = true;
            mBLEServiceOperate.startLeScan();
        } else {
            mScanning = false;
            mBLEServiceOperate.stopLeScan();
        }
    }

    /**
     * Compares today with the day stored in SettingSP to decide whether the SDK's step and rate
     * tables need a day rollover.
     */
    private void JudgeNewDayWhenResume() {
        SharedPreferences sp = mContext.getSharedPreferences(GlobalVariable.SettingSP,
                Context.MODE_PRIVATE);
        // Read before it is written false, so only the first run after install sees true.
        boolean appIsOpen = sp.getBoolean("first_open_apk", true);
        this.editor.putBoolean("first_open_apk", false);
        this.editor.commit();
        int lastDay = sp.getInt("last_day_number", 0);
        String lastCalendar = sp.getString("last_day_calendar", "20101201");

        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        String currentCalendar = CalendarUtils.getCalendar(0);
        // First run only records today as the last day seen.
        if (appIsOpen) {
            this.editor = sp.edit();
            this.editor.putInt("last_day_number", currentDay);
            this.editor.putString("last_day_calendar", currentCalendar);
            this.editor.commit();
        } else {
            if (currentDay != lastDay) {
                // A one-day step, such as day 100 to 101, or the first day of a year, goes to
                // NEW_DAY_MSG; a larger gap, such as 100 to 103, stores the last day's steps and
                // clears the hourly step counters instead.
                if (lastDay + 1 == currentDay || currentDay == 1) {
                    mainHandler.sendEmptyMessage(NEW_DAY_MSG);
                } else {
                    // --是否插入新的一天，查询上一天的总数值并保存
                    mySQLOperate.insertLastDayStepSQL(lastCalendar);
                    mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
                    this.editor.putInt("unfinish_hour_step", 0);
                    this.editor.putInt("unfinish_hour_value", 0);
                    this.editor.putInt("last_hour_step", 0);
                    this.editor.commit();
                }

                // Records today so the next call sees no change until the date moves.
                this.editor.putInt("last_day_number", currentDay);
                this.editor.putString("last_day_calendar", currentCalendar);
                this.editor.commit();
            } else {
                Log.d("b1offline", "currentDay == lastDay");
            }
        }
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View v) {
        // Stores the callbacks, resets the per-connection flags and wires the SDK before
        // connecting to deviceMac.
        BleLog.e(TAG, "connextDevice deviceMac====" + deviceMac);
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        isConnect = true;
        getStepData = false;
        getRateData = false;
        initConnect();
        // This local shadows the field; the field stays true until OnServiceStatuslt uses it.
        boolean isConnect = mBLEServiceOperate.connect(deviceMac);
        BleLog.e(TAG, "===isConnect====" + isConnect);
    }

    /**
     * Sends height and weight from personBean in the base class, with fixed values for the other
     * parameters; personBean must be set before status 6 triggers this.
     */
    public void setUserInfo() {
        // weight--体重，step--目标步数
        mWriteCommand.sendStepLenAndWeightToBLE(personBean.getHeight(), personBean.getWeight(), 5, 10000, true, true, 150);
    }


    /**
     * Receives the battery and version actions registered in mRegisterReceiver.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };


    private void UpdateUpdataRateMainUI(String date) {
        UTESQLOperate utesqlOperate = UTESQLOperate.getInstance(mContext);
        RateOneDayInfo rateOneDayInfo = utesqlOperate.queryRateOneDayMainInfo(date);
    }

    /**
     * Today's date as yyyyMMdd, the key format used for the step and rate queries.
     */
    private String getDate() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = formatter.format(date);
        BleLog.e(TAG, "格式化后的日期：" + formattedDate);
        return formattedDate;
    }


    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // Each of these IDeviceCallback methods only stores the callback, so at least one must be
        // called before sync results can be delivered.
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] value) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] value) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void stopScanBluetooth() {
        // Resets bleState only; a running scan still ends when the timeout runnable posted by
        // scanLeDevice fires.
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void LeScanCallback(final BluetoothDevice bluetoothDevice, int rssi) {
        BleLog.e(TAG, "bluetoothDevice ================== " + bluetoothDevice.getName());
        // Filtering and storing run on a new thread for each scan result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bluetoothDevice != null) {
                    // Keeps only devices whose advertised name contains the current deviceName.
                    if (bluetoothDevice.getName() != null && bluetoothDevice
                            .getName().contains(deviceName)) {
                        String name = bluetoothDevice.getName();
                        String mac = bluetoothDevice.getAddress();
                        HashMap deviceMap = new HashMap<>();
                        deviceMap.put("device", null);
                        deviceMap.put("name", name);
                        deviceMap.put("mac", mac);
                        // Keyed by "name:mac", so a device seen many times is stored once with its
                        // first map.
                        if (!mScanDeviceLists.containsKey(name + ":" + mac)) {
                            mScanDeviceLists.put(name + ":" + mac, deviceMap);
                        }
                    }
                }
            }
        }).start();

    }

    @Override
    public void OnResult(boolean result, int status) {
        // Dispatches SDK status codes; the sync steps are posted to mainHandler with a 20 ms delay
        // instead of running inside the SDK callback.
        BleLog.e(TAG, "result=" + result + ",status=" + status);
        switch (status) {
            case 19:
                // Reported to the caller as a connect failure through mainHandler.
                mainHandler.sendEmptyMessage(DISCONNECT_MSG);
                break;
            case 20:
                // Clears the SDK tables before reporting connection success with code 2.
                mySQLOperate.isDeleteAllSQLTable();
                if (this.callback != null) {
                    this.callback.onConnectSuccess(null, 2);
                }
                break;
            case 6:
                if (this.callback != null) {
                    // Reports discovery with code 3, then sends the user profile 20 ms later.
                    this.callback.onServicesDiscovered(null, 3);
                }
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUserInfo();
                    }
                }, 20);
                break;
            // 摇一摇拍照
            case 21:
                Log.d(TAG, "摇一摇拍照");
                break;
            case 37:
                // Status 37 and 36 each answer with a vibration command, with arguments 5 and 1.
                mWriteCommand.sendQQWeChatVibrationCommand(5);
                break;
            case 36:
                mWriteCommand.sendQQWeChatVibrationCommand(1);
                break;
            case 23:
                // --心率同步完成
                Log.d(TAG, "====OFFLINE_RATE_SYNC_OK====");
                // Leads mainHandler to report the day's average rate and send a rate test command.
                mainHandler.sendEmptyMessage(RATE_SYNC_FINISH_MSG);
                break;
            case 5:
                // Queries sleep and step history and then starts the rate sync.
                mainHandler.sendEmptyMessageDelayed(UPDATE_SLEEP_HISTORY_MSG, 20);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllRateData();
                    }
                }, 20);
                break;
            case 2:
                // Starts the sleep sync.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllSleepData();
                    }
                }, 20);
                break;
            case 8:
                // Starts the step sync.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllStepData();
                    }
                }, 20);
                break;
            case 44:
                // These statuses are only logged.
                Log.d(TAG, "游泳数据同步中");
                break;
            case 45:
                Log.d(TAG, "游泳数据同步完成");
                mainHandler.sendEmptyMessage(OFFLINE_SWIM_SYNC_OK_MSG);
                break;
            case 46:
                Log.d(TAG, "血压数据同步中");
                break;
            case 47:
                Log.d(TAG, "血压数据同步完成");
                mainHandler.sendEmptyMessage(OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG);
                break;
            // --切换音乐播放或暂停
            case 52:
                Log.d(TAG, "音乐播放/暂停");
                break;
            case 53:
                Log.d(TAG, "音乐下一首");
                break;
            case 54:
                Log.d(TAG, "音乐上一首");
                break;
            case 55:
                Log.d(TAG, "跳绳数据同步中");
                break;
            case 56:
                Log.d(TAG, "跳绳数据同步完成");
                break;
            // --加密密码设置与验证
            case 40:
                // --密码存储设备里面没有密码记录
                Log.d(TAG, "没设置过密码，请设置4位数字密码");
                break;
            case 42:
                Log.d(TAG, "验证成功或者设置密码成功");
                break;
            case 43:
                Log.d(TAG, "验证失败或者设置密码失败，请重新输入4位数字密码，如果已设置过密码，请输入已设置的密码");
                break;
            case 41:
                Log.d(TAG, "已设置过密码，请输入已设置的4位数字密码");
                break;
            case 57:
                Log.d(TAG, "打开相机ok");
                break;
            case 58:
                Log.d(TAG, "关闭相机ok");
                break;
            default:
                break;
        }
    }

    @Override
    public void OnDataResult(boolean result, int status, byte[] value) {
        BleLog.d(TAG, "OnDataResult =" + status);
        // Logs the payload as uppercase hex, for example bytes 0x0A and 0xFF give "0AFF".
        if (value != null && value.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(value.length);
            for (byte byteChar : value) {
                stringBuilder.append(String.format("%02X", byteChar));
            }
            BleLog.d(TAG, "BLE---->APK data =" + stringBuilder.toString());
        }
        // Channel statuses: 32 sends the APDU, 34 closes the channel, 33 is passed to mainHandler,
        // which has no case for it.
        if (status == 32) {
            mainHandler.sendEmptyMessage(OPEN_CHANNEL_OK_MSG);
        } else if (status == 33) {
            mainHandler.sendEmptyMessage(CLOSE_CHANNEL_OK_MSG);
        } else if (status == 34) {
            mainHandler.sendEmptyMessage(TEST_CHANNEL_OK_MSG);
        }
    }

    @Override
    public void onCharacteristicWriteCallback(int status) {
        Log.d(TAG, "Write System callback status = " + status);
    }

    @Override
    public void OnServerCallback(int backStatus) {
        Log.d(TAG, "服务器回调 OnServerCallback status =" + backStatus);
        // mainHandler cancels mDialogServerRunnable and checks the firmware version status.
        mainHandler.sendEmptyMessage(SERVER_CALL_BACK_OK_MSG);
    }

    @Override
    public void OnServiceStatuslt(int status) {
        BleLog.e(TAG, "=====status=========== " + status);
        // Connects only for status 39 while a connectDevice request is pending, fetching the
        // service and setting its callback if initConnect found none.
        if (status == 39 && isConnect) {
            if (mBluetoothLeService == null) {
                mBluetoothLeService = mBLEServiceOperate.getBleService();
                mBluetoothLeService.setICallback(this);
            }

            mBLEServiceOperate.connect(deviceMac);
            // Clearing the flag stops later status 39 events from connecting again.
            this.isConnect = false;
        }
    }


    private StepChangeListener mOnStepChangeListener = new StepChangeListener() {

        @Override
        public void onStepChange(StepOneDayAllInfo stepOneDayAllInfo) {
            // Ignored once a step report has been sent this connection, whether from here or
            // getStepHistoryData.
            if (getStepData) return;

            getStepData = true;
            BleLog.d(TAG, "mOnStepChangeListener StepOneDayAllInfo =" + stepOneDayAllInfo);
            String calendar = "";
            if (stepOneDayAllInfo != null) {
                mSteps = stepOneDayAllInfo.getStep();
                // Scaled by 1000, the same as in getStepHistoryData.
                mDistance = stepOneDayAllInfo.getDistance() * 1000.0f;
                mCalories = stepOneDayAllInfo.getCalories();

                mRunSteps = stepOneDayAllInfo.getRunSteps();
                mRunCalories = stepOneDayAllInfo.getRunCalories();
                mRunDistance = stepOneDayAllInfo.getRunDistance();
                mRunDurationTime = stepOneDayAllInfo.getRunDurationTime();

                mWalkSteps = stepOneDayAllInfo.getWalkSteps();
                mWalkCalories = stepOneDayAllInfo.getWalkCalories();
                mWalkDistance = stepOneDayAllInfo.getWalkDistance();
                mWalkDurationTime = stepOneDayAllInfo.getWalkDurationTime();
                calendar = stepOneDayAllInfo.getCalendar();
            }
            JSONObject object = new JSONObject();
            try {
                object.put("deviceType", 1);
                object.put("step", mSteps);
                object.put("calorie", mCalories);
                object.put("dist", mDistance);
                // The SDK calendar string goes in startMinutes; it stays "" when no info is
                // passed.
                object.put("startMinutes", calendar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BleLog.d(TAG, "mIDeviceCallback  =" + mIDeviceCallback);
            if (null != mIDeviceCallback) {
                mIDeviceCallback.onParseCallback(0, object.toString(), true);
            }
        }
    };


    private RateChangeListener mOnRateListener = new RateChangeListener() {
        @Override
        public void onRateChange(int Rate_tempRate, int Rate_finalRate) {
            // Live readings stop being reported once one has been delivered.
            if (getRateData) return;

            Log.i(TAG, "Rate_tempRate =" + Rate_tempRate);
            JSONObject object = new JSONObject();
            try {
                object.put("deviceType", 8);
                // Reports the temporary rate; the final rate argument is not used.
                object.put("HeartRate", Rate_tempRate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != mIDeviceCallback) {
                mIDeviceCallback.onParseCallback(0, object.toString(), true);
                // Set only after delivery, so readings arriving before a callback is registered do
                // not block later ones.
                getRateData = true;
            }
        }
    };


    @Override
    public void onControlDialCallback(boolean success, int status, int value) {

    }

    @Override
    public void onIbeaconWriteCallback(boolean success, int status, int value, String data) {

    }

    @Override
    public void onQueryDialModeCallback(boolean success, int status, int mode, int value) {

    }

    private SleepChangeListener mOnSleepChangeListener = new SleepChangeListener() {

        @Override
        public void onSleepChange() {
            // Sleep data is re-queried on mainHandler rather than inside the SDK callback.
            mainHandler.sendEmptyMessage(UPDATE_SLEEP_UI_MSG);
        }
    };

    /**
     * Built with the no-argument Handler, so it runs on the Looper of the thread that constructs
     * this object.
     */
    private Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SLEEP_UI_MSG:
                    // Sends today's sleep record to mIDeviceCallback.
                    querySleepInfo();
                    Log.d("getSleepInfo", "UPDATE_SLEEP_UI_MSG");
                    break;
                case UPDATE_SLEEP_HISTORY_MSG:
                    // 查询
                    getSleepHistoryData();
                    // The step report is sent only if none was sent yet this connection.
                    getStepHistoryData();
                    break;
                case DISCONNECT_MSG:
                    BleLog.i(TAG, "disconnect or connect falie", 0);
                    // callback comes from connectDevice; it must be set before the SDK can report
                    // status 19.
                    callback.onConnectFailure(null);
                    break;
                case CONNECTED_MSG:
                    mBluetoothLeService.setRssiHandler(mainHandler);

                    // Reads the signal strength once a second until the thread is interrupted,
                    // by the next connect or by closeBluetoothGatt.
                    if (rssiThread != null) {
                        rssiThread.interrupt();
                    }
                    rssiThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!Thread.interrupted()) {
                                try {
                                    // Thread.sleep throws when interrupted while waiting, which
                                    // ends the loop; Thread.interrupted clears the flag when
                                    // checked between reads.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                                if (mBluetoothLeService != null) {
                                    mBluetoothLeService.readRssi();
                                }
                            }
                        }
                    });
                    rssiThread.start();

                    break;
                case RATE_SYNC_FINISH_MSG:
                    UpdateUpdataRateMainUI(CalendarUtils.getCalendar(0));
                    BleLog.i(TAG, "Rate sync finish");
                    // Sends today's average rate, unless a live reading was already delivered.
                    getRateHistoryData();
                    mWriteCommand.sendRateTestCommand(2);
                    break;
                case TEST_CHANNEL_OK_MSG:
                    mWriteCommand.closeBLEchannel();
                    break;
                case OPEN_CHANNEL_OK_MSG:
                    // Sent after status 32 reports the channel open.
                    mWriteCommand.sendAPDUToBLE(WriteCommandToBLE.hexString2Bytes(testKey1));
                    break;
                case NEW_DAY_MSG:
                    // Day rollover from JudgeNewDayWhenResume, applied to the SDK's step, rate and
                    // refresh tables.
                    mySQLOperate.updateStepSQL();
                    mySQLOperate.updateRateSQL();
                    mySQLOperate.isDeleteRefreshTable();
                    break;
                case SERVER_CALL_BACK_OK_MSG:
                    if (mDialogServerRunnable != null) {
                        mainHandler.removeCallbacks(mDialogServerRunnable);
                    }

                    sp = mContext.getSharedPreferences(GlobalVariable.SettingSP,
                            Context.MODE_PRIVATE);
                    // Defaults to "0" when no firmware image version has been stored.
                    String img_local_version_name = sp.getString("img_local_version_name", "0");
                    // 判断是否可以升级
                    int VersionStatus = mUpdates.getBLEVersionStatus(img_local_version_name);
                    Log.d(TAG, "固件升级 VersionStatus =" + VersionStatus);
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable mDialogServerRunnable = new Runnable() {
        public void run() {
            mainHandler.removeCallbacks(mDialogServerRunnable);
        }
    };

    @Override
    public String parse(final int code, String body) {
        return null;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone and returns epoch milliseconds as a
     * string; single-digit fields such as "7:5" also parse, and a failed parse returns "".
     */
    private String dateToStamp(String s) {
        String res= "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            long ts = date.getTime();
            res = String.valueOf(ts);
        }
        return res;
    }
}
