/*
 * Drives a wristband through the vendor band SDK adapter instead of GATT calls, and turns its
 * sleep, step and heart-rate readings into JSON strings. A scan uses the platform LE scanner,
 * keeps devices whose name contains "B3" in the inherited mScanDeviceLists, and reports the whole
 * map once the scan period ends. connectDevice hands the stored MAC to the adapter. On a success
 * with code 1 it reports connection and discovery to the gatt callback, then runs getData on a new
 * thread. getData sends up to three JSON results to the IDeviceCallback, which must be registered
 * first through onServicesDiscovered or one of the read, write or notify overrides, since those
 * only store it. The sleep totals and start and end stamps are fields shared between the history
 * pass and the current-night pass of one getData call.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.lakala.platform.LDSportRecordLKLDecorator;
import com.lakala.platform.device.entity.SportsRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.ldlklsdkcontroller.LDLKLBandControllerAdapter;
import com.landicorp.lklB3.BluetoothConnectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @desc B3通过landi sdk获取设备数据
 */
public class LakalaMeSdkInfo extends DeviceInfo {
    private final String TAG = LakalaMeSdkInfo.class.getSimpleName();
    private Context mContext;
    /**
     * Local copies of the name and MAC, kept in step with the base class by the overridden
     * setters; the constructor pushes these defaults through those setters.
     */
    private String deviceName = "LakalaB3";
    private String deviceMac = "";
    private IScanCallback mIScanCallback;
    private MMBleGattCallback callback;
    private IDeviceCallback mIDeviceCallback;
    /**
     * Set to 0 by stopScanBluetooth and to 2 by connectDevice.
     */
    private int bleState = 0;
    private final BluetoothManager bluetoothManager;
    private LDLKLBandControllerAdapter mLDLKLBandControllerAdapter;//接口类
    /**
     * Bound to the main looper, so the scan-stop runnable and the scan report run on the main
     * thread whatever thread called scanBluetooth.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LakalaMeSdkInfo(Context context) {
        this(context, null);
    }

    public LakalaMeSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        // Used only by scanBluetooth to reach the BluetoothAdapter; connections go through the SDK
        // adapter instead.
        bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // Created eagerly from the application context; connectDevice creates a new one if this
        // field has become null.
        mLDLKLBandControllerAdapter = new LDLKLBandControllerAdapter(context.getApplicationContext());
    }


    @Override
    public void closeBluetoothGatt() {
        // The base close runs first. The SDK disconnect then runs on a separate thread, so this
        // call does not wait for it.
        super.closeBluetoothGatt();
        if (mLDLKLBandControllerAdapter != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    mLDLKLBandControllerAdapter.disConnect();
                }
            }.start();

        }
    }


    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // The overridden setters update both the base class and the local fields, so connectDevice
        // later reads the MAC given here.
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

    @SuppressWarnings("deprecation")
    @Override
    public void scanBluetooth(final IScanCallback mIScanCallback, long scanPeriod) {
        this.mIScanCallback = mIScanCallback;
        // Clearing first means the report at the end of this scan holds only devices seen during
        // this scan.
        mScanDeviceLists.clear();

        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                Log.e(TAG, "onSearchOneDevice,name:" + device.getName() + " mac:" + device.getAddress());
                // Unnamed devices and any whose name lacks "B3" are dropped, so the report may be
                // an empty map.
                if (null == device.getName() || !device.getName().contains("B3")) {
                    return;
                }
                String name = device.getName();
                String mac = device.getAddress();
                HashMap<String, Object> deviceMap = new HashMap<>();

                // No BluetoothDevice is stored, only name and mac; connectDevice works from the
                // MAC set through setDevice, not from this map.
                deviceMap.put("device", null);
                deviceMap.put("name", name);
                deviceMap.put("mac", mac);

                // The key joins name and MAC with a colon, so repeated advertisements from one
                // device keep its first entry.
                if (!mScanDeviceLists.containsKey(name + ":" + mac)) {
                    mScanDeviceLists.put(name + ":" + mac, deviceMap);
                }
            }
        };
        adapter.startLeScan(callback);
        // After scanPeriod milliseconds the scan stops and the whole map is delivered once; there
        // is no earlier report per device.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(callback);
                if (mIScanCallback != null) {
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        }, scanPeriod);

    }

    @Override
    public void stopScanBluetooth() {
        // Only resets the state flag and logs; a running LE scan ends through the timed stop in
        // scanBluetooth.
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");

    }

    @Override
    public void connectDevice(final MMBleGattCallback callback, final IScanCallback mIScanCallback, Activity activity, View parentView) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        bleState = 2;
        try {
            if (null == mLDLKLBandControllerAdapter){
                mLDLKLBandControllerAdapter = new LDLKLBandControllerAdapter(mContext.getApplicationContext());
            }
            HashMap<String, String> connect_param = new HashMap<>();
            // The target address goes in under the "btaddr" key, taken from deviceMac, so
            // setDevice or setDeviceMac must come before this call.
            connect_param.put("btaddr", deviceMac);
            mLDLKLBandControllerAdapter.setConnectParams(connect_param);
            mLDLKLBandControllerAdapter.connectBLEBlueTooth(new BluetoothConnectListener() {
                @Override
                public void isConnected(boolean success, int callBackCode) {
                    if (success) {
                        BleLog.e(TAG, "蓝牙连接成功,code:" + callBackCode);
                        // Only code 1 counts as fully connected; a success with any other code is
                        // just logged and no data is read.
                        if (callBackCode == 1) {
                            if (callback != null) {
                                callback.onConnectSuccess(null, 2);
                                callback.onServicesDiscovered(null, 3);//与系统不同，这里就当连接上为已发现
                            }
                            // getData runs on its own thread, so the connect listener returns
                            // before the SDK reads begin.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getData();
                                }
                            }).start();

                        }
                    } else {
                        BleLog.e(TAG, "蓝牙连接失败,code:" + callBackCode);
                        if (callback != null) {
                            callback.onConnectFailure(null);
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions from creating the adapter or starting the connection are only printed;
            // the gatt callback gets no failure in that case.
            e.printStackTrace();
        }

    }


    /**
     * Pads month and day to two digits: (2018, 3, 7) gives "2018-03-07" and (2018, 11, 25) gives
     * "2018-11-25". The year is appended as is.
     */
    public String formatDateYMD(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (month <= 9) {
            sb.append("-0" + month);
        } else {
            sb.append("-" + month);
        }
        if (day <= 9) {
            sb.append("-0" + day);
        } else {
            sb.append("-" + day);
        }
        return sb.toString();
    }

