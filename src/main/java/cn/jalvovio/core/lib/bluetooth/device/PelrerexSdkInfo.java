/*
 * Connects to a sleep-monitoring device through SleepDotHelper, then pulls its latest sleep record
 * and hands it on as JSON. connectDevice starts a timed BLE scan. The first advertisement whose
 * address equals deviceMac triggers a login, using an id read from that advertisement. A
 * successful login sets an automatic collection window, may stop collection depending on the hour,
 * and then downloads history. The newest record's analysis becomes a JSON summary passed to
 * whichever IDeviceCallback was last stored by onServicesDiscovered or the read, write and notify
 * overrides, which do no I/O themselves.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.pelrerex.sdk.core.sleepdot.domain.Analysis;
import com.pelrerex.sdk.core.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.core.sleepdot.domain.LoginBean;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.sleepdot.SleepDotHelper;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PelrerexSdkInfo extends DeviceInfo {

    private final String TAG = PelrerexSdkInfo.class.getSimpleName();
    /**
     * The constructor pushes this default name into the base class; setDeviceName replaces it.
     */
    private String deviceName = "B5";
    /**
     * Scan matching compares addresses to this exact string, so with the empty default no
     * advertisement matches until setDevice or setDeviceMac supplies an address.
     */
    private String deviceMac = "";
    /**
     * 设备连接的回调
     */
    private MMBleGattCallback callback;
    /**
     * Only read by the scan-timeout log message.
     */
    private IScanCallback mIScanCallback;
    private Context mContext;
    private SleepDotHelper sleepDotHelper;
    /**
     * Set true by the first matching advertisement, before login completes. It keeps later
     * advertisements from starting a second login and stops the timeout from reporting failure.
     * connectDevice resets it.
     */
    private boolean isConnect = false;

    /**
     * Destination for parsed sleep data. getSleepData calls it without a null check, so one of the
     * overrides that store it must run before a download result arrives.
     */
    private IDeviceCallback mIDeviceCallback;
    public PelrerexSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Defaults go through the overridden setters so the base class and the local fields agree; the
     * helper comes from SleepDotHelper.getInstance with this context.
     */
    public PelrerexSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        sleepDotHelper = SleepDotHelper.getInstance(mContext);
    }

    /**
     * Besides the base cleanup, disconnects the helper, which holds the device link that login set
     * up.
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        if(sleepDotHelper != null){
            sleepDotHelper.disconnect();
        }
    }

    /**
     * Only stores the callback; sleep data reaches it later from getSleepData.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    /**
     * Re-applies name and address through the local overrides so deviceMac, which scan matching
     * reads, follows the new address.
     */
    @Override
    public void setDevice(String name, String mac) {
        super.setDevice(name, mac);
        BleLog.e(TAG, "deviceName   "+name);
        BleLog.e(TAG, "deviceMac  "+ mac);

        this.setDeviceName(name);
        this.setDeviceMac(mac);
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
     * Resets the match flag so a fresh scan can log in again, stores the callbacks the
     * asynchronous steps use, and scans with a period of 8*1000L.
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback,
                              Activity activity, View content) {
        this.isConnect = false;
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        scanBluetooth(8*1000L);
    }

    /**
     * Refreshes mBluetooth from getBluetooth, then takes one of three paths. It returns without
     * scanning or calling back when isConnected() is true. It reports failure at once when there
     * is no scanner. Otherwise it scans for scanPeriod.
     */
    public void scanBluetooth(long scanPeriod){
        mBluetooth =getBluetooth();
        if(isConnected()){
            return;
        }
        if(mBluetooth != null){
            mBluetooth.startLeScan(new PeriodScanCallback(scanPeriod) {
                @Override
                public void onScanTimeout() {
                    BleLog.d(TAG, deviceMac+ " ：扫描时间结束... "+mIScanCallback);
                    // A match sets isConnect, so this failure is reported only when no
                    // advertisement from deviceMac was seen; a later failed login is reported by
                    // loginDevice instead.
                    if(!isConnect){
                        callback.onConnectFailure(null);
                    }

                }

                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    String name = device.getName();
                    String mac = device.getAddress();
                    BleLog.d(TAG, "device: "+name+"  mac: "+mac);
                    BleLog.d(TAG, "deviceMac: "+mac);
                    // Only the first matching advertisement proceeds; later ones in the same scan
                    // are ignored because isConnect is already true.
                    if(mac.equals(deviceMac) && !isConnect){
                        isConnect =true;
                        // The login id is the data of the type-255 structure in the advertisement;
                        // when none exists it stays null and login receives null.
                        String loginDevice = getBleDeviceName(255, scanRecord);
                        if(loginDevice != null){
                            loginDevice = loginDevice.trim();
                        }
                        BleLog.d(TAG, "loginDevice1 :"+loginDevice);
                        loginDevice(loginDevice, mac);
                    }
                }
            });
        }else {
            callback.onConnectFailure(null);

        }

    }
    /**
     * The third argument is (7 - 22 + 24) * 60 = 540: the hour gap from 22 to 7, wrapped past
     * midnight, times 60. stopCollection runs whether or not the setting succeeded, so a failed
     * setting still leads to a download.
     */
    private void setAutoCollection(){
        //开始采集数据
       sleepDotHelper.setAutoCollection(22, 0, (7 - 22 + 24)*60, 1*1000, new IResultCallback(){
           public void onResultCallback(CallbackData cd) {

               if(cd.isSuccess()){
                   BleLog.d(TAG, "set success");
               }else {
                   BleLog.d(TAG, "set fail");
               }
               stopCollection();
           }
       });
    }

    /**
     * Both branches end in getSleepData, either after the stop call reports back or directly.
     * Example: at 23:00 the hour is 23, outside [7, 22), so nothing is stopped.
     */
    private void stopCollection(){
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Collection is stopped only between 07:00 and 22:00, outside the nightly window; otherwise
        // the history is read without interrupting it.
        if (hour >= 7 && hour < 22) {
            sleepDotHelper.stopCollection(1 * 1000, new IResultCallback() {
            public void onResultCallback(CallbackData cd) {
                BleLog.i("onDataCallback===" + cd.isSuccess());
                if(cd.isSuccess()){
                    BleLog.d(TAG, "停止采集成功");
                }else {
                    BleLog.d(TAG, "停止采集失败");
                }
                getSleepData();

            }
        });
        }else {
            getSleepData();
        }
    }

    /**
     * Requests history from startTime up to the current moment, both as epoch seconds cast to int.
     * It also asks for the battery level without waiting for the download.
     */
    private void getSleepData(){
        Calendar calendar = Calendar.getInstance();
        int endTime = (int) (calendar.getTimeInMillis() / 1000);
        // Ten days back from today, at 20:00.
        calendar.add(Calendar.DAY_OF_MONTH,-10);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int startTime = (int) (calendar.getTimeInMillis() / 1000);
        BleLog.i(TAG, " startTime"+startTime);
        BleLog.i(TAG, " endTime"+endTime);
        //睡眠数据下载
        sleepDotHelper.historyDownload(startTime, endTime,new IResultCallback() {
            public void onResultCallback(CallbackData d) {
                BleLog.i(TAG, " onDataCallback"+d.isSuccess());
                List<HistoryData> list;
                // Every branch below ends by calling onParseCallback with index 0 and true, so the
                // receiver gets at least the deviceType field even when there is no data, no
                // analysis or an error.
                if(d.isSuccess()){
                    list = (List<HistoryData>) d.getResult();
                    BleLog.i(TAG, " download data before sort:"+(list == null ? 0 : list.size()));
                    JSONObject json = new JSONObject();
                    try {
                        json.put("deviceType", 11);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if(list != null && list.size() > 0){
                        BleLog.i(TAG, " download data after sort:"+list);
                        // Sorting newest-first makes list.get(0) the record with the latest
                        // summary start time.
                        Collections.sort(list, new HistoryDataComparator());
                        BleLog.i(TAG, " download data after sort:"+list);
                        if(list != null && list.size() > 0){
                            HistoryData historyData = list.get(0);
                            BleLog.i(TAG, "historyData = " + historyData);
                            if(historyData != null){
                                BleLog.i(TAG, "historyData = " + historyData);
                                Analysis analysis = historyData.getAnaly();
                                // A record without analysis yields only deviceType; return skips
                                // the later put calls.
                                if(analysis == null){
                                    BleLog.i(TAG, "onParseCallback = " + json.toString());
                                    mIDeviceCallback.onParseCallback(0, json.toString(), true);
                                    return;
                                }
                                // Each Analysis duration is multiplied by 60 before use, and the
                                // JSON durations carry these scaled values. effectiveValue counts
                                // deep, light and in-sleep time; totalTime adds wake time.
                                int deepSleep = analysis.getDeepSleepAllTime()*60;
                                int lightSleep = analysis.getLightSleepAllTime()*60;
                                int effectiveValue = deepSleep + lightSleep
                                        + analysis.getInSleepAllTime()*60;
                                int totalTime = effectiveValue + analysis.getWakeAllTime()*60;
                                // Deep, light and in-sleep percentages are shares of
                                // effectiveValue, while wake is a share of totalTime; zero
                                // denominators give 0. Example: deep 120, light 200, in-sleep 80
                                // and wake 40 scale to 7200, 12000, 4800 and 2400. That gives
                                // effectiveValue 24000, totalTime 26400, and percentages 30, 50,
                                // 20 and 9.09.
                                float deepPercent = effectiveValue == 0 ? 0 : deepSleep * 100.0f / effectiveValue;
                                float lightPercent = effectiveValue == 0 ?  0 :lightSleep * 100.0f / effectiveValue;
                                float inSleepPercent = effectiveValue == 0 ? 0 : analysis.getInSleepAllTime()*60 * 100.0f / effectiveValue;
                                float wakePercent = totalTime == 0 ? 0 :analysis.getWakeAllTime()*60 * 100.0f / totalTime;
                                // Each percentage is rounded on its own (9.09 becomes 9), so the
                                // three sleep shares need not add up to exactly 100.
                                deepPercent = Math.round(deepPercent);
                                lightPercent = Math.round(lightPercent);
                                inSleepPercent = Math.round(inSleepPercent);
                                wakePercent = Math.round(wakePercent);
                                try {
                                    json.put("deviceType", 11);
                                    json.put("deepSleep", deepSleep);
                                    json.put("deep_percent", (int)deepPercent);
                                    json.put("lightSleep", lightSleep);
                                    json.put("light_percent", (int)lightPercent);
                                    json.put("effectDuration", effectiveValue);
                                    json.put("duration", totalTime);
                                    // The 1000L factor makes the multiplication long, so the
                                    // scaled timestamp is not truncated to int.
                                    json.put("start_at",analysis.getFallsleepTimeStamp()*1000L );
                                    json.put("end_at", analysis.getWakeupTimeStamp()*1000L );
                                    BleLog.i(TAG, " analysis.getFallsleepTimeStamp()==="+analysis.getFallsleepTimeStamp());
                                    BleLog.i(TAG, " analysis.getWakeupTimeStamp()==="+analysis.getWakeupTimeStamp());

                                    json.put("awake_percent", (int)wakePercent);
                                    json.put("awake_duration", analysis.getWakeAllTime()*60);
                                    json.put("moderate_duration", analysis.getInSleepAllTime()*60);
                                    json.put("moderate_percent", (int)inSleepPercent);
                                    // Heart rate, breath and apnea fields are fixed at -1; this
                                    // method takes none of them from Analysis.
                                    json.put("avg_heart_rate", -1);
                                    json.put("avg_breath", -1);
                                    json.put("apnea_times", -1);
                                    json.put("apnea_duration", -1);
                                    // movement_times takes getMd_body_move_decrease_scale() as
                                    // returned, without scaling.
                                    json.put("movement_times", analysis.getMd_body_move_decrease_scale());
                                    mIDeviceCallback.onParseCallback(0, json.toString(), true);
                                    BleLog.e(TAG, json.toString());

                                } catch (JSONException e) {
                                    // A failed put still sends the object built so far.
                                    mIDeviceCallback.onParseCallback(0, json.toString(), true);
                                    e.printStackTrace();
                                }


                            }else {
                                mIDeviceCallback.onParseCallback(0, json.toString(), true);
                            }


                        }else {
                            mIDeviceCallback.onParseCallback(0, json.toString(), true);
                            BleLog.i(TAG, " 无数据");
                        }
                    }else {
                        mIDeviceCallback.onParseCallback(0, json.toString(), true);
                        BleLog.i(TAG, " 无数据");
                    }
                }else {
                    // A failed download sends a literal carrying the same deviceType as the other
                    // branches.
                    mIDeviceCallback.onParseCallback(0, "{\"deviceType\":11}", true);
                }

            }
        });
        // Issued right after the download request without waiting for it; the level is only
        // logged, not passed to any callback.
        sleepDotHelper.getBattery(1 * 1000, new IResultCallback<Byte>() {
            @Override
            public void onResultCallback(CallbackData<Byte> cd) {
                Byte battery = cd.getResult();
                BleLog.i(TAG, " power:"+battery+"%");
            }

        });
    }

    /**
     * 按开始时间倒序排列，最新的记录在前。
     */
    class HistoryDataComparator implements Comparator<HistoryData>
    {

        @Override
        public int compare(HistoryData lhs, HistoryData rhs)
        {

            // Returning 1 when lhs started earlier places later start times first.
            if(lhs.getSummary().getStartTime() <rhs.getSummary().getStartTime())
                return 1;

            else if(lhs.getSummary().getStartTime() > rhs.getSummary().getStartTime())
                return -1;
            else
                return 0;

        }
    }

    /**
     * Walks the advertisement as length-prefixed structures (length byte, type byte, data). It
     * returns the data of the first structure whose type equals AdType, decoded with the platform
     * default charset, or null if none matches.
     */
    private String getBleDeviceName(int AdType, byte[] scanRecord) {
        // 广播包数据解析
        byte[] pAdvName = null;

        // Raw data parsing
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xff;

            // Stops at a zero length, at a structure that would extend past the 31st byte, or at
            // one whose last byte would fall outside the array. Example: for bytes
            // 2,1,6,5,255,a,b,c,d, the first structure (length 2, type 1) moves index to 3. The
            // second has length 5 and ends within 31 bytes with type 255, so a,b,c,d are copied
            // starting at index 5.
            if ((index + length + 1) > 31 || length == 0 || (index + length) >= scanRecord.length)
                break;

            int type = scanRecord[index + 1] & 0xff;

            if (type == AdType) {
                pAdvName = new byte[length - 1];
                for (int i = 0; i < length - 1; i++) {
                    pAdvName[i] = scanRecord[index + 2 + i];
                }
                break;
            }
            index += length + 1;
        }

        String loginDeviceName = null; //需要登录的设备名
        if(pAdvName != null){

            loginDeviceName = new String(pAdvName);
        }
        return loginDeviceName;
    }

    /**
     * Logs in with the advertised id and the address; the other arguments pass through as given.
     * On success the connection callback gets connected and services-discovered notices before
     * collection is configured. On failure it gets onConnectFailure, while isConnect stays true,
     * so this scan does not retry.
     */
    private void loginDevice(String deviceId, String deviceMac){
        sleepDotHelper.login(deviceId, deviceMac, "10-0" , 100, 10000, new IResultCallback<LoginBean>() {
            public void onResultCallback(CallbackData<LoginBean> response) {
                BleLog.e(TAG, "cd.isSuccess===" + response.isSuccess());
                if(response.isSuccess()){
                    callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                    callback.onServicesDiscovered(null, 3);
                    setAutoCollection();
                }else {
                    callback.onConnectFailure(null);
                }
            }

        });
    }

    /**
     * Like the other read, write and notify overrides, this only stores the callback and sends
     * nothing to the device.
     */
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

    /**
     * Returns null for any input; parsed data leaves through onParseCallback instead.
     */
    @Override
    public String parse(int index, String result) {
        return null;
    }


}
