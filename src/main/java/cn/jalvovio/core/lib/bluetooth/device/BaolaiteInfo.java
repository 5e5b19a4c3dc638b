/*
 * Temperature GATT profile on service FFE0, characteristic FFE1. Service discovery only enables
 * notifications on that characteristic; descriptor operations do nothing. parse turns qualifying
 * notification frames into a one-decimal temperature string under deviceType 5. It remembers the
 * last value so later frames without a reading repeat it.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 耳温枪
 */
public class BaolaiteInfo extends DeviceInfo {
    /**
     * Default name with an empty MAC, applied through the setters in the constructor.
     */
    private String deviceName = "BLT_MODT";
    private String deviceMac = "";
    private final static String MI_SERVICE_ID = "0000FFE0-0000-1000-8000-00805f9b34fb";
    private final static String MI_SERVICE_CHAR_ID = "0000FFE1-0000-1000-8000-00805f9b34fb";

    public BaolaiteInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }


    public BaolaiteInfo(Context context) {
        this(context, null);
    }

    /**
     * Left empty, so only characteristic notifications are enabled for this device.
     */
    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        enableNotificationOfCharacteristic(callback);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] val) {
        super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, val);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] val) {
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    /**
     * Last reading, repeated for frames that carry no temperature so callers always get a value.
     * Null until the first reading, and such frames then give no result.
     */
    private String lastTem;

    @Override
    public String parse(int uuid_type, String data) {
        JSONObject jsonObject = new JSONObject();
        // Types other than 4 return "{}".
        switch (uuid_type) {
            case 4:
                String[] datas = data.split(" ");
                try {
                    jsonObject.put("deviceType", 5);
                    // A frame qualifies if it has more than five fields and its third field is 11.
                    // When field 4 is AA, index 6 is read, so a seventh field is also required.
                    // Everything else falls to the cached-value branch.
                    if (datas.length > 5 && datas[2].equals("11")
                            && (datas.length > 6 || !datas[4].toUpperCase().equals("AA"))) {
                        BleLog.e(TAG, " parse ------ " + data);
                        String aa = datas[4];
                        // The high byte comes from field 6 when field 4 is AA, otherwise from
                        // field 5. The low byte is always field 4, even when it is AA.
                        if (aa.toUpperCase().equals("AA")) {
                            aa = datas[6];
                        } else {
                            aa = datas[5];
                        }
                        // Example: field 4 "6E", field 5 "0E" gives 14*256+110=3694. Scaled by
                        // 0.01 that is 36.94, formatted as "36.9". With field 4 "AA" and field 6
                        // "0E" the result is 3754, giving "37.5".
                        float tem = Integer.parseInt(aa, 16) * 256 + Integer.parseInt(datas[4], 16);
                        float temAccuracy = (float) 0.01;
                        tem *= temAccuracy;
                        BleLog.e(TAG, " parse ------ temperature  " + tem);
                        // DecimalFormat uses the default locale's decimal separator, so the string
                        // can contain a comma on some devices.
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                        String p = decimalFormat.format(tem);
                        jsonObject.put("temperature", p);
                        lastTem=p;
                    } else {
                        if (lastTem == null) {
                            return null;
                        }
                        jsonObject.put("temperature", lastTem);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return jsonObject.toString();
    }

}
