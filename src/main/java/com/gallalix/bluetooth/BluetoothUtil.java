/*
 * Singleton that drives a Bluetooth hub: it finds hubs by classic discovery, opens a link to one
 * through a BluetoothThread, then sends framed commands that make the hub scan for, connect to and
 * talk to remote devices. Outgoing frames are built by getSendMSG and dropped by sendMessage
 * unless the thread reports STATE_CONNECTED. Hub replies come back as Handler messages, and
 * handleReceivedMessage routes them to whichever callback the last matching public call stored. A
 * read, write or notify call is a three-step chain: service discovery, characteristic discovery,
 * then the operation on the returned handle. The pending kind, UUID and data are kept in fields
 * between replies, so only one chain can be in flight; a new call overwrites those fields.
 */
package com.gallalix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gallalix.intf.BLEDevConnectedResultCB;
import com.gallalix.intf.BlueConverConnectedCB;
import com.gallalix.intf.BlueConverScanDevResultCB;
import com.gallalix.intf.BluetoothScanDevicesCB;
import com.gallalix.intf.DeviceNotificationCallBack;
import com.gallalix.intf.DeviceRSSICallBack;
import com.gallalix.intf.ReadCharCallBack;
import com.zendatro.bleutil.BLEcommend;
import com.zendatro.bleutil.BLEstr;
import com.zendatro.bleutil.ParseByte;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.apache.http.util.ByteArrayBuffer;

public class BluetoothUtil {

	/**
	 * Created at class initialization, so mHandler is bound to the looper of the thread that first
	 * initializes this class; the no-argument Handler constructor throws if that thread has no
	 * looper.
	 */
	private static BluetoothUtil util = new BluetoothUtil();
	private static BluetoothAdapter bluetooth = BluetoothAdapter
			.getDefaultAdapter();

	private String mConnectedDeviceName;
	/**
	 * Low 16 bits of the target characteristic UUID in little-endian order. getCharhandler sets
	 * it, and scanChar sends it once the service reply arrives.
	 */
	private byte[] charUUID;

	private BluetoothThread mBluetoothThread;

	/**
	 * Static and overwritten by every instance(Context) call; regReceiver registers on whichever
	 * context was passed last.
	 */
	private static Context context;
	// 搜索过程中的回调接口
	private BluetoothScanDevicesCB blueScanCB;
	private BlueConverScanDevResultCB blueConverScanDevCB;
	// 连接到集线器的回调接口
	private BlueConverConnectedCB blueConverConnCB;
	private BLEDevConnectedResultCB bleDevConnectCB;
	private DeviceRSSICallBack devRssiCB;
	private DeviceNotificationCallBack devNotifiCB;
	private ReadCharCallBack readCharCB;

	// 搜索到的设备过滤器
	private IntentFilter discoveryFilter = null;
	// 注册搜索广播时使用的 context
	private Context receiverContext = null;
	// 是否正在与集线器搜索设备
	private boolean isBlueConverScan;
	// 是否集线器连接到设备
	private boolean isConverConnToDev;
	// 当前连接到的蓝牙设备Addr
	private String connDevAddress = null;

	private final static String TAG = "BluetoothUtil";
	private byte[] sendData;
	private boolean enableNotify;
	/**
	 * Which operation (read, write or notify) uses the handle from the next
	 * characteristic-discovery reply.
	 */
	private int charhandlerType;

