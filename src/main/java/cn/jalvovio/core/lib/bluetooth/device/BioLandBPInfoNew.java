/*
 * Drives a Bioland blood-pressure meter over Bluetooth LE, asking it to start a measurement and
 * turning the finished reading into a JSON string. After service discovery it enables
 * notifications and, 2000 ms later, writes a command-5 time frame. A handshake or ready frame from
 * the meter then makes mUIHandler write a command-1 frame. Each data frame is stored in
 * tempValueBP and answered with another command-5 frame, and only the end frame makes parse return
 * JSON. parse and the handler share deviceType and tempValueBP, and both send methods need
 * mIDeviceCallback, set in onServicesDiscovered.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压
 * */
public class BioLandBPInfoNew extends DeviceInfo {
    public static final int BPM = 1; //血压
    public static final String BP_NAME = "Bioland-BPM";
    private static final byte CMD_HEAD = 90;
    private static final byte CMD_LENGTH_TEN = 11;
    /**
     * Command byte of the frame that starts a measurement; CMD_CATEGORY_FIVE is the command byte
     * of the frame sent after discovery and after each data frame.
     */
    private static final byte CMD_CATEGORY_ONE = 1;
    private static final byte CMD_CATEGORY_FIVE = 5;
 
    /**
     * UUID
     * */
    private final static String MI_SERVICE_ID = "00001000-0000-1000-8000-00805f9b34fb";
    public static String MI_SERVICE_CHAR_ID = "00001001-0000-1000-8000-00805f9b34fb";
    private final static String CHARACTERISTIC_NOTIFY = "00001002-0000-1000-8000-00805f9b34fb";
    
