/*
 * Connects a Bosma BLE thermometer to the DeviceInfo framework through the Bosma SDK's thermometer
 * handle. Raw hex from the device reaches parse, which normalizes it and hands it to the SDK. The
 * SDK answers through the IParseBack registered in the constructor. That handler writes reply
 * commands back over the fixed write characteristic and turns real-time readings into a JSON
 * string for mIDeviceCallback. The inherited mIDeviceCallback is shared state: every GATT override
 * here stores the callback it receives before delegating, so SDK-triggered writes and reports use
 * the most recently supplied one.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.bosma.blesdk.business.BleParseFactory;
import com.bosma.blesdk.business.bean.CommonSetBean;
import com.bosma.blesdk.business.bean.TempBean;
import com.bosma.blesdk.business.bean.TherConnectBean;
import com.bosma.blesdk.business.bean.TherHistoryBean;
import com.bosma.blesdk.business.bean.TherRealTimeBean;
import com.bosma.blesdk.business.interf.IParseBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe Bosma体温计SDK
 */
public class BosmaThermometerSdkInfo extends DeviceInfo {


    private static final String Bo_SERVICE_ID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_WRITE_CHAR_ID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_SERVICE_CHAR_DES_ID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String Bo_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Built and registered with the SDK at most once per instance; the null check in initBosma
     * keeps a repeat call from building a second handler.
     */
    private IParseBack iParseBack;

    private String deviceName = "Bosma";
    private String deviceMac = "";
    private Handler mHandler = new Handler();


    public BosmaThermometerSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * The parse handler is registered before the name and MAC defaults are passed to the base
     * class, so it exists as soon as the object does.
     */
    public BosmaThermometerSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        initBosma();
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
    }


    private void initBosma() {
        if (iParseBack == null) {

            // Handles SDK results by type code; codes not listed below fall through with no
            // effect.
            iParseBack = new IParseBack() {
                @Override
                public void parseResp(int type, Object object) {
                    switch (type) {
                        case 10001:
                            BleLog.e(TAG, " error 数据错误" + object);
                            break;
                        case 20001:
                            TherConnectBean bean = (TherConnectBean) object;
                            BleLog.e(TAG, " to ble: 连接命令返回" + bean.getParse());
                            BleLog.e(TAG, bean.toString());
                            // Sends the SDK-built reply command for this message back to the
                            // device through write.
                            write(bean.getParse());

                            break;
                        case 21002:

                            TherRealTimeBean realTime = (TherRealTimeBean) object;
                            BleLog.e(TAG, "to ble:实时温度" + realTime.getParse());
                            BleLog.e(TAG, realTime.getTempObj().getTemp() + "  " + realTime.getTempObj().getTime());
                            try {
                                JSONObject json = new JSONObject();
                                json.put("deviceType", 5);
                                // The temperature is concatenated with "" and sent as a JSON
                                // string, not a number, e.g.
                                // {"deviceType":5,"temperature":"36.5"}.
                                json.put("temperature", "" + realTime.getTempObj().getTemp());
                                BleLog.e(TAG, "mIDeviceCallback======"+mIDeviceCallback);
                                // With a null callback the reading reaches no one, but the reply
                                // command below is still written.
                                if (mIDeviceCallback != null)
                                    mIDeviceCallback.onParseCallback(0, json.toString(), true);
                            } catch (JSONException e) {
                                // A JSONException skips the callback but not the reply write that
                                // follows the catch.
                                e.printStackTrace();
                            }
                            write(realTime.getParse());

                            break;
                        case 21003:
                            TherHistoryBean therHistory = (TherHistoryBean) object;
                            BleLog.e(TAG, "to ble:历史温度" + therHistory.getParse());

                            List<TempBean> temp = therHistory.getTempList();
                            // History readings are only logged; unlike real-time data they are not
                            // passed to mIDeviceCallback, though the reply is still written.
                            for (int i = 0; i < temp.size(); i++) {
                                BleLog.e(TAG, temp.get(i).getTemp() + "  " + temp.get(i).getTime());
                            }
                            write(therHistory.getParse());

                            break;
                        case 21004:
                            CommonSetBean commonSetBean = (CommonSetBean) object;
                            // The settings result is only logged; nothing is reported or written
                            // back.
                            if (commonSetBean.isOk()) {
                                BleLog.e(TAG, "设置成功");
                            } else {
                                BleLog.e(TAG, "设置失败");
                            }


                            break;
                    }
                }
            };
            BleParseFactory.getTherHandle().initIParseBack(iParseBack);
        }
    }

    /**
     * Converts the SDK's hex command to bytes and writes it to the fixed service and write
     * characteristic with the current mIDeviceCallback. Exceptions are logged and not rethrown, so
     * a failed write does not escape the parse handler.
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
     * Returns null for null or empty input; otherwise it reads two hex digits per byte, in either
     * case because the string is upper-cased first, and ignores a trailing odd character. Example:
     * "1a" becomes "1A", '1' maps to 1 and 'A' to 10, so (1 << 4) | 10 = 26 = 0x1A; "abc" yields
     * the single byte 0xAB.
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


    private byte charToByte(char c) {
        // A digit's index in the table is its value, 0 to 15.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * Enables notification on the characteristic and then on its descriptor, both with the fixed
     * UUIDs, and then keeps the callback for later SDK-triggered writes.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // 手动发现服务后，手动使能通知特征值
        this.enableNotificationOfCharacteristic(mIDeviceCallback);
        this.enableNotificationOfDescriptor(mIDeviceCallback);

        this.mIDeviceCallback = mIDeviceCallback;
    }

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

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
        super.enableNotificationOfDescriptor(mIDeviceCallback, Bo_SERVICE_ID, Bo_SERVICE_CHAR_DES_ID, Bo_NOTIFY_CHAR_DES_ID);
    }

    /**
     * Only type 4 is handled. The returned JSON object is empty on every path, so results reach
     * the caller only through mIDeviceCallback from the handler registered in initBosma.
     */
    @Override
    public String parse(int type, String data) {

        JSONObject jsData = new JSONObject();
        if (type == 4) {

            if (TextUtils.isEmpty(data)) {
                return jsData.toString();
            }

            // Lower-cases the data and strips spaces, so "AB 01" becomes "ab01" before the SDK
            // sees it.
            String cmd = data.toLowerCase().replace(" ", "");
            BleLog.e(TAG, " parse 2-Bosma" + "-----data " + cmd);

            BleParseFactory.getTherHandle().parseFromBle(cmd);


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
