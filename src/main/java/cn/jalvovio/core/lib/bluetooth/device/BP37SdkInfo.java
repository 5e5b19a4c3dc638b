/*
 * Adapts an SDK-driven blood-pressure meter to the DeviceInfo interface. Instead of making GATT
 * calls, it registers itself with the SDK application singleton as the connection-status,
 * measurement and exception listener, and drives the device with beginConnect and beginMeasure.
 * Scanning and connecting share a retry loop on the main looper: each attempt calls beginConnect,
 * checks the connected flag later, and gives up after the fifth attempt. onConnectStatusChanged
 * sets that flag and reports either a scan id or a successful connection. Results arrive in
 * onResultDataChanged and go out as JSON to the device callback last stored by any of the
 * GATT-style methods.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.belvetia.open.sdk.MhealthApplication;
import com.belvetia.open.sdk.bluetooth.BluetoothConnector;
import com.belvetia.open.sdk.bluetooth.ConnectStatus;
import com.belvetia.open.sdk.bluetooth.MeasureException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements all three SDK listener interfaces, so the same instance can be passed three times to
 * registerListeners.
 */
public class BP37SdkInfo  extends DeviceInfo implements BluetoothConnector.ConnectStatusListener, BluetoothConnector.MeasureDataListener,BluetoothConnector.ExceptionListener {
    private IScanCallback mIScanCallback;
    private final String TAG = BP37SdkInfo.class.getSimpleName();
    /**
     * Empty by default. While deviceMac stays empty, a prepared status is reported to the scan
     * callback as an id instead of being treated as a connection.
     */
    private String deviceName = "";
    private String deviceMac = "";
    private Handler mainHandler;
    private MhealthApplication mhealthApp;
    private MMBleGattCallback callback;
    private int scanStatus = 0;

    public BP37SdkInfo(Context context) {
        this(context,null);
    }

