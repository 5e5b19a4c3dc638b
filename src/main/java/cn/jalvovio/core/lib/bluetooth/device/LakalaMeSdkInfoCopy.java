/*
 * Adapts a wristband, driven through LDLKLBandControllerAdapter, to the DeviceInfo interface.
 * scanBluetooth runs a platform LE scan for names containing "B3" and, after a delay, reports the
 * de-duplicated name/mac maps on the main thread. connectDevice passes the stored MAC to the
 * adapter. When the adapter reports a connection with code 1, it signals connect and service
 * discovery to the gatt callback and starts getData on a new thread. getData pulls sleep, step and
 * heart-rate data from the adapter and sends each as JSON to the IDeviceCallback most recently
 * stored by onServicesDiscovered or the read, write and notify overrides, none of which send
 * anything to the device.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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

public class LakalaMeSdkInfoCopy extends DeviceInfo
{
    private final String TAG = LakalaMeSdkInfoCopy.class.getSimpleName();
    private String deviceName = "LakalaB3";
    private String deviceMac = "";
    private IScanCallback mIScanCallback;
    private MMBleGattCallback callback;
    private IDeviceCallback mIDeviceCallback;
    /**
     * Set to 2 when connectDevice starts and back to 0 by stopScanBluetooth.
     */
    private int bleState = 0;//扫描停止
    private Context mContext;
    private final BluetoothManager bluetoothManager;
    /**
     * Created in the constructor from the application context and recreated by connectDevice if it
     * is null; every data, calorie and disconnect call goes through it.
     */
    private LDLKLBandControllerAdapter mLDLKLBandControllerAdapter;
    /**
     * Bound to the main looper, so the end-of-scan runnable and its onScanResult call run on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LakalaMeSdkInfoCopy(Context context) {
        this(context, null);
    }

    /**
     * Sends the default name "LakalaB3" and the empty MAC through the overridden setters, so the
     * base class and the local copies start out equal.
     */
    public LakalaMeSdkInfoCopy(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        bluetoothManager = (BluetoothManager) mContext.getApplicationContext().getSystemService(Context
                .BLUETOOTH_SERVICE);
        mLDLKLBandControllerAdapter = new LDLKLBandControllerAdapter(context.getApplicationContext());
    }

    /**
     * The adapter disconnect runs on a new thread, so this method returns without waiting for it.
     * The adapter object is kept and is reused by a later connectDevice.
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        if(mLDLKLBandControllerAdapter != null){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    mLDLKLBandControllerAdapter.disConnect();
                }
            }.start();
        }
    }

    /**
     * The overridden setters below run after super.setDevice and set the same values again. They
     * also update the local deviceMac that connectDevice sends to the adapter.
     */
    @Override
    public void setDevice(String dName, String dMac) {
        super.setDevice(dName, dMac);

        BleLog.e(TAG, "deviceName " + "  " + dName);
        BleLog.e(TAG, "deviceMac " + " " + dMac);

        setDeviceName(dName);
        setDeviceMac(dMac);
    }

    /**
     * Keeps the local copy in step with the base class.
     */
    @Override
    public void setDeviceName(String dName) {
        super.setDeviceName(dName);
        deviceName = dName;
    }

    @Override
    public void setDeviceMac(String dMac) {
        super.setDeviceMac(dMac);
        deviceMac = dMac;
    }

    /**
     * Clears earlier results and starts an LE scan. After sTime milliseconds it stops the scan and
     * hands over the collected map. Keys are "name:mac", and each entry's "device" value is left
     * null.
     */
    @Override
    public void scanBluetooth(final IScanCallback callback, long sTime) {
        mIScanCallback = callback;
        mScanDeviceLists.clear();

        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        final android.bluetooth.BluetoothAdapter.LeScanCallback mLeScanCallback = new android.bluetooth.BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
                Log.e(TAG, "onSearchOneDevice,name:" + device.getName() + " mac:" + device.getAddress());
                // Devices without a name are skipped before contains is called, and only names
                // containing "B3" are collected.
                if (device.getName()!=null && device.getName().contains("B3")) {
                    String dName = device.getName();
                    String dMac = device.getAddress();
                    HashMap<String, Object> mapValues = new HashMap<String, Object>();
                    mapValues.put("device", null);
                    mapValues.put("name", dName);
                    mapValues.put("mac", dMac);
                    // The first sighting of a name/mac pair is kept, and later advertisements from
                    // the same device do not replace it.
                    if (!mScanDeviceLists.containsKey(dName + ":" + dMac)) {
                        mScanDeviceLists.put(dName + ":" + dMac, mapValues);
                    }
                }

            }
        };

        adapter.startLeScan(mLeScanCallback);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // stopLeScan needs the same callback instance that startLeScan received. The map
                // handed to the callback is the field itself, which the next scanBluetooth call
                // clears.
                adapter.stopLeScan(mLeScanCallback);
                if (callback != null) {
                    callback.onScanResult(mScanDeviceLists);
                }
            }
        }, sTime);

    }

    /**
     * The adapter reports the connection result through the listener. If setting up the connection
     * throws, the exception is only printed and no gatt callback is made.
     */
    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View view) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        bleState = 2;
        try {
            if(mLDLKLBandControllerAdapter == null){
                mLDLKLBandControllerAdapter = new LDLKLBandControllerAdapter(mContext.getApplicationContext());
            }
            HashMap<String,String> params = new HashMap<>();
            params.put("btaddr",deviceMac);
            mLDLKLBandControllerAdapter.setConnectParams(params);
            mLDLKLBandControllerAdapter.connectBLEBlueTooth(new BluetoothConnectListener() {
                @Override
                public void isConnected(boolean b, int i) {
                    if(b){
                        BleLog.e(TAG,"蓝牙连接成功,code:"+i);
                        // A successful connection with any code other than 1 is only logged: no
                        // callbacks fire and no data is read.
                        if(i == 1){
                            if(callback != null){
                                callback.onConnectSuccess(null,2);
                                callback.onServicesDiscovered(null,3);
                            }
                            // getData makes a series of adapter reads on its own thread, so the
                            // listener returns without waiting for them.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getData();
                                }
                            }).start();
                        }
                    }else{
                        BleLog.e(TAG,"蓝牙连接失败,code:"+i);
                        if(callback != null){
                            callback.onConnectFailure(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Pads month and day to two digits and uses the values as given. For example, M=3 and d=15
     * give "-03-15" after the year.
     */
    public String formatDateYMD(int y,int M,int d){
        StringBuilder sb = new StringBuilder();
        sb.append(y);
        if(M <= 9){
            sb.append("-0"+M);
        }else{
            sb.append("-"+M);
        }
        if(d <= 9){
            sb.append("-0"+d);
        }else{
            sb.append("-"+d);
        }

        return sb.toString();
    }
    /**
     * These totals are fields; getData resets them at the start of each call.
     */
    private int sleepDeepY = 0;
    private int sleepLightY = 0;
    private int takeOffY = 0;
    /**
     * Epoch-millisecond strings, or empty. getData does not reset them, and start_at is set only
     * while it is empty, so the first item that qualifies fixes its value.
     */
    private String start_at = "";
    private String end_at = "";
    /**
     * Adds yesterday's history sleep to today's current sleep record by status, in seconds, and
     * reports the totals as deviceType 2. It then reports the current day's steps as deviceType 1
     * and, in a separate try, the heart rate as deviceType 8. The sleep JSON is sent only when a
     * current record exists, even if history totals were collected. An exception in the sleep or
     * step stage skips the rest of that stage.
     */
    public void getData(){
        if(mLDLKLBandControllerAdapter == null) return;
        // Totals are cleared at the start of each call so repeated calls do not add up.
        sleepDeepY = 0;
        sleepLightY = 0;
        takeOffY = 0;
        try{
            // The tag list is read as big-endian 16-bit record indexes. A trailing odd byte is
            // ignored because the loop runs length/2 times. For example, bytes 0x01 0x02 give
            // index 258.
            byte[] iarray = mLDLKLBandControllerAdapter.effectiveSleepTaglist();
            List<Integer> indexs = new ArrayList<>();
            if(iarray != null){
                byte[] b = new byte[2];
                for(int i = 0 ; i < iarray.length/2 ; i ++){
                    // The two-byte buffer is reused, and each pass overwrites both bytes before
                    // conversion.
                    System.arraycopy(iarray,i*2,b,0,2);
                    int index = bytes2Int(b);
                    indexs.add(index);
                }
            }

            //历史睡眠记录
            for(int j = 0 ; j < indexs.size() ; j ++){
                LDSleepRecord record = mLDLKLBandControllerAdapter.getHistorySleepRecord(indexs.get(j));
                if(record == null || record.getSleepRecordItems() == null){
                    continue;
                }
                Calendar ca2 = Calendar.getInstance();
                int y = ca2.get(Calendar.YEAR);
                // Moves the calendar back one day. The lenient Calendar carries a day of 0 into
                // the previous month.
                ca2.set(Calendar.DAY_OF_MONTH, ca2.get(Calendar.DAY_OF_MONTH) - 1);
                int M = ca2.get(Calendar.MONTH);
                int d = ca2.get(Calendar.DAY_OF_MONTH);


                BleLog.e(TAG,"month1=========="+M);
                // Shifts the Calendar month by one before comparing it with record.getMonth(). For
                // example, Calendar's 2 becomes 3.
                if(M == 12){
                    M = 0;
                }else{
                    M += 1;
                }
                // Only the history record whose month and day match yesterday is summed; records
                // for other days are skipped.
                if(!(record.getMonth() == M && record.getDayOfMonth() == d)){
                    continue;
                }
                List<LDSleepRecord.LDSleepRecordItem> list = record.getSleepRecordItems();
                for(int i = 0 ; i< list.size() ; i ++){
                    byte startHour = list.get(i).getStartHour();
                    // History items starting before hour 20 are skipped, so only sleep from 20:00
                    // onward counts from yesterday.
                    if(startHour < 20){
                        continue;
                    }
                    byte startMinute = list.get(i).getStartMinute();
                    if(TextUtils.isEmpty(start_at)){
                        // An item starting at 00:00 never sets the start time.
                        if(!(startMinute == 0 && startHour == 0)){
                            // The date string is not zero-padded, for example "…-3-5 21:7".
                            // dateToStamp parses it with the pattern "yyyy-MM-dd HH:mm".
                            String startAt = y + "-" + M + "-" + d + " " + startHour+":"+startMinute;
                            start_at = dateToStamp(startAt);
                        }
                    }
                    byte endHour = list.get(i).getEndHour();
                    byte endMinute = list.get(i).getEndMinute();
                    String endAt = y + "-" + M + "-" + d + " " + endHour+":"+endMinute;
                    // Each history item overwrites end_at, so the last item read sets it.
                    end_at = dateToStamp(endAt);
                    LDSleepRecord.LDSleepStatus sleepStatus = list.get(i).getSleepStatus();

                    // LIGHT and START add to light sleep and DEEP adds to deep sleep. TAKE_OFF and
                    // END add nothing. Any other status adds to the take-off total.
                    switch (sleepStatus) {
                        case SLEEP_STATUS_LIGHT:
                        case SLEEP_STATUS_START:
                            // Duration in seconds from hour and minute differences, e.g. 21:50 to
                            // 22:10 gives 1*3600 + (-40)*60 = 1200. An item that crosses midnight
                            // has a day added to its duration.
                            sleepLightY = sleepLightY + itemSeconds(startHour, startMinute, endHour, endMinute);
                            break;
                        case SLEEP_STATUS_DEEP:
                            sleepDeepY = sleepDeepY + itemSeconds(startHour, startMinute, endHour, endMinute);
                            break;
                        case SLEEP_STATUS_TAKE_OFF:
                        case SLEEP_STATUS_END:
                            break;
                        default:
                            takeOffY = takeOffY + itemSeconds(startHour, startMinute, endHour, endMinute);
                            break;
                    }

                }
            }

            //拿睡眠
            LDSleepRecord record  = mLDLKLBandControllerAdapter.getCurrentSleepRecord();
            // The current record is dated with today's date. Unlike the history loop, every item
            // counts, whatever its start hour.
            if(record != null && record.getSleepRecordItems() != null) {

                Calendar ca = Calendar.getInstance();
                int y = ca.get(Calendar.YEAR);
                int M = ca.get(Calendar.MONTH);
                int d = ca.get(Calendar.DAY_OF_MONTH);

                List<LDSleepRecord.LDSleepRecordItem> list = record.getSleepRecordItems();
                // Today's totals are kept locally and added to the history fields when the JSON is
                // built.
                int tdeepY = 0;
                int tlightY = 0;
                int ttakeOffY = 0;

                if(M == 12){
                    M = 0;
                }else{
                    M += 1;
                }
                for(int i = 0 ; i< list.size() ; i ++){
                    byte startHour = list.get(i).getStartHour();
                    byte startMinute = list.get(i).getStartMinute();
                    byte endHour = list.get(i).getEndHour();
                    LDSleepRecord.LDSleepRecordItem item = list.get(i);
                    byte endMinute = item.getEndMinute();
                    if(TextUtils.isEmpty(start_at)){
                        if(!(startMinute == 0 && startHour == 0)){
                            String startAt = y + "-" + M + "-" + d + " " + startHour+":"+startMinute;
                            start_at = dateToStamp(startAt);
                        }
                    }
                    String endAt = y + "-" + M + "-" + d + " " + endHour+":"+endMinute;
                    // end_at is updated unless the item ends exactly at 0:00 or 24:00. For
                    // example, 24:00 is skipped but 0:15 is used.
                    if(endHour != 0 && endHour != 24){
                        end_at = dateToStamp(endAt);
                    }else if(endMinute!=0){
                        end_at = dateToStamp(endAt);
                    }
                    LDSleepRecord.LDSleepStatus sleepStatus = list.get(i).getSleepStatus();

                    switch (sleepStatus) {
                        case SLEEP_STATUS_LIGHT:
                        case SLEEP_STATUS_START:
                            tlightY = tlightY + (endHour - startHour) * 60 * 60 + (endMinute - startMinute) * 60;
                            break;
                        case SLEEP_STATUS_DEEP:
                            tdeepY = tdeepY + (endHour - startHour) * 60 * 60 + (endMinute - startMinute) * 60;
                            break;
                        case SLEEP_STATUS_TAKE_OFF:
                        case SLEEP_STATUS_END:
                            break;
                        default:
                            ttakeOffY = ttakeOffY + (endHour - startHour) * 60 * 60 + (endMinute - startMinute) * 60;
                            break;
                    }
                }


                final JSONObject jsonData =  new JSONObject();
                jsonData.put("deviceType", 2);

                // Effective duration is deep plus light, and duration also adds take-off. For
                // example, deep 3600, light 7200 and take-off 600 give an effectDuration of 10800
                // and a duration of 11400.
                jsonData.put("deepSleep", tdeepY + sleepDeepY);
                jsonData.put("lightSleep", tlightY + sleepLightY);
                jsonData.put("effectDuration", tdeepY + sleepDeepY + tlightY + sleepLightY);
                jsonData.put("duration", tdeepY + sleepDeepY + tlightY + sleepLightY + ttakeOffY + takeOffY);
                jsonData.put("takeOff", ttakeOffY + takeOffY);
                jsonData.put("start_at", start_at);
                jsonData.put("end_at", end_at);
                if(mIDeviceCallback!=null){
                    // The callback runs on the getData thread, not the main thread.
                    mIDeviceCallback.onParseCallback(0, jsonData.toString(), true);
                }
            }

            //拿计步
            LDSportRecord sportRecord = mLDLKLBandControllerAdapter.getCurrentSportRecord();
            if(sportRecord != null && sportRecord.getSportRecordItems() != null){

                // The decorator is built with the adapter's step size, and its hour items give the
                // run, walk and distance counts.
                LDSportRecordLKLDecorator ldSportRecordLKLDecorator = new LDSportRecordLKLDecorator(
                        sportRecord, mLDLKLBandControllerAdapter.getStepSize());

                // The day comes from the sport record's own date fields, not the phone clock.
                String day = formatDateYMD(sportRecord.getYear(),sportRecord.getMonth(),sportRecord.getDayOfMonth());
                int runTimes = 0;
                int walkTimes = 0;
                int dis = 0;
                List<SportsRecord.SportsRecordHourItem> sportsList = ldSportRecordLKLDecorator.getRecord();
                if(sportsList != null){
                    for(int i = 0 ; i< sportsList.size() ; i ++){
                        SportsRecord.SportsRecordHourItem item = sportsList.get(i);
                        runTimes += item.getRunCount();
                        walkTimes += item.getWalkCount();
                        // dis is summed over all hour items.
                        dis += item.getDistance();
                        item.getCalorie();
                    }
                }

                // personBean is inherited. Calories come from the adapter using the summed run and
                // walk steps.
                int calorie = getCalorie(personBean.getSex(), personBean.getHeight(), personBean.getWeight(), personBean.getAge(),runTimes, walkTimes);

                JSONObject jsonData =  new JSONObject();
                jsonData.put("deviceType", 1);

                // step is run plus walk, and "startMinutes" holds the formatted day string.
                jsonData.put("step", runTimes + walkTimes);
                jsonData.put("calorie", calorie);
                jsonData.put("dist", dis);
                jsonData.put("startMinutes", day);
                if(mIDeviceCallback!=null){
                    mIDeviceCallback.onParseCallback(0, jsonData.toString(), true);
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }


        // A separate try lets the heart rate be read and reported even if the sleep or step stage
        // threw.
        try {
            int heart = mLDLKLBandControllerAdapter.getHeartRate();
            BleLog.e(TAG,"测试心率返回  " + heart);

            final JSONObject jsonData =  new JSONObject();
            jsonData.put("deviceType", 8);
            jsonData.put("HeartRate", heart);

            if(mIDeviceCallback!=null){
                mIDeviceCallback.onParseCallback(0, jsonData.toString(), true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds a big-endian integer. Each byte is masked with 0xFF so negative bytes do not
     * sign-extend. For example, {0x01, 0xFF} gives 511.
     */
    public int bytes2Int(byte[] bs){
        int r = 0;
        for (int i = 0; i < bs.length; i ++) {
            r |= (bs[i] & 0xFF) << ((bs.length - 1 -i) * 8);
        }
        return r;
    }

    /**
     * A negative difference means the item crosses midnight, so one day is added. For example,
     * 23:30 to 0:10 gives -84000 + 86400 = 2400.
     */
    private int itemSeconds(int startHour, int startMinute, int endHour, int endMinute) {
        int s = (endHour - startHour) * 60 * 60 + (endMinute - startMinute) * 60;
        if (s < 0) {
            s += 24 * 60 * 60;
        }
        return s;
    }
    /**
     * 获取卡路里
     *
     * @param sex
     *            性别
     * @param height
     *            身高
     * @param weight
     *            体重
     * @param age
     *            年龄
     * @param runSteps
     *            跑步步数
     * @param walkSteps
     *            走步步数
     */
    public int getCalorie(int sex, int height, int weight, int age, int runSteps, int walkSteps) {
        // Returns 0 when there is no adapter.
        if(mLDLKLBandControllerAdapter != null){
            return mLDLKLBandControllerAdapter.getCalorie(sex, height, weight, age, runSteps, walkSteps);
        }else{
            return 0;
        }
    }

    /**
     * Parses the string in the device's default time zone and returns epoch milliseconds as a
     * string. If parsing fails, it returns "".
     */
    private String dateToStamp(String time){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(date != null){
            long ts = date.getTime();
            res = String.valueOf(ts);
            return res;
        }else{
            return "";
        }

    }

    /**
     * Only stores the callback. getData sends its reports to the callback stored last by this or
     * any of the overrides below.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] bytes) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes) {
        mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    /**
     * Always returns null; this device's data reaches the callback through getData.
     */
    @Override
    public String parse(int deviceType, String jsonString) {
        return null;
    }

    /**
     * Only resets bleState. The LE scan started by scanBluetooth is stopped by its posted timer.
     */
    @Override
    public void stopScanBluetooth() {
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }
}
