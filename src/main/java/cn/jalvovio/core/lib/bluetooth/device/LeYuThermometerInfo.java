/*
 * Reads a thermometer over GATT through one fixed service and characteristic and turns its bytes
 * into temperature JSON. onServicesDiscovered enables notifications on that characteristic. Hex
 * text passed to parse with deviceType 4 becomes bytes that are fed to the LeYuClass parser. The
 * parser callback then sends deviceType 5 with a temperature string to the IDeviceCallback stored
 * last. initLeyu runs only from the constructor, so once closeBluetoothGatt drops the parser,
 * parse feeds nothing.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.norribex.leyulib.LeYuClass;
import com.norribex.leyulib.LeYuDataCallback;
import com.norribex.leyulib.LeYuDataLog;
import com.norribex.leyulib.LeYuRealData;

import org.json.JSONException;
import org.json.JSONObject;

public class LeYuThermometerInfo extends DeviceInfo {
    /**
     * Every read, write and notification in this class uses this service and characteristic pair.
     */
    private final static String MI_SERVICE_ID = "0000FFF0-0000-1000-8000-00805f9b34fb";
    private final static String MI_SERVICE_CHAR_ID = "0000FFF1-0000-1000-8000-00805f9b34fb";


    private String deviceName = "MN58";
    private String deviceMac = "";
    /**
     * Created in initLeyu and set to null by closeBluetoothGatt.
     */
    private LeYuClass leyuclass;

    public LeYuThermometerInfo(Context context) {
        this(context, null);
    }

    public LeYuThermometerInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        initLeyu();
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        leyuclass = null;
    }

    /**
     * Creates the parser only if there is none and registers the data callback once.
     */
    private void initLeyu(){
        BleLog.e(TAG, "initLeyu=======");
        if(leyuclass == null){
            leyuclass= new LeYuClass();
            leyuclass.setMultimeterDataCallback(new LeYuDataCallback() {
                @Override
                public void onData(Object o) {
                    BleLog.e(TAG, "test====== data:" + o);
                    if (o != null) {
                        JSONObject jsonData = new JSONObject();
                        // Matches exact classes: a live reading and a logged reading produce the
                        // same JSON. The temperature is stored as text, so 36.5 becomes "36.5".
                        if (o.getClass().equals(LeYuRealData.class)) {
                            LeYuRealData rdata = (LeYuRealData)o;
                            BleLog.e(TAG, "test====== 实时温度:" + rdata.Temp + "°C");
                            try {
                                jsonData.put("deviceType",5);
                                jsonData.put("temperature",rdata.Temp+"");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If no callback has been stored yet, the reading is dropped.
                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0,jsonData.toString(), true);
                            }
                        } else if (o.getClass().equals(LeYuDataLog.class)) {
                            LeYuDataLog rdata = (LeYuDataLog)o;
                            BleLog.e(TAG, "DataLog温度:" + rdata.Temp + "°C");
                            try {
                                jsonData.put("deviceType",5);
                                jsonData.put("temperature",rdata.Temp+"");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0,jsonData.toString(), true);
                            }

                        }

                    }
                }
            });
        }
    }

    /**
     * Any of the read, write, notify or discovery methods can replace it, and the parser callback
     * reads it when data arrives.
     */
    private IDeviceCallback mIDeviceCallback;

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        mIDeviceCallback = callback;
        // Stores the callback and then enables notifications on the fixed characteristic through
        // the base class.
        enableNotificationOfCharacteristic(callback);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        mIDeviceCallback = callback;
        super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
    }

    /**
     * The descriptor operations do nothing and leave the stored callback unchanged.
     */
    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {

    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
        super.readDataFromCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
        super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {

    }

    @Override
    public String parse(int deviceType, String jsonString) {
        JSONObject jsonData = new JSONObject();

        // Only deviceType 4 reaches the parser. The returned JSON stays empty ("{}") because
        // readings go out through the parser callback.
        if (deviceType == 4) {
            //乐语
            BleLog.e(TAG, " parse -leyu-----data " + jsonString);
            byte[] data = StringToByteArray(jsonString);
            if(leyuclass!=null){
                leyuclass.AddMeterBuffer(data);
            }
        }

        return jsonData.toString();
    }
    /**
     * Splits on single spaces and reads each token as hex. For example, "0A FF 3" gives {10, -1,
     * 3}. An empty string yields one empty token, and parseInt throws NumberFormatException for
     * it.
     */
    public byte[] StringToByteArray(String str) {
        String[] tmp = str.split(" ");
        byte[] arrayB = new byte[tmp.length];
        for (int i = 0; i < arrayB.length; i++) {
            int v = Integer.parseInt(tmp[i], 16);
            arrayB[i] = (byte) v;
        }
        return arrayB;
    }
}