	protected int deviceType = BPM;
	protected String deviceName = BP_NAME;
    private String deviceMac;
    private String tempValueBG; //血糖值
    private String tempValueBP; //血压值
    /**
     * Bound to the looper of the constructing thread. Message 0 writes a command-5 frame and
     * message 1 a command-1 frame, each freshly stamped with the current time.
     */
    private final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //发送当前命令获取测量结果
                	sendDataByte();
                    break;
                case 1: //发送启动测量
                	sendStartByte();
                    break;
                default:
            }
        }
    };
    
    public BioLandBPInfoNew(Context context, MMBluetooth blis){
    	super(context, blis);
    	initDeviceInfo();
    	setDeviceName(deviceName);
    	setDeviceMac(deviceMac);
    }
    
    public BioLandBPInfoNew(Context context){
    	this(context,null);
    }
    
    public void initDeviceInfo(){
    	deviceType = BPM;
    	deviceName = BP_NAME;
    }
    
    private Time time = null;
    
    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
        BleLog.e(TAG, "发现服务回调");
        super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID,CHARACTERISTIC_NOTIFY);
    	
        // The first write is command 5, not the start command, which only follows a handshake or
        // ready frame from the meter.
        mUIHandler.sendEmptyMessageDelayed(0, 2000);
    }
    
    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback,byte[] value) {
    	
    	super.writeDataToCharacteristic(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, value);
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
    	super.readDataFromCharacteristic(callback,MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] value) {
    
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
    
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
    	 super.enableNotificationOfCharacteristic(callback,MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
    
    }
    private void sendDataByte() {
        byte[] sendData = getSystemdate(CMD_HEAD, CMD_LENGTH_TEN, CMD_CATEGORY_FIVE);
        writeDataToCharacteristic(mIDeviceCallback,sendData);
    }
    private void sendStartByte() {
        byte[] sendData = getSystemdate(CMD_HEAD, CMD_LENGTH_TEN, CMD_CATEGORY_ONE);
        writeDataToCharacteristic(mIDeviceCallback,sendData);
    }
    
    @Override
    public String parse(int valueType, String value) {
        int[] buffers = null;
        JSONObject jsonObject = new JSONObject();
        if (valueType == 4) {
            String[] s_data = value.split(" ");
            buffers = new int[s_data.length];
            for (int j = 0; j < s_data.length; j++) {
                buffers[j] = Integer.parseInt(s_data[j], 16);
            }
        } else {
            return null;
        }
        
        if (null == buffers) {
            return null;
        }

    	String returnData = null;
    	//获取设备序列号，设备类型
    	if (buffers[0] == 0x55) { //信息头为0x55
    		// In the handshake frame, byte 5 becomes deviceType. Only the value 1 (BPM) lets later
    		// frames reach the parsing below; anything else makes parse return null for them.
    		if (buffers.length >= 10 && buffers[1] == 0x10 && buffers[2] == 0x00) { //连接设备后返回的信息
    			deviceType = buffers[5];
    			mUIHandler.sendEmptyMessage(1);//发送启动测量
    		}
    		//解析数据-部分
    		if (deviceType == BPM) { //血压
    			// Status frames of exactly six bytes: code 1 triggers the start command, code 4
    			// returns the stored reading, and other codes are ignored.
    			if (buffers.length == 6 && buffers[1] == 0x06) { //请求数据
    				if (buffers[2] == 0x01) { //设备就绪
                		mUIHandler.sendEmptyMessage(1);//发送启动测量
                	}else if (buffers[2] == 0x04) { //结束数据
                		Log.e(TAG, "我收到结束的包了:"+tempValueBP);
                		// This needs an earlier 0x03 frame; if none arrived, there is no result.
                		if (tempValueBP == null) {
                			return null;
                		}
                		String[] strArray = tempValueBP.split(",");
                		try {
                			jsonObject.put("deviceType", 3);
                			jsonObject.put("gaoya", strArray[0]);
                			jsonObject.put("diya", strArray[1]);
                			jsonObject.put("xinlv", strArray[2]);
                            returnData = jsonObject.toString();
                            return returnData;
                        } catch (JSONException e1) {
                            return null;
                        }
                	}
                } else if (buffers.length >= 13 && buffers[1] == 0x0F && buffers[2] == 0x03) {//获取当前的测量数据
                    tempValueBP = getDeviceData(deviceType, buffers);
                    BleLog.e(TAG, "parse------data=" + value);
                    mUIHandler.sendEmptyMessage(0);//发送获取测量结果
                }
            }
    	}
    	return null;
    }
    
    /**
     * 获取当前系统时间日期
     */
    private byte[] getSystemdate(byte head, byte lengh, byte command) {
        //获取系统当前时间
        byte[] instruction = null;
        time = new Time();
        time.setToNow(); // 取得系统时间。
        instruction = new byte[lengh];
        instruction[0] = head;
        instruction[1] = lengh; //数据长度
        instruction[2] = command; //功能码指令
        // Time months are 0-based, so +1 gives 1 to 12; the year is kept as an offset from 2000.
        instruction[3] = (byte) (time.year - 2000); // 年
        instruction[4] = (byte) ((byte) time.month + 1); // 月
        instruction[5] = (byte) time.monthDay; // 日
        instruction[6] = (byte) time.hour; // 时
        instruction[7] = (byte) time.minute; // 分
        // Sums indexes 0 to 10 into a byte that wraps modulo 256. As indexes 8 to 10 are still
        // zero, this is the sum of the header, command and date bytes, e.g. 90 + 11 + 1 = 102
        // before the date for the start frame.
        byte sum = 0;
        for (int i = 0; i < lengh; i++) {
            sum += instruction[i];
        }
        instruction[8] = sum; //累加校验和
        instruction[9] = 0; //结束标志位

        return instruction;
    }
    
    /** 根据设备类型及返回值返回相应的数据显示于属性前端（血压值）*/
    private String getDeviceData(int deviceType, int[] value) {
        String str = null;
        switch (deviceType) {
            case BPM:
                if (value.length > 8) {
                    short astr = getShort(value, 8);
                    str = astr + "," + value[10] + "," + value[11] ;
                }
                return str;
            default:
                break;
        }
        return null;
    }
    
    /**
     * Builds a little-endian signed short from two 0..255 entries: the byte cast keeps the sign of
     * the high byte, and the low byte is masked. A low 0x00 with a high 0x01 gives 256, and a high
     * byte of 0x80 or more gives a negative number.
     */
    private short getShort(int value[], int offset) {
        String back = Integer.toHexString(value[offset + 1]);
        String front = Integer.toHexString(value[offset]);
        byte backbyte = (byte) Integer.parseInt(back, 16);
        byte frontbyte = (byte) Integer.parseInt(front, 16);
        short shortst = (short) (backbyte << 8 | frontbyte & 0xff);
        return shortst;
    }
}
