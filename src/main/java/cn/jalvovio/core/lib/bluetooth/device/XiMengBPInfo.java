/*
 * Talks to a device over one GATT service and turns its notified hex text into a JSON reading with
 * three values (gaoya, diya, xinlv). onServicesDiscovered writes start_cmd and turns on
 * notifications, and parse builds frames from the incoming chunks. Chunks collect in sb2 until it
 * reaches 50 hex characters, then the frame moves to list. The first frame whose three values pass
 * the check triggers stop_cmd and a result with deviceType 3. The frame state (append, dataStr,
 * sb2, list) lasts across calls, so parse depends on being fed the chunks in arrival order.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class XiMengBPInfo extends DeviceInfo {

    /* 蓝牙数据传输的service以及特征
     */
    private static final String MI_SERVICE_ID = "0000fff0-0000-1000-8000-00805f9b34fb";
    // 手机写数据到设备
    private static final String MI_SERVICE_WRITE_ID = "0000fff1-0000-1000-8000-00805f9b34fb";
    // 设备通知手机有数据
    private static final String MI_SERVICE_NOTIFICATION_ID = "0000fff2-0000-1000-8000-00805f9b34fb";
    /**
     * Descriptor used both for enabling notifications and for descriptor writes on the notify
     * characteristic.
     */
    private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Both commands go to the write characteristic: start_cmd on service discovery, stop_cmd once
     * a reading has been parsed.
     */
    public static final byte[] start_cmd={(byte)0xfe,(byte)0x81,0x00,0x00,0x00,0x01,(byte)0x0f};
    public static final byte[] stop_cmd={(byte)0xfe,(byte)0x82,0x00,0x00,0x00,0x02,(byte)0x0f};

    private String deviceName = "SPPLE";
    private String deviceMac = "68:9E:19:18:ED:96";
    private final String TAG = getClass().getSimpleName();

    /**
     * Stays true from a chunk starting with FF until sb2 reaches 50 characters, so chunks without
     * the FF prefix are appended in between.
     */
    private boolean append = false;

    /**
     * Completed frames of at least 50 hex characters waiting to be checked for a reading; cleared
     * on service discovery and after a reading.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Holds the last appended chunk, so an identical chunk arriving right after it is skipped.
     */
    private String  dataStr="";
    private StringBuilder sb2 = new StringBuilder();

    public XiMengBPInfo(Context context, MMBluetooth mAsyncScanBluetooth) {
        super(context, mAsyncScanBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    public XiMengBPInfo(Context context) {
        this(context, null);
    }


    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
        // Leftover frames are dropped so an earlier session cannot produce a reading.
        list.clear();

        writeDataToCharacteristic(mIDeviceCallback, start_cmd);

        enableNotificationOfCharacteristic(mIDeviceCallback);
        enableNotificationOfDescriptor(mIDeviceCallback);
    }


    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] msg) {
        super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_WRITE_ID, msg);
    }



    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] msg) {
        super.writeDataToDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_NOTIFICATION_ID, MI_SERVICE_CHAR_DES_ID, msg);
    }



    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_NOTIFICATION_ID);
    }


    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_NOTIFICATION_ID, MI_SERVICE_CHAR_DES_ID);
    }

    // FF FF FF 81 00 0C 4A 18 68
    //ff  f9    80     0 0  b   3a  34  14  09  0b 15  0f

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {

    }



    @Override
    public String parse(int what, String data) {
        BleLog.d(TAG, " parse " + what + " " + data);

        JSONObject jsonObject = new JSONObject();
        if (what == 4) {

            // 以 FF 开头的帧开始拼接，直到累计长度达到 50
            if ((!TextUtils.isEmpty(data) && data.replaceAll(" ","").startsWith("FF"))||append) {
                String data2=data.replaceAll(" ","");
                // A chunk equal to the previous one is not appended again, though append stays on.
                if(!data2.equals(dataStr)){
                    dataStr=data2;
                    sb2.append(data2);
                }
                append=true;
                BleLog.i(TAG,"======sb2===length"+sb2.length()+"   ==="+sb2);
                // 50 hex characters is 25 bytes; the frame moves to list and sb2 is emptied for
                // the next frame.
                if(sb2.length()>=50){
                    list.add(sb2.toString());
                    append=false;
                    sb2.delete(0,sb2.length());
                }
            }

            if (list.size() > 0) {


                for (int i = 0; i < list.size(); i++) {

                    String datas = list.get(i);

                    // Characters 20 to 26 hold bytes 10, 11 and 12 of the frame. Every list entry
                    // has at least 50 characters, so these indexes are in range. For example,
                    // "78", "50" and "48" give 120, 80 and 72.
                    String s1 = datas.substring(20, 22);
                    String s2 = datas.substring(22, 24);
                    String s3 = datas.substring(24, 26);
                    BleLog.i(TAG, "======s1===" + s1);
                    BleLog.i(TAG, "======s2===" + s2);
                    BleLog.i(TAG, "======s3===" + s3);

                    int h = getInt(s1);
                    int l = getInt(s2);
                    int xl = getInt(s3);

                    // A frame is accepted only when none of the three values is 0 or 255. Rejected
                    // frames stay in list and are checked again on the next call.
                    if (h != 0 && l != 0 && xl != 0&&h!=255&&l!=255&&xl!=255) {


                        // The stop command is written and list is emptied before returning, so the
                        // same frame is not reported twice.
                        writeDataToCharacteristic(mIDeviceCallback, stop_cmd);


                        list.clear();

                        try {
                            jsonObject.put("deviceType", 3);
                            jsonObject.put("gaoya", h);
                            jsonObject.put("diya", l);
                            jsonObject.put("xinlv", xl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return jsonObject.toString();
                    }


                }
            }
        }
        // For any what other than 4, or when no frame qualifies, the empty object "{}" is
        // returned.
        return jsonObject.toString();
    }


    /**
     * Parses two hex digits and narrows the result to a byte, e.g. "ff" gives 255, which becomes
     * (byte) -1.
     */
    private static byte getbyte(String ipt) {
        return (byte) Integer.parseInt(ipt, 16);
    }

    /**
     * Parses hex text as a non-negative int, e.g. "FF" gives 255; text that is not hex throws
     * NumberFormatException.
     */
    private static int getInt(String s) {
        return Integer.parseInt(s, 16);
    }
}
