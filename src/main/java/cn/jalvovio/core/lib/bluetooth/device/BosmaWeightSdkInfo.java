/*
 * Connects a Bosma body scale to the DeviceInfo framework through the SDK's weight handle.
 * initBosma runs after each scan or connect begins, but only once until closeBluetoothGatt clears
 * isInit. It seeds the SDK with the user's profile from personBean and registers the IParseBack.
 * After service discovery, notifications are enabled and a setup command built by parseFatAndUnit
 * is written. Incoming hex then goes through parse to the SDK, whose handler writes reply commands
 * to the device and reports weight or body-composition results as JSON through mIDeviceCallback,
 * which every GATT override updates before delegating.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.bosma.blesdk.business.BleParseFactory;
import com.bosma.blesdk.business.bean.MeasureResp;
import com.bosma.blesdk.business.bean.RequestData;
import com.bosma.blesdk.business.interf.IParseBack;

import org.json.JSONObject;

/**
 * @describe 博思体重SDK
 */
public class BosmaWeightSdkInfo extends DeviceInfo {

    private static final String Bo_SERVICE_ID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_WRITE_CHAR_ID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_SERVICE_CHAR_DES_ID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";


    private String deviceName = "JustFit";
    private String deviceMac = "";
    /**
     * True once the SDK has been set up and the handler registered; closeBluetoothGatt resets it
     * to false.
     */
    public boolean isInit = false;


    public BosmaWeightSdkInfo(Context context) {
        this(context, null);
    }

