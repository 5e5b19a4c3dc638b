/*
 * Adapts a body-fat scale driven through the QN BLE library to the DeviceInfo interface used by
 * the rest of the Bluetooth layer. The constructor sets up the library once per instance and keeps
 * its QNBleApi. scanBluetooth collects advertised scales into a map for the IScanCallback.
 * connectDevice rescans until the configured MAC appears, and doConnect then connects with a
 * QNUser built from personBean. Readings arrive in onReceivedData, become a JSON string and go to
 * the IDeviceCallback most recently stored by one of the override methods; closeBluetoothGatt
 * disconnects the matched scale and then all library connections.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.torvavio.ble.QNApiManager;
import com.torvavio.ble.QNBleApi;
import com.torvavio.ble.QNBleCallback;
import com.torvavio.ble.QNBleDevice;
import com.torvavio.ble.QNBleScanCallback;
import com.torvavio.ble.QNData;
import com.torvavio.ble.QNItemData;
import com.torvavio.ble.QNResultCallback;
import com.torvavio.ble.QNUser;
import com.torvavio.ble.utils.QNLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class YOLSdkInfo extends DeviceInfo {

    /**
     * Set only when connectDevice matches a scan result by MAC; while it is null, doDisconnect
     * does nothing.
     */
    private QNBleDevice device;
    private String deviceName = "";
    private String deviceMac;
    private MMBleGattCallback callback;
    private QNBleApi qnBleApi;
    /**
     * Built on the first doConnect and reused on later connections, so changes to personBean after
     * that point do not reach the library.
     */
    private QNUser user;
    private Context mContext;

    public YOLSdkInfo(Context context) {
        this(context, null);
    }

    public YOLSdkInfo(Context context, MMBluetooth mml) {
        super(context, mml);
        this.mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initSDK();
    }

    /**
     * sdk 初始化
     */
    private boolean isInitSDK = false;

    /**
     * The guard is an instance field, so each new object runs this setup once. The init result
     * code is only logged, and qnBleApi is stored whether or not init succeeded.
     */
    private void initSDK() {
        if (!isInitSDK) {
            //debug模式
            QNLog.DEBUG = true;
            QNLog.log("sdk 启动");

            //初始化sdk，appId 需要在 秤的后台申请
            QNApiManager.getApi(mContext.getApplicationContext()).initSDK("YOUR_QN_APP_ID", true, new QNResultCallback() {
                @Override
                public void onCompete(int code) {
                    Log.i(TAG, "执行结果校验:" + code);
                }
            });

            QNApiManager.getApi(mContext).setWeightUnit(0);

            qnBleApi = QNApiManager.getApi(mContext);
            isInitSDK = true;
        }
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
     * 扫描设备
     *
     * @param mIScanCallback
     * @param scanPeriod
     */
    @Override
    public void scanBluetooth(IScanCallback mIScanCallback, long scanPeriod) {
        // This field is shared with connectDevice, which overwrites it. The timed stop in
        // scanDevice reports to whichever callback is stored when it fires.
        this.mIScanCallback = mIScanCallback;
        BleLog.e(TAG, "===scanBluetooth===");

        scanDevice(scanPeriod);
    }

    private IScanCallback mIScanCallback;
    /**
     * 已经扫描到的体脂称列表
     */
    protected final HashMap<String, HashMap<String, Object>> mScanDeviceLists = new HashMap<>();
    /**
     * The no-argument constructor binds the handler to the looper of the thread that creates this
     * object, and the scan timeout runs on that thread.
     */
    public Handler mHandler = new Handler();

    /**
     * 扫描设备体脂称
     *
     * @param scanPeriod 扫描超时
     */
    private void scanDevice(long scanPeriod) {
        if (qnBleApi == null) {
            qnBleApi = QNApiManager.getApi(mContext);
        }
        // If a scan is already running, the call does nothing: the map is not cleared and no
        // second timeout is scheduled.
        if (qnBleApi.isScanning())
            return;

        // Cleared at the start of each scan so earlier results do not carry over. The callback
        // always receives this same map object, so its contents keep changing after it is handed
        // out.
        mScanDeviceLists.clear();
        // After scanPeriod ms the scan is stopped and the final map is reported once more. The
        // Thread serves only as a Runnable: the handler calls its run method on the handler's
        // thread, and no new thread is started.
        mHandler.postDelayed(new Thread(new Runnable() {
            @Override
            public void run() {
                if (qnBleApi != null) {
                    qnBleApi.stopScan();
                    if (mIScanCallback == null) return;
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        }), scanPeriod);

        //startLeScan 第一个参数是需要扫描的服务UUID，但是并不是一定支持，所以，请在onScan里判断是否支持连接

        qnBleApi.startLeScan(null, null, new QNBleScanCallback() {

            @Override
            public void onScan(QNBleDevice device) {
                QNLog.log("qn-ble", "name:" + device.getDeviceName() + " mac:" + device.getMac() + " model:" + device.getModel() + " 是否开机:" + device.getDeviceState());
                // Each entry holds the device, its name and its MAC, keyed by name and MAC joined
                // with a colon. For example, name X and MAC 01:02:03:04:05:06 give
                // X:01:02:03:04:05:06, so repeated reports of one scale replace its entry.
                HashMap<String, Object> _object1 = new HashMap<String, Object>();
                _object1.put("device", device);
                _object1.put("name", device.getDeviceName());
                _object1.put("mac", device.getMac());
                mScanDeviceLists.put(device.getDeviceName() + ":" + device.getMac(), _object1);
                if (mIScanCallback == null) return;
                // The whole map is reported on every hit, not only when the scan ends.
                mIScanCallback.onScanResult(mScanDeviceLists);
            }

            @Override
            public void onCompete(int code) {
                Log.i("qn-ble", "执行结果:" + code);
            }
        });

    }

    /**
     * deviceMac must be set beforehand. This scan has no timeout of its own, so with a null or
     * unmatched MAC it keeps running until it is stopped elsewhere.
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View viewStatus) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        qnBleApi.startLeScan(null, null, new QNBleScanCallback() {

            @Override
            public void onScan(QNBleDevice device) {
                QNLog.log("qn-ble", "name:" + device.getDeviceName() + " mac:" + device.getMac() + " model:" + device.getModel() + " 是否开机:" + device.getDeviceState());
                // Exact, case-sensitive string comparison of the stored MAC with the MAC the
                // library reports.
                if (deviceMac != null && deviceMac.equals(device.getMac())) {
                    YOLSdkInfo.this.device = device;
                    // The scan is stopped on the first match so that doConnect runs once.
                    qnBleApi.stopScan();
                    doConnect(YOLSdkInfo.this.device);
                }
            }

            @Override
            public void onCompete(int code) {
                Log.i("qn-ble", "执行结果:" + code);
            }
        });
    }

    /**
     * Connects with the id, height, gender and birthday from buildUser. The callbacks below report
     * the connection to the MMBleGattCallback stored by connectDevice and report measurements to
     * the stored IDeviceCallback.
     */
    private void doConnect(final QNBleDevice mDevice) {
        if (qnBleApi == null)
            qnBleApi = QNApiManager.getApi(mContext);
        if (user == null)
            user = buildUser();
        qnBleApi.connectDevice(mDevice, user.getId(), user.getGender(), user.getHeight(), user.getBirthday(), new QNBleCallback() {

            @Override
            public void onDisconnected(QNBleDevice device) {

            }

            @Override
            public void onCompete(int code) {
                BleLog.e(TAG, "===onCompete===");
            }

            @Override
            public void onConnectStart(QNBleDevice qnBleDevice) {
            }

            @Override
            public void onConnected(QNBleDevice qnBleDevice) {
                //成功，开始获取数据
                callback.onConnectSuccess(null, 2);
                // Like the connect report above, this passes null as the first argument, because
                // the library holds the connection; the connect report always comes first.
                callback.onServicesDiscovered(null, 3);
            }

            @Override
            public void onDeviceModelUpdate(QNBleDevice qnBleDevice) {
            }

            @Override
            public void onUnsteadyWeight(QNBleDevice qnBleDevice, float v) {
            }

            @Override
            public void onReceivedData(QNBleDevice qnBleDevice, QNData qnData) {
                // If getAll returns null, the JSON holds only the three fixed fields. An exception
                // ends the loop, but whatever was put before it is still sent.
                JSONObject mJSONObject = new JSONObject();
                try {
                    mJSONObject.put("deviceType", 7);
                    mJSONObject.put("operationType", 2);
                    mJSONObject.put("bodyFat", 1);
                    List<QNItemData> qnItemDatas = qnData.getAll();
                    if (qnItemDatas != null) {
                        for (QNItemData qnItemData : qnItemDatas) {
                            float value;
                            // type 13 is reported as 0
                            if (qnItemData.type == 13) {
                                value = 0;
                            } else {
                                value = qnItemData.value;
                            }
                            // Each listed type writes one key and moves to the next item, and
                            // other types add nothing. For example, a type 2 item with value 65.3
                            // adds weight 65.3 and unit kg.
                            switch (qnItemData.type) {
                                case 2:
                                    //体重
                                    mJSONObject.put("weight", value);
                                    mJSONObject.put("unit", "kg");
                                    continue;
                                case 3:
                                    //Bmi
                                    mJSONObject.put("bmi", value);
                                    continue;
                                case 9:
                                    //肌肉
                                    mJSONObject.put("muscle", value);
                                    continue;
                                case 4:
                                    //Fat
                                    mJSONObject.put("inFat", value);
                                    continue;
                                case 12:
                                    //新陈代谢
                                    mJSONObject.put("bmr", value);
                                    continue;
                                case 10:
                                    //骨量
                                    mJSONObject.put("bone", value);
                                    continue;
                                case 7:
                                    //水分
                                    mJSONObject.put("water", value);
                                    continue;
                                default:
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Nothing is sent until one of the overrides below has stored a callback.
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, mJSONObject.toString(), true);
                }
            }

            @Override
            public void onReceivedStoreData(QNBleDevice qnBleDevice, List<QNData> list) {
            }
        });
    }

    /**
     * Disconnects, by its MAC, only the scale matched in connectDevice.
     */
    private void doDisconnect() {
        if (device != null && qnBleApi != null) {
            qnBleApi.disconnectDevice(device.getMac());
        }
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // The matched scale is dropped first, then disconnectAll closes any remaining library
        // connection. qnBleApi is non-null here because the constructor sets it.
        doDisconnect();
        qnBleApi.disconnectAll();
    }

    /**
     * 创建user对象
     *
     * @return
     */
    private QNUser buildUser() {
        // Month and day may be one or two digits, for example 1990-5-3. If parsing fails, d stays
        // null and the QNUser is built with a null birthday.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
        Date d = null;
        try {
            d = df.parse(personBean.getBirthday());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int height = personBean.getHeight();
        // Inverts the sex code: 0 becomes 1, and any other value becomes 0.
        int gender = personBean.getSex() == 0 ? 1 : 0;
        // The id is always 11, so every user built here shares it.
        int id = Integer.parseInt("11");
        QNUser user = new QNUser("" + id, height, gender, d);
        return user;
    }

    /**
     * Stored by each IDeviceCallback override below and read by onReceivedData, so only the last
     * callback passed in receives readings.
     */
    private IDeviceCallback mIDeviceCallback;

    /**
     * The library handles services and characteristics itself. This method and the overrides after
     * it do no GATT work, ignore any data passed in, and only record the callback.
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
     * Returns null because readings arrive through onReceivedData instead of being parsed from raw
     * data here.
     */
    @Override
    public String parse(int UUID_TYPE, String data) {
        return null;
    }
}
