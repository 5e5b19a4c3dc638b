/*
 * Connects a phone to one Bluetooth LE device through the library's BluetoothLeClass and feeds the
 * device's packets to the library's resolvers. connectDevice starts a timed scan. The first
 * advertiser that matches the stored MAC, or the name when no MAC is set, is recorded in config
 * and handed to mBLE. mBLE then calls back through the listener fields: connect and disconnect
 * become Handler messages, service discovery turns on notifications, and each read packet goes to
 * a resolver chosen by the model or name of the peripheral in config. Readings that reach onfr1 go
 * to the IDeviceCallback stored by onServicesDiscovered, so that must be called before readings
 * arrive. The static preipheralCopy list and WBPMODE are shared by every instance.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.example.bluetoothlibrary.BluetoothLeClass;
import com.example.bluetoothlibrary.Config;
import com.example.bluetoothlibrary.Impl.ResolveM70c;
import com.example.bluetoothlibrary.Impl.ResolveWbp;
import com.example.bluetoothlibrary.Impl.ResolveWf100;
import com.example.bluetoothlibrary.Impl.ResolveWt1;
import com.example.bluetoothlibrary.Impl.ResolveWt2;
import com.example.bluetoothlibrary.Utils;
import com.example.bluetoothlibrary.entity.ConnectBleServiceInfo;
import com.example.bluetoothlibrary.entity.Peripheral;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs the framework's DeviceInfo contract with the library's connection object; most GATT reads
 * and writes go to the superclass with this class's fixed identifiers.
 */
public class BaolaiteFetusSdkInfo extends DeviceInfo {


    /**
     * Service, characteristic and descriptor identifiers that the read, write and notification
     * overrides below pass to the superclass helpers.
     */
    private static final String MI_SERVICE_ID = "0000FFE0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_DES_ID = "0000fff4-0000-1000-8000-00805f9b34fb";
    /**
     * Compared with UUID.toString(), which gives lowercase hex, so these two constants only match
     * while they stay lowercase.
     */
    private static final String UUID_KEY_DATA_WF = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String UUID_KEY_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * Default name given to the superclass in the constructor; while deviceMac is empty, the scan
     * matches devices through checkName.
     */
    private String deviceName = "BLT_WF1";

    /**
     * An empty value makes scanBluetooth match by name instead of by address.
     */
    private String deviceMac = "";
    /**
     * connectDevice sets this to false and service discovery sets it to true; the scan timeout
     * reports a failure only while it is still false.
     */
    private boolean isConnect = false;
    private BluetoothLeClass mBLE;
    private ConnectBleServiceInfo connectServiceInfo;
    /**
     * One resolver per packet format; onCharacteristicRead picks one for each packet from the
     * connected peripheral's model or Bluetooth name.
     */
    ResolveWt1 resolvewt1 = new ResolveWt1();
    ResolveM70c resolveM70c = new ResolveM70c();
    ResolveWf100 resolveWf100 = new ResolveWf100();
    ResolveWt2 resolveWt2 = new ResolveWt2();
    ResolveWbp resolveWbp = new ResolveWbp();
    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;
    private Config config;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction must happen on a thread that has a Looper. initSdk also installs it as config's
     * fragment handler.
     */
    private Handler mainHandler = new Handler();
    /**
     * Static, so every instance adds to the same list. Each check-then-add runs while synchronized
     * on the list, and entries are kept unique by serial number.
     */
    public static ArrayList<Peripheral> preipheralCopy = new ArrayList<Peripheral>();
    /**
     * Message what-codes: 17 from onverion, 18 from ontime, 19 from onquantity, 20 from onfr1, 21
     * from Onvoice, and 22 for connection state, where arg1 is 0 on connect and 1 on disconnect.
     */
    public static final int MACRO_CODE_17 = 0X11;
    public static final int MACRO_CODE_18 = 0X12;
    public static final int MACRO_CODE_19 = 0X13;
    public static final int MACRO_CODE_20 = 0X14;
    public static final int MACRO_CODE_21 = 0X15;
    public static final int MACRO_CODE_22 = 0X16;
    /**
     * -1 means unset. setDevicePreipheral sets it to 1 for model codes 51 and 57, and this class
     * never sets it back, so every peripheral built later in the process gets web mode 1.
     */
    public static int WBPMODE = -1;

