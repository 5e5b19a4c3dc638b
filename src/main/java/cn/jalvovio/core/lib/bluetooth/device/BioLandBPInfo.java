/*
 * Talks to a Bioland blood-pressure or blood-glucose meter over Bluetooth LE and turns its
 * notification frames into JSON strings. After services are discovered, it enables notifications
 * and, through mUIHandler, writes a command frame stamped with the current clock. parse then reads
 * each incoming hex frame and takes the meter kind from the handshake frame. It keeps the latest
 * reading in tempValueBP or tempValueBG and returns JSON for reading and end frames. parse and the
 * handler share deviceType and the stored readings, and sendDataByte needs mIDeviceCallback, which
 * onServicesDiscovered sets.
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

import java.math.RoundingMode;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖 血压
 * */
public class BioLandBPInfo extends DeviceInfo {
	public static final int BPM = 1; //血压
    public static final int BGM = 2; //血糖
    public static final String BP_NAME = "Bioland-BPM";
    public static final String BG_NAME = "Bioland-BGM";
    /**
     * Written as byte 0 of every outgoing frame; 90 is 0x5A, while incoming frames are matched on
     * 0x55.
     */
    private static final byte CMD_HEAD = 90;
    /**
     * The value 11 is used both as the array size of an outgoing frame and as the length byte at
     * index 1.
     */
    private static final byte CMD_LENGTH_TEN = 11;
    private static final byte CMD_CATEGORY_FIVE = 5;
 
    /**
     * UUID
     * */
    private final static String MI_SERVICE_ID = "00001000-0000-1000-8000-00805f9b34fb";
    public static String MI_SERVICE_CHAR_ID = "00001001-0000-1000-8000-00805f9b34fb";
    private final static String CHARACTERISTIC_NOTIFY = "00001002-0000-1000-8000-00805f9b34fb";
    
