/*
 * Connects to a thermometer through a vendor SDK and passes each nonzero temperature to the stored
 * IDeviceCallback as JSON with device type 5. scanBluetooth collects found devices into a map,
 * sends the whole map to the scan callback after each one, and stops the scan after the given
 * delay. connectDevice needs a MAC; doConnect then creates a manager for it and attaches a
 * connection listener and a data listener in one call. closeBluetoothGatt also disconnects through
 * that manager, and the read, write and notify overrides only store the callback that receives
 * readings.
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

import com.torvolio.temp.connector.TempConnectorManager;
import com.torvolio.temp.connector.bean.DeviceBean;
import com.torvolio.temp.connector.bluetooth.BleConnector;
import com.torvolio.temp.connector.bluetooth.callback.OnScanListener;
import com.torvolio.temp.connector.interfaces.ConnectStatusListener;
import com.torvolio.temp.connector.interfaces.DataListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiZiKeJiThermometerSdkInfo extends DeviceInfo {

    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;
    private String deviceName = "";
    private String deviceMac ;

    /**
     * Scan results keyed as mac:mac; the same device found again replaces its entry.
     */
    protected final HashMap<String, HashMap<String, Object>> mScanDeviceLists = new HashMap<>();
    /**
     * Uses the looper of the constructing thread, where the delayed scan stop runs.
     */
    public Handler mHandler = new Handler();
    private Context mContext;
    private TempConnectorManager manager;
    private IDeviceCallback mIDeviceCallback;

    public ZhiZiKeJiThermometerSdkInfo(Context mContext) {
        this(mContext, null);
    }

    public ZhiZiKeJiThermometerSdkInfo(Context mContext, MMBluetooth mMBluetooth) {
        super(mContext, mMBluetooth);
        this.mContext = mContext;
        // Field initializers have run by now, so the base class gets an empty name and a null MAC.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initSDK();
    }

    private void initSDK() {
        // The SDK is given the application context, not the possibly short-lived one passed in.
        TempConnectorManager.init(mContext.getApplicationContext());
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
        mScanDeviceLists.clear();
        // The Thread is never started; the handler runs it as a Runnable after mS milliseconds to
        // end the scan and report the final map.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BleConnector.stopScan();
                if (null == mIScanCallback) {
                    return;
                }
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        });
        mHandler.postDelayed(thread, mS);
        BleConnector.scanDevice(new OnScanListener() {
            @Override
            public void onDeviceFound(DeviceBean result) {
                BleLog.e(TAG, result.getDeviceType() + "----" + result.getMacaddress());
                HashMap<String, Object> map = new HashMap<>();
                // The SDK result carries no platform device object, so the entry holds null and
                // uses the MAC as its name too.
                map.put("device", null);
                map.put("name", result.getMacaddress());
                map.put("mac", result.getMacaddress());
                mScanDeviceLists.put(result.getMacaddress() + ":" + result.getMacaddress(), map);
                if (null == mIScanCallback) {
                    return;
                }
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        });
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View view) {
        this.callback = callback;
        mIScanCallback = scanCallback;
        // Without a MAC no connection is tried and no callback is fired.
        if (TextUtils.isEmpty(deviceMac)) {
            return;
        }
        doConnect();
    }

    private void doConnect() {
        // The manager is fetched per MAC and kept so doDisconnect can close the same connection.
        manager = TempConnectorManager.getInstance(deviceMac);
        ConnectStatusListener connectStatusListener = new ConnectStatusListener() {
            @Override
            public void onConnectSuccess() {
                //连接成功
                callback.onConnectSuccess(null, 2);
                callback.onServicesDiscovered(null, 3);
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
                // Listeners are removed on disconnect so readings from this session stop reaching
                // this object.
                manager.removeAllDataListener();
            }
        };
        DataListener dataListener = new DataListener() {
            @Override
            public void receiveCurrentTemp(float currentTemp) {
                // A reading of exactly zero is logged but not reported.
                if (currentTemp != 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("deviceType", 5);
                        object.put("temperature", String.valueOf(currentTemp));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mIDeviceCallback != null) {
                        // The temperature is sent as a string, e.g. 36.5 becomes "36.5".
                        mIDeviceCallback.onParseCallback(0, object.toString(), true);
                    }
                }
                Log.w(TAG, "receiveCurrentTemp: 当前温度:" + currentTemp);
            }

            @Override
            public void receiveSerial(String s) {

            }

            @Override
            public void receiveHardVersion(String s) {

            }

            @Override
            public void receiveBattery(Integer battery) {

            }

            @Override
            public void receiveCharge(boolean state) {
            }
        };
        // Both listeners are registered in one connect call, so data arrives only over this
        // connection.
        manager.connect(connectStatusListener, dataListener);
    }

    private void doDisconnect() {
        if (manager != null) {
            manager.disConnect();
        }
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // The base class is closed first, then the SDK connection.
        doDisconnect();
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public String parse(int command, String responseResult) {
        // Readings arrive through the SDK listener, so there is nothing to parse here.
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
}
