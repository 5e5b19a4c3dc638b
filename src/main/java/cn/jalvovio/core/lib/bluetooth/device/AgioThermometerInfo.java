/*
 * Drives a BLE thermometer over a single characteristic used for writing, reading and
 * notifications. onServicesDiscovered enables notifications, sends the set-time frame and starts a
 * Timer that writes the temperature request every 10 seconds while the link stays connected. parse
 * turns each notification back into uppercase hex: the set-time acknowledgement triggers the start
 * frame, and a frame beginning FF0102 becomes a JSON temperature reading. The timer thread and the
 * BLE callback path share mIDeviceCallback, timer and task, and closeBluetoothGatt tears the timer
 * down.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AgioThermometerInfo extends DeviceInfo {

    private static final String MI_SERVICE_ID = "00005500-d102-11e1-9b23-00025b00a5a5";
    private static final String MI_SERVICE_CHAR_ID = "00005501-d102-11e1-9b23-00025b00a5a5";

    /**
     * Every frame starts with 0xFF and ends with 0xFE; the second byte (0x13, 0x11, 0x01)
     * reappears as the second byte of the reply that parse matches.
     */
    public static byte[] set_time_cmd = new byte[]{(byte)0xff,(byte)0x13,0x02,0x09,(byte)0xff,(byte)0xfe};
    public static byte[] start_cmd = new byte[]{(byte)0xff,0x11,0x00,(byte)0xfe};
    public static byte[] get_temperature_cmd = new byte[]{(byte)0xff,0x01,0x00,(byte)0xfe};

    private String deviceName = "aigo";
    private String deviceMac = "";

    public AgioThermometerInfo(Context ctx) {
        this(ctx, null);
    }

    public AgioThermometerInfo(Context ctx, MMBluetooth bluetooth) {
        super(ctx, bluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Null until the first service discovery, and again after closeBluetoothGatt.
     */
    private Timer timer;

    /**
     * This initial task writes through the mIDeviceCallback field, while a task built in
     * onServicesDiscovered captures the callback parameter instead.
     */
    private  TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (isConnected()) {
                // 循环获取体温
                if (mIDeviceCallback != null) {
                    writeDataToCharacteristic(mIDeviceCallback, get_temperature_cmd);
                }
            } else {
                // Once the link has dropped, the task stops the whole timer, so no further polls
                // run.
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    };

    @Override
    public void onServicesDiscovered(final IDeviceCallback callback) {
        // parse uses this field to send start_cmd when the set-time acknowledgement arrives.
        this.mIDeviceCallback = callback;
        // Notifications are enabled before the set-time write so that its acknowledgement can be
        // received.
        enableNotificationOfCharacteristic(callback);
        writeDataToCharacteristic(callback, set_time_cmd);
        // The timer is created once per connection; closeBluetoothGatt cancels it and clears timer
        // and task, so a later service discovery schedules a new task.
        if (timer == null) {
            // A TimerTask can be scheduled only once, which is why closeBluetoothGatt also clears
            // task and a fresh one is built here.
            timer = new Timer();
            if (null == task){
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if (isConnected()) {
                            // 循环获取体温
                            if (null != callback){
                                writeDataToCharacteristic(callback, get_temperature_cmd);
                            }
                        } else {
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    }
                };
            }
            // The first poll runs after 10 s and then every 10 s, on the Timer's own background
            // thread.
            timer.schedule(task, 10000, 10000);
        }
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        if (timer != null) {
            timer.cancel();
            timer = null;
            task = null;
        }
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] bytes) {
        super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, bytes);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {

    }

    @Override
    public String parse(int type, String hexString) {
        BleLog.e(TAG, " 爱国者体温计数据解析 " + hexString);
        JSONObject result = new JSONObject();
        // Empty input leaves a zero-length array, so the method falls through to return null.
        String[] aigo = new String[0];
        if (hexString.length() > 0) {
            aigo = hexString.split(" ");
        }

        byte[] bytesStr = new byte[aigo.length];
        for (int i = 0; i < aigo.length; i++) {
            // Tokens are hex; values above 0x7F become negative bytes, but the %02X formatting
            // below prints them back as two digits.
            int a = Integer.parseInt(aigo[i], 16);
            bytesStr[i] = (byte) a;
        }

        String bloodPressureStr = "";
        if (bytesStr != null && bytesStr.length > 0) {
            StringBuilder sb = new StringBuilder(bytesStr.length);
            for (int i = 0; i < bytesStr.length; i++) {
                // Re-printing every byte as two uppercase digits makes the matches below
                // independent of the input's case and spacing: "ff 01 02 01 6d fe" becomes
                // "FF0102016DFE".
                sb.append(String.format("%02X ", bytesStr[i]));
            }
            bloodPressureStr = sb.toString().trim().replace(" ", "");
            BleLog.d("dbg", bloodPressureStr);
            if (bloodPressureStr.startsWith("FF0102")) {
                // Characters 6..9 hold the reading in tenths, big-endian: "016D" is 365, reported
                // as "36.5".
                int temperature = Integer.parseInt(bloodPressureStr.substring(6, 10), 16);
                // Readings below 320 are reported as 32.0.
                if (temperature < 320){
                    temperature = 320;
                }
                DecimalFormat df = new DecimalFormat("0.0");
                String result_tenmperature = df.format(temperature/10F);
                try {
                    result.put("deviceType", 5);
                    result.put("temperature", "" + result_tenmperature);
                    // Only the temperature branch returns JSON; acknowledgements and unmatched
                    // frames return null.
                    return result.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (bloodPressureStr.equalsIgnoreCase("FF1300FE")){
                BleLog.d("dbg", "设置测量时间成功！");
                // The set-time acknowledgement is what starts measuring.
                writeDataToCharacteristic(mIDeviceCallback, start_cmd);
            }else if (bloodPressureStr.equalsIgnoreCase("FF110101FE")){
                BleLog.d("dbg", "开始测量！");
            }
        }
        return null;
    }

}