	protected int deviceType = 1;
	protected String deviceName = "Bioland-BPM";
    private String deviceMac;
    private String tempValueBG; //血糖值
    private String tempValueBP; //血压值
    /**
     * A no-argument Handler is bound to the looper of the thread that builds this object, so every
     * sendDataByte call posted here runs on that thread; message 0 is the only case handled.
     */
    private final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //发送当前命令获取测量结果
                    //时间同步
                	sendDataByte();
                    break;
                default:
            }
        }
    };
    
    public BioLandBPInfo(Context context, MMBluetooth blis){
    	super(context, blis);
    	// initDeviceInfo sets the same defaults as the field initialisers, so deviceType starts as
    	// BPM until a handshake frame changes it.
    	initDeviceInfo();
    	setDeviceName(deviceName);
    	setDeviceMac(deviceMac);
    }
    public BioLandBPInfo(Context context){
    	this(context,null);
    }
    
    public void initDeviceInfo(){
    	deviceType = 1;
    	deviceName = "Bioland-BPM";
    }
    
    /**
     * Overwritten by each getSystemdate call, so it only holds the clock value of the last frame
     * built.
     */
    private Time time = null;
    
    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // Stored for sendDataByte, which later writes with this callback from the handler.
        this.mIDeviceCallback = callback;
    	BleLog.e(TAG, "发现服务回调");
        super.enableNotificationOfCharacteristic(callback, MI_SERVICE_ID,CHARACTERISTIC_NOTIFY);
    	
        // The first command frame goes out 2000 ms after the notification request, through the
        // handler rather than directly.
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
    	
    	 // Unlike onServicesDiscovered, which enables notifications on the 1002 characteristic,
    	 // this override targets the 1001 characteristic that writes also use.
    	 super.enableNotificationOfCharacteristic(callback,MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
    
    }
    /**
     * Builds a command-5 frame stamped with the current time and writes it. It runs for the first
     * request, on every handshake, ready and blood-pressure data frame, and after a glucose JSON
     * failure.
     */
    private void sendDataByte() {
        byte[] sendData = getSystemdate(CMD_HEAD, CMD_LENGTH_TEN, CMD_CATEGORY_FIVE);
        writeDataToCharacteristic(mIDeviceCallback,sendData);
    }
    
    @Override
    public String parse(int valueType, String value) {
        int[] buffers = null;
        JSONObject jsonObject = new JSONObject();
        // Only valueType 4 is handled: the value is read as space-separated hex bytes such as "55
        // 06 01", each parsed to 0..255. A token that is empty or not hex, for example from two
        // adjacent spaces, makes parseInt throw NumberFormatException to the caller.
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

        BleLog.e(TAG, "parse------data=" + value);
        
    	String returnData = null;
    	//获取设备序列号，设备类型
    	if (buffers[0] == 0x55) { //信息头为0x55
    		// The handshake frame sets deviceType from byte 5: a 1 selects the blood-pressure
    		// branch and a 2 the glucose branch, for this and later frames. Any other value makes
    		// later frames fall through to null.
    		if (buffers.length >= 10 && buffers[1] == 0x10 && buffers[2] == 0x00) { //连接设备后返回的信息
    			deviceType = buffers[5];
    			mUIHandler.sendEmptyMessage(0);//发送当前命令获取测量结果 「血糖或血压」
    		}
    		//解析数据
    		if (deviceType == BPM) { //血压
    			// Six-byte status frames: code 1 makes the handler send the command again, and
    			// code 4 closes the measurement and returns the reading stored by the last data
    			// frame.
    			if (buffers.length == 6 && buffers[1] == 0x06) { //请求数据
    				if (buffers[2] == 0x01) { //设备就绪
                		mUIHandler.sendEmptyMessage(0);
                	}else if (buffers[2] == 0x04) { //结束数据
                		Log.e(TAG, "我收到结束的包了:"+tempValueBP);
                		// This needs an earlier 0x03 frame; if none arrived, tempValueBP is null
                		// and there is no result to return.
                		if (tempValueBP == null) {
                			return null;
                		}
                		// tempValueBP holds three comma-separated numbers from getDeviceData, for
                		// example "120,80,72", so indexes 0 to 2 are present.
                		String[] strArray = tempValueBP.split(",");
                		try {
                			jsonObject.put("deviceType", 3);
                			jsonObject.put("gaoya", strArray[0]);
                			jsonObject.put("diya", strArray[1]);
                			jsonObject.put("xinlv", strArray[2]);
                            returnData = jsonObject.toString();
                            return returnData;
                        } catch (JSONException e1) {
                            // 解析失败时返回 null
                        }
                	}
                } else if (buffers.length >= 13 && buffers[1] == 0x0F && buffers[2] == 0x03) {//获取当前的测量数据
                    tempValueBP = getDeviceData(deviceType, buffers);
                    Log.e(TAG, "血压结果值:"+tempValueBP);
                    mUIHandler.sendEmptyMessage(0);//发送当前命令获取测量结果 「血糖或血压」
                    String[] strArray = tempValueBP.split(",");
                    try {
                        jsonObject.put("deviceType", 3);
                        jsonObject.put("gaoya", strArray[0]);
                        jsonObject.put("diya", strArray[1]);
                        jsonObject.put("xinlv", strArray[2]);
                        returnData = jsonObject.toString();
                        return returnData;
                    } catch (JSONException e1) {
                        // 解析失败时返回 null
                    }
                }
            }else if (deviceType == BGM) { //血糖
                if (buffers.length >= 11 && buffers[2] == 0x03) {//获取当前的测量数据
                    tempValueBG = getDeviceData(deviceType, buffers);
                    Log.e(TAG, "血糖结果值:"+tempValueBG);
                    try {
                        jsonObject.put("deviceType", 4);
                        jsonObject.put("glucoseValue", tempValueBG);
                        returnData = jsonObject.toString();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        mUIHandler.sendEmptyMessage(0);
                    }
                    return returnData;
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
        // android.text.format.Time gives a 0-based month, hence the +1 below, and the year is
        // stored in one byte as an offset from 2000.
        time = new Time();
        time.setToNow(); // 取得系统时间。
        // The array has lengh elements, 11 for CMD_LENGTH_TEN, and indexes 8 to 10 are still zero
        // when the sum runs.
        instruction = new byte[lengh];
        instruction[0] = head;
        instruction[1] = lengh; //数据长度
        instruction[2] = command; //功能码指令
        instruction[3] = (byte) (time.year - 2000); // 年
        instruction[4] = (byte) ((byte) time.month + 1); // 月
        instruction[5] = (byte) time.monthDay; // 日
        instruction[6] = (byte) time.hour; // 时
        instruction[7] = (byte) time.minute; // 分
        // The checksum is the byte sum of indexes 0 to 7, since the later ones are zero, and it
        // wraps modulo 256. The header alone gives 90 + 11 + 5 = 106 before the date and time
        // bytes are added.
        byte sum = 0;
        for (int i = 0; i < lengh; i++) {
            sum += instruction[i];
        }
        instruction[8] = sum; //累加校验和
        instruction[9] = 0; //结束标志位
        
        return instruction;
    }
    
    /** 根据设备类型及返回值返回相应的数据显示于属性前端（血压值或血糖值）*/
    private String getDeviceData(int deviceType, int[] value) {
        String str = null;
        switch (deviceType) {
            case BGM:
                str = getShort(value, 9) + "";
                str = swithXueTang(str);
                return str;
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
     * Reads value[offset] as the low byte and value[offset + 1] as the high byte of a signed
     * little-endian short; the hex-string round trip leaves each 0..255 entry unchanged. For 0x78
     * and 0x00 it returns 120, and a high byte of 0x80 or more gives a negative result.
     */
    private short getShort(int value[], int offset) {
        String back = Integer.toHexString(value[offset + 1]);
        String front = Integer.toHexString(value[offset]);
        byte backbyte = (byte) Integer.parseInt(back, 16);
        byte frontbyte = (byte) Integer.parseInt(front, 16);
        short shortst = (short) (backbyte << 8 | frontbyte & 0xff);
        return shortst;
    }
    
    /**血糖单位转换(mg/dL 转换 mmol/L)*/
    private String swithXueTang(String data) {
        double a = Double.parseDouble(data) / 18;
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        formatter.setMinimumFractionDigits(1);
        formatter.setMaximumFractionDigits(1);
        return formatter.format(a);
    }  
    
}
