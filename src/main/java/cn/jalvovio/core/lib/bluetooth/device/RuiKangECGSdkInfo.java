/*
 * Adapts a third-party ECG SDK to the DeviceInfo interface. The constructor takes the SDK's shared
 * connection and registers this object as its watcher. connectDevice resets the session and
 * connects by MAC, and mConnectCallBack relays the outcome to the stored MMBleGattCallback.
 * Samples from update are buffered on the UI thread, moved to lastList in batches of 300, and
 * drawn into ecgMainView by setData in 99-sample segments. When dataCount reaches time, the link
 * is dropped and saveData renders the view to an image, then reports a JSON record through the
 * last IDeviceCallback received. The characteristic read, write and notify overrides only store
 * that callback, and the descriptor ones do nothing.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.utils.BitmapUtil;
import cn.jalvovio.core.lib.bluetooth.view.ECGMainView;

import com.alibaba.fastjson.JSON;
import com.cynenix.micms.bean.CallResult;
import com.cynenix.micms.connection.BLEConnection;
import com.cynenix.micms.interfaces.ConnectCallBack;
import com.cynenix.micms.interfaces.IBLEWatcher;
import com.cynenix.mirhythm.algthm.SArrhymiaResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RuiKangECGSdkInfo extends DeviceInfo implements IBLEWatcher {

    private final String TAG = RuiKangECGSdkInfo.class.getSimpleName();
    private MMBleGattCallback callback;
    private String deviceName = "Rhythm";
    private String deviceMac = "";
    private IDeviceCallback mIDeviceCallback;
    private Activity activity;
    /**
     * Holds samples waiting to be drawn; setData replaces it with a fresh list after each segment
     * rather than trimming it in place.
     */
    private volatile List<Float> lastList;
    /**
     * Collects incoming samples until 300 have arrived, then they are moved to lastList in one
     * step.
     */
    private volatile List<Float> lastListTemp;
    private ECGMainView ecgMainView;
    private Context mContext;
    /**
     * Value 0 means samples are still accepted; update ignores every sample once this leaves 0.
     */
    private int isStop = 0; // 1停止，2保存图片
    private int avg_heart = 0; // 平均心率
    private long beganTime = 0; //开始时间
    private long endTime = 0;
    private boolean isConnect = false;

    private int dataCount = 0; // 已绘制的数据段数

    public RuiKangECGSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initSdk(context);

        lastList = new ArrayList<>();
        lastListTemp = new ArrayList<>();
        ecgMainView = new ECGMainView(mContext);
    }

    public RuiKangECGSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * 初始化 view
     *
     * @param activity
     * @param view
     */
    @Override
    public void initRuikangDevice(Activity activity, View view) {
        BleLog.i(TAG, "activity=====" + activity);
        BleLog.i(TAG, "view1=====" + view);
        if (view != null && activity != null) {
            // Skipped when either argument is null; the view must be a SurfaceView or the cast
            // throws ClassCastException.
            mBLEConnection.init(activity, mConnectCallBack).addWatcher(this).setSurfaceView((SurfaceView) view);
        }
    }

    @Override
    public void setDeviceName(String value) {
        super.setDeviceName(value);
        deviceName = value;
    }

    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        deviceMac = mac;
    }

    @Override
    public void closeBluetoothGatt() {
        // Only disconnects after connectDevice has set isConnect; SDK exceptions are logged and
        // swallowed.
        if (mBLEConnection != null && isConnect) {
            try {
                mBLEConnection.disConnect();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // sdk
    private BLEConnection mBLEConnection;
    /**
     * Parses the SDK's JSON result into a CallResult. Code 0 with a connected result reports
     * success and then service discovery, and starts the clock used for begin_time and end_time.
     * Any other outcome reports failure. callback is assigned in connectDevice, so a result
     * arriving before that dereferences null.
     */
    ConnectCallBack mConnectCallBack = new ConnectCallBack() {
        @Override
        public void connectResult(String str) {
            BleLog.i(TAG,"str====="+str);
            CallResult mCallResult = JSON.parseObject(str, CallResult.class);
            if (mCallResult.getCode() == 0) {
                BleLog.i(TAG,"getSuccessResult==="+mCallResult.getSuccessResult());
                if (mCallResult.getSuccessResult().isConnected()){
                    callback.onConnectSuccess(null,2);
                    callback.onServicesDiscovered(null,3);
                    beganTime = System.currentTimeMillis();
                }else {
                    callback.onConnectFailure(null);
                }
            } else {
                BleLog.i(TAG,"getSuccessResult==="+mCallResult.getSuccessResult());
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void diagnoseResult(SArrhymiaResult sArrhymiaResult) {
            // Arrhythmia results are only logged; they never reach the JSON record.
            BleLog.i(TAG,sArrhymiaResult.geteArrhymiaCode()+"");
        }

        @Override
        public void recordTime(long time) {
            //录制心电时间
            BleLog.i(TAG,"time===="+time);
        }
    };

    // 初始化sdk
    private void initSdk(Context context) {
        // The shared instance is set up with the constructor's Context here; initRuikangDevice
        // later re-inits it with an Activity and a SurfaceView.
        mBLEConnection = (BLEConnection) BLEConnection.getInstance();
        mBLEConnection.init(context, mConnectCallBack).addWatcher(this);
    }

    /**
     * 连接设备
     *
     * @param callback
     * @param scanCallback
     * @param activity
     * @param view
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View view) {
        BleLog.i(TAG,"connectDevice====="+deviceMac);
        this.callback = callback;
        this.activity = activity;
        // Resetting isStop lets update buffer again, and resetting dataCount restarts the segment
        // count for the new session.
        isStop = 0;
        dataCount = 0;

        lastList.clear();
        ecgMainView.removeAllViews(); // 首先清除数据再添加
        // A new view replaces the old one, so the saved image holds only this session's trace.
        ecgMainView = new ECGMainView(mContext);
        // The result arrives later through mConnectCallBack, but isConnect is set straight away so
        // closeBluetoothGatt can disconnect a pending attempt.
        mBLEConnection.connect(deviceMac);
        isConnect = true;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // saveData reports its final JSON through the callback stored here or by the read, write
        // and notify overrides.
        mIDeviceCallback = callback;
        BleLog.i(TAG,"onServicesDiscovered===="+callback);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes) {

    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {

    }

    /**
     * 实时数据回调
     *
     * @param ecgValue  心电曲线数据
     * @param heartCurveValue 心率曲线数据
     * @param isRWave  是否为R波
     * @param heartRate 心率值
     */
    @Override
    public void update(short ecgValue, short heartCurveValue, boolean isRWave, int heartRate) {
        BleLog.i(TAG, "update===ecgValue==" + (int) ecgValue + "  heartCurveValue==" + (int) (heartCurveValue) + "  isRWave==" + isRWave + "  heartRate==" + heartRate + " isStop==" + isStop);
        // Each non-zero rate is averaged with the previous value using integer division: starting
        // at 0, a rate of 80 gives 40, and another 80 gives 60.
        if (heartRate != 0)
            avg_heart = (avg_heart + heartRate) / 2; // 平均心率

        // 画图
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStop == 0) {
                    BleLog.e(TAG, "lastListTemp===i==" + lastListTemp.size());
                    // The short goes through its decimal string to a Float, so -12 becomes -12.0f.
                    lastListTemp.add(Float.parseFloat(ecgValue + ""));
                    if (lastListTemp.size() >= 300) {
                        BleLog.e(TAG, "addAll===i==" + lastListTemp.size());
                        lastList.addAll(lastListTemp);
                        lastListTemp.clear();
                        setData();
                    }
                }
            }
        });
    }

    /**
     * 获取年龄、
     *
     * @param datetime 出生日期
     * @return
     */
    private int getAge(String datetime) {
        // Takes the year difference and subtracts one if this year's birthday has not yet come.
        // For example, with birth month 5, day 20 and current month 5, day 19, the age drops by
        // one. If parsing fails, cal still holds the current time and the age is 0.
        int nowYear;
        int nowMonth;
        int nowDay;
        int birthYear = 0;
        int birthMountDay;
        int birthDay;
        int age = 0;

        Calendar cal = Calendar.getInstance();
        nowYear = cal.get(Calendar.YEAR);
        nowMonth = cal.get(Calendar.MONTH);
        nowDay = cal.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;

        try {

            date = sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            cal.setTime(date);
        }
        birthYear = cal.get(Calendar.YEAR);
        birthMountDay = cal.get(Calendar.MONTH);
        birthDay = cal.get(Calendar.DAY_OF_MONTH);
        age = nowYear - birthYear;
        if (!(nowMonth > birthMountDay || (nowMonth == birthMountDay && nowDay >= birthDay)))
            age--;
        return age;
    }

    private void setData() {

        // Trace for 300 new samples: segments leave 201, then 102, then 3 samples, and the loop
        // stops below 100. The 3 leftovers wait for the next batch.
        while (lastList.size() >= 100) {
            int len = lastList.size();

            BleLog.e(TAG, "dataCount===i==" + dataCount);
            // saveData treats time as seconds when deriving end_time; here it caps the number of
            // drawn segments.
            if (dataCount < time) {
                dataCount++;
                // Passes the first 99 samples. The remainder is copied from index 99, so each
                // segment consumes 99 samples and the new list no longer shares the old list's
                // storage.
                ecgMainView.setData(lastList.subList(0, 99), 2048, 100);
                lastList = new ArrayList<>(lastList.subList(99, len));
            } else { // 保存图片
                // Setting 1 stops update from buffering before the disconnect. The break leaves
                // any remaining samples undrawn.
                isStop = 1;
                if (mBLEConnection != null) {
                    mBLEConnection.disConnect();
                    isConnect = false;
                }
                saveData();
                break;
            }
        }
    }

    /**
     * 保存数据
     */
    private void saveData() {
        isStop = 2;
        // With time 30, end_time is beganTime plus 30000 ms.
        endTime = beganTime + time * 1000;
        // The wait runs on a worker thread so the UI thread keeps running. The bitmap is then
        // taken on the UI thread, where the view may be accessed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000); // 等待sdk断开
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleLog.e(TAG, "viewSaveToImage===i==" + isStop);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = BitmapUtil.viewSaveToImage(mContext, ecgMainView);
                        Log.i(TAG, "filePath=====" + filePath);
                        // A null or empty path means no image, and then nothing is reported.
                        if (!TextUtils.isEmpty(filePath)) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("deviceType", 13);
                                // personBean comes from DeviceInfo. sex 1 is sent as gender 0 and
                                // any other value as 1.
                                jsonObject.put("age", getAge(personBean.getBirthday()));
                                jsonObject.put("gender", personBean.getSex() == 1 ? 0 : 1);
                                jsonObject.put("height", personBean.getHeight());
                                jsonObject.put("weight", personBean.getWeight());
                                jsonObject.put("begin_time", beganTime);
                                jsonObject.put("end_time", endTime);
                                jsonObject.put("avg_hr", avg_heart);
                                jsonObject.put("ecg_img", filePath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Without a stored callback the record is silently dropped.
                            if (mIDeviceCallback != null)
                                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    public String parse(int uuid, String value) {
        // ECG data arrives through update rather than raw notifications, so there is nothing to
        // parse here.
        return "";
    }
}