    public void getData() {
        if (null == mLDLKLBandControllerAdapter) {
            return;
        }
        // Reset so that totals and stamps from an earlier call do not carry into this one.
        sleepDeepY = sleepLightY = takeOffY = 0;
        start_at = end_at = "";
        try {
            //获取历史睡眠数据
            byte[] sleepTags = mLDLKLBandControllerAdapter.effectiveSleepTaglist();// 获取有效睡眠日list,表示从第几日到第几日都有睡眠日志;
            List<Integer> sleeptaglist = new ArrayList<>();
            // One two-byte buffer is reused for every tag; each pair is converted before the next
            // copy overwrites it.
            byte[] buffer = new byte[2];
            if (sleepTags != null) {
                // Tags are read as two-byte big-endian values, and an odd trailing byte is
                // ignored. For the bytes 0x00 0x05 the tag is 5.
                int count = sleepTags.length / 2;
                for (int i = 0; i < count; i++) {
                    System.arraycopy(sleepTags, i * 2, buffer, 0, 2);
                    sleeptaglist.add(bytes2Int(buffer));
                }
            }
            for (int i = 0; i < sleeptaglist.size(); i++) {
                //获取某一天的 睡眠详情
                LDSleepRecord record = mLDLKLBandControllerAdapter.getHistorySleepRecord(sleeptaglist.get(i));
                if (record != null && record.getSleepRecordItems() != null) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar is lenient by default, so on the 1st, setting the day one lower
                    // rolls back to the last day of the previous month and adjusts the month as
                    // well.
                    calendar.set(Calendar.DAY_OF_MONTH, (calendar.get(Calendar.DAY_OF_MONTH) - 1));//减1天
                    // Calendar.MONTH is zero-based; the step below adds one before the value is
                    // compared with the record's month.
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DATE);
                    BleLog.e(TAG, "month1==========" + month);
                    if (month == 12) {
                        month = 0;
                    } else {
                        month = month + 1;
                    }
                    //只获取前一天的睡眠
                    if (record.getMonth() != month || record.getDayOfMonth() != day) {
                        continue;
                    }

                    //只统计晚上8点以后开始的睡眠
                    List<LDSleepRecord.LDSleepRecordItem> recordItemList = record.getSleepRecordItems();
                    for (int j = 0; j < recordItemList.size(); j++) {
                        byte startHour = recordItemList.get(j).getStartHour();
                        if (startHour < 20) {
                            continue;
                        }
                        byte st_minute = recordItemList.get(j).getStartMinute();
                        // start_at is set by the first qualifying item with a nonzero start time
                        // and then kept. end_at is overwritten by every item, so it ends at the
                        // last item's end.
                        if (TextUtils.isEmpty(start_at) && (st_minute != 0 || startHour != 0)) {
                            start_at = dateToStamp(year + "-" + month + "-" + day + " " + startHour + ":" + st_minute);
                        }
                        byte endHour = recordItemList.get(j).getEndHour();
                        byte ed_minute = recordItemList.get(j).getEndMinute();
                        end_at = dateToStamp(year + "-" + month + "-" + day + " " + endHour + ":" + ed_minute);

                        // Start and light items count as light sleep and deep items as deep sleep.
                        // End and take-off items add nothing, and any other status adds to
                        // takeOffY.
                        switch ((recordItemList.get(j).getSleepStatus())) {
                            //浅睡
                            case SLEEP_STATUS_START:
                            case SLEEP_STATUS_LIGHT:
                                // Durations are in seconds, computed from hour and minute
                                // differences. For example, 22:30 to 23:10 gives 1*3600 + (-20)*60
                                // = 2400 s. A negative minute difference is offset by the hour
                                // term, and an item that crosses midnight has a day added.
                                sleepLightY = sleepLightY + itemSeconds(startHour, st_minute, endHour, ed_minute);
                                break;
                            //深睡
                            case SLEEP_STATUS_DEEP:
                                sleepDeepY = sleepDeepY + itemSeconds(startHour, st_minute, endHour, ed_minute);
                                break;
                            case SLEEP_STATUS_END:
                            case SLEEP_STATUS_TAKE_OFF:
                                break;
                            default:
                                takeOffY = takeOffY + itemSeconds(startHour, st_minute, endHour, ed_minute);
                                break;
                        }
                    }
                }
            }
            //获取当晚睡眠
            LDSleepRecord recordtody = mLDLKLBandControllerAdapter.getCurrentSleepRecord();
            if (recordtody != null && recordtody.getSleepRecordItems() != null) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                List<LDSleepRecord.LDSleepRecordItem> recordItemList = recordtody.getSleepRecordItems();
                // Tonight's totals stay in these locals and are added to the history totals only
                // when the JSON is built.
                int sleepDeepT = 0, sleepLightT = 0, takeOffT = 0;

