/*
 * Connects to a sleep monitor through a vendor SDK helper rather than raw GATT calls. The path is:
 * scan for the configured MAC, read a login string from the advertisement, log in, set timed
 * collection, possibly send a stop command, download ten days of history, and turn the newest
 * record into a JSON summary. Instance fields carry state between these asynchronous steps: the
 * isConnect flag, the connection callback stored by connectDevice, and the IDeviceCallback
 * delegate that any of the delegate methods may replace. connectDevice must run before the scan,
 * and a delegate must be stored before the history download completes.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.pelrerex.sdk.core.heartbreath.domain.Analysis;
import com.pelrerex.sdk.core.heartbreath.domain.HistoryData;
import com.pelrerex.sdk.core.heartbreath.domain.LoginBean;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.reston.RestOnHelper;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PelrerexRestOnSdkInfo extends DeviceInfo{

    /**
     * Obtained once per instance from RestOnHelper.getInstance and used for login, collection
     * settings, history download and disconnect.
     */
    private RestOnHelper restonHelper;

    private String deviceName = "Z2";
    /**
     * Stays empty until setDevice or setDeviceMac runs; the scan compares every found address to
     * this value with equals.
     */
    private String deviceMac ="";

    private MMBleGattCallback callback;//蓝牙状态回调
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;

    private Context mContext;

    private final String TAG = PelrerexRestOnSdkInfo.class.getSimpleName();
    /**
     * Reset to false by connectDevice and set true on the first matching scan result; it blocks a
     * second login and suppresses the timeout failure once a match is found.
     */
    private boolean isConnect = false;


    public PelrerexRestOnSdkInfo(Context context) {
        this(context, null);
    }

    public PelrerexRestOnSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        setDeviceName("Z2");
        // Pushes the initial empty MAC into the base class as well, so both copies agree from
        // construction.
        setDeviceMac(deviceMac);

        restonHelper = RestOnHelper.getInstance(context);

    }

    @Override
    public void closeBluetoothGatt() {
        // Besides the base GATT cleanup, the SDK session is also ended so the helper does not stay
        // logged in.
        super.closeBluetoothGatt();
        if(restonHelper!=null){
            restonHelper.disconnect();
        }
    }

    @Override
    public String parse(int cmd, String result) {
        return null;
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);

        BleLog.e(TAG,"deviceName   "+deviceName);
        BleLog.e(TAG,"deviceMac  "+deviceMac);

        // Calling the overridden setters keeps the local deviceName and deviceMac in step with the
        // base class values.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        deviceName = name;
    }

    @Override
    public void setDeviceMac(String address) {
        super.setDeviceMac(address);
        deviceMac = address;
    }

    /**
     * 启动一个定时扫描过滤蓝牙设备的服务，找到指定蓝牙设备之后，连接该设备并提取数据
     */
    public void scanBluetooth(final long duration){
        // Refreshes the inherited mBluetooth reference before use, because it may have changed
        // since construction.
        mBluetooth = getBluetooth();
        // An already connected device gets neither a scan nor any callback.
        if(isConnected()) return; //已经连上
        if (mBluetooth != null) {
            // connectDevice passes 8000, so onScanTimeout fires when that scan period ends.
            mBluetooth.startLeScan(new PeriodScanCallback(duration) {
                @Override
                public void onScanTimeout() {
                        BleLog.d(TAG,deviceMac + " \uff1a\u626b\u63cf\u65f6\u95f4\u7ed3\u675f... "+String.valueOf(mIScanCallback));
                    // Failure is reported only when no matching device appeared; after a match,
                    // success or failure comes from the login callback instead.
                    if(!isConnect)
                        callback.onConnectFailure(null);
                }

                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    String name = device.getName();
                    String mac = device.getAddress();
                    BleLog.d(TAG, "device: " + name + "  mac: " + mac);
                    BleLog.d(TAG, "deviceMac: " + mac);
                    if (mac.equals(deviceMac) && !isConnect) {
                        // The flag is set before login starts, so repeated advertisements from the
                        // same device during the scan window do not trigger a second login.
                        isConnect = true;
                        // 0xFF is the BLE manufacturer-specific data type; its payload, trimmed,
                        // is the login string and may be null when the segment is absent.
                        String loginDevice = getBleDeviceName(0xFF, scanRecord);
                        if(loginDevice != null)
                            loginDevice = loginDevice.trim();
                        BleLog.d(TAG, "loginDevice1 :" + loginDevice);
                        //连接设备并获取数据
                        loginDevice(loginDevice,mac);
                    }
                }
            });
        }else{
            // Without a Bluetooth instance, failure is reported at once and no scan starts.
            callback.onConnectFailure(null);
        }
    }

    /**
     * 设定采集参数
     *
     */
    private void setAutoCollection() {
        //设置定时采集
        /**
         * beginHour
         采集时间段-开始时间(小时)
         * beginMinute
         采集时间段-开始时间(分钟)
         * duration
         采集时长
         * interval
         采集间隔
         */
        int beginHour = 22;
        // The 22 start hour matches the upper bound of the hour check in stopCollection.
        int beginMinute = 0;
        int duration = 540;
        int interval = 1000;

        // Whether the setting succeeds or fails, the callback moves on to stopCollection, so the
        // history download is never skipped because of this step.
        restonHelper.setAutoCollection(true, beginHour, beginMinute, duration, interval, new IResultCallback() {
            @Override
            public void onResultCallback(CallbackData callbackData) {

                BleLog.d(TAG, "callbackData ==" + callbackData);
                if(callbackData != null && callbackData.isSuccess()) {
                    BleLog.d(TAG, "set success");
                }
                else {
                    BleLog.d(TAG, "set fail");
                }
                stopCollection();
            }
        });

    }

    /**
     * 停止采集
     */
    private void stopCollection(){

        int intervalTime = 1000;
        Calendar cal = Calendar.getInstance();
        // Local hour from 0 to 23; for example, 14 sends the stop command first, while 23 or 3
        // goes straight to the download.
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        // Before 07:00 and from 22:00 the stop command is skipped and history is read straight
        // away; in both branches getSleepData runs exactly once.
        if (nowHour >= 7 && nowHour < 22) {//7点第二天发送停止采集命令
            restonHelper.stopCollection(intervalTime, new IResultCallback() {
                @Override
                public void onResultCallback(CallbackData data) {
                    BleLog.i("onDataCallback===" + data.isSuccess());
                    if (data.isSuccess()) {
                        BleLog.d(TAG, "\u505c\u6b62\u91c7\u96c6\u6210\u529f");
                    } else {
                        BleLog.d(TAG, "\u505c\u6b62\u91c7\u96c6\u5931\u8d25");
                    }
                    getSleepData();
                }
            });
        } else{
            //获取数据
            getSleepData();
        }
    }

    /**
     * 获取睡眠数据
     */
    private void getSleepData(){
        int startTime = 0;
        int endTime = 0;

        Calendar cal = Calendar.getInstance();
        // Seconds since the epoch, narrowed to int as the helper expects.
        endTime = (int) (cal.getTimeInMillis() / 1000);

        // Ten days back from today, at 20:00.
        cal.add(Calendar.DAY_OF_MONTH, -10);
        cal.set(Calendar.HOUR_OF_DAY, 20);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // For example, at 09:30 on the 15th the start is the 5th at 20:00:00; milliseconds are not
        // cleared, but dividing by 1000 drops them.
        startTime = (int) (cal.getTimeInMillis() / 1000);
        BleLog.i(TAG," startTime"+startTime);
        BleLog.i(TAG," endTime"+endTime);

        restonHelper.historyDownload(startTime, endTime, 1, new IResultCallback<List<HistoryData>>() {
            @Override
            public void onResultCallback(CallbackData<List<HistoryData>> dataCallback) {
                BleLog.i(TAG," onDataCallback"+dataCallback.isSuccess());
                if (dataCallback.isSuccess()) {
                    List<HistoryData> list = dataCallback.getResult();
                    BleLog.i(TAG," download data before sort:"+list.size());
                    // deviceType 2 marks every no-data reply, while deviceType 11 is written only
                    // when an analysis exists.
                    JSONObject resJson = new JSONObject();
                    try {
                        resJson.put("deviceType",2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null && list.size() > 0) {
                        BleLog.i(TAG," download data after sort:"+list);
                        // The comparator puts the latest start time first, so get(0) below is the
                        // most recent session.
                        Collections.sort(list, new HistoryDataComparator());
                        BleLog.i(TAG," download data after sort:"+list);
                        if (list != null && list.size() > 0) {
                            HistoryData historyData = list.get(0);
                            if(historyData!=null) {
                                BleLog.i(TAG,"historyData 1 = "+historyData);
                                BleLog.i(TAG,"analysis 0 = "+historyData.getAnaly());
                                Analysis analysis = historyData.getAnaly();
                                BleLog.i(TAG,"analysis 0 = "+analysis);
                                if (analysis == null) {
                                    BleLog.i(TAG,"onParseCallback = "+resJson.toString());
                                    mIDeviceCallback.onParseCallback(0,resJson.toString(),true);
                                }else {
                                    // Each phase total from the analysis is multiplied by 60
                                    // before it is used or reported.
                                    int deepSleep = analysis.getDeepSleepAllTime()*60;
                                    int lightSleep= analysis.getLightSleepAllTime()*60;

                                    // duration covers all four phases including wake, while
                                    // moderateSleep excludes wake and is reported as
                                    // effectDuration.
                                    int duration = deepSleep + lightSleep + (analysis.getInSleepAllTime()*60) + (analysis.getWakeAllTime()*60);

                                    int moderateSleep = (analysis.getInSleepAllTime()*60) + (analysis.getDeepSleepAllTime()*60) + (analysis.getLightSleepAllTime()*60);

                                    int deepPercent = 0;
                                    int lightPercent = 0;
                                    int awakePercent = 0;
                                    int moderatePercent = 0;

                                    // Percentages use truncating integer division against the
                                    // sleep-only total; for example deep 60, light 120 and
                                    // in-sleep 60 give 240, so deep 25, light 50, moderate 25.
                                    if (moderateSleep != 0){
                                        deepPercent = (deepSleep * 100) / moderateSleep;
                                        lightPercent = (lightSleep * 100) / moderateSleep;
                                        moderatePercent = ((analysis.getInSleepAllTime()*60) * 100) / moderateSleep;
                                    }else {
                                        deepPercent = 0;
                                        lightPercent = 0;
                                        moderatePercent = 0;
                                    }

                                    // Wake is measured against the full duration; for example,
                                    // wake 60 added to the 240 above gives 300, so awake is 20.
                                    if (duration != 0)
                                        awakePercent = ((analysis.getWakeAllTime()*60) * 100) / duration;
                                    else
                                        awakePercent = 0;

                                    try {
                                        resJson.put("deviceType", 11);
                                        resJson.put("deepSleep", deepSleep);
                                        resJson.put("deep_percent", deepPercent);
                                        resJson.put("lightSleep", lightSleep);
                                        resJson.put("light_percent", lightPercent);
                                        resJson.put("effectDuration",moderateSleep);
                                        resJson.put("duration", duration);
                                        // Multiplying by 1000L uses long arithmetic, so the scaled
                                        // timestamp cannot overflow int.
                                        resJson.put("start_at", (analysis.getFallsleepTimeStamp()*1000L));
                                        resJson.put("end_at", (analysis.getWakeupTimeStamp()*1000L));
                                        resJson.put("awake_percent", awakePercent);
                                        resJson.put("awake_duration", (analysis.getWakeAllTime()*60));
                                        resJson.put("moderate_duration", (analysis.getInSleepAllTime()*60));
                                        resJson.put("moderate_percent", moderatePercent);
                                        resJson.put("avg_heart_rate",analysis.getAverageHeartBeatRate());
                                        resJson.put("avg_breath",analysis.getAverageBreathRate());
                                        resJson.put("apnea_times",analysis.getBreathPauseTimes());
                                        resJson.put("apnea_duration",analysis.getBreathPauseAllTime());
                                        resJson.put("movement_times",analysis.getBodyMovementTimes());
                                        mIDeviceCallback.onParseCallback(0,resJson.toString(),true);
                                        BleLog.e(TAG ,resJson.toString());
                                    } catch (JSONException e) {
                                        // On a JSON error the caller still gets a reply, carrying
                                        // whatever keys were written before the failure.
                                        mIDeviceCallback.onParseCallback(0,resJson.toString(),true);
                                        e.printStackTrace();
                                    }
                                }

                            }else{
                                mIDeviceCallback.onParseCallback(0,resJson.toString(),true);
                            }

                        }else{
                            mIDeviceCallback.onParseCallback(0,resJson.toString(),true);
                            BleLog.i(TAG," \u65e0\u6570\u636e");
                        }
                    }else{
                        mIDeviceCallback.onParseCallback(0,resJson.toString(),true);
                        BleLog.i(TAG," \u65e0\u6570\u636e");
                    }
                } else {
                    // An unsuccessful download gets the same bare deviceType 2 reply as an empty
                    // one.
                    JSONObject resJson = new JSONObject();
                    try {
                        resJson.put("deviceType",2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mIDeviceCallback.onParseCallback(0,resJson.toString(),true);
                }
            }

        });
    }

    /**
     *  时间排序，最新的时间排在最前面
     */
    class HistoryDataComparator implements Comparator<HistoryData> {
        /**
         * Sorts in descending order of summary start time by returning 1 when hd1 starts earlier,
         * which places later sessions first.
         */
        @Override
        public int compare(HistoryData hd1, HistoryData hd2) {
            // 最新的时间排在最前面
            if(hd1.getSummary().getStartTime() < hd2.getSummary().getStartTime()){
                return 1;
            }else if (hd1.getSummary().getStartTime() > hd2.getSummary().getStartTime()) {
                return -1;
            }else{
                return 0;
            }
        }
    }

    // 分析广播数据包，获取第一个指定类型广播段的数据
    private String getBleDeviceName(int dataType , byte[] scanRecord) {
        // Walks the advertisement as a series of segments: a length byte, a type byte, then length
        // minus 1 data bytes. It returns the first segment whose type equals dataType, decoded
        // with the platform default charset, or null if none is found.
        int index = 0;
        byte[] nameByte = null;
        while (index < scanRecord.length) {
            // 广播数据包的第一个字节代表这个广播段的字节长度，长度包括数据类型和广播数据两部分
            int segmentLength = scanRecord[index] & 0xff;
            // 广播段的第二个字节代表数据类型，0x09代表广播设备名
            int type = scanRecord[index + 1] & 0xff;
            // A zero length ends the data, and 31 is the legacy advertising payload size, so any
            // segment reaching past it stops the walk.
            if (segmentLength == 0 || index + segmentLength + 1 > 31) {
                break;
            }
            if (type == dataType) {
                // 数据类型的长度等于广播段长度减去1
                int nameLength = segmentLength - 1;
                // For example, a segment starting with length 3 and type 0xFF yields 2 data bytes,
                // copied from index + 2 onward.
                nameByte = new byte[nameLength];
                // 将广播数据复制到数组中
                for (int i = 0; i < nameLength; ++i) {
                    nameByte[i] = scanRecord[index + 2 + i];
                }
                break;
            }
            // 下一个广播段的开始为当前数据包的开始地址加上上一个广播段的长度再加上1，1代表长度字节
            index += segmentLength + 1;
        }
        if (nameByte != null){
            return new String(nameByte);
        } else {
            return null;
        }
    }

    /**
     * 蓝牙登陆设备
     */
    private void  loginDevice(String loginString,String deviceMac){
        // Fixed login parameters are sent for every device.
        String temperatureType = "9-0";
        int height = 100;
        int weight = 10000;
        restonHelper.login(loginString, deviceMac, temperatureType, height, weight, new IResultCallback<LoginBean>() {

            @Override
            public void onResultCallback(CallbackData<LoginBean> cd) {
                BleLog.e(TAG, "cd.isSuccess===" + cd.isSuccess());
                if (cd.isSuccess()) {
                    // Success reports the connection and service discovery with status arguments 2
                    // and 3, then starts the collection and download chain.
                    callback.onConnectSuccess(null,2);
                    callback.onServicesDiscovered(null,3);
                    setAutoCollection();
                } else {
                    callback.onConnectFailure(null);
                }
            }
        });
    }

        /**
         * Clears isConnect so a new attempt can match again, stores both callbacks for the scan
         * and login steps, and scans for up to 8000.
         */
        @Override
    public void connectDevice(MMBleGattCallback gatt, IScanCallback scanCallback, Activity activity, View device) {
        isConnect = false;
        callback = gatt;
        mIScanCallback = scanCallback;
        scanBluetooth(8000);//开始搜索一直到搜索到设备或者规定时间到
    }

    @Override
    public void onServicesDiscovered( IDeviceCallback delegate) {
        // Only stores the delegate, which the history step later uses to deliver the JSON result.
        mIDeviceCallback = delegate;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback delegate, byte[] command) {
        // The command is ignored; only the delegate is kept, and the last delegate stored from any
        // of these methods receives the result.
        mIDeviceCallback = delegate;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback delegate, byte[] command) {
        // The command is ignored; the delegate replaces whichever one was stored before.
        mIDeviceCallback = delegate;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback delegate) {
        // No read happens; the call only stores the delegate.
        mIDeviceCallback = delegate;
    }

    @Override
    public void readDataFromDescriptor( IDeviceCallback delegate) {
        // No read happens; the call only stores the delegate.
        mIDeviceCallback = delegate;
    }

    @Override
    public void enableNotificationOfCharacteristic( IDeviceCallback delegate) {
        // No notification is enabled; the call only stores the delegate.
        mIDeviceCallback = delegate;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback delegate) {
        // No notification is enabled; the call only stores the delegate for the history result.
        mIDeviceCallback = delegate;
    }
}
