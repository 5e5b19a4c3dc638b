/*
 * Gets temperatures from a thermometer's LE advertisements. connectDevice only stores the gatt
 * callback and starts a scan. Each advertisement from the stored MAC is decoded into a temperature
 * and passed to the stored device callback. The first match after a close also fakes connect
 * success and service discovery on the gatt callback, with isConnect preventing repeats. The
 * GATT-style overrides only record the device callback, and closeBluetoothGatt stops the scan,
 * resets the flag and reports the end of the link.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class HiBabyThermometerInfo extends DeviceInfo {
    private String deviceName = "hibaby";
    private String deviceMac = "";
    /** 读取温度的服务 */
    private static final String MI_SERVICE_ID = "000056ef-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "000034e2-0000-1000-8000-00805f9b34fb";

    private BluetoothAdapter mBluetoothAdapter;
    private boolean isConnect ;
    private MMBleGattCallback mCallback ;

    public HiBabyThermometerInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        setDeviceName(this.deviceName);
        setDeviceMac(this.deviceMac);
        this.mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

    }

    public HiBabyThermometerInfo(Context context) {
        this(context, null);
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        // Keeps the local copy in step with the base class, since onLeScan matches advertisements
        // against this field.
        this.deviceName = deviceName;

    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;

    }

    @Override
    public void connectDevice(final MMBleGattCallback gattCallback, IScanCallback scanCallback, final Activity activity, final View view) {
        // Kept so the scan callback can report a simulated connection and closeBluetoothGatt can
        // report its end.
        this.mCallback = gattCallback ;

        Log.i(TAG, "deviceMac=" + deviceMac);
        // 温度从扫描广播数据中读取,不建立 GATT 连接
        scanBluetooth();
    }

    private void scanBluetooth() {
        mBluetooth = getBluetooth();
        // No scan starts while already connected or when getBluetooth returns null.
        if (isConnected()) {
            return;
        }

        if (mBluetooth != null) {

            mBluetooth.startLeScan(periodScanCallback);

        }

    }

    private PeriodScanCallback periodScanCallback = new PeriodScanCallback(1200000) {
        @Override
        public void onScanTimeout() {
            BleLog.d(HiBabyThermometerInfo.this.TAG, deviceMac + " ：扫描时间结束... " + timeoutMillis);
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            String mac = device.getAddress();
            // Only advertisements whose address equals the stored MAC exactly, letter case
            // included, are used.
            if (TextUtils.isEmpty(mac) || !mac.equals(deviceMac)) {
                return;
            }
            // Connection events are only reported while isConnect is false, so they fire once per
            // scan session until closeBluetoothGatt clears the flag.
            if (!isConnect && mCallback != null) {

                mCallback.onConnectSuccess(null , BluetoothProfile.STATE_CONNECTED);
                mCallback.onServicesDiscovered(null , 3);
            }
            isConnect = true ;
            BleLog.d(HiBabyThermometerInfo.this.TAG, "scanRecord: " + resolveData(scanRecord));
            String temperatue = resolveData(scanRecord);
            String[] tempArr = temperatue.split(" ");
            // Fields 24 and 25 are joined as one big-endian hex number in hundredths: "0E" "42"
            // gives 0x0E42 = 3650, sent as "36.5". A record with fewer than 26 fields throws here.
            String temperatueHexStr = tempArr[24] + tempArr[25];
            int temperatureInt = Integer.parseInt(temperatueHexStr, 16);
            BleLog.d(HiBabyThermometerInfo.this.TAG, "temperatureInt: " + temperatureInt);

            JSONObject json = new JSONObject();
            // Readings below 2000 are raised to it, so the lowest temperature sent is "20.0".
            if(temperatureInt < 2000){
                temperatureInt = 2000 ;
            }
            DecimalFormat df = new DecimalFormat("0.0");
            String temper = df.format(temperatureInt / 100.0f);
            try {
                json.put("deviceType", 5 );
                json.put("temperature", temper + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Readings that arrive before any device callback was stored are dropped.
            if(mIDeviceCallback != null){
                mIDeviceCallback.onParseCallback(0 , json.toString() , true);

            }

        }

    };

    @Override
    public void closeBluetoothGatt() {
        // Clearing the flag lets the next matching advertisement report a connection again.
        isConnect = false ;
        getBluetooth().stopScan(periodScanCallback);
        if(mCallback != null){
            mCallback.onConnectFailure(null);
        }
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] bytes) {
        // The device is never read through GATT, so this and the overrides below only record the
        // callback; the latest one receives readings.
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = iDeviceCallback;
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
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public String parse(int uuid_type, String data) {
        // Always an empty string, since readings are built and delivered in the scan callback.
        return "";
    }

}
