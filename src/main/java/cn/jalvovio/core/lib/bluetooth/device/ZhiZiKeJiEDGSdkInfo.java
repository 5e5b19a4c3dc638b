/*
 * Connects to an ECG card through a vendor SDK, draws its filtered signal into an off-screen
 * ECGMainView, and reports a summary once enough data has arrived. scanBluetooth fills a name:mac
 * keyed map and stops the SDK scan after a delay. connectDevice resets the session counters and,
 * if a MAC is set, calls doConnect, which registers data and connection listeners. Filtered
 * samples collect in lastList, and setData moves them to the view in windows. When the window
 * count reaches the inherited time value, the next packet disconnects the device, saves the view
 * as an image and sends a JSON summary with the average heart rate to the IDeviceCallback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.utils.BitmapUtil;
import cn.jalvovio.core.lib.bluetooth.view.ECGMainView;

import com.torvolio.ecgcard.algorithm.bean.RealECGData;
import com.torvolio.ecgcard.connector.EcgCardManager;
import com.torvolio.ecgcard.connector.callback.DataListener;
import com.ixlevia.ble.bean.ScanResult;
import com.ixlevia.ble.callback.OnConnectListener;
import com.ixlevia.ble.callback.OnScanListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiZiKeJiEDGSdkInfo extends DeviceInfo {

    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;
    private String deviceName = "";
    private String deviceMac ;

    /**
     * Devices found during the current scan, keyed by name and MAC; a device reported again
     * replaces its earlier entry.
     */
    protected final HashMap<String, HashMap<String, Object>> mScanDeviceLists = new HashMap<>();
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs this
     * object.
     */
    public Handler mHandler = new Handler();
    private Context mContext;
    /**
     * Session state: 0 while collecting, 1 once setData has hit the window limit, 2 after the
     * summary step has started.
     */
    private int isStop;
    /**
     * Buffer of filtered samples not yet handed to the view; setData replaces it with a new list
     * each time it consumes a window.
     */
    private volatile List<Float> lastList;
    /**
     * Number of windows already passed to the view in this session.
     */
    private int dataCount;
    private int avg_heart = 0;
    private int heartCount = 0;
    private int heartSum = 0;
    private long beganTime = 0;
    private long endTime = 0;
    private EcgCardManager manager;
    private IDeviceCallback mIDeviceCallback;
    private ECGMainView ecgMainView;

    public ZhiZiKeJiEDGSdkInfo(Context mContext) {
        this(mContext, null);
    }

    public ZhiZiKeJiEDGSdkInfo(Context mContext, MMBluetooth mMBluetooth) {
        super(mContext, mMBluetooth);
        this.mContext = mContext;
        // Field initializers have already run here, so this passes an empty name and a null MAC to
        // the base class.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        lastList = new ArrayList<>();
        // This view is never attached by this class; it is only drawn into and later rendered to
        // an image file.
        ecgMainView = new ECGMainView(mContext);
        BleLog.e(TAG, "===connect time1===" + time);
        initSDK();
    }

    private void initSDK() {
        EcgCardManager.init(mContext.getApplicationContext());
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        this.deviceName = name;
    }

    @Override
    public void setDeviceMac(String address) {
        super.setDeviceMac(address);
        this.deviceMac = address;
    }

    @Override
    public void scanBluetooth(final IScanCallback callback, final long mS) {
        this.mIScanCallback = callback;
        BleLog.e(TAG, "===scanBluetooth===");
        scanDevice(mS);
    }

    private void scanDevice(final long mS) {
        // Results from an earlier scan are dropped before the new one starts.
        mScanDeviceLists.clear();
        // The Thread is never started; it only serves as the Runnable the handler runs after the
        // delay, which stops the scan and reports the final map.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                EcgCardManager.stopScan();
                if (null == mIScanCallback) {
                    return;
                }
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        });
        mHandler.postDelayed(thread, mS);
        EcgCardManager.scanDevice(new OnScanListener() {
            @Override
            public void onDeviceFound(ScanResult result) {
                BleLog.e(TAG, result.getDevice().getName() + "----" + result.getDevice().getAddress());
                HashMap<String, Object> map = new HashMap<>();
                map.put("device", result.getDevice());
                map.put("name", result.getDevice().getName());
                map.put("mac", result.getDevice().getAddress());
                // The whole map goes to the callback after each device, not just the new entry.
                mScanDeviceLists.put(result.getDevice().getName() + ":" + result.getDevice().getAddress(), map);
                if (null == mIScanCallback) {
                    return;
                }
                mIScanCallback.onScanResult(mScanDeviceLists);
            }

            @Override
            public void onScanStopped() {
            }

            @Override
            public void onScanCanceled() {
            }
        });
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View view) {
        this.callback = callback;
        mIScanCallback = scanCallback;
        time = time;
        // Counters are reset so a reconnect starts a fresh session and a fresh heart-rate average.
        isStop = 0;
        dataCount = 0;
        avg_heart = 0;
        heartCount = 0;
        heartSum = 0;
        BleLog.e(TAG, "connectDevice: mac = "+deviceMac);
        // With no MAC there is nothing to connect to, and no connection callback is fired.
        if (TextUtils.isEmpty(deviceMac)) {
            return;
        }
        doConnect();
    }

    private void doConnect() {
        BleLog.e(TAG, "deviceMac = " + deviceMac);
        // The SDK manager is looked up by MAC, so the stored MAC must be set before connecting.
        manager = EcgCardManager.getInstance(deviceMac);
        manager.setDataListener(new DataListener() {
            @Override
            public void receiveEcgSourceData(List<Float> list) {

            }

            @Override
            public void receiveEcgFilterData(RealECGData data, int status) {
                super.receiveEcgFilterData(data, status);
                Log.i(TAG, "isStop===" + isStop);
                // Every filtered packet is forwarded with device type 13 before the session state
                // is checked.
                mIDeviceCallback.deviceMsgCallBack(13, data);
                if (isStop == 1) {
                    isStop = 2;
                    // The inherited time value is multiplied by 1000 and added to the millisecond
                    // start stamp, e.g. a start of 1,000,000 and time 30 give 1,030,000.
                    endTime = beganTime + time * 1000;
                    // Disconnecting first means no further packets reach this branch, and isStop
                    // is already 2.
                    closeBluetoothGatt();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The render runs on its own thread after a two-second pause, so
                                // the SDK callback thread is not held up.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Log.i(TAG, "===开始保存图片===");
                            String filePath = BitmapUtil.viewSaveToImage(mContext, ecgMainView);
                            Log.i(TAG, "filePath=====" + filePath);
                            if (!TextUtils.isEmpty(filePath)) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("deviceType", 13);
                                    object.put("age", getAge(personBean.getBirthday()));
                                    // Sex 1 is sent as gender 0, and any other value as 1.
                                    object.put("gender", personBean.getSex() == 1 ? 0 : 1);
                                    object.put("height", personBean.getHeight());
                                    object.put("weight", personBean.getWeight());
                                    object.put("begin_time", beganTime);
                                    object.put("end_time", endTime);
                                    object.put("avg_hr", avg_heart);
                                    object.put("ecg_img", filePath);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The summary is sent only when the image was saved, since the
                                // check above must pass.
                                if (mIDeviceCallback != null) {
                                    mIDeviceCallback.onParseCallback(0, object.toString(), true);
                                }
                            }
                        }
                    }).start();
                } else if (isStop == 0) {
                    // Samples are only collected in state 0; once the limit is reached, later data
                    // is dropped.
                    lastList.addAll(data.ecgData);
                    setData();
                }
            }

            @Override
            public void receiverHeartRate(int heart) {
                BleLog.e(TAG, "当前心跳:" + heart);
                if (heart != 0) {
                    // The mean of all nonzero readings of this session, e.g. 70, 80, 90 gives 80.
                    // Zero readings are skipped.
                    heartCount++;
                    heartSum += heart;
                    // Integer division truncates, e.g. 70 and 75 give 72.
                    avg_heart = heartSum / heartCount;
                }
            }

            @Override
            public void signalInterference(int dbm) {
                BleLog.e(TAG, "信号强度:" + dbm);
            }

            @Override
            public void receiveBFR(Integer integer) {

            }

            @Override
            public void receiveBattery(Integer battery) {
                BleLog.e(TAG, "电量:" + battery);
            }

            @Override
            public void receiveSerial(String serial) {
                BleLog.e(TAG, "序列号:" + serial);
            }

            @Override
            public void receiveHardVersion(String version) {
                BleLog.e(TAG, "固件版本:" + version);
            }

            @Override
            public void receiveTouchMode(int touchMode) {
                BleLog.e(TAG, "receiveTouchMode: mode = " + touchMode);
            }
        });
        manager.connectEcgCard(new OnConnectListener() {
            @Override
            public void onConnectSuccess() {
                //连接成功
                callback.onConnectSuccess(null, 2);
                callback.onServicesDiscovered(null, 3);
                // The start time is set here, so begin_time reflects the moment of connection and
                // not the call to connectDevice.
                beganTime = System.currentTimeMillis();
            }

            @Override
            public void onConnectFaild() {
                //连接失败
                callback.onConnectFailure(null);
            }

            @Override
            public void onDisconnect() {
                //断开连接
                callback.onConnectFailure(null);
            }
        });
    }
    /**
     * 根据出生日期获得年龄
     *
     * @param birthDay 出生日期，格式 yyyy-MM-dd
     * @return 年龄（整岁）
     */
    private int getAge(String birthDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 将出生日期字符串解析成Date对象
        Date format = null;
        try {
            format = sdf.parse(birthDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR); // 当前年
        int monthNow = cal.get(Calendar.MONTH); // 当前月
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日
        // If parsing fails the calendar still holds today, so the birth fields equal the current
        // ones and the age is 0.
        if (format != null) {
            cal.setTime(format);
        }
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth; // 计算整岁数
        // Example: with a birthday on day 20 of a month and today day 10 of that month, 30 years
        // later, the year difference 30 drops to 29.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--; // 当前日期在生日之前，年龄减一
            } else age--;// 当前月份在生日之前，年龄减一
        }
        return age;
    }

    private void doDisconnect() {
        if (manager != null) {
            manager.disConnect(deviceMac);
        }
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        doDisconnect();
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // These overrides only keep the callback; it is the target for packet forwarding and for
        // the final summary.
        mIDeviceCallback = callback;
    }

    @Override
    public String parse(int command, String responseResult) {
        // No text commands are parsed here; all data comes through the SDK listeners.
        return null;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] datas) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] datas) {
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

    private void setData() {
        // Each pass needs 500 buffered samples but consumes 499, e.g. 1200 samples give two
        // windows and leave 202 for later packets.
        while (lastList.size() >= 500) {
            // The limit is checked before drawing, so exactly time windows are shown before isStop
            // becomes 1.
            if (dataCount >= time) {
                isStop = 1;
                break;
            }
            dataCount++;
            ecgMainView.setData(lastList.subList(0, 499), 2, 500f);
            lastList = new ArrayList<>(lastList.subList(499, lastList.size()));
        }
    }
}