    /**
     * Instance field initializers, including mainHandler and the listener objects, run after super
     * returns and before this body, so initSdk sees them all non-null.
     */
    public BaolaiteFetusSdkInfo(Context context, MMBluetooth mMBluetooth){
        super(context, mMBluetooth);

        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        initSdk();
    }

    public BaolaiteFetusSdkInfo(Context context){
        this(context, null);
    }

    /**
     * These WF100 events are turned into Handler messages using the MACRO_CODE_* what-codes. The fetal
     * heart rate is also sent to mIDeviceCallback as JSON with deviceType 12.
     */
    ResolveWf100.OnWF100DataListener onWf100DataListener = new ResolveWf100.OnWF100DataListener() {
        @Override
        public void ontime(String string) {
            // Posts straight to mainHandler while the other events use config's handler; after
            // initSdk, config's handler is this same object.
            Message message = new Message();
            message.what = MACRO_CODE_18;
            message.obj = string;
            mainHandler.sendMessage(message);
        }

        @Override
        public void onverion(String hardware,String soft) {
            Message message = new Message();
            message.what = MACRO_CODE_17;
            message.obj = hardware;
            // Only the hardware string is sent; the soft argument is not forwarded.
            config.getMyFragmentHandler().sendMessage(message);

        }

        @Override
        public void onfr1(int fetalHeartRate) {

            // For a reading of 140 the callback receives {"deviceType":12,"fetal_hr":140}. A
            // JSONException is only printed, and the object is still sent afterwards.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 12);
                jsonObject.put("fetal_hr", fetalHeartRate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set only by onServicesDiscovered, so readings that come before that call reach the
            // Handler but not the framework callback.
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
            }

            Message message = new Message();
            message.what = MACRO_CODE_20;
            message.arg1 = fetalHeartRate;
            config.getMyFragmentHandler().sendMessage(message);
        }

        @Override
        public void onquantity(String string) {
            Message message = new Message();
            message.what = MACRO_CODE_19;
            message.obj = string;
            config.getMyFragmentHandler().sendMessage(message);
        }

        @Override
        public void Onvoice(String string) {
            Message message = new Message();
            message.what = MACRO_CODE_21;
            message.obj = string;
            config.getMyFragmentHandler().sendMessage(message);
        };
    };

    /**
     * initialize must come before getConfig. Every listener is registered and the handler
     * installed before connectDevice can start a scan, so no callback finds config's handler
     * unset.
     */
    private void initSdk(){
        mBLE = new BluetoothLeClass(mContext);
        mBLE.initialize();
        config = mBLE.getConfig();
        mBLE.setBluetoothGattCallback();
        mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
        mBLE.setOnsetDevicePreipheral(mOnSetDevicePreipheral);
        mBLE.setOnDataAvailableListener(mOnDataAvailable);
        mBLE.setOnConnectListener(mOnConnectlistener);
        mBLE.setOnDisconnectListener(mOndisconnectListener);
        resolveWf100.setOnWF100DataListener(onWf100DataListener);
        config.setMyFragmentHandler(mainHandler);
    }