                if (month == 12) {
                    month = 0;
                } else {
                    month = month + 1;
                }
                for (int i = 0; i < recordItemList.size(); i++) {
                    byte startHour = recordItemList.get(i).getStartHour();
                    byte st_minute = recordItemList.get(i).getStartMinute();
                    byte endHour = recordItemList.get(i).getEndHour();
                    byte ed_minute = recordItemList.get(i).getEndMinute();
                    // start_at is only filled here when the history pass left it empty, so
                    // yesterday's evening start takes precedence.
                    if (TextUtils.isEmpty(start_at) && (st_minute != 0 || startHour != 0)) {
                        start_at = dateToStamp(year + "-" + month + "-" + day + " " + startHour + ":" + st_minute);
                    }
                    String string = year + "-" + month + "-" + day + " " + endHour + ":" + ed_minute;
                    //最后一条只有这个0:00，跟0:01同一个点
                    if (!(endHour == 0 || endHour == 24) || ed_minute != 0) {
                        end_at = dateToStamp(string);
                    }
                    switch ((recordItemList.get(i).getSleepStatus())) {
                        //浅睡
                        case SLEEP_STATUS_START:
                        case SLEEP_STATUS_LIGHT:
                            // Uses the plain hour and minute difference here: 1:10 to 2:05 gives
                            // 3600 - 300 = 3300 s.
                            sleepLightT = sleepLightT + (endHour - startHour) * 60 * 60 + (ed_minute - st_minute) * 60;
                            break;
                        //深睡
                        case SLEEP_STATUS_DEEP:
                            sleepDeepT = sleepDeepT + (endHour - startHour) * 60 * 60 + (ed_minute - st_minute) * 60;
                            break;
                        case SLEEP_STATUS_END:
                        case SLEEP_STATUS_TAKE_OFF:
                            break;
                        default:
                            takeOffT = takeOffT + (endHour - startHour) * 60 * 60 + (ed_minute - st_minute) * 60;
                            break;
                    }
                }

                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("deviceType", 2);
                // Deep, light and take-off each combine the history pass with tonight.
                // effectDuration is light plus deep, and duration adds take-off on top: deep 3600,
                // light 7200 and take-off 600 give effectDuration 10800 and duration 11400.
                jsonObject.put("deepSleep", sleepDeepY + sleepDeepT);
                jsonObject.put("lightSleep", sleepLightY + sleepLightT);
                jsonObject.put("effectDuration", sleepLightY + sleepDeepY + sleepLightT + sleepDeepT);
                jsonObject.put("duration", sleepLightY + sleepDeepY + sleepLightT + sleepDeepT + takeOffY + takeOffT);
                jsonObject.put("takeOff", takeOffY + takeOffT);
                jsonObject.put("start_at", start_at);
                jsonObject.put("end_at", end_at);
                if (mIDeviceCallback != null) {
                    // With no callback registered, the JSON is built and then dropped.
                    mIDeviceCallback.onParseCallback(BluetoothGatt.GATT_SUCCESS, jsonObject.toString(), true);// staus=0成功
                }
            }
            LDSportRecord sportRecord = mLDLKLBandControllerAdapter.getCurrentSportRecord();
            if (sportRecord != null && sportRecord.getSportRecordItems() != null) {
                // The decorator combines the raw record with the adapter's step size and yields
                // the hourly items summed below.
                LDSportRecordLKLDecorator mSportsRecord = new LDSportRecordLKLDecorator(sportRecord, mLDLKLBandControllerAdapter.getStepSize());
                // The date comes from the sport record's own fields, not from the phone clock.
                String date = formatDateYMD(sportRecord.getYear(), sportRecord.getMonth(), sportRecord.getDayOfMonth());
                List<SportsRecord.SportsRecordHourItem> recordHourItemList = mSportsRecord.getRecord();
                int runStep = 0, walkStep = 0, distance = 0, calo = 0;
                if (recordHourItemList != null) {
                    for (int i = 0; i < recordHourItemList.size(); i++) {
                        SportsRecord.SportsRecordHourItem item = recordHourItemList.get(i);
                        // Run and walk steps and distance are summed over all hours, but calorie
                        // takes the last hour's value only.
                        runStep += item.getRunCount();
                        walkStep += item.getWalkCount();
                        distance += item.getDistance();
                        calo = item.getCalorie();
                    }
                }
                // 需要用健康档案的身高，体重，年龄，性别，不让其自行设定
                calo = getCalorie(personBean.getSex(), personBean.getHeight(), personBean.getWeight(), personBean.getAge(), runStep, walkStep);

                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("deviceType", 1);
                jsonObject.put("step", runStep + walkStep);
                jsonObject.put("calorie", calo);
                jsonObject.put("dist", distance);
                // The "startMinutes" key carries the yyyy-MM-dd date string from formatDateYMD.
                jsonObject.put("startMinutes", date);
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(BluetoothGatt.GATT_SUCCESS, jsonObject.toString(), true);
                }
            }
        } catch (Exception e) {
            // Any exception in the sleep or sport reads ends both passes but is only printed; the
            // heart-rate read below still runs.
            e.printStackTrace();
        }
        // A separate try block, so a failed sleep or sport read never stops the heart-rate report.
        try {
            //当获取实时心率  成功后 返回心率数据
            int hearte = mLDLKLBandControllerAdapter.getHeartRate();
            BleLog.e(TAG, "测试心率返回  " + hearte);
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("deviceType", 8);
            jsonObject.put("HeartRate", hearte);
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(BluetoothGatt.GATT_SUCCESS, jsonObject.toString(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将具有（字节）的数据转换为int
     *
     * @param bytes 要转换的字节数据
     * @return 转换后的结果
     */
    public int bytes2Int(byte[] bytes) {
        // Bytes are combined big-endian: for {0x01, 0x02} the result is (1 << 8) | 2 = 258.
        // Masking with 0xff stops sign extension of bytes above 0x7f.
        int num = 0;
        int temp;
        for (int i = 0; i < bytes.length; i++) {
            temp = (bytes[i] & 0xff) << 8 * (bytes.length - 1 - i);
            num = num | temp;
        }
        return num;
    }

    /**
     * Returns seconds from start to end; a negative result is taken as crossing midnight and one
     * day is added. For 23:30 to 0:15: -83700 + 86400 = 2700 s.
     */
    private int itemSeconds(int startHour, int startMinute, int endHour, int endMinute) {
        int s = (endHour - startHour) * 60 * 60 + (endMinute - startMinute) * 60;
        if (s < 0) {
            s += 24 * 60 * 60;
        }
        return s;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;

    }

    @Override
    public String parse(int mStatus, String mData) {
        return null;
    }

    /**
     * Like the write and read overrides below, this only stores the callback; nothing is enabled,
     * written or read, and any data array is ignored.
     */
    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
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


    /**
     * Delegates to the SDK adapter's calorie estimate and returns 0 when the adapter is null.
     */
    public int getCalorie(int sex, int height, int weight, int age, int runSteps, int walkSteps) {
        if (mLDLKLBandControllerAdapter != null) {
            return mLDLKLBandControllerAdapter.getCalorie(sex, height, weight, age, runSteps, walkSteps);
        } else {
            return 0;
        }
    }

    /**
     * These accumulators and stamps are fields, not locals, so values from the history pass reach
     * the current-night JSON. getData resets them at its start.
     */
    private int sleepDeepY = 0, sleepLightY = 0, takeOffY = 0;
    private String start_at = "", end_at = "";

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone and returns epoch milliseconds as a
     * decimal string, or "" when parsing fails. The empty result lets the isEmpty checks in
     * getData treat start_at as still unset.
     */
    private String dateToStamp(String s) {
        /**
         *   "2017-12-31 22:01"   时间转时间戳
         *
         * */
        Date date = null;
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            long ts = date.getTime();
            res = String.valueOf(ts);
        } else {
            res = "";
        }
        return res;
    }


}
