/*
 * Wraps a pedometer vendor SDK as a DeviceInfo, so the app can scan for, connect to and read a
 * wrist device through the common bluetooth layer. The constructor runs initSDK, which registers
 * the scan listener. scanBluetooth collects matching devices and hands them to the IScanCallback
 * when the timeout fires. connectDevice then runs initConnect, which registers the SDK callbacks,
 * and asks the SDK to connect. The SDK reports progress through OnResult state codes, which chain
 * time sync, user info, step sync and sleep sync. Step and sleep results become JSON strings
 * passed to mIDeviceCallback, and most SDK events are moved onto mainHandler before they are
 * handled.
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

import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.yc.pedometer.sdk.OnServerCallbackListener;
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

/**
 * Implements the SDK scan, event, service-status and server-callback interfaces, so that the one
 * object can be registered with every SDK component that initSDK and initConnect wire up.
 */
public class TTSHSdkInfo1 extends DeviceInfo implements DeviceScanInterfacer, ICallback, ServiceStatusCallback,
        OnServerCallbackListener {
    private final String TAG = TTSHSdkInfo1.class.getSimpleName();
    private BLEServiceOperate mBLEServiceOperate;
    private Context mContext;
    /**
     * Default name used as a substring filter in LeScanCallback; setDevice and setDeviceName
     * overwrite it, which changes which scanned devices are kept.
     */
    private String deviceName = "M6";
    private String deviceMac = "";
    private IScanCallback mIScanCallback;
    /**
     * Set back to 0 by stopScanBluetooth and not read anywhere else in this class.
     */
    private int bleState = 0;
    private int mSteps = 0;
    private float mDistance = 0;
    private int mCalories = 0;
    /**
     * Set by connectDevice and cleared by scanLeDevice. While it is true, OnServiceStatuslt may
     * retry the connection once, and that retry clears it again.
     */
    private boolean isConnect = false;
    private boolean mScanning;
    /**
     * Handler message codes: onSleepChange, OnResult, OnDataResult and OnServerCallback post them,
     * and mainHandler.handleMessage switches on them.
     */
    private final int UPDATE_SLEEP_UI_MSG = 1;
    private final int UPDATE_SLEEP_HISTORY_MSG = 2;
    private static final int NEW_DAY_MSG = 3;
    private final int DISCONNECT_MSG = 18;
    private final int CONNECTED_MSG = 19;
    private final int RATE_SYNC_FINISH_MSG = 21;
    private final int OPEN_CHANNEL_OK_MSG = 22;
    private final int CLOSE_CHANNEL_OK_MSG = 23;
    private final int TEST_CHANNEL_OK_MSG = 24;
    private final int OFFLINE_SWIM_SYNC_OK_MSG = 25;
    private final int OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG = 30;
    private final int SERVER_CALL_BACK_OK_MSG = 31;
    private UTESQLOperate mySQLOperate;
    private WriteCommandToBLE mWriteCommand;
    private Updates mUpdates;
    private DataProcessing mDataProcessing;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Gatt-level listener given to connectDevice; the handler and OnResult use it to report
     * connect success, service discovery and connect failure.
     */
    private MMBleGattCallback callback;
    /**
     * At most one RSSI polling thread is kept; it is replaced on each CONNECTED_MSG and
     * interrupted in closeBluetoothGatt.
     */
    private Thread rssiThread;

    private int mRunSteps;
    private int mRunCalories;
    private float mRunDistance;
    private int mRunDurationTime;
    private int mWalkSteps;
    private int mWalkCalories;
    private float mWalkDistance;
    private int mWalkDurationTime;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Hex text turned into bytes by WriteCommandToBLE.hexString2Bytes and sent as one APDU when
     * the device reports that the channel is open.
     */
    private final String testKey1 = "00a4040008A000000333010101000003330101010000333010101000033301010100003330101010000033301010100333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100a4040008A0000003330101010000033301010100003330101010000333010101000033301010100000333010101003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101";


    public TTSHSdkInfo1(Context context) {
        this(context,null);
    }

    /**
     * Stores the context before initSDK, because initSDK reads shared preferences and gets the BLE
     * service through mContext; the name and MAC go through the overridden setters so the
     * superclass and the local copies stay in step.
     */
    public TTSHSdkInfo1(Context context,MMBluetooth bluetooth) {
        super(context,bluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initSDK();
    }

    /**
     * Only prepares scanning. The SDK callbacks, the database, the command writer and the data
     * listeners are wired later in initConnect, so calls that need mWriteCommand or mySQLOperate
     * fail until connectDevice has run.
     */
    public void initSDK() {
        isConnect = false;
        sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, mContext.MODE_PRIVATE);
        editor = sp.edit();
        mBLEServiceOperate = BLEServiceOperate.getInstance(mContext);
        mBLEServiceOperate.isSupportBle4_0();
        mBLEServiceOperate.setDeviceScanListener(this);
    }


    /**
     * Called from connectDevice before the SDK connect call, so every listener is registered
     * before the device can report any state. If getBleService returns null here,
     * OnServiceStatuslt fetches the service and registers this class later.
     */
    private void initConnect() {
        mySQLOperate = UTESQLOperate.getInstance(mContext);
        mBLEServiceOperate.setServiceStatusCallback(this);
        mBluetoothLeService = mBLEServiceOperate.getBleService();
        if (mBluetoothLeService != null) {
            mBluetoothLeService.setICallback(this);
        }

        // Each call registers mReceiver again; connecting more than once registers it more than
        // once.
        mRegisterReceiver();

        mWriteCommand = WriteCommandToBLE.getInstance(mContext);
        mUpdates = Updates.getInstance(mContext);
        mUpdates.setHandler(mainHandler);
        mUpdates.registerBroadcastReceiver();
        mUpdates.setOnServerCallbackListener(this);
        BleLog.d(TAG, "initSdk   mUpdates  =" + mUpdates);
        mDataProcessing = DataProcessing.getInstance(mContext);
        mDataProcessing.setOnStepChangeListener(mOnStepChangeListener);
        mDataProcessing.setOnSleepChangeListener(mOnSleepChangeListener);
        // Runs last because the day check may use mySQLOperate and post NEW_DAY_MSG, whose handler
        // also needs mySQLOperate.
        JudgeNewDayWhenResume();
    }

    /**
     * Listens for the SDK's battery and firmware-version broadcasts; mReceiver's onReceive ignores
     * them.
     */
    private void mRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalVariable.READ_BATTERY_ACTION);
        filter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }


    /**
     * 获取睡眠信息
     */
    private void querySleepInfo() {
        // CalendarUtils.getCalendar(0) gives today's key, the same key JudgeNewDayWhenResume
        // stores as last_day_calendar.
        SleepTimeInfo sleepTimeInfo = mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
        BleLog.d(TAG, "querySleepInfo =" + sleepTimeInfo);
        String total_time = "";
        int deep_hour = 0;
        int deep_minute = 0;
        int light_minute = 0;
        int light_hour = 0;
        float total_sleep_time = 0;

        if (sleepTimeInfo != null) {
            int deepTime = sleepTimeInfo.getDeepTime();
            int lightTime = sleepTimeInfo.getLightTime();
            int awakeCount = sleepTimeInfo.getAwakeCount();
            int sleepTotalTime = sleepTimeInfo.getSleepTotalTime();
            int[] sleepStatueArray = sleepTimeInfo.getSleepStatueArray();
            int[] timeArray = sleepTimeInfo.getDurationTimeArray();
            int[] timePointArray = sleepTimeInfo.getTimePointArray();
            for (int i = 0; i < timeArray.length; i++) {
                BleLog.d(TAG, "timeArray =" + i + timeArray[i]);
            }

            for (int i = 0; i < timePointArray.length; i++) {
                BleLog.d(TAG, "timePointArray =" + i + timePointArray[i]);
            }

            // sleepTotalTime is in minutes, so 450 gives 7.5 hours, formatted as "7.5"; a result
            // of "0.0" is shortened to "0".
            total_sleep_time = sleepTotalTime / 60f;
            DecimalFormat df = new DecimalFormat("0.0");//格式化小数
            total_time = df.format(total_sleep_time);//返回的是String类型的

            if (total_time.equals("0.0")) {
                total_time = "0";
            }

            // Splits minutes into hours and a remainder; for example deepTime 95 gives deep_hour 1
            // and deep_minute 35.
            deep_hour = deepTime / 60;
            deep_minute = deepTime - deep_hour * 60;

            light_hour = lightTime / 60;
            light_minute = lightTime - light_hour * 60;


        } else {
            BleLog.d(TAG, "sleepTimeInfo =" + sleepTimeInfo);
        }


        // With no record, every duration is 0 and start_at and end_at are left out, yet the JSON
        // is still sent.
        JSONObject object = new JSONObject();
        try {
            {
                object.put("deviceType", 2);
                // Sent in seconds: for the 95-minute example, 1*3600 + 35*60 = 5700.
                object.put("deepSleep", deep_hour * 3600 + deep_minute * 60);
                object.put("lightSleep", light_hour * 3600 + light_minute * 60);
                // effectDuration is deep plus light sleep in seconds. For example, 95 deep minutes
                // and 300 light minutes give 5700 + 18000 = 23700.
                long effectduration = deep_hour * 3600 + deep_minute * 60 + light_hour * 3600 + light_minute * 60;
                object.put("effectDuration", effectduration);
                double duration = total_sleep_time * 3600.0;
                object.put("duration", duration);
                // takeOff is total minus effective time: 27000.0 − 23700 = 3300.0 for 450 total
                // minutes.
                object.put("takeOff", duration - effectduration);

                if (null != sleepTimeInfo) {
                    int begin_time = sleepTimeInfo.getBeginTime();
                    int end_time = sleepTimeInfo.getEndTime();

                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    // Calendar.MONTH counts from zero, so adding one gives the month number that
                    // the yyyy-MM-dd pattern in dateToStamp expects.
                    month = month == 12 ? 0 : month + 1;
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    // begin and end times are minutes since midnight: 425 gives hour 7 and minute
                    // 5, and the text becomes "... 7:5", which the lenient parser accepts.
                    int endMinute = end_time % 60;
                    int endHour = end_time / 60;
                    int startMinute = begin_time % 60;
                    int startHour = begin_time / 60;
                    String endTimeStamp = year+"-"+month+"-"+day+" "+endHour+":"+endMinute;
                    endTimeStamp = dateToStamp(endTimeStamp);
                    Log.i("test","endStamp == "+endTimeStamp);
                    // sleep that began in the evening started on the previous day
                    if(startHour>18){
                        day-=1;
                        // A lenient Calendar rolls day 0 back to the last day of the previous
                        // month, so re-reading year, month and day after set keeps the date valid
                        // at a month boundary.
                        cal.set(Calendar.DAY_OF_MONTH,day);
                        year = cal.get(Calendar.YEAR);
                        month = cal.get(Calendar.MONTH);
                        month = month == 12 ? 0 : month + 1;
                        day = cal.get(Calendar.DAY_OF_MONTH);
                    }
                    String startTimeStamp = year+"-"+month+"-"+day+" "+startHour+":"+startMinute;
                    startTimeStamp = dateToStamp(startTimeStamp);

                    Log.i("test","startStamp == "+startTimeStamp);
                    object.put("start_at",startTimeStamp);
                    object.put("end_at",endTimeStamp);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sleep and step results share the onParseCallback channel; deviceType 2 here and 1 in the
        // step listener tell them apart.
        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, object.toString(), true);
        }
    }

    /**
     * 查询睡眠历史数据
     */
    private void getSleepHistoryData() {
        // Reads three fixed yyyyMMdd keys and only logs them; for the first key alone, total
        // minutes are turned into hours the same way querySleepInfo does.
        SleepTimeInfo sleepTimeInfo1 = mySQLOperate.querySleepInfo("20170731");
        SleepTimeInfo sleepTimeInfo2 = mySQLOperate.querySleepInfo("20170730");
        SleepTimeInfo sleepTimeInfo3 = mySQLOperate.querySleepInfo("20170728");
        BleLog.d(TAG, "sleepTimeInfo1 =" + sleepTimeInfo1);
        BleLog.d(TAG, "sleepTimeInfo2 =" + sleepTimeInfo2);
        BleLog.d(TAG, "sleepTimeInfo3 =" + sleepTimeInfo3);
        String total_time1 = "";
        if (sleepTimeInfo1 != null) {
            int sleepTotalTime = sleepTimeInfo1.getSleepTotalTime();
            float total_sleep_time1 = sleepTotalTime / 60f;
            DecimalFormat df1 = new DecimalFormat("0.0");//格式化小数
            total_time1 = df1.format(total_sleep_time1);//返回的是String类型的

            if (total_time1.equals("0.0")) {
                total_time1 = "0";
            }

            BleLog.d(TAG, "total_hour_str1 =" + total_time1);
        } else {
            BleLog.d(TAG, "sleepTimeInfo1 =" + sleepTimeInfo1);
        }


    }

    @Override
    public void closeBluetoothGatt(){
        // The superclass closes first, then the SDK connection is dropped and the RSSI thread is
        // interrupted and cleared, so a later CONNECTED_MSG starts a fresh thread.
        super.closeBluetoothGatt();
        mBLEServiceOperate.disConnect();
        if (rssiThread != null) {
            rssiThread.interrupt();
            rssiThread = null;
        }
    }

    /**
     * @param name       设置蓝牙名称
     * @param address    设置蓝牙地址
     */
    @Override
    public void setDevice(String name, String address) {
        // The superclass gets the values once here and again through the overridden setters, which
        // also update the local deviceName filter and the deviceMac used by connect.
        super.setDevice(name, address);
        BleLog.e(TAG, "deviceName   " + name);
        BleLog.e(TAG, "deviceMac  " + address);
        setDeviceName(name);
        setDeviceMac(address);
    }

    /**
     * @param name 设置蓝牙名称
     */
    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        deviceName = name;
    }

    /**
     * @param address 设置蓝牙地址
     */
    @Override
    public void setDeviceMac(String address) {
        super.setDeviceMac(address);
        deviceMac = address;
    }

    /**
     * @param timeout   扫描的总时间
     */
    @Override
    public void scanBluetooth(IScanCallback iScanCallback,long timeout) {
        // The list is cleared before a new scan, so results from an earlier scan are not returned
        // again.
        mIScanCallback = iScanCallback;
        mScanDeviceLists.clear();
        scanLeDevice(true, timeout);
    }

    /**
     * When enabled, it schedules the stop before starting the scan; after timeout milliseconds the
     * runnable stops scanning and hands the full mScanDeviceLists to mIScanCallback.
     */
    private void scanLeDevice(boolean enable, long timeout) {
        isConnect = false;
        if (enable) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBLEServiceOperate.stopLeScan();
                    if (mIScanCallback != null) {
                        mIScanCallback.onScanResult(mScanDeviceLists);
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
     * Built with no Looper argument, so it runs messages on the looper of the thread that creates
     * this object; SDK callbacks from other threads reach that thread by posting here.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Posted by JudgeNewDayWhenResume when the day of year has moved by exactly one,
                // or when it has wrapped to day 1.
                case NEW_DAY_MSG:
                    mySQLOperate.updateStepSQL();
                    mySQLOperate.updateRateSQL();
                    mySQLOperate.isDeleteRefreshTable();
                    break;
                case DISCONNECT_MSG:
                    BleLog.i(TAG, "disconnect or connect falie", 0);
                    // callback is set in connectDevice before initConnect registers the SDK
                    // callbacks, and only OnResult code 19 sends DISCONNECT_MSG, so it is normally
                    // set here.
                    callback.onConnectFailure(null);
                    break;
                case CONNECTED_MSG:
                    // The service is given this handler for RSSI replies; the thread below only
                    // triggers the reads.
                    mBluetoothLeService.setRssiHandler(mainHandler);
                    // Polls RSSI once a second until the thread is interrupted, by the next
                    // connect or by closeBluetoothGatt. The null check covers the service being
                    // unavailable.
                    if (rssiThread != null) {
                        rssiThread.interrupt();
                    }
                    rssiThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //启动线程去调用蓝牙信号更新
                            while (!Thread.interrupted()) {
                                try {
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
                    BleLog.i(TAG, "Rate sync finish");
                    break;
                case OPEN_CHANNEL_OK_MSG:
                    // OnDataResult code 32 posts this; once the APDU is sent, a later code 34
                    // closes the channel through TEST_CHANNEL_OK_MSG.
                    mWriteCommand.sendAPDUToBLE(WriteCommandToBLE.hexString2Bytes(testKey1));
                    break;
                case TEST_CHANNEL_OK_MSG:
                    mWriteCommand.closeBLEchannel();
                    break;
                case UPDATE_SLEEP_UI_MSG:
                    querySleepInfo();
                    Log.d("getSleepInfo", "UPDATE_SLEEP_UI_MSG");
                    break;
                case UPDATE_SLEEP_HISTORY_MSG:
                    getSleepHistoryData();
                    break;
                case SERVER_CALL_BACK_OK_MSG:
                    // Cancels the pending server runnable, then compares the stored local firmware
                    // image version name, default "0", with the SDK's version status, and logs the
                    // result.
                    if (mDialogServerRunnable != null) {
                        mainHandler.removeCallbacks(mDialogServerRunnable);
                    }
                    sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
                    String imgLocalVersionName = sp.getString("img_local_version_name", "0");
                    int versionStatus = mUpdates.getBLEVersionStatus(imgLocalVersionName);
                    Log.d(TAG, "固件升级 VersionStatus =" + versionStatus);
                    break;
            }
        }
    };
    /**
     * Registered for the battery and version actions in mRegisterReceiver; it receives those
     * broadcasts and does nothing with them.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Stores today's totals in fields, so a null allInfo resends the last values with an empty
     * startMinutes. Only step, calorie, distance and the calendar string go into the JSON.
     */
    private StepChangeListener mOnStepChangeListener = new StepChangeListener() {
        @Override
        public void onStepChange(StepOneDayAllInfo allInfo) {
            BleLog.d(TAG, "mOnStepChangeListener StepOneDayAllInfo =" + allInfo);
            String mCalendar = "";
            if (allInfo!=null){
                 mSteps = allInfo.getStep();
                 // The SDK distance is multiplied by 1000, so 1.25 becomes 1250.0.
                 mDistance = allInfo.getDistance()*1000;
                 mCalories = allInfo.getCalories();
                 mRunSteps = allInfo.getRunSteps();
                 mRunCalories = allInfo.getRunCalories();
                 mRunDistance = allInfo.getRunDistance();
                 mRunDurationTime = allInfo.getRunDurationTime();
                 mWalkSteps = allInfo.getWalkSteps();
                 mWalkCalories = allInfo.getWalkCalories();
                 mWalkDistance = allInfo.getWalkDistance();
                 mWalkDurationTime = allInfo.getWalkDurationTime();
                 mCalendar = allInfo.getCalendar();
            }

            JSONObject object = new JSONObject();
            try {
                {
                    object.put("deviceType", 1);
                    object.put("step", mSteps);
                    object.put("calorie", mCalories);
                    object.put("dist", mDistance);
                    object.put("startMinutes", mCalendar);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BleLog.d(TAG, "mIDeviceCallback  =" + mIDeviceCallback);
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, object.toString(), true);
            }
        }
    };

    private SleepChangeListener mOnSleepChangeListener = new SleepChangeListener() {
        @Override
        public void onSleepChange() {
            // UPDATE_SLEEP_UI_MSG causes querySleepInfo to run on mainHandler.
            mainHandler.sendEmptyMessage(UPDATE_SLEEP_UI_MSG);
        }
    };

    /**
     * Only removes itself from mainHandler; SERVER_CALL_BACK_OK_MSG also removes it before
     * checking the firmware version.
     */
    private Runnable mDialogServerRunnable = new Runnable() {
        public void run() {
            mainHandler.removeCallbacks(mDialogServerRunnable);
        }
    };

    /**
     * Compares the stored day of year with today's to decide whether daily tables need rolling
     * over. The first run only saves today; later runs with a different day either post
     * NEW_DAY_MSG or store the last day's steps, and then save today.
     */
    private void JudgeNewDayWhenResume() {
        SharedPreferences sp = mContext.getSharedPreferences(GlobalVariable.SettingSP,
                mContext.MODE_PRIVATE);
        // The first-run flag is read before it is set to false, so this call still sees true on
        // the very first run.
        boolean fristApk = sp.getBoolean("first_open_apk", true);
        editor.putBoolean("first_open_apk", false);
        editor.commit();
        int last_day = sp.getInt("last_day_number", 0);
        String last_calendar = sp.getString("last_day_calendar", "20101201");
        Calendar c = Calendar.getInstance();
        int currentDay = c.get(Calendar.DAY_OF_YEAR);
        String currentCalendar = CalendarUtils.getCalendar(0);
        if (fristApk) {
            // Replaces the editor taken in initSDK with one from this local preferences object;
            // both point at the same SettingSP file.
            editor = sp.edit();
            editor.putInt("last_day_number", currentDay);
            editor.putString("last_day_calendar", currentCalendar);
            editor.commit();
        } else {
            if (currentDay != last_day) {
                //跳天过一天
                if (((last_day + 1) == currentDay) || (currentDay == 1)) {
                    // For example, last_day 100 and currentDay 101 take this branch, and so does
                    // any jump to day 1, such as year end.
                    mainHandler.sendEmptyMessage(NEW_DAY_MSG);
                } else {
                    // For a gap of more than one day, for example 100 to 103, the last saved day's
                    // steps are written and the per-hour step counters are reset to 0.
                    mySQLOperate.insertLastDayStepSQL(last_calendar);
                    SleepTimeInfo info = mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
                    editor.putInt("unfinish_hour_step", 0);
                    editor.putInt("unfinish_hour_value", 0);
                    editor.putInt("last_hour_step", 0);
                    editor.commit();
                }
                editor.putInt("last_day_number", currentDay);
                editor.putString("last_day_calendar", currentCalendar);
                editor.commit();
            } else {
                Log.d("b1offline", "currentDay == lastDay");
            }
        }
    }

    /**
     * Sets the callback and isConnect before initConnect, so that OnServiceStatuslt and the
     * handler can use them as soon as the SDK reports.
     */
    @Override
    public void connectDevice(MMBleGattCallback gattCallback,IScanCallback iScanCallback, Activity activity, View view) {
        BleLog.e(TAG, "connextDevice deviceMac====" + deviceMac);
        callback = gattCallback;
        mIScanCallback = iScanCallback;
        isConnect = true;
        initConnect();
        // The local variable shadows the field; it only holds connect's return value for the log,
        // and the field stays true.
        boolean isConnect = mBLEServiceOperate.connect(deviceMac);
        BleLog.e(TAG, "===isConnect====" + isConnect);
     }

    /**
     * Sends personBean's height and weight with fixed extra arguments; it needs mWriteCommand, so
     * it only works after initConnect. OnResult code 6 calls it.
     */
    public void setUserInfo(){
        mWriteCommand.sendStepLenAndWeightToBLE(personBean.getHeight(), personBean.getWeight(),5,10000,true,true,150);

    }

    /**
     * 格式化当前日期
     *
     * @return 格式化后的日期
     */
    private String getDate() {
        // Returns today as yyyyMMdd in the default time zone.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateNowStr = format.format(date);
        BleLog.e(TAG, "格式化后的日期：" + dateNowStr);
        return dateNowStr;
    }

    /**
     * This and each override below only store the IDeviceCallback; the stored callback is what
     * querySleepInfo and the step listener report to.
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
     * Always returns null; results are delivered as JSON through mIDeviceCallback, not through
     * parse.
     */
    @Override
    public String parse(int extraIndex, String extraValue) {
        return null;
    }

    /**
     * Only resets bleState and logs; the SDK scan itself is stopped by the timeout runnable in
     * scanLeDevice.
     */
    @Override
    public void stopScanBluetooth() {
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void LeScanCallback(final BluetoothDevice bluetoothDevice, int rssi) {
        BleLog.e(TAG, "bluetoothDevice ================== " + bluetoothDevice.getName());
        // Each result is filtered on its own new thread. A device is kept only if its name
        // contains deviceName, for example "M6" matching "M6-1234".
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bluetoothDevice != null && bluetoothDevice.getName() != null) {
                    if (bluetoothDevice.getName().contains(deviceName)) {
                        String name = bluetoothDevice.getName();
                        String mac = bluetoothDevice.getAddress();
                        // The map holds a null device and only the name and MAC strings, which the
                        // scan caller receives.
                        HashMap map = new HashMap<String, Object>();
                        map.put("device", null);
                        map.put("name",name);
                        map.put("mac",mac);
                        // The key "name:mac" keeps one entry per device even when adverts repeat.
                        if (!mScanDeviceLists.containsKey(name+":"+mac)) {
                            mScanDeviceLists.put(name+":"+mac, map);
                        }
                    }

                }
            }
        }).start();


    }

    /**
     * Connection and sync events come in as numeric state codes; a few drive a chain of steps and
     * most are only logged.
     */
    @Override
    public void OnResult(boolean isComplete, int stateCode) {
        BleLog.e(TAG, "result=" + isComplete + ",status=" + stateCode);
        switch (stateCode) {
            // Code 20 reports a successful connection to the gatt callback.
            case 20:
                if(callback!=null){
                    callback.onConnectSuccess(null,2);
                }
                break;
            // Code 6 is logged as time sync done: it tells the callback that services are
            // discovered, then sends user info after 20 ms.
            case 6:
                BleLog.e(TAG, "SYNC_TIME_OK=" + isComplete + ",status=" + stateCode);
                if(callback!=null){
                    callback.onServicesDiscovered(null,3);
                }
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUserInfo();
                    }
                }, 20);
                break;

            // Code 8 starts the step sync; its completion, code 2, then starts the sleep sync, so
            // steps are always pulled before sleep.
            case 8:
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllStepData();
                    }
                }, 20);
                break;
            case 2:
                BleLog.e(TAG, "OFFLINE_STEP_SYNC_OK=" + isComplete + ",status=" + stateCode);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllSleepData();
                    }
                }, 20);

                break;

            // Code 5 ends the sync chain and posts UPDATE_SLEEP_HISTORY_MSG after 20 ms.
            case 5:

                BleLog.e(TAG, "OFFLINE_SLEEP_SYNC_OK=" + isComplete + ",status=" + stateCode);
                mainHandler.sendEmptyMessageDelayed(UPDATE_SLEEP_HISTORY_MSG, 20);
                break;
            case 23:
                mainHandler.sendEmptyMessage(RATE_SYNC_FINISH_MSG);
                break;
            // Codes 36 and 37 answer with the SDK vibration command, using arguments 1 and 5.
            case 36:
                mWriteCommand.sendQQWeChatVibrationCommand(1);
                break;
            case 37:
                mWriteCommand.sendQQWeChatVibrationCommand(5);
                break;
            case 21:
                Log.d(TAG, "摇一摇拍照");
                break;
            case 40:
                Log.d(TAG, "没设置过密码，请设置4位数字密码");
                break;
            case 41:
                Log.d(TAG, "已设置过密码，请输入已设置的4位数字密码");
                break;
            case 42:
                Log.d(TAG, "验证成功或者设置密码成功");
                break;
            case 43:
                Log.d(TAG, "验证失败或者设置密码失败，请重新输入4位数字密码，如果已设置过密码，请输入已设置的密码");
                break;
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
            case 45:
                Log.d(TAG, "游泳数据同步完成");
                mainHandler.sendEmptyMessage(OFFLINE_SWIM_SYNC_OK_MSG);
                break;
            case 47:
                Log.d(TAG, "血压数据同步完成");
                mainHandler.sendEmptyMessage(OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG);
                break;
            case 46:
                Log.d(TAG, "血压数据同步中");
                break;
            case 44:
                Log.d(TAG, "游泳数据同步中");
                break;
            // Code 19 sends DISCONNECT_MSG, which reports onConnectFailure through the handler.
            case 19:
                mainHandler.sendEmptyMessage(DISCONNECT_MSG);
                break;
            case 57:
                Log.d(TAG, "打开相机ok");
                break;
            case 58:
                Log.d(TAG, "关闭相机ok");
                break;
        }
    }

    @Override
    public void OnDataResult(boolean isComplete, int stateCode, byte[] data) {
        Log.d(TAG, "OnDataResult =" + stateCode);
        if ((data != null) && (data.length > 0)) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                // %02X gives two upper-case hex digits per byte, so a byte of -1 logs as "FF".
                stringBuilder.append(String.format("%02X", byteChar));
            }
            Log.d(TAG, "BLE---->APK data =" + stringBuilder.toString());
        }
        // Code 32 leads to the APDU send and code 34 to the channel close; code 33 posts
        // CLOSE_CHANNEL_OK_MSG, which the handler has no case for.
        if (stateCode == 32) {
            mainHandler.sendEmptyMessage(OPEN_CHANNEL_OK_MSG);
        } else if (stateCode == 33) {
            mainHandler.sendEmptyMessage(CLOSE_CHANNEL_OK_MSG);
        } else if (stateCode == 34) {
            mainHandler.sendEmptyMessage(TEST_CHANNEL_OK_MSG);
        }
    }

    @Override
    public void onCharacteristicWriteCallback(int stateCode) {
        String stateMessage = "Write System callback status = " + stateCode;
        Log.d(TAG, stateMessage);
    }

    /**
     * Every server callback, whatever its status, triggers the firmware version check on
     * mainHandler.
     */
    @Override
    public void OnServerCallback(int stateCode) {
        Log.d(TAG, "服务器回调 OnServerCallback status =" + stateCode);
        mainHandler.sendEmptyMessage(SERVER_CALL_BACK_OK_MSG);
    }

    /**
     * Status 39 during a pending connect fetches and registers the service if initConnect found
     * none, then connects again. isConnect is cleared so this retry happens only once per
     * connectDevice.
     */
    @Override
    public void OnServiceStatuslt(int serviceStatus) {
        if (serviceStatus == 39 && isConnect) {
            if (mBluetoothLeService == null) {
                mBluetoothLeService = mBLEServiceOperate.getBleService();
                mBluetoothLeService.setICallback(this);
            }
            mBLEServiceOperate.connect(deviceMac);
            isConnect = false;
        }

    }

    /**
     * These dial and beacon callbacks are required by the SDK interfaces and do nothing here.
     */
    @Override
    public void onControlDialCallback(boolean action, int error, int time) {

    }

    @Override
    public void onQueryDialModeCallback(boolean success, int mode,
                                        int number_of_table, int style) {

    }

    @Override
    public void onIbeaconWriteCallback(boolean action, int error, int type, String message) {

    }

    /**
     * Parses "yyyy-MM-dd HH:mm" text in the default time zone and returns epoch milliseconds as a
     * decimal string; if parsing fails, the exception is printed and an empty string is returned.
     */
    private String dateToStamp(String s) {
        String res = "";
        java.text.SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date!=null){
            long ts = date.getTime();
            res = String.valueOf(ts);
        }

        return res;
    }
}