    @Override
    public void closeBluetoothGatt() {
        // Superclass cleanup runs first; then the library connection is disconnected and closed,
        // in that order.
        super.closeBluetoothGatt();
        mBLE.disconnect();
        mBLE.close();
    }

    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 " );
        super.stopScanBluetooth();
    }

    @Override
    public void connectDevice(MMBleGattCallback mCallback, IScanCallback scanCallback, Activity portrait, View emptyView){
        BleLog.e(TAG, "connectDevice bod " );
        // Resets the flag so that a timeout of this new scan counts as a failure until services
        // are discovered.
        isConnect=false;
        callback = mCallback;
        mIScanCallback = scanCallback;
        // 10 * 1000 gives a 10000 ms scan window.
        scanBluetooth(10*1000);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback){
        // Only keeps the callback for onfr1. Discovery itself is handled by mOnServiceDiscover.
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data){
        // The write, read and notification overrides below pass the caller's callback and data
        // through with this device's fixed service, characteristic and descriptor identifiers.
        super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data){
        super.writeDataToDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback){
        super.readDataFromCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback){
        super.readDataFromDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback){
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- " );
        super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback){
        super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public String parse(int macroCode, String data_buf) {
        // Ignores both arguments and returns an empty string for every code; parsed values leave
        // through the listeners instead.
        return "";
    }

    private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            // Set before the callbacks so that a scan timeout firing later does not also report a
            // failure.
            isConnect=true;
            callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
            callback.onServicesDiscovered(null, 3);
            // A fresh object is made on each discovery, but displayGattServices_WF does not
            // receive it.
            connectServiceInfo = new ConnectBleServiceInfo();
            displayGattServices_WF(mBLE.getSupportedGattServices());

        }

    };

    /**
     * Logs every service, characteristic and descriptor. For the characteristic equal to
     * UUID_KEY_DATA_WF it enables notifications and then writes it, without setting a value here
     * first.
     */
    private void displayGattServices_WF(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        for (BluetoothGattService gattService : gattServices) {

            //-----Service的字段信息-----//
            int type = gattService.getType();
            Log.e(TAG, "-->service type:" + Utils.getServiceType(type));
            Log.e(TAG, "-->includedServices size:" + gattService.getIncludedServices().size());
            Log.e(TAG, "-->service uuid:" + gattService.getUuid());

            //-----Characteristics的字段信息-----//
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                Log.e(TAG, "---->char uuid:" + gattCharacteristic.getUuid());

                int permission = gattCharacteristic.getPermissions();
                Log.e(TAG, "---->char permission:" + Utils.getCharPermission(permission));

                int property = gattCharacteristic.getProperties();
                Log.e(TAG, "---->char property:" + Utils.getCharPropertie(property));

                Log.e(TAG, "=" + gattCharacteristic.getUuid().toString());

                // Every matching characteristic in every service gets this treatment, not just the
                // first one found.
                if (gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA_WF)) {
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    mBLE.writeCharacteristic(gattCharacteristic);
                }

                //-----Descriptors的字段信息-----//
                List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
                    Log.e(TAG, "-------->desc uuid:" + gattDescriptor.getUuid());
                    int descPermission = gattDescriptor.getPermissions();
                    Log.e(TAG, "-------->desc permission:" + Utils.getDescPermission(descPermission));
                    byte[] desData = gattDescriptor.getValue();
                    if (desData != null && desData.length > 0) {
                        Log.e(TAG, "-------->desc value:" + new String(desData));
                    }
                }

            }
        }
    }

    private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic) {

            Log.e(TAG, "onCharRead " + gatt.getDevice().getName()
                    + " read "
                    + characteristic.getUuid().toString() + " -> "
                    + Utils.bytesToHexString(characteristic.getValue()));

            // Packets from the library's GetCharacteristicID characteristic are routed by model
            // string; all other characteristics are routed by the peripheral's Bluetooth name.
            if (BluetoothLeClass.GetCharacteristicID.equals(characteristic.getUuid())){
                byte[] datas = characteristic.getValue();
                Log.e("datas","看看这个值是什么"+datas);
                if (config.getConnectPreipheralOpsition().getModel().equals("WT2")){
                    resolveWt2.calculateData_WT2(datas, mBLE,mContext,config);

                }else if (config.getConnectPreipheralOpsition().getModel().equals("M70C")) {

                    byte[] bs = characteristic.getValue();
                    // A null or empty value ends handling of this packet, so the M70C resolver
                    // never sees an empty string.
                    if (bs == null || bs.length <= 0) {
                        return;
                    }
                    // Formatter adds 256 to a negative byte for %X, so bytes 0x0A and 0xFF become
                    // "0A FF ", with a trailing space.
                    StringBuilder stringBuilder = new StringBuilder(bs.length);
                    for (int index = 0; index < bs.length; index++) {
                        byte data = bs[index];
                        stringBuilder.append(String.format("%02X ", data));
                    }
                    String yufa = stringBuilder.toString();
                    resolveM70c.calculateData_M70c(yufa);
                } else {
                    // Any other model, or none, goes here.
                    resolvewt1.calculateData_WT1(datas, mBLE, mContext, config);
                }

            }else {

                byte[] bs = characteristic.getValue();
                // Calling equals on the constant means a null Bluetooth name just falls through to
                // the next branch.
                if ("BLT_WBP".equals(config.getConnectPreipheralOpsition().getBluetooth())) {
                    resolveWbp.resolveBPData2(bs,mBLE, mContext);
                }else if ("AL_WBP".equals(config.getConnectPreipheralOpsition().getBluetooth())) {
                    resolveWbp.resolveALiBPData(bs,mContext.getApplicationContext());
                }else {
                    // This guard covers only the last path; both WBP resolvers above receive the
                    // value as it is.
                    if (bs == null || bs.length <= 0) {
                        return;
                    }
                    StringBuilder sb = new StringBuilder(bs.length);
                    for (byte b : bs) {
                        sb.append(String.format("%02X ", b));
                    }
                    // Spaces are removed, so bytes 0x0A, 0xFF give "0AFF". The result goes to the
                    // resolver whose listener is onWf100DataListener.
                    String yufa = sb.toString().replace(" ", "");
                    Log.e("s", "this is what" + yufa);
                    resolveWf100.resolveBPData_wf(yufa);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic) {
            Log.e(TAG, "onCharWrite " + gatt.getDevice().getName()
                    + " write "
                    + characteristic.getUuid().toString() + " -> "
                    + characteristic.getValue().toString());
        }
    };

    BluetoothLeClass.OnsetDevicePreipheral mOnSetDevicePreipheral = new BluetoothLeClass.OnsetDevicePreipheral() {

        @Override
        public void setDevicePreipheral(BluetoothDevice device, int model, String serialNumber, float softwareVersion) {
            Log.e(TAG, "setDevicePreipheral===============" + device.getName());
            Peripheral devicePreipheral = new Peripheral();
            devicePreipheral.setBluetooth(device.getName());
            devicePreipheral.setPreipheralMAC(device.getAddress());

            // Codes with no case here leave the model unset. Only 51 and 57 change WBPMODE.
            switch (model) {
                case 1:
                    devicePreipheral.setModel("WT1");
                    break;
                case 2:
                    devicePreipheral.setModel("WT2");
                    break;
                case 3:
                    devicePreipheral.setModel("WT3");
                    break;
                case 48:
                    devicePreipheral.setModel("M70C");
                    break;
                case 70:
                    devicePreipheral.setModel("WF100");
                    break;
                case 71:
                    devicePreipheral.setModel("WF200");
                    break;
                case 51:
                    devicePreipheral.setModel("WBP202");
                    WBPMODE = 1;
                    break;
                case 57:
                    devicePreipheral.setModel("WBP204");
                    WBPMODE = 1;
                    break;

            }
            if (WBPMODE != -1) {
                devicePreipheral.setWebMode(WBPMODE);
            }
            devicePreipheral.setPreipheralSN(serialNumber);
            devicePreipheral.setName("Smart thermometer");
            devicePreipheral.setBrand("Wearcare");
            devicePreipheral.setManufacturer("blt");
            devicePreipheral.setIsActivation(0);
            devicePreipheral.setProtocolVer(softwareVersion);
            devicePreipheral.setRemark("");
            // The loop runs over the whole list without breaking. Any entry with an equal serial
            // number blocks the add, so the first record for a serial number is kept and a later
            // model or version for it is not.
            boolean serNumbersame = false;
            synchronized (preipheralCopy) {
                if (preipheralCopy.size() == 0) {
                    preipheralCopy.add(devicePreipheral);
                } else {
                    for (int a = 0; a < preipheralCopy.size(); a++) {
                        if (preipheralCopy.get(a).getPreipheralSN().equals(serialNumber)) {
                            serNumbersame = true;
                        }
                    }
                    if (!serNumbersame) {
                        preipheralCopy.add(devicePreipheral);
                    }
                }
                Log.e("the connecting devie", devicePreipheral.toString());
            }
        }
    };

    BluetoothLeClass.OnConnectListener mOnConnectlistener = new BluetoothLeClass.OnConnectListener() {

        @Override
        public void onConnect(BluetoothGatt gatt) {
            Log.i(TAG, "onConnect====" + gatt);
            Message message = new Message();
            message.what = MACRO_CODE_22;
            message.arg1 = 0;
            config.getMyFragmentHandler().sendMessage(message);
        }
    };
    BluetoothLeClass.OnDisconnectListener mOndisconnectListener = new BluetoothLeClass.OnDisconnectListener() {

        @Override
        public void onDisconnect(BluetoothGatt gatt) {
            Message message = new Message();
            message.what = MACRO_CODE_22;
            message.arg1 = 1;
            config.getMyFragmentHandler().sendMessage(message);

        }
    };
    /**
     * Scans until timeout or the first match, whichever comes first. On a match it configures mBLE
     * and config with the device and stops the scan.
     */
    private void scanBluetooth(final long scanTimeout) {
        mBluetooth = getBluetooth();
        // If the superclass already reports a connection, nothing is scanned and callback is not
        // called.
        if(isConnected()){
            return;
        }else{
            // With no Bluetooth object there is no scan, and no failure is reported either.
            if (mBluetooth != null) {
                mBluetooth.startLeScan(new PeriodScanCallback(scanTimeout){
                    @Override
                    public void onScanTimeout() {
                        BleLog.d(TAG, deviceMac+" ：扫描时间结束... "+timeoutMillis);
                        // Fires only if service discovery has not set isConnect in the meantime.
                        if(!isConnect)callback.onConnectFailure(null);
                    }
                    @Override
                    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        String displayBleName = device.getName();
                        String deviceAddress = device.getAddress();

                        BleLog.d(TAG, "device: "+displayBleName+"  mac: "+deviceAddress);
                        // Without a MAC the device is matched by its name, and its own address is used.
                        if(!TextUtils.isEmpty(deviceAddress) && (TextUtils.isEmpty(deviceMac) ? checkName(displayBleName) : deviceAddress.equals(deviceMac))){
                            // Gives the address to the library object that owns the GATT
                            // connection.
                            mBLE.setBLEService(deviceAddress);

                            Peripheral peripheral = new Peripheral();
                            peripheral.setBluetooth(device.getName());
                            peripheral.setPreipheralMAC(device.getAddress());
                            // Model, serial "aa", version 1.0 and the text fields are fixed and do
                            // not depend on the advertised device.
                            peripheral.setModel("WF100");
                            if (WBPMODE != -1) {
                                peripheral.setWebMode(WBPMODE);
                            }
                            peripheral.setPreipheralSN("aa");
                            peripheral.setName("Smart thermometer");
                            peripheral.setBrand("Wearcare");
                            peripheral.setManufacturer("blt");
                            peripheral.setIsActivation(0);
                            peripheral.setProtocolVer(1.0f);
                            peripheral.setRemark("");
                            // The check uses the fixed serial "aa", so across all scans and
                            // instances the list keeps at most one peripheral made here.
                            boolean serNumbersame = false;
                            synchronized (preipheralCopy) {
                                if (preipheralCopy.size() == 0) {
                                    preipheralCopy.add(peripheral);
                                } else {
                                    for (int a = 0; a < preipheralCopy.size(); a++) {
                                        if (preipheralCopy.get(a).getPreipheralSN().equals("aa")) {
                                            serNumbersame = true;
                                        }
                                    }
                                    if (!serNumbersame) {
                                        preipheralCopy.add(peripheral);
                                    }
                                }
                                Log.e("the connecting devie", peripheral.toString());
                            }

                            // config receives this local object even when the list kept an earlier
                            // entry with the same serial.
                            peripheral.setPreipheralMAC(device.getAddress());
                            config.setConnectPreipheralOpsition(peripheral);

                            // Passing this callback stops the scan at the first match, so later
                            // advertisements are ignored.
                            mBluetooth.stopScan(this);
                        }

                    }

                });
            }
        }

    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   "+deviceName);
        BleLog.e(TAG, "deviceMac  "+deviceMac);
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

    /**
     * Same walk as displayGattServices_WF, but it also logs characteristic values and targets
     * UUID_KEY_DATA instead.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        for (BluetoothGattService gattService : gattServices) {

            //-----Service的字段信息-----//
            int type = gattService.getType();
            Log.e(TAG, "-->service type:" + Utils.getServiceType(type));
            Log.e(TAG, "-->includedServices size:" + gattService.getIncludedServices().size());
            Log.e(TAG, "-->service uuid:" + gattService.getUuid());

            //-----Characteristics的字段信息-----//
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                Log.e(TAG, "---->char uuid:" + gattCharacteristic.getUuid());

                int permission = gattCharacteristic.getPermissions();
                Log.e(TAG, "---->char permission:" + Utils.getCharPermission(permission));

                int property = gattCharacteristic.getProperties();
                Log.e(TAG, "---->char property:" + Utils.getCharPropertie(property));

                byte[] data = gattCharacteristic.getValue();
                if (data != null && data.length > 0) {
                    Log.e(TAG, "---->char value:" + new String(data));
                }

                Log.e(TAG, "=" + gattCharacteristic.getUuid().toString());

                // enable notifications on the data characteristic and send a test write
                if (gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA)) {
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    // The text value is stored on the characteristic before the write, so that is
                    // what gets written.
                    gattCharacteristic.setValue("send data->");
                    mBLE.writeCharacteristic(gattCharacteristic);
                }

                //-----Descriptors的字段信息-----//
                List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
                    Log.e(TAG, "-------->desc uuid:" + gattDescriptor.getUuid());
                    int descPermission = gattDescriptor.getPermissions();
                    Log.e(TAG, "-------->desc permission:" + Utils.getDescPermission(descPermission));
                    byte[] desData = gattDescriptor.getValue();
                    if (desData != null && desData.length > 0) {
                        Log.e(TAG, "-------->desc value:" + new String(desData));
                    }
                }

            }
        }
    }

    /**
     * connectServiceInfo must not be null, since toString is called on it before the loop. Only
     * the service whose UUID string equals getServiceUUID is searched.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices,ConnectBleServiceInfo connectServiceInfo) {
        if (gattServices == null)
            return;
        Log.e("displayGattServices",connectServiceInfo.toString());
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            Log.e("uuid", ""+gattService.getUuid().toString());
            if (!connectServiceInfo.getServiceUUID().equals(uuid))
                continue;
            List lists = gattService.getCharacteristics();
            for (Iterator iterator = lists.iterator(); iterator
                    .hasNext(); ) {
                BluetoothGattCharacteristic gattCharacteristic = (BluetoothGattCharacteristic)iterator
                        .next();
                String str = gattCharacteristic.getUuid().toString();
                Log.e(TAG, "" + gattCharacteristic.getUuid().toString());
                // The read UUID is checked before the plain UUID, so if both are equal the read
                // path wins. Either return ends the whole method after the first match.
                if (str.equals(connectServiceInfo.getCharateReadUUID())) {
                    Log.e("连接GattCharacteUuid", str +  ", CharacteSize: " + lists.size());
                    mBLE.setCharacteristicNotification(gattCharacteristic, true, connectServiceInfo);// openNotice
                    mBLE.readCharacteristic(gattCharacteristic);// read
                    Log.e("--------1------", "11");
                    return;
                }
                if (str.equals(connectServiceInfo.getCharateUUID())) {
                    Log.e("连接GattCharacteUuid", str +  ", CharacteSize: " + lists.size());
                    mBLE.setCharacteristicNotification(gattCharacteristic, true, connectServiceInfo);// openNotice
                    return;
                }
            }

        }
    }

    /**
     * Every characteristic of each matching service gets notifications enabled and is then read,
     * with no break after a match.
     */
    private void displayGattServices_ali(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;

        for (BluetoothGattService gattService : gattServices) {

            //-----Service的字段信息-----//
            String sUUID = gattService.getUuid().toString();
            // Plain substring checks: "0000180f-0000-1000-8000-00805f9b34fb" matches, and so does
            // any UUID with these four characters anywhere in it.
            if(sUUID.contains("1810") || sUUID.contains("180f")) {
                Log.e(TAG, "displayGattServices: " + sUUID);
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    Log.e("console", "2gatt Characteristic: " + gattCharacteristic.getUuid().toString());
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);// 打开通知
                    mBLE.readCharacteristic(gattCharacteristic);// 读取
                }
            }
        }
    }

    /**
     * With a null handler the message is built and then dropped without any error.
     */
    public static void sendMsg(int type,Handler handler, Object datas) {
        Message msg = new Message();
        msg.what =type;
        msg.obj = datas;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty version name gives "", and a lookup exception also leaves "" after
            // being logged.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }
    public static String formatDouble4(double d) {
        // "#.00" always gives two decimals with half-even rounding and no leading zero, so 3.14159
        // gives "3.14" and 0.5 gives ".50". The separator comes from the default locale.
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(d);
    }

    public byte[] StringToByteArray(String str) {
        //得到hex的长度
        String[] hexlength = str.split(" ");
        int length= hexlength.length;
        byte[] bytes = new byte[length];

        for(int i = 0; i < bytes.length; i ++) {
            // Each token is parsed as base 16 and then narrowed to a byte, so "FF" gives -1 and
            // "1FF" (511) also gives -1.
            bytes[i] = (byte) Integer.parseInt(hexlength[i], 16);
            BleLog.e(TAG, "StringToByteArray　"+i+"  "+bytes[i]);
        }
        return bytes;
    }
}
