/*
 * Reads a thermometer through one fixed GATT service and characteristic. When services are
 * discovered it enables notifications, reads once, then starts a Timer that reads again every 10
 * seconds while the base class reports a connection. parse turns the space-separated hex value
 * into a bit string, reverses and inverts it, swaps its first eight bits with the rest, and
 * divides the resulting integer by 100 to give a one-decimal temperature in JSON. The descriptor
 * operations do nothing.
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

public class GuangjuThermometerInfo extends DeviceInfo {
    private String deviceName = "TMP-";//设置需要支持的蓝牙名称
    private String deviceName1 = "\u667a\u80fd\u4f53\u6e29\u8ba1";//设置需要支持的蓝牙名称
    private String deviceMac = "";
    /**
     * Every characteristic read, write and notification here uses this one service and
     * characteristic pair.
     */
    private static final String MI_SERVICE_ID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String MI_SERVICE_CHAR_ID = "0000fff1-0000-1000-8000-00805f9b34fb";
    /**
     * Entry n holds n as four binary digits, used to expand each hex nibble.
     */
    private static String[] binaryArray = {"0000", "0001", "0010", "0011",
            "0100", "0101", "0110", "0111",
            "1000", "1001", "1010", "1011",
            "1100", "1101", "1110", "1111"};

    /**
     * Created once per connection in onServicesDiscovered. It is cancelled when closing, or when a
     * tick finds the link down.
     */
    private Timer timer;
    // 定时读取数据，断开后停止
    private TimerTask task = new TimerTask() {
        public void run() {
            if (!isConnected()) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                return;
            }

            if (mIDeviceCallback != null) {
                readDataFromCharacteristic(mIDeviceCallback);
            }

        }
    };


    public GuangjuThermometerInfo(Context mContext, MMBluetooth mmBluetooth) {
        super(mContext, mmBluetooth);

        // Both names go through setDeviceName, with deviceName1 set last.
        setDeviceName(deviceName);
        setDeviceName(deviceName1);
        setDeviceMac(deviceMac);
    }


    public GuangjuThermometerInfo(Context mContext) {
        this(mContext, null);
    }


    /**
     * 关闭连接并停止定时器
     */
    @Override
    public void closeBluetoothGatt() {
        // Cancelling and nulling the timer lets the next onServicesDiscovered start a new one.
        super.closeBluetoothGatt();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
        //开启接收 通知通道
        enableNotificationOfCharacteristic(mIDeviceCallback);
        //先读一次数据
        readDataFromCharacteristic(mIDeviceCallback);

        // At most one timer per connection. closeBluetoothGatt clears it so a later connection can
        // create another, with a new task (a task runs on one timer only).
        if (timer == null) {
            timer = new Timer();
            {
                task = new TimerTask() {
                    public void run() {
                        // A tick after a disconnect cancels its own timer, so reads stop even
                        // without closeBluetoothGatt.
                        if (!isConnected()) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            return;
                        }

                        // Uses the callback passed to this call, not the field, so later changes
                        // to mIDeviceCallback do not redirect the timed reads.
                        IDeviceCallback callback = iDeviceCallback;
                        if (callback != null) {
                            readDataFromCharacteristic(callback);
                        }
                    }
                };
            }
            // The first timed read happens 10000 ms after scheduling. Read results arrive through
            // the callback, not here.
            timer.schedule(task, 1 * 10000, 1 * 10000);//定时器，10s钟一次获取体温计的数据
        }

    }


    /**
     * 向特征写入数据
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] data) {
        super.writeDataToCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
    }

    /**
     * 从特征读取数据
     */
    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        super.readDataFromCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }


    /**
     * 开启数据接收通道
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
        super.enableNotificationOfCharacteristic(iDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }


    /**
     * 解析十六进制字符串为体温
     */
    @Override
    public String parse(int type, String value) {
        BleLog.e(TAG, " \u5149\u805a\u84dd\u7259 " + value);
        JSONObject obj = new JSONObject();
        String[] tokens = {};
        // Expects space-separated hex bytes such as "8F BD". An empty value yields no bytes and a
        // null result. A token that is not hex throws NumberFormatException out of parse.
        if (value.length() > 0) {
            tokens = value.split(" ");
        }
        byte[] bytes = new byte[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            bytes[i] = (byte) Integer.parseInt(tokens[i], 16);
        }
        BleLog.e(TAG, "parse " + value);
        int length = bytes.length;
        if (length > 0) {
            StringBuilder stringBuilder = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                stringBuilder.append(String.format("%02X ", bytes[i]));
            }
            BleLog.d(TAG, stringBuilder.toString());

            String binaryString = bytes2BinaryStr(bytes); //将bytes[]数组直接转换为二进制字符串

            BleLog.d("thermo", "\u8f6c\u6362\u4e3a\u4e8c\u8fdb\u5236\u5b57\u7b26\u4e32 = " + binaryString);

            //倒序
            StringBuilder str = new StringBuilder(binaryString).reverse();
            BleLog.d("thermo", "\u5012\u5e8f = " + str);


            // Worked example: bytes 8F BD give 1000111110111101, reversed 1011110111110001,
            // inverted 0100001000001110.
            char[] charArray = str.toString().toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                if (charArray[i] == '0') {
                    charArray[i] = '1';
                } else {
                    charArray[i] = '0';
                }
            }
            String resultStr = new String(charArray);
            BleLog.d("thermo", "char\u5012\u5e8f\u540e\u6309\u4f4d\u53d6\u53cd = " + resultStr);

            // Continuing the example: 01000010 moves behind 00001110, giving 0000111001000010,
            // which is 3650.
            String substring1 = resultStr.substring(0, 8);
            String substring2 = resultStr.substring(8, resultStr.length());

            String newBinStr = substring2 + substring1;
            BleLog.d("thermo", "\u524d\u516b\u4f4d\u540e\u516b\u4f4d\u4f4d\u7f6e\u5bf9\u6362 = " + newBinStr);

            //二进制数转换为十进制
            int i = Integer.parseInt(newBinStr, 2);
            BleLog.d("thermo", "\u6700\u540e\u7684\u5341\u8fdb\u5236\u503c\u4e3a" + i);

            try {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");

                // Divides by 100 and formats to one decimal, so 3650 gives 36.5. The value is
                // stored as a string.
                String p = decimalFormat.format(((float) i / 100));

                obj.put("deviceType", 5);//体温计
                obj.put("temperature", "" + p);
                return obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // Reached when the value is empty or a JSON put fails.
        return null;
    }

    public String bytes2BinaryStr(byte[] bArr) {

        String str = "";

        for (int i = 0; i < bArr.length; i++) {

            // Masking with 0xF0 before the shift keeps negative bytes in the range 0 to 15.
            // Example: 0x8F gives 1000 and then 1111.
            str += binaryArray[(bArr[i] & 0xF0) >> 4];  //先将字节高四位以16进制方式读出来（0 - F），  然后将其转换为4位二进制
            str += binaryArray[bArr[i] & 0x0F];         //再将字节低四位以16进制方式读出来（0 - F），  然后将其转换为4位二进制
        }

        return str;

    }

    /**
     * Only the characteristic is used for this device, so the descriptor operations have empty
     * bodies.
     */
    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] bytes) {

    }
}
