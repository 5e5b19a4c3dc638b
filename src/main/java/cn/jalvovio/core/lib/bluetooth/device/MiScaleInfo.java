/*
 * Binds the base class's GATT helpers to the Bluetooth Weight Scale service, Weight Measurement
 * characteristic and Client Characteristic Configuration descriptor. It turns notification records
 * into weight JSON. Records arrive as space-separated hex bytes: byte 0 is a flag code, and bytes
 * 1–2 are a little-endian raw weight counted in 0.005 steps. Only type 4 is parsed; any other type
 * yields an empty JSON object.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现小米体重秤设备特征值相关操作
 */
public class MiScaleInfo extends DeviceInfo {
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "00002a9d-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_ID = "0000181d-0000-1000-8000-00805f9b34fb";
    /**
     * Default name handed to the base class by the constructor.
     */
    private String deviceName = "MI_SCALE";
    private String deviceMac = "";
    public MiScaleInfo(Context context) {
        this(context , null);
    }

    public MiScaleInfo(Context context, MMBluetooth bleManager) {
        super(context, bleManager);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iGattListener) {
        //打开所有 方便数据读取
        enableNotificationOfCharacteristic(iGattListener);
        // Enables notification on the characteristic first, then on its descriptor.
        enableNotificationOfDescriptor(iGattListener);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iGattListener, byte[] hexStringArr) {
        // Every write, read and notification in this class targets the one service, characteristic
        // and descriptor.
        super.writeDataToCharacteristic(iGattListener,MI_SERVICE_ID, MI_SERVICE_CHAR_ID, hexStringArr);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iGattListener, byte[] hexStringArr) {
        super.writeDataToDescriptor(iGattListener,MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, hexStringArr);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iGattListener) {
        super.readDataFromCharacteristic(iGattListener,MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iGattListener) {
        super.readDataFromDescriptor(iGattListener,MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iGattListener) {
        BleLog.e(TAG , "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(iGattListener,MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iGattListener) {
        super.enableNotificationOfDescriptor(iGattListener,MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
    }

    @Override
    public String parse(int type,String data) {
        BleLog.e(TAG , " 小米体重秤 数据解析 " +  data);
        JSONObject jsonObject = new JSONObject();
        // For other types the method returns "{}", never null.
        if(type == 4) {
            String[] alldata = data.split(" ");
            String dataType = alldata[0];
            // Example: tokens "22 98 3A" give 0x3A98 = 15000, times 0.005 = 75.0, formatted "75.0"
            // and parsed back to 75.0 kg.
            float weight = Float.parseFloat(displayData(data));
            BigDecimal bd = new BigDecimal(weight);
            weight = bd.setScale(2, (BigDecimal.ROUND_HALF_UP)).floatValue();
            String opertionType = "1";
            // The first byte selects the unit and stability. "22" and "32" are taken as kg. "23"
            // is in pounds at 0.01 lb steps (twice the 0.005 read above), turned into kg and
            // rounded to two places, so 100.0 becomes 90.72. Any other value sets operationType
            // "0".
            if("22".equals(dataType) || "32".equals(dataType)){
                opertionType = "1";
            }else if("23".equals(dataType)){
                opertionType = "1";
                weight = (float) (weight * 2 * 0.45359237);
                bd = new BigDecimal(weight);
                weight = bd.setScale(2, (BigDecimal.ROUND_HALF_UP)).floatValue();
            }else{
                opertionType = "0";
            }
            BleLog.e(TAG,  " 小米体重秤 数据解析 体重 "+ weight);
            try {
                jsonObject.put("bodyFat" , 0);
                jsonObject.put("deviceType" , 7);
                jsonObject.put("operationType" , opertionType);
                // Weight is stored as a string; bmi is a string too.
                jsonObject.put("weight" , weight+"");
                // Height is taken in centimetres: 75.0 kg at 175 gives 75 / 3.0625 = 24.489796; a
                // height of 0 makes the string "Infinity".
                jsonObject.put("bmi", (float) (weight / ((personBean.getHeight() / 100.0) * (personBean.getHeight() / 100.0))) + "");
                jsonObject.put("unit" ,  "kg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }
    /**
     * Needs at least three tokens, with byte 2 as the high part and byte 1 as the low. Locale.US
     * keeps a dot separator so parseFloat accepts the result. The "###.0" pattern drops a zero
     * integer part, so 0.5 becomes ".5", which parseFloat still reads.
     */
    private String displayData(String bleRecord) {
        if (bleRecord != null) {
            String[] bleReocrds = bleRecord.split(" ");
            String d = bleReocrds[2] + bleReocrds[1];
            long weight = Long.parseLong(d, 16);
            float weightInKg = weight * 0.005F;
            DecimalFormat decimalFormat = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));
            return "" + decimalFormat.format(weightInKg);
        } else
            return "0.0";
    }
}