	private static final int GETCHARHANDLER_TYPE_READ = 1;
	private static final int GETCHARHANDLER_TYPE_WRITE = 2;
	private static final int GETCHARHANDLER_TYPE_NOTIFY = 3;
	/**
	 * Maps a device address to the two-byte connection handle from a successful connect reply.
	 * Every per-device command looks its handle up here by connDevAddress, so such commands can
	 * only run after that reply.
	 */
	private HashMap<String, byte[]> connhandler = new HashMap<>();

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries BluetoothThread state changes in arg1, 2 a hub frame under
			// "byteResult", 4 the connected hub name and 5 a text that is only logged.
			switch (msg.what) {
			case 1:
				Log.e("handleMessage",
						"MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				case BluetoothThread.STATE_CONNECTED:
					// The thread is only created by connectToBlueConver, which sets
					// blueConverConnCB first, so state messages arrive after the callback is set.
					blueConverConnCB.connResult(true);
					break;
				case BluetoothThread.STATE_CONNECTING:
					blueConverConnCB.connecting();
					break;
				case BluetoothThread.STATE_FAILED:
					blueConverConnCB.connResult(false);
					break;
				case BluetoothThread.STATE_LOST:
					blueConverConnCB.connLost();
					break;
				}
				break;

			case 4:
				// 保存连接设备的名字
				mConnectedDeviceName = msg.getData().getString(
						"device_name");
				Log.e("",
						"已连接到：" + mConnectedDeviceName);
				break;
			case 3:
				byte[] readBuf = (byte[]) msg.obj;
				break;

			case 2:
				byte[] readBuf2 = msg.getData().getByteArray(
						"byteResult");
				handleReceivedMessage(readBuf2);
				break;

			case 5:
				Log.e("",
						msg.getData().getString("toast"));
				break;
			default:
				break;
			}
		}
	};

	private void test() {
	}

	/**
	 * Turns a hub scan-result frame into a callback. The frame must pass dataToBonBonBeardata
	 * (0x1d at index 11, 29 bytes from index 12), and ParseByte decodes that slice into a name and
	 * temperature. The address is built from byte 8 down to byte 3, so if bytes 3..8 are 11 22 33
	 * 44 55 66 the result is "66:55:44:33:22:11".
	 */
	private void parsebytearray(byte[] buf) {
		byte[] temp = HexUtils.dataToBonBonBeardata(buf);
		if (temp != null) {
			StringBuffer strbuffer = new StringBuffer();
			for (int i = 8; i > 2; i--) {
				String str = Integer.toHexString(buf[i] & 0xFF);
				if (str.length() == 1) {
					str = '0' + str;
				}
				if (i != 3) {
					strbuffer.append(str + ":");
				} else {
					strbuffer.append(str);
				}
			}
			ParseByte parseByte = new ParseByte(temp);
			String devname = parseByte.getDevname();
			int temp1 = parseByte.getTemperature();
			// Frames whose payload yields no name are dropped without a callback.
			if (devname != null) {
				blueConverScanDevCB.getResult(devname,
						strbuffer.toString().toUpperCase(), temp1);
			}
		}
	};

	private BluetoothUtil() {
	}

	/**
	 * Returns the one shared instance and replaces the static context on each call; the context
	 * passed must stay valid while receivers are registered.
	 */
	public static BluetoothUtil instance(Context context) {
		BluetoothUtil.context = context;
		return util;
	}

	/**
	 * The thread is created once and reused for later connects; stopService does not clear the
	 * field, so the same object is reused after stopping.
	 */
	private void startBluetoothThread() {
		if (mBluetoothThread == null) {
			mBluetoothThread = new BluetoothThread(mHandler);
		}
	}

	/**
	 * 返回本地的蓝牙设备元素
	 */
	public static BluetoothAdapter getBluetoothAdapter() {
		return bluetooth;
	}

	public Set<BluetoothDevice> getBondedDevices() {
		return bluetooth.getBondedDevices();
	}

	/**
	 * 搜索设备 需要关闭
	 */
	public void doDiscovery(BluetoothScanDevicesCB blueScanCB) {
		this.blueScanCB = blueScanCB;
		if (bluetooth != null) {
			regReceiver();
			// A running discovery is cancelled and started again, so results come from a new scan.
			if (bluetooth.isDiscovering()) {
				bluetooth.cancelDiscovery();
			}
			bluetooth.startDiscovery();
		}
	}

	/**
	 * 取消搜索设备
	 */
	public void cancelDiscovery() {
		if (bluetooth != null) {
			bluetooth.cancelDiscovery();
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// The RSSI is read as a short; Bundle.getShort returns 0 if the extra is absent.
				short RSSI = intent.getExtras().getShort(
						BluetoothDevice.EXTRA_RSSI);

				if (device != null && device.getName() != null) {
					String deviceName;
					deviceName = device.getName();
					// Only devices whose name contains "Health Monitor" are reported; the rest are
					// ignored without a callback.
					if (deviceName.contains("Health Monitor")){
						blueScanCB.scanResult(deviceName,
								device.getAddress(), RSSI);
					}
				}
				// When discovery is finished
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// scanEnd is called even when no device matched.
				blueScanCB.scanEnd();
			}
		}
	};

	/**
	 * 注册搜索广播
	 */
	private void regReceiver() {
		// Register for broadcasts when a device is discovered
		receiverContext = context;
		// The same receiver is registered twice, once per action. The single unregisterReceiver
		// call in unregister removes both registrations.
		discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		receiverContext.registerReceiver(mReceiver, discoveryFilter);
		// Register for broadcasts when discovery has finished
		discoveryFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		receiverContext.registerReceiver(mReceiver, discoveryFilter);
	}

	/**
	 * 解注册
	 */
	public void unregister() {
		// receiverContext is null until regReceiver runs and is cleared here, so repeated calls do
		// nothing.
		if (receiverContext != null) {
			receiverContext.unregisterReceiver(mReceiver);
			receiverContext = null;
		}
	}

	public void stopService() {
		if (mBluetoothThread != null) {
			mBluetoothThread.stop();
		}
	}

	/**
	 * 连接集线器
	 */
	public void connectToBlueConver(String address,
			BlueConverConnectedCB blueConverConnCB) {
		this.blueConverConnCB = blueConverConnCB;
		// Discovery is stopped first so it does not run alongside the connection attempt. The
		// result arrives later through mHandler as a what 1 message.
		cancelDiscovery();
		BluetoothDevice device = bluetooth.getRemoteDevice(address);
		if (device != null) {
			startBluetoothThread();
			mBluetoothThread.connect(device);
		} else {
			Log.e("",
					"警告  远程设备为空" + device);
		}
	}

	/**
	 * 开始扫描物理设备
	 */
	public void startScanDevices(BlueConverScanDevResultCB blueConverScanDevCB) {
		this.blueConverScanDevCB = blueConverScanDevCB;
		isBlueConverScan = true;
		// If the hub link is not connected, the command is dropped with only a log, while
		// isBlueConverScan is still set.
		sendMessage(BLECMD.CMD_SCAN_START);
	}

	/**
	 * 停止扫描物理设备
	 */
	public void StopScanDevices() {
		isBlueConverScan = false;
		if (blueConverScanDevCB != null) {
			// The app is told the scan ended before the stop command is sent, whether or not the
			// hub acknowledges it.
			blueConverScanDevCB.isBLEScanEND();
		}
		sendMessage(BLECMD.CMD_SCAN_STOP);
	}

	/**
	 * 连接物理设备
	 */
	public void connectToDevices(String address,
			BLEDevConnectedResultCB bleDevConnectCB) {
		this.bleDevConnectCB = bleDevConnectCB;
		// Stored before the reply so that type 7 in handleReceivedMessage can key the returned
		// handle by this address.
		this.connDevAddress = address;
		
		/*
		 * 在连接设备时应该先停止扫描物理设备
		 */
		StopScanDevices();

		isConverConnToDev = true;
		// Expects six colon-separated hex bytes. "11:22:33:44:55:66" becomes 11 22 33 44 55 66,
		// and the loop below reverses it to 66 55 44 33 22 11. Fewer bytes leave trailing zeros in
		// addrrev, and more than six overflow it.
		byte[] addr = HexUtils.hexStringToBytes(address.replaceAll(":", ""));

		// 地址字节倒序
		byte[] addrrev = new byte[6];
		int j = addr.length;
		for (int i = 0; i < addr.length; i++) {
			j--;
			addrrev[i] = addr[j];
		}
		byte[] sendMSG = getSendMSG(BLECMD.CMD_CONNECT, addrrev);
		Log.e("","connectToDevices:" + HexUtils.bytesToHexString(sendMSG));
		sendMessage(sendMSG);
	}

	/**
	 * A frame is the cmd bytes, then the payload bytes, then one XOR byte over everything from
	 * index 1, so byte 0 is left out of the check. Example: cmd 01 02 with payload 03 gives 02^03
	 * = 01, so the frame is 01 02 03 01. Sign extension of negative bytes only touches the upper
	 * bits of dest, and append(int) keeps the low byte.
	 */
	private byte[] getSendMSG(byte[] cmd, byte[] payload) {
		ByteArrayBuffer buffer = new ByteArrayBuffer(512);
		buffer.append(cmd, 0, cmd.length);
		buffer.append(payload, 0, payload.length);
		byte[] send = buffer.toByteArray();

		// 从第二个字节起异或校验
		int dest = 0;
		for (int i = 1; i < send.length; ++i) {
			dest = dest ^ send[i];
		}
		buffer.append(dest);
		return buffer.toByteArray();
	}

	/**
	 * Every command goes through here. When the thread is missing or not STATE_CONNECTED, the
	 * frame is dropped with a log and the caller is not told.
	 */
	private void sendMessage(byte[] message) {
		// Check that we're actually connected before trying anything
		if (mBluetoothThread == null || mBluetoothThread.getState() != BluetoothThread.STATE_CONNECTED) {
			Log.e("",
					"未连接设备");
			return;
		}

		// Check that there's actually something to send
		if (message.length > 0) {
			// Get the message bytes and tell the BluetoothThread to write
			mBluetoothThread.write(message);
		}
	}

	/**
	 * 设备复位
	 */
	public void resetDevices(byte[] address) {
		byte[] cmd = BLECMD.CMD_DEVICE_RST;
		sendMessage(getSendMSG(cmd, address));
	}

	public void resetDevices() {
		byte[] cmd = BLECMD.CMD_DEVICE_RST;
		// Same command as the overload above, with the fixed payload 00 10 in place of an address.
		byte[] payload = { 0x00, 0x10 };
		sendMessage(getSendMSG(cmd, payload));
	}

	/**
	 * 断开当前所有连接的设备
	 */
	public void disConnectAllDevices() {
		isConverConnToDev = false;
		byte[] cmd = BLECMD.CMD_DISCONNECT;
		// ff ff is sent where the other commands put a connection handle.
		byte[] payload = { (byte) 0xff, (byte) 0xff };
		sendMessage(getSendMSG(cmd, payload));
	}

	/**
	 * 断开当前选择连接的设备
	 */
	public void disConnectDevices(String connDevAddress) {
		isConverConnToDev = false;
		byte[] cmd = BLECMD.CMD_DISCONNECT;
		// The address must have a stored handle from a successful connect reply; otherwise payload
		// is null and getSendMSG fails on it.
		byte[] payload = connhandler.get(connDevAddress);
		sendMessage(getSendMSG(cmd, payload));
	}

	/**
	 * 启用/停用 设备信号强度
	 */
	public void setRSSIEnable(boolean enable, DeviceRSSICallBack devRssiCB) {
		this.devRssiCB = devRssiCB;
		// Payload is the connection handle, then 01 to enable or 00 to disable, then the fixed
		// bytes 00 10; a handle must be stored for connDevAddress.
		ByteArrayBuffer buffer = new ByteArrayBuffer(22);
		byte[] connO = connhandler.get(connDevAddress);
		buffer.append(connO, 0, connO.length);
		if (enable) {
			buffer.append(0x01);
		} else {
			buffer.append(0x00);
		}
		buffer.append(0x00);
		buffer.append(0x10);
		byte[] payload = buffer.toByteArray();

		sendMessage(getSendMSG(BLECMD.CMD_RSSI_ENABLE, payload));
	}

	/**
	 * 扫描服务 读写
	 */
	private void scanService(UUID uuid) {
		// 截取服务uuid 低16bit
		String wuuid = uuid.toString().split("-")[0].substring(4, 8);
		// For "0000abcd-0000-...", the first group is "0000abcd" and characters 4..8 give "abcd".
		// hexStringToBytes yields AB CD, and the swap makes CD AB. Only these 16 bits are sent;
		// the other groups are ignored.
		byte[] warry = HexUtils.hexStringToBytes(wuuid);
		warry = new byte[] { warry[1], warry[0] };
		Log.e("UUID serviceUUID",
				"uuid:" + HexUtils.bytesToHexString(warry));

		ByteArrayBuffer buffer = new ByteArrayBuffer(22);
		byte[] conn = connhandler.get(connDevAddress);
		buffer.append(conn, 0, conn.length);
		buffer.append(warry, 0, 2);
		byte[] payload = buffer.toByteArray();

		// The reply arrives as message type 11, which continues the chain in scanChar.
		sendMessage(getSendMSG(BLECMD.CMD_DISCOVER_SERVICE, payload));
	}

	/**
	 * 扫描特征值
	 */
	private void scanChar(byte[] byte1, byte[] byte2, byte[] byte3) {
		// byte1 and byte2 are the two 2-byte values from the type-11 reply, and byte3 is the
		// stored characteristic UUID; the type-12 reply carries the handle.
		ByteArrayBuffer buffer = new ByteArrayBuffer(22);
		byte[] conn = connhandler.get(connDevAddress);
		buffer.append(conn, 0, conn.length);
		buffer.append(byte1, 0, byte1.length);
		buffer.append(byte2, 0, byte2.length);
		buffer.append(byte3, 0, byte3.length);
		byte[] payload = buffer.toByteArray();
		sendMessage(getSendMSG(BLECMD.CMD_DISCOVER_CHAR, payload));
	}

	/**
	 * 获取特征值句柄
	 * 
	 * @param serviceUUID
	 *            服务
	 * @param charUUID
	 *            特征值
	 * @param type
	 *            1 为读取 2 为写入 3 为配置通知
	 */
	private void getCharhandler(UUID serviceUUID, UUID charUUID, int type) {
		// Kept in fields because the handle arrives several replies later; a second call before
		// the type-12 reply replaces the pending type and UUID.
		this.charhandlerType = type;
		String str = charUUID.toString();
		String[] split = str.split("-");
		str = split[0].substring(4, 8);

		byte[] warry = HexUtils.hexStringToBytes(str);

		warry = new byte[] { warry[1], warry[0] };
		this.charUUID = warry;
		Log.e("UUID charUUID",
				"uuid:" + HexUtils.bytesToHexString(warry));
		scanService(serviceUUID);
	}

	/**
	 * 读特征值
	 */
	public void read(UUID serviceUUID, UUID charUUID,
			ReadCharCallBack readCharCB) {
		// connDevAddress is null before connectToDevices and after a disconnect reply (type 8).
		if (connDevAddress == null) {
			Log.e("",
					"没有连接设备");
			return;
		}
		this.readCharCB = readCharCB;
		getCharhandler(serviceUUID, charUUID, GETCHARHANDLER_TYPE_READ);
	}

	private void readCharValue(byte[] charHandle) {
		ByteArrayBuffer buffer = new ByteArrayBuffer(22);
		byte[] conn = connhandler.get(connDevAddress);
		buffer.append(conn, 0, conn.length);
		buffer.append(charHandle, 0, charHandle.length);
		byte[] byteArray = buffer.toByteArray();
		sendMessage(getSendMSG(BLECMD.CMD_READ_CHAR, byteArray));
	}

	/**
	 * 写特征值
	 */
	public void write(UUID serviceUUID, UUID charUUID, byte[] cmd) {
		if (connDevAddress == null) {
			Log.e("",
					"没有连接设备");
			return;
		}
		// Held until writeCharValue runs on the type-12 reply; a later write call replaces it.
		this.sendData = cmd;
		getCharhandler(serviceUUID, charUUID, GETCHARHANDLER_TYPE_WRITE);
	}

	/**
	 * 发送连接确认
	 */
	public void connConfirm() {
		write(BLEstr.CST_SERVICE_UUID,
				BLEstr.CST_TEMP_CONNECT_CONFIRM_CHAR_UUID,
				BLEcommend.CMD_CONFIRM);
	}

	/**
	 * 写特征值
	 */
	private void writeCharValue(byte[] charHandle) {
		ByteArrayBuffer buffer = new ByteArrayBuffer(22);
		byte[] conn = connhandler.get(connDevAddress);
		buffer.append(conn, 0, conn.length);
		buffer.append(charHandle, 0, charHandle.length);
		
		// The length prefix is a single byte holding the low 8 bits of sendData.length.
		buffer.append(sendData.length);
		
		buffer.append(sendData, 0, sendData.length);
		byte[] byteArray = buffer.toByteArray();
		sendMessage(getSendMSG(BLECMD.CMD_WRITE_CHAR, byteArray));
	}

	/**
	 * 启用/停用 通知
	 */
	public void enableNotify(UUID serviceUUID, UUID charUUID, boolean enable,
			DeviceNotificationCallBack devNotifiCB) {
		if (connDevAddress == null) {
			Log.e("",
					"没有连接设备");
			return;
		}
		this.devNotifiCB = devNotifiCB;
		this.enableNotify = enable;
		getCharhandler(serviceUUID, charUUID, GETCHARHANDLER_TYPE_NOTIFY);
	}

	private void enableCharNotification(byte[] charHandle) {
		ByteArrayBuffer buffer = new ByteArrayBuffer(22);
		byte[] conn = connhandler.get(connDevAddress);
		buffer.append(conn, 0, conn.length);
		buffer.append(charHandle, 0, charHandle.length);
		// Uses the flag stored by enableNotify when the chain started.
		if (enableNotify) {
			buffer.append(0x01);
		} else {
			buffer.append(0x00);
		}
		byte[] byteArray = buffer.toByteArray();
		sendMessage(getSendMSG(BLECMD.CMD_NOTIFICATION_ENABLE, byteArray));
	}
	
	/**
	 * 断开连接
	 */
	public void disconnectConver() {
		if (mBluetoothThread != null) {
			// Closes only the hub link; connDevAddress and connhandler are left as they are.
			mBluetoothThread.disconnectSocket();
		}
	}

	// 接收到蓝牙的业务处理
	private void handleReceivedMessage(byte[] readBuf) {
		// Byte 2 is the message type, and byte 3 is usually a status (0 means success) or
		// sub-type, so a frame needs at least four bytes.
		switch (readBuf[2]) {
		case 1:
			// 命令响应，交给对应的回调
			switch (readBuf[3]) {
			// A type-1 command response is routed by byte 3 to the callback of the request that
			// caused it.
			case 3:
				blueConverScanDevCB.getRsp(readBuf);
				break;
			case 5:
				bleDevConnectCB.getRsp(readBuf);
				break;
			case 7:
				devRssiCB.getRsp(readBuf);
				break;
			case 10:
				readCharCB.getRsp(readBuf);
				break;
			case 12:
				devNotifiCB.getRsp(readBuf);
				break;
			default:
				break;
			}
			break;
		case 8:
			Log.e("", "连接已断开");
			bleDevConnectCB.connResult(false);
			// Clearing the address makes read, write and enableNotify return early until the next
			// connectToDevices; the stored handle stays in connhandler.
			connDevAddress = null;
			break;
		case 6:
			if (readBuf[3] == 0x00) {
				Log.e("",
						"停止扫描");
			} else {
				Log.e("",
						"停止扫描失败");
			}
			break;
		case 2:
			Log.e("", "设备初始化成功");
			break;
		case 7:
			if (readBuf[3] == 0x00) {
				bleDevConnectCB.connResult(true);

				// Bytes 4-5 are the connection handle that every later per-device command starts
				// with.
				connhandler.put(connDevAddress, new byte[] { readBuf[4],
						readBuf[5] });

				bleDevConnectCB.getByteRuselt(readBuf);

			} else {
				bleDevConnectCB.connResult(false);
				bleDevConnectCB.getByteRuselt(readBuf);
			}
			break;
		case 11:
			// Bytes 4-7 are passed on as two 2-byte values, together with the pending
			// characteristic UUID.
			byte[] byte1 = new byte[2];
			byte[] byte2 = new byte[2];
			byte1[0] = readBuf[4];
			byte1[1] = readBuf[5];
			byte2[0] = readBuf[6];
			byte2[1] = readBuf[7];
			scanChar(byte1, byte2, charUUID);
			break;
		case 12:
			byte[] charhandler = new byte[] { readBuf[4], readBuf[5] };
			Log.e("MSG_DISCOVER_CHAR",
					"charhandler:" + HexUtils.bytesToHexString(charhandler));
			Log.e("MSG_DISCOVER_CHAR", "charhandlerType:"
					+ charhandlerType);
			// charhandlerType chooses which pending operation uses the handle. It stays set after
			// use, so a repeated type-12 reply repeats that operation.
			switch (charhandlerType) {
			case GETCHARHANDLER_TYPE_READ:
				readCharValue(charhandler);
				break;
			case GETCHARHANDLER_TYPE_WRITE:
				writeCharValue(charhandler);
				break;
			case GETCHARHANDLER_TYPE_NOTIFY:
				enableCharNotification(charhandler);
				break;
			default:
				break;
			}
			break;
		case 13:
			if (readBuf[3] == 0x00) {
				Log.e("", "写入成功");
			} else {
				Log.e("", "写入失败");
			}
			break;
		case 9:
			if (readBuf[3] == 0x00) {
				devRssiCB.ableResult(true);
			} else {
				devRssiCB.ableResult(false);
			}
			break;
		case 10:
			// The RSSI is byte 5, taken as a signed value.
			devRssiCB.getRssi(readBuf[5]);
			break;
		case 15:
			if (readBuf[3] == 0x00) {
				devNotifiCB.ableResult(true);
			} else {
				devNotifiCB.ableResult(false);
			}
			break;
		case 16:
			// Byte 5 is the data length and data starts at byte 6. The loop also stops at the end
			// of the frame, so length 3 in an 8-byte frame copies only bytes 6 and 7. A length
			// byte of 0x80 or more is negative as a Java byte and copies nothing.
			int temp = readBuf[5];
			ByteArrayBuffer mByteArr = new ByteArrayBuffer(1000);
			for (int i = 0; i < temp && 6 + i < readBuf.length; i++) {
				mByteArr.append(readBuf[6 + i]);
			}
			devNotifiCB.getByteRuselt(mByteArr.toByteArray());
			break;
		case 14:
			if (readBuf[3] == 0x00) {
				// Read reply: the length is at byte 4 and data starts at byte 5, with the same
				// clamping; a non-zero status gives no callback.
				int temp2 = readBuf[4];
				ByteArrayBuffer mByteArr2 = new ByteArrayBuffer(1000);
				for (int i = 0; i < temp2 && 5 + i < readBuf.length; i++) {
					mByteArr2.append(readBuf[5 + i]);
				}
				readCharCB.getByteRuselt(mByteArr2.toByteArray());
			}
			break;
		case 5:
			if (readBuf[3] == 0x00) {
				// Status 0 means the scan found no device; the end callback is called either way.
				blueConverScanDevCB.isNoBLEDevice(true);
			}
			// 通知APP 搜索结束
			blueConverScanDevCB.isBLEScanEND();
			break;
		case 4:
			// The raw frame is passed on first, then parsebytearray calls getResult only for
			// frames it can decode.
			blueConverScanDevCB.getByteRuselt(readBuf);

			parsebytearray(readBuf);
			break;
		default:
			break;
		}

	}

}