    public BosmaWeightSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);

        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Clearing isInit makes the next scan or connect repeat SDK setup with the profile current at
     * that time.
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        isInit = false;
    }

    /**
     * SDK setup runs after the base scan starts; the isInit guard turns later calls into no-ops.
     */
    @Override
    public void scanBluetooth(IScanCallback mIScanCallback, long scanTime) {
        super.scanBluetooth(mIScanCallback, scanTime);
        initBosma();
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View deviceView) {
        // Applies the same setup as scanning, so connecting without a prior scan still registers
        // the handler.
        super.connectDevice(callback, mIScanCallback, activity, deviceView);
        initBosma();
    }

    private void initBosma() {
        if (isInit) {
            return;
        }

        // Profile values are passed as strings; with no personBean they stay unset and only the
        // MAC is given.
        RequestData data = new RequestData();
        if (personBean != null) {
            data.setUserid(personBean.getHeight() + "");// 用户的标识ID
            data.setHeight(personBean.getHeight() + "");// 用户的身高 cm
            data.setAge(personBean.getAge() + "");// 用户的年龄
            data.setGender(personBean.getSex() + "");// 用户的性别
        }
        // deviceMac is this class's own field, which keeps its empty initial value in the shown
        // code.
        data.setMac(deviceMac);// 设备的mac address

        // The SDK receives the application context rather than mContext itself, together with the
        // request data built above.
        BleParseFactory.getHandle().init("1", "0")
                .initData(mContext.getApplicationContext(), data);
        BleParseFactory.getHandle().initIParseBack(new IParseBack() {
            @Override
            public void parseResp(int type, Object object) {
                // Dispatches SDK results by type code; unlisted codes do nothing.
                switch (type) {
                    case 10001:
                        BleLog.e(TAG, "error:" + (String) object);
                        break;
                    case 10002:
                        BleLog.e(TAG, (String) object);
                        break;
                    case 20001:

                        String cmd = (String) object;
                        BleLog.e(TAG, "to ble :" + cmd);
                        // Writes the SDK-built hex command to the device.
                        write(cmd);

                        break;
                    case 20003:
                        String result = (String) object;
                        // Only the exact string "00" counts as success; anything else, including
                        // null, is logged as failure.
                        if ("00".equals(result)) {
                            BleLog.e(TAG, "测脂或单位设置成功");
                        } else {
                            BleLog.e(TAG, "测脂或单位设置失败");
                        }
                        break;
                    case 20002:
                        String cmd2 = (String) object;
                        BleLog.e(TAG, "to ble : " + cmd2);
                        write(cmd2);
                        break;
                    case 30001:
                        BleLog.e(TAG, "测量体重是：" + object);

                        // Weight-only report: operationType 1, with composition fields fixed at 0.
                        JSONObject weightJson = new JSONObject();
                        try {
                            weightJson.put("deviceType", 7 // 设备类型
                            );
                            weightJson.put("operationType", 1 // 操作类型
                            );
                            if (object != null)
                                weightJson.put("weight", (float) object / 2);//体重
                            weightJson.put("unit", "kg");// 单位
                            weightJson.put("bodyFat", 1 // 是否带有体脂功能
                            );
                            // Divides the halved weight by height in metres squared, e.g. 65.0 kg
                            // at 170 cm gives 65 / (1.7 * 1.7) = 65 / 2.89 ≈ 22.49. A zero height
                            // gives an infinite value, which JSONObject rejects with an exception,
                            // so the fields after this line are left out.
                            weightJson.put("bmi", (float) (((float) object / 2) / (personBean.getHeight() / 100.0 * (personBean.getHeight() / 100.0))));//bmi
                            weightJson.put("bone", 0 // 骨量
                            );
                            weightJson.put("inFat", 0 // 内脂
                            );
                            weightJson.put("water", 0 // 水分
                            );
                            weightJson.put("muscle", 0 // 肌肉
                            );
                            weightJson.put("bmr", 0 // 基础代谢
                            );

                        } catch (Exception e) {
                            // On any exception the JSON built so far is still sent below.
                            e.printStackTrace();
                        }
                        if (mIDeviceCallback != null)
                            mIDeviceCallback.onParseCallback(0, weightJson.toString(), true);

                        break;
                    case 30002:

                        // Body-composition report: operationType 2, built from the SDK's
                        // MeasureResp.
                        MeasureResp resp = (MeasureResp) object;

                        BleLog.e(TAG, "测量体脂是：" + resp.getBodyFat());

                        JSONObject fatJson = new JSONObject();
                        try {
                            fatJson.put("deviceType", 7 // 设备类型
                            );
                            fatJson.put("operationType", 2 // 操作类型
                            );
                            if (object != null)
                                fatJson.put("weight", resp.getWeight());//体重
                            fatJson.put("unit", "kg");// 单位
                            fatJson.put("bodyFat", 1 // 是否带有体脂功能
                            );

                            // The SDK's body-fat value is stored under "inFat", while "bodyFat"
                            // keeps the constant 1 set above.
                            fatJson.put("inFat", resp.getBodyFat());//体脂率
                            fatJson.put("bone", resp.getBone());// 骨量
                            fatJson.put("water", resp.getTbw());// 水分
                            fatJson.put("bmi", resp.getBmi());//bmi
                            fatJson.put("bmr", resp.getkCal());//基础代谢
                            //肌肉计算方法：肌肉(kg) = 体重(kg) * 骨骼肌(%) / 100
                            double muscle = Double.parseDouble(resp.getBoneMuscle()) * Double.parseDouble(resp.getWeight()) / 100;
                            fatJson.put("muscle", "" + muscle);// 肌肉

                        } catch (Exception e) {
                        }
                        // A NumberFormatException above is swallowed by the empty catch, so the
                        // JSON is still reported, just without muscle.
                        if (mIDeviceCallback != null)
                            mIDeviceCallback.onParseCallback(0, fatJson.toString(), true);

                        break;

                }
            }
        });

        // Set only after registration succeeds, so an exception above leaves isInit false and the
        // next scan or connect retries setup.
        isInit = true;
    }

    /**
     * Converts an SDK hex command to bytes and writes it to the fixed write characteristic with
     * the current callback. Exceptions are logged, not rethrown, so they do not escape the parse
     * handler.
     */
    private void write(String cmd) {
        byte[] bytes = hexStringToBytes(cmd);
        try {
            //写命令
            super.writeDataToCharacteristic(mIDeviceCallback, Bo_SERVICE_ID, Bo_WRITE_CHAR_ID, bytes);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }


    /**
     * Returns null for null or empty input; otherwise it packs two hex digits per byte after
     * upper-casing and drops a trailing odd digit, e.g. "7f" gives (7 << 4) | 15 = 127 = 0x7F.
     */
    public byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }


    /**
     * A digit's position in the table is its value, 0 to 15.
     */
    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * Notifications are enabled on the characteristic and then its descriptor, and the callback is
     * stored, before the setup command is written, so that write goes out with this callback.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // 手动发现服务后，手动使能通知特征值

        this.enableNotificationOfCharacteristic(mIDeviceCallback);
        this.enableNotificationOfDescriptor(mIDeviceCallback);

        this.mIDeviceCallback = mIDeviceCallback;


        // The setup command comes from the SDK as a hex string and is written like any other
        // reply.
        String ccpm = BleParseFactory.getHandle().parseFatAndUnit("1", "1");
        write(ccpm);
    }

    /**
     * Stores the callback so later handler-triggered writes reuse it, then writes to the fixed
     * service and write characteristic.
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = mIDeviceCallback;
        super.writeDataToCharacteristic(mIDeviceCallback, Bo_SERVICE_ID, Bo_WRITE_CHAR_ID, bytes);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] bytes) {
        this.mIDeviceCallback = mIDeviceCallback;
        super.writeDataToDescriptor(mIDeviceCallback, Bo_SERVICE_ID, Bo_WRITE_CHAR_ID, Bo_SERVICE_CHAR_DES_ID, bytes);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
        super.enableNotificationOfCharacteristic(mIDeviceCallback, Bo_SERVICE_ID, Bo_SERVICE_CHAR_DES_ID);
    }

    /**
     * Stores the callback, then enables notification through the fixed descriptor UUID.
     */
    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {

        this.mIDeviceCallback = mIDeviceCallback;
        super.enableNotificationOfDescriptor(mIDeviceCallback, Bo_SERVICE_ID, Bo_SERVICE_CHAR_DES_ID, Bo_NOTIFY_CHAR_DES_ID);
    }


    /**
     * Only type 4 is handled. Data is lower-cased and stripped of spaces, e.g. "AB 01" becomes
     * "ab01", before it goes to the SDK. The returned JSON object is empty on every path, so
     * results reach the caller only through the handler's onParseCallback.
     */
    @Override
    public String parse(int type, String data) {

        JSONObject jsData = new JSONObject();
        if (type == 4) {

            if (TextUtils.isEmpty(data)) {
                return jsData.toString();
            }

            String cmd = data.toLowerCase().replace(" ", "");
            BleParseFactory.getHandle().parseFromBle(cmd);
        }

        return jsData.toString();
    }

    /**
     * Does nothing; no reads are issued for this device.
     */
    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
    }

    /**
     * Does nothing, like the characteristic read above.
     */
    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
    }

}