    public BP37SdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        // Bound to the main looper, so retry attempts and delayed measurement starts run on the
        // main thread whatever thread calls in.
        mainHandler = new Handler(Looper.getMainLooper());
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        mhealthApp = MhealthApplication.getInstance(context);
        mhealthApp.registerListeners(this, this, this);
    }

    private Handler handler = new Handler();

    /**
     * Set true on STATUS_MEASURE_PREPARED and cleared on any other status, so while connected a
     * retry loop ends at its first check.
     */
    private boolean isConnect=false;

    @Override
    public boolean isConnected() {
        return isConnect;
    }

    /**
     * Stores the name and address both in the base class and in the local fields, because
     * onConnectStatusChanged compares the SDK's id string against the local deviceMac.
     */
    @Override
    public void setDevice(String deviceName, String deviceAddress) {
        super.setDevice(deviceName, deviceAddress);
        BleLog.e(TAG, "deviceName   "+deviceName);
        BleLog.e(TAG, "deviceMac  "+deviceAddress);
        setDeviceName(deviceName);
        setDeviceMac(deviceAddress);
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

    @Override
    public void scanBluetooth(IScanCallback callback, long timeout) {
        this.mIScanCallback = callback;
        BleLog.e(TAG, "scanBluetooth");

        // Starts at attempt 0 in scan mode (flg 1). If all attempts fail, whatever
        // mScanDeviceLists holds at that time goes to onScanResult.
        scane37bp(0,1);

    }


    // flg: 1 = scan, 2 = connect; retries up to 5 times before reporting failure
    private void scane37bp(final int i,final int flg){
        // Each attempt waits 3 s before beginConnect and 5 s more before checking. Five failed
        // attempts therefore end in a failure report about 40 s after the first call.
        BleLog.e(TAG, "scane37bp "+i);
        mhealthApp = MhealthApplication.getInstance(mContext);
        mhealthApp.registerListeners(this, this, this);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mhealthApp.beginConnect();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: attempt i=3 still unconnected schedules i=4; at i=4 the failure
                        // branch runs. Once connected, neither branch fires and the loop stops
                        // silently, because success is reported from onConnectStatusChanged
                        // instead.
                        if(!isConnected() && i<4){
                            scane37bp(i+1,flg);
                        }else if(!isConnected() && i>=4){
                            // In connect mode (flg 2), failure goes to onConnectFailure(null) on
                            // the callback stored by connectDevice.
                            if(flg == 1 &&  mIScanCallback != null)
                                mIScanCallback.onScanResult(mScanDeviceLists);
                            else if(flg == 2 &&  callback != null)
                                callback.onConnectFailure(null);
                        }
                    }
                },5000);
            }
        },3000);
    }

    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View parent) {
        scanStatus = 2;
        BleLog.e(TAG, "connectDevice bod ");
        // Both callbacks are kept in fields because onConnectStatusChanged and the retry loop
        // report through them later.
        this.callback = callback;
        this.mIScanCallback = scanCallback;
        mhealthApp = MhealthApplication.getInstance(mContext);
        mhealthApp.registerListeners(this, this, this);
        // After 2 s, if the SDK has already reported a prepared status, success is reported with
        // states 2 and 3 and a measurement starts. Otherwise the retry loop runs in connect mode.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isConnected()){
                    if (callback!=null){
                        callback.onConnectSuccess(null, 2);
                        callback.onServicesDiscovered(null, 3);
                    }

                    mhealthApp.beginMeasure();
                }else{
                    scane37bp(0,2);
                }
            }
        },2000);
    }

    /**
     * Each GATT-style method here only records the callback. Data comes through the SDK listener,
     * and onResultDataChanged sends results to whichever callback was stored last.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
       this.mIDeviceCallback = callback;

    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] val) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] val) {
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
    public void closeBluetoothGatt() {

    }

    /**
     * Only resets scanStatus. Retry runnables already posted to mainHandler still run and can
     * still report.
     */
    @Override
    public void stopScanBluetooth() {
        scanStatus = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    /**
     * Returns null because readings are pushed by onResultDataChanged rather than parsed from raw
     * notification strings.
     */
    @Override
    public String parse(int uuid_type, String data) {
        return null;
    }

    @Override
    public void onConnectStatusChanged(ConnectStatus connectStatus, String s) {

        switch (connectStatus) {
            // The only status that sets the connected flag. The string s is compared with
            // deviceMac as the device's identifier.
            case STATUS_MEASURE_PREPARED:
                BleLog.d("Bluetooth37Service", "---已经成功连接可以测量！---" + s);
                isConnect=true;
                // With no MAC set, the instance is treated as scanning and the id is handed over
                // in a map under the key "id".
                if(TextUtils.isEmpty(deviceMac)){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id",s);
                    if(mIScanCallback != null)
                        mIScanCallback.onScanResultId(map);
                }else if(deviceMac.equals(s)){
                    if(callback!=null){
                        callback.onConnectSuccess(null, 2);
                        callback.onServicesDiscovered(null, 3);
                    }

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mhealthApp.beginMeasure();
                        }
                    },1000);
                }

                break;
            default:
                // Every other status clears the flag, so a pending retry check schedules another
                // attempt.
                isConnect=false;
                break;
        }
        BleLog.d("Bluetooth37Service", "---连接状态！---" + connectStatus.toString());
    }

    @Override
    public void onResultDataChanged(int danshousuo, int shuzhang, int xinlv) {
        new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", 3);
            jsonObject.put("gaoya", danshousuo);
            jsonObject.put("diya", shuzhang);
            jsonObject.put("xinlv", xinlv);
            BleLog.e(TAG, "onResultDataChanged "+jsonObject.toString());
            // A result that arrives before any device callback has been stored is logged and
            // dropped.
            if (mIDeviceCallback != null)
                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress updates and SDK exceptions are received but ignored.
     */
    @Override
    public void onProcessDataChanged(int process, int danshousuo) {

    }

    @Override
    public void onExceptionOcurred(MeasureException e) {

    }
}
