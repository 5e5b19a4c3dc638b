/*
 * Keeps one BLE GATT connection to the bound device and sends commands over it as a process-wide
 * singleton. init must run before connect or writeForce, since it sets the adapter and the write
 * handler. A connection goes connect, then link-up in onConnectionStateChange, then
 * discoverServices, then the normal notification descriptor write, then the health notification
 * descriptor write; only after that last step does isDeviceConnected turn true and write accept
 * data. Writes are queued and sent one at a time: the next starts on onCharacteristicWrite or
 * after a 10 s timeout on mHandler. Disconnects and timeouts lead to rescans with growing delays
 * and a capped reconnect count.
 */
package com.solmeza.multi.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solmeza.multi.cmd.BaseCmdUtil;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.inter.IGetStrDeviceLog;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.AsyncTaskUtil;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.PairedDeviceUtils;
import com.solmeza.multi.util.PhoneSystemUtil;
import com.solmeza.multi.util.SPUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @描述: 蓝牙管理类
 */
public class BleManager {
	// 最大重连次数
	private static final int MAX_RECONNECT_COUNT = 20;
	// 最大等待时间 = 60 秒
	private static final int MAX_DELAY = 60 * 1000;

	/**
	 * Guards closing and nulling mBluetoothGatt in connect and close, so a new GATT is never
	 * created while the old one is still being released.
	 */
	private static final Object mLock = new Object();

	/**
	 * Preference key holding the time of the last link-up; disconnectedSuccess reads it to work
	 * out the minutes online.
	 */
	private static final String connecteTime = "connecteTime";

	private Context mContext;

	private static BleManager mInstance = null;

	/**
	 * Address given to the last connect call; getMac falls back to it when no bound address is
	 * stored.
	 */
	private String mBluetoothDeviceAddress;

	/**
	 * The only GATT client. connect replaces it, and close closes it and sets it to null.
	 */
	private BluetoothGatt mBluetoothGatt;

	/**
	 * Looked up on first use by write(byte[]) and cached; callOnBLEDisConnected and close clear
	 * it, so each new connection looks the characteristic up again.
	 */
	private BluetoothGattCharacteristic mWriteHealthGattCharacteristic;

	private BluetoothGattCharacteristic mWriteNormalGattCharacteristic;

	/**
	 * Created in init on the caller's looper; writeForce posts writes through it.
	 */
	private PendingHandler mWriteHandler;

	private boolean mDiscoverServices;

	private boolean enablePeerDeviceNotifyHealth;

	/**
	 * Set when a scan finds the bound address, so later scan results and scan-end events are
	 * ignored. callOnBleConnecting, callOnBLEDisConnected and close reset it.
	 */
	private boolean isScanDevice;

	/**
	 * Counts reconnects started by disconnectedSuccess. It is reset on link-up and in close, and
	 * at MAX_RECONNECT_COUNT (20) reconnecting stops.
	 */
	private int mConnectFialCount = 0;

	/**
	 * Only DISCONNECTED, CONNECTING and CONNECTED are ever stored here. connect and reConnect
	 * refuse to start while it is CONNECTING or CONNECTED.
	 */
	private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

	/**
	 * Called once when disconnectedSuccess reaches the reconnect limit.
	 */
	public interface IReconnectCallBack {
		void reconnectFaild();
	}

	public IReconnectCallBack iReconnectCallBack;

	/**
	 * Scans in a row that ended without finding the device; it sets the rescan delay and goes back
	 * to 0 only when the device is found.
	 */
	private int mScanFaildCount = 0;

	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * While false, scan callbacks and the GATT callbacks for connection state, service discovery
	 * and descriptor writes return at once. Characteristic write and change callbacks still run.
	 */
	private boolean isResolverState = true;

	/**
	 * When false, disconnectedSuccess stops before scheduling a reconnect.
	 */
	public boolean unConnect = true;

	private BleScanTool mBleScanTool = BleScanTool.getInstance();

	/**
	 * Turns true only after the health notification descriptor write succeeds. isDeviceConnected
	 * returns it, and write(byte[]) drops data while it is false.
	 */
	private boolean mOpenNotificationSuccess;

	private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss|SSS",
			Locale.CHINESE);

	/**
	 * Copy-on-write list, so the handler can iterate listeners while other threads add or remove
	 * them.
	 */
	private CopyOnWriteArrayList<AppBleListener> mListeners = new CopyOnWriteArrayList<AppBleListener>();

	private boolean notifyNormal;

	/**
	 * True while one characteristic write is waiting for onCharacteristicWrite or the timeout.
	 * nextRequest starts nothing while it is set.
	 */
	private boolean mOperationInProgress;

	/**
	 * FIFO of pending writes, drained one entry at a time by nextRequest.
	 */
	private final Queue<Request> mTaskQueue = new LinkedList<Request>();

	/**
	 * One queued write. The bytes are put on the characteristic only when the request is dequeued,
	 * so requests that share a characteristic object each send their own data.
	 */
	protected static final class Request {
		private enum Type {
			CREATE_BOND, WRITE, READ, WRITE_DESCRIPTOR, READ_DESCRIPTOR, ENABLE_NOTIFICATIONS, ENABLE_INDICATIONS, READ_BATTERY_LEVEL, ENABLE_BATTERY_LEVEL_NOTIFICATIONS, DISABLE_BATTERY_LEVEL_NOTIFICATIONS, ENABLE_SERVICE_CHANGED_INDICATIONS
		}

		private BluetoothGattCharacteristic characteristic;
		private byte[] value;

		public static Request newWriteRequest(
				final BluetoothGattCharacteristic characteristic, byte[] data) {
			return new Request(characteristic, data);
		}

		private Request(BluetoothGattCharacteristic characteristic, byte[] data) {
			this.characteristic = characteristic;
			this.value = data;
		}
	}

	/**
	 * 是否正在接收手环的文本日志
	 */
	private boolean isStrLog = false;

	/**
	 * Told when a text log stream ends in receiverLog.
	 */
	public IGetStrDeviceLog iGetStrDeviceLog;

	/**
	 * Built without a looper argument, so it runs on the looper of the thread that first creates
	 * the singleton. Message 0 is the write timeout, and the same handler runs all posted retries
	 * and listener calls. removeCallbacksAndMessages(null) in connectedSuccess and
	 * callOnBLEDisConnected therefore cancels all of these at once.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A timeout matters only if a write is still outstanding; otherwise
			// onCharacteristicWrite has already cleared the flag.
			if (mOperationInProgress) {
				ProtocolUtils.getInstance().showMessage("命令发送超时了 , 当前队列长度 = " + mTaskQueue.size(),
						MessageType.TYPE_BLUETHOOTH_CONNECT);
				// With 11 or more queued writes, the queue is dropped and the link torn down; with
				// 10 or fewer, the stuck write is skipped and the next one is sent.
				if (mTaskQueue.size() > 10) {
					ProtocolUtils.getInstance().showMessage("当前队列长度超过10个 , 清空队列",
							MessageType.TYPE_BLUETHOOTH_CONNECT);
					mTaskQueue.clear();
					disconnectBluethoothConnection();
				}
				mOperationInProgress = false;
				nextRequest();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Registered in init. It connects as soon as the bound address appears in a scan, and
	 * otherwise schedules another scan.
	 */
	private BleScanTool.ScanDeviceListener scanDevice = new BleScanTool.ScanDeviceListener() {

		@Override
		public void onFind(BleDevice device) {

			// Scan results matter only when a device is bound.
			if (!isBind()) {
				return;
			}
			ProtocolUtils.getInstance().showMessage("扫描到的设备列表, device.toString() = " + device.toString(),
					MessageType.TYPE_BLUETHOOTH_CONNECT);
			if (!isResolverState) {
				return;
			}

			if (isScanDevice) {
				return;
			}
			// getMac prefers the bound address. The first match sets isScanDevice, stops scanning
			// and connects, so any later duplicate results are ignored.
			if (device != null && !TextUtils.isEmpty(device.mDeviceAddress)
					&& device.mDeviceAddress.equals(getMac())) {
				isScanDevice = true;
				mScanFaildCount = 0;
				ProtocolUtils.getInstance().showMessage("找到设备, 停止扫描, 去连接设备......",
						MessageType.TYPE_BLUETHOOTH_CONNECT);
				ProtocolUtils.getInstance().scanDevices(false);
				connect(getMac());
			}
		}

		@Override
		public void onFinish() {
			
		// Scan ended without a match: schedule reConnect, which starts a new scan.
		if (!isBind()) {
			return;
		}
			
			ProtocolUtils.getInstance().showMessage("扫描结束", MessageType.TYPE_BLUETHOOTH_CONNECT);
			if (!isResolverState) {
				return;
			}

			if (isScanDevice) {
				return;
			}
			mScanFaildCount++;
			// Linear backoff: the 3rd empty scan waits 3000 ms and the 75th waits 75000 ms, capped
			// to 60000 ms.
			int delay = mScanFaildCount * 1000;
			if (delay > MAX_DELAY) {
				delay = MAX_DELAY;
			}
			ProtocolUtils.getInstance().showMessage("未扫描到设备，过[" + delay + "]秒后再去扫描",
					MessageType.TYPE_BLUETHOOTH_CONNECT);
			// Posted on mHandler, so a link-up or disconnect that clears the handler also cancels
			// this pending rescan.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					reConnect();
				}
			}, delay);
			EventStat.onConnectFailedEffectCause("未扫描到已绑定的设备");
		}
	};

	private int mConnTime = 0;
	/**
	 * The timer ticks once a second, so 40 ticks are about 40 s of connecting before the attempt
	 * counts as timed out.
	 */
	private final int MAX_CONN_TIME = 40;
	private Timer mConnTimer = null;

	/**
	 * True from link-up until close or a GATT failure. It decides whether a failure is reported as
	 * a break or as a failed connect.
	 */
	private boolean statEventIsConnectToDevice = false;
	private int statEventReconnectTimes = 0;
	/**
	 * Start of the current run of connect attempts. It is set only while zero, so it covers every
	 * retry until callOnBLEConnected reports the total and resets it.
	 */
	private long statEventLastStartConnectTimeMs = 0;
	/**
	 * Counts discovery and notification failures for logging. Link-up, discovery success and close
	 * reset it.
	 */
	private int discoverServicesCount = 0;

	private BleManager() {
	}

	/**
	 * Creates the singleton lazily under the class lock.
	 */
	public static synchronized BleManager getInstance() {
		if (mInstance == null) {
			mInstance = new BleManager();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		mBluetoothAdapter = mBleScanTool.getBluetoothAdapter();
		// Looper.myLooper() is the calling thread's looper, so init has to be called on a looper
		// thread.
		mWriteHandler = new PendingHandler(Looper.myLooper());

		ProtocolUtils.getInstance().setScanDeviceListener(scanDevice);
	}

	private boolean getAndroidSystemVersionLessThanFive() {
		// True for API 20 and below. There, connectGatt, discoverServices and disconnect are
		// posted to mHandler instead of being called directly.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 连接手环
	 * 
	 * @param address
	 *            手环mac
	 * @return 是否连接命令有下达
	 * */
	public boolean connect(String address) {
		// Checks run in this order: Bluetooth off, empty address, already connecting, already
		// connected. Each returns false without changing any state.
		if (!mBleScanTool.isBluetoothOpen()) {
			ProtocolUtils.getInstance().showMessage("蓝牙未打开,不连接......", MessageType.TYPE_BLUETHOOTH_CONNECT);
			return false;
		}
		if (TextUtils.isEmpty(address)) {
			ProtocolUtils.getInstance().showMessage("蓝牙地址为空,不连接......", MessageType.TYPE_BLUETHOOTH_CONNECT);
			return false;
		}
		if (deviceConnecting()) {
			ProtocolUtils.getInstance().showMessage("设备正在连接中,不连接......", MessageType.TYPE_BLUETHOOTH_CONNECT);
			return false;
		}
		if (isConnBluetoothSuccess()) {
			ProtocolUtils.getInstance().showMessage("蓝牙连接成功,不连接......", MessageType.TYPE_BLUETHOOTH_CONNECT);
			return false;
		}
		// getRemoteDevice throws IllegalArgumentException for a malformed address, and nothing
		// here catches it.
		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);// 获取远程设备
		if (device == null) {
			ProtocolUtils.getInstance().showMessage("获取的远程设备不存在,不连接......",
					MessageType.TYPE_BLUETHOOTH_CONNECT);
			return false;
		}
		if (!TextUtils.isEmpty(device.getName())) {
			BleSharedPreferences.getInstance().setDeviceName(device.getName());
		}

		// Close the previous GATT first, so only one client stays registered. The 200 ms pause
		// gives the stack time to release it before connectGatt.
		synchronized (mLock) {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
				mBluetoothGatt = null;
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// If the system lists the address as paired, the bond is removed before the GATT connect.
		BluetoothDevice pd = PairedDeviceUtils.getPairedDeviceByMacAddress(address);
		if(pd != null){
			ProtocolUtils.getInstance().showMessage("[BaseConnect] connect() device is in paired state, and remove this state.", 
					MessageType.TYPE_BLUETHOOTH_CONNECT);
			PairedDeviceUtils.removeBondState(pd);
		}
		
		if (BleScanTool.getInstance().isScanning()) {
			ProtocolUtils.getInstance().scanDevices(false);
		}

		// Must come before connectGatt. It sets CONNECTING, which makes a concurrent connect or
		// reConnect return false, and it starts the 40 s timer.
		callOnBleConnecting(address);

		// autoConnect is false, so this is a direct connection attempt. Each connection gets a new
		// callback instance.
		if (getAndroidSystemVersionLessThanFive()) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mBluetoothGatt = device.connectGatt(mContext, false,
							new MyBluetoothGattCallback());

				}
			});
		} else {
			mBluetoothGatt = device.connectGatt(mContext, false,
					new MyBluetoothGattCallback());
		}

		// True only means the request was issued; the outcome arrives in MyBluetoothGattCallback.
		return true;
	}

	// 手动回连
	public boolean reConnect() {
		// Doesn't connect directly. It starts a scan, and scanDevice.onFind connects once the
		// bound address shows up.
		if (!mBleScanTool.isBluetoothOpen()) {
			ProtocolUtils.getInstance().showMessage("蓝牙未开启,不重连....", MessageType.TYPE_BLUETHOOTH_CONNECT);
			return false;
		}

		if (deviceConnecting()) {
			ProtocolUtils.getInstance().showMessage("正在连接中,不重连......", MessageType.TYPE_BLUETHOOTH_CONNECT);
			return false;
		}
		if (isConnBluetoothSuccess()) {
			ProtocolUtils.getInstance().showMessage("蓝牙连接成功,不重连......", MessageType.TYPE_BLUETHOOTH_CONNECT);
			return false;
		}

		ProtocolUtils.getInstance().showMessage("设备未被连接,正在尝试重连......", MessageType.TYPE_BLUETHOOTH_CONNECT);
		ProtocolUtils.getInstance().scanDevices();
		if (statEventLastStartConnectTimeMs == 0) {
			statEventLastStartConnectTimeMs = System.currentTimeMillis();
		}
		return true;
	}

	/*
	 * 开始设置连接计时器
	 * */
	private void startConnTimer() {
		// callOnBleConnecting starts the timer only when mConnTimer is null, so at most one timer
		// runs. Its task runs on the Timer thread, not on mHandler.
		if (mConnTimer == null) {
			mConnTimer = new Timer();
		}

		mConnTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The first tick fires with no delay and counts 1, so the 40th tick comes about 39
				// s after the start.
				mConnTime++;
				
				ProtocolUtils.getInstance().showMessage("连接计时器 ====> 连接中 , 连接时间 = " + mConnTime,
						MessageType.TYPE_BLUETHOOTH_CONNECT);

				if (mConnTime >= MAX_CONN_TIME) { // 超时
					ProtocolUtils.getInstance().showMessage("连接计时器 ====> 连接超时",
							MessageType.TYPE_BLUETHOOTH_CONNECT);
					cancelConnTimer();// 停止连接计时器

					// Both branches disconnect. An unbound device also fires the connect-timeout
					// callback, and a bound device gets a fresh scan after close.
					if (isBind()) {
						disconnectBluethoothConnection();
					} else {
						disconnectBluethoothConnection();
						callOnBleConnectOutTime();
					}

					// Reports the disconnect and then releases the GATT; close also resets the
					// reconnect and discovery counters.
					callOnBLEDisConnected();
					close();
					if (isBind()) {
						reConnect();
					}

					EventStat.onConnectFailed();
				}

			}
		}, 0, 1000);
	}

	// 停止连接计时器
	public void cancelConnTimer() {
		// Reset first, so the next timer counts from zero.
		mConnTime = 0;
		if (mConnTimer != null) {
			mConnTimer.cancel();
			mConnTimer = null;
		}
	}

	// 连接过程中断开 或 连接失败后进入
	private void statConnectFailOrBreakEvent(int status, int newState) {

		// Runs for any non-success GATT status. With the link up it records a break; otherwise it
		// records a failure cause such as "(8,0)" for status 8 and newState 0.
		if (!isBind()) {
			return;
		}
		
		if (statEventIsConnectToDevice) {
			EventStat.onConnectBreak("status=" + status + ",newState="
					+ newState);
		} else {
			String statusPair = "(" + status + "," + newState + ")";
			EventStat.onConnectFailedEffectCause("GATT错误" + statusPair);
		}
		statEventIsConnectToDevice = false;
	}

	private void disconnectedSuccess() {
		// Runs for every disconnect and GATT error. State is reset first, then a bound device
		// records its online time and disconnect count, and finally the method decides whether to
		// reconnect.
		callOnBLEDisConnected();

		if (!isBind()) {
			return;
		}
		// Integer division truncates: 150000 ms since the stored time gives 150 s and then 2
		// minutes.
		long connTime = (Long) SPUtils.get(connecteTime, 0L);
		long interval = System.currentTimeMillis() - connTime;

		// seconds
		long seconds = interval / 1000;

		long minucte = seconds / 60;

		// Persistent count of disconnects, raised once per call for a bound device.
		int unLineCount = (Integer) SPUtils.get("unLine", 0);
		unLineCount++;
		SPUtils.put("unLine", unLineCount);

		EventStat.onOnlineTime(minucte);

		ProtocolUtils.getInstance().showMessage("蓝牙连接持续时长[" + minucte + "]分钟,断线次数:" + unLineCount,
				MessageType.TYPE_BLUETHOOTH_CONNECT);
		// Each of these conditions ends the method without reconnecting.
		if (!mBleScanTool.isBluetoothOpen()) {
			ProtocolUtils.getInstance().showMessage("蓝牙未开启", MessageType.TYPE_BLUETHOOTH_CONNECT);
			return;
		}
		if (TextUtils.isEmpty(getMac())) {
			ProtocolUtils.getInstance().showMessage("蓝牙地址为空", MessageType.TYPE_BLUETHOOTH_CONNECT);
			return;
		}
		if (isConnBluetoothSuccess()) {
			ProtocolUtils.getInstance().showMessage("蓝牙连接成功", MessageType.TYPE_BLUETHOOTH_CONNECT);
			return;
		}
		if (!unConnect) {
			ProtocolUtils.getInstance().showMessage("断线不再重连", MessageType.TYPE_BLUETHOOTH_CONNECT);
			return;
		}
		// Counts 1 to 9 reconnect at once. Count 10 first sleeps 60 s in the background task,
		// counts 11 to 19 reconnect at once, and count 20 goes to the give-up branch.
		mConnectFialCount++;
		ProtocolUtils.getInstance().showMessage("蓝牙连接失败,重连次数:" + mConnectFialCount,
				MessageType.TYPE_BLUETHOOTH_CONNECT);
		if (mConnectFialCount < MAX_RECONNECT_COUNT) {
			new AsyncTaskUtil()
					.setIAsyncTaskCallBack(new AsyncTaskUtil.IAsyncTaskCallBack() {

						@Override
						public void onPostExecute(Object result) {
							ProtocolUtils.getInstance().showMessage("");
							reConnect();
						}

						@Override
						public Object doInBackground(String... str) {
							if ((mConnectFialCount % 10) == 0
									&& mConnectFialCount >= 10) {
								try {
									// 每失败10次，等待60秒后再重连
									Thread.sleep(60 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							return null;
						}
					}).execute("");
		} else {
			// Resets the count, so a later disconnect starts a new cycle of 20 attempts.
			mConnectFialCount = 0;
			callOnBleConnectOutTime();
			if (iReconnectCallBack != null) {
				iReconnectCallBack.reconnectFaild();
			}
			EventStat.onConnectFailed();
		}
	}

	private void connectedSuccess() {
		// Link is up but not ready. mOpenNotificationSuccess stays false until both notifications
		// are enabled, so writes are still dropped.
		statEventIsConnectToDevice = true;
		ProtocolUtils.getInstance().showMessage(
				"蓝牙连接成功处理 ====> 从连接开始到连上蓝牙总用时 = "
						+ (System.currentTimeMillis() - startTime) / 1000,
				MessageType.TYPE_BLUETHOOTH_CONNECT);
		// 本次连接的时间
		SPUtils.put(connecteTime, System.currentTimeMillis());
		// Removes any pending write timeout, scheduled rescans and leftover retries from the
		// earlier attempt.
		mHandler.removeCallbacksAndMessages(null);
		mConnectFialCount = 0;
		discoverServicesCount = 0;

		mConnectionState = BluetoothProfile.STATE_CONNECTED;
		
		// A false return from discoverServices means the request wasn't started. It is retried
		// once after 200 ms, and a second false disconnects through serviceDiscoverFail. The real
		// result arrives in onServicesDiscovered.
		if (mBluetoothGatt != null) {
			if (getAndroidSystemVersionLessThanFive()) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mDiscoverServices = mBluetoothGatt
								.discoverServices();

						if (mDiscoverServices == false) {
							ProtocolUtils.getInstance().showMessage("开启通知服务失败，则再去尝试1次",
									MessageType.TYPE_BLUETHOOTH_CONNECT);
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mDiscoverServices = mBluetoothGatt
											.discoverServices();
									EventStat.onTest("discoverServices",
											mDiscoverServices);
									if (mDiscoverServices == false) {
										serviceDiscoverFail();
									}
								}
							}, 200);
						}

					}
				});
			} else {
				mDiscoverServices = mBluetoothGatt.discoverServices();

				if (mDiscoverServices == false) {
					ProtocolUtils.getInstance().showMessage("开启通知服务失败，则再去尝试1次",
							MessageType.TYPE_BLUETHOOTH_CONNECT);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mDiscoverServices = mBluetoothGatt
									.discoverServices();
							EventStat.onTest("discoverServices",
									mDiscoverServices);
							if (mDiscoverServices == false) {
								serviceDiscoverFail();
							}
						}
					}, 200);
				}
			}
		}
	}

	/**
	 * Clears the in-progress flag, tells listeners, then enables the normal notification. Its
	 * descriptor write completes in onDescriptorWrite, which chains to the health notification.
	 */
	private void serviceDiscoverSuccess(BluetoothGatt gatt, int status) {

		ProtocolUtils.getInstance().showMessage("开启服务成功", MessageType.TYPE_BLUETHOOTH_CONNECT);
		mOperationInProgress = false;
		nextRequest();
		
		notifyServiceDiscover(gatt, status);
		discoverServicesCount = 0;
		
		// 打开通道
		notifyNormal = BleGattAttributes.enablePeerDeviceNotifyNormal(
				gatt, true);

		ProtocolUtils.getInstance().showMessage("开启第1个通知" + (notifyNormal ? "成功" : "失败"),
				MessageType.TYPE_BLUETHOOTH_CONNECT);
		// One retry after 200 ms; a second failure tears the link down.
		if (notifyNormal == false) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ProtocolUtils.getInstance().showMessage("开启第1个通知失败，则再去尝试1次",
							MessageType.TYPE_BLUETHOOTH_CONNECT);
					notifyNormal = BleGattAttributes.enablePeerDeviceNotifyNormal(
							gatt, true);
					ProtocolUtils.getInstance().showMessage("开启第1个通知"
							+ (notifyNormal ? "成功" : "失败"),
							MessageType.TYPE_BLUETHOOTH_CONNECT);
					EventStat.onTest("NotifyNormal-1", notifyNormal);
					if (notifyNormal == false) {
						openNormalNotifyFail();
					}
				}
			}, 200);
		}
	}

	/**
	 * All three failure paths record a cause, raise the counter and disconnect. The resulting
	 * state change reaches disconnectedSuccess, which handles reconnecting.
	 */
	private void serviceDiscoverFail() {
		EventStat.onConnectFailedEffectCause("发现服务失败");

		discoverServicesCount++;
		ProtocolUtils.getInstance().showMessage("开启服务失败，次数 = " + discoverServicesCount,
				MessageType.TYPE_BLUETHOOTH_CONNECT);

		disconnectBluethoothConnection();
	}

	private void openNormalNotifyFail() {
		EventStat.onConnectFailedEffectCause("开启通知失败");

		discoverServicesCount++;
		ProtocolUtils.getInstance().showMessage("开启服务失败，次数 = " + discoverServicesCount,
				MessageType.TYPE_BLUETHOOTH_CONNECT);

		disconnectBluethoothConnection();
	}

	private void openHealthNotifyFail() {
		EventStat.onConnectFailedEffectCause("开启通知失败");

		discoverServicesCount++;
		ProtocolUtils.getInstance().showMessage("开启服务失败，次数 = " + discoverServicesCount,
				MessageType.TYPE_BLUETHOOTH_CONNECT);

		disconnectBluethoothConnection();
	}

	/**
	 * Listeners are called on mHandler's thread, not on the GATT callback thread.
	 */
	private void notifyServiceDiscover(final BluetoothGatt gatt, final int status) {
		ProtocolUtils.getInstance().showMessage("BleSharedPreferences.getInstance().getIsRebootCmd() = " + BleSharedPreferences.getInstance().getIsRebootCmd(), 
			MessageType.TYPE_BLUETHOOTH_CONNECT);
		
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (AppBleListener l : mListeners) {
					l.onServiceDiscover(gatt, status);
				}
			}
		});
	}
	
	/**
	 * Handles a successful descriptor write. Only the client characteristic configuration
	 * descriptor counts, and its first byte must be 1, which is the notification-enable value of
	 * the BLE standard. Normal enabled leads on to health; health enabled completes the
	 * connection.
	 */
	private void openSecondNotifition(BluetoothGatt gatt , BluetoothGattDescriptor descriptor){
		ProtocolUtils.getInstance().showMessage("descriptor.getCharacteristic().getUuid() = "
				+ descriptor.getCharacteristic().getUuid(),
				MessageType.TYPE_BLUETHOOTH_CONNECT);

		// Releases the write queue, which may have been held by a write still in progress.
		mOperationInProgress = false;
		nextRequest();
		
		UUID descUuid = descriptor.getUuid();
		if (BleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG_UUID
				.equals(descUuid)) {
			boolean enabled = descriptor.getValue()[0] == 1;
			ProtocolUtils.getInstance().showMessage("enabled characteristic : " + enabled,
					MessageType.TYPE_BLUETHOOTH_CONNECT);
			if (enabled) {
				final UUID uuid = descriptor.getCharacteristic()
						.getUuid();
				if (BleGattAttributes.NOTIFY_UUID_HEALTH
						.equals(uuid)) {
					callOnBLEConnected(gatt);

				} else if (BleGattAttributes.NOTIFY_UUID_NORMAL
						.equals(uuid)) {
					
					enablePeerDeviceNotifyHealth = BleGattAttributes
							.enablePeerDeviceNotifyHealth(
									gatt, true);

					ProtocolUtils.getInstance().showMessage("开启第2个通知"
							+ (enablePeerDeviceNotifyHealth ? "成功"
									: "失败"),
							MessageType.TYPE_BLUETHOOTH_CONNECT);
					// One retry after 200 ms; a second failure disconnects through
					// openHealthNotifyFail.
					if (enablePeerDeviceNotifyHealth == false) {
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								ProtocolUtils.getInstance().showMessage(
										"开启第2个通知失败，则再去尝试1次",
										MessageType.TYPE_BLUETHOOTH_CONNECT);

								enablePeerDeviceNotifyHealth = BleGattAttributes
										.enablePeerDeviceNotifyHealth(
												gatt,
												true);
								ProtocolUtils.getInstance().showMessage(
										"开启第2个通知"
												+ (enablePeerDeviceNotifyHealth ? "成功"
														: "失败"),
										MessageType.TYPE_BLUETHOOTH_CONNECT);
								EventStat.onTest(
										"NotifyHealth-2",
										enablePeerDeviceNotifyHealth);
								if (enablePeerDeviceNotifyHealth == false) {
									openHealthNotifyFail();
								}
							}
						}, 200);
					}
				}
			}
		}
	}

	/**
	 * 接收打印文本日志相关的蓝牙返回结果
	 * **/
	public void receiverLog(byte[] handleData) {
		// 接收打印文本日志Start
		ProtocolUtils.getInstance().showMessage("data.length:" + handleData.length + ",isStrLog:"
				+ isStrLog, MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
		// While streaming, every 20-byte packet is logged as comma-separated signed decimals, so
		// byte 0xF0 prints as -16. A packet of any other length ends the stream and notifies
		// iGetStrDeviceLog.
		if (isStrLog) {
			if (handleData.length != 20) {
				ProtocolUtils.getInstance().showMessage("接收文本日志结束........",
						MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
				LogUtil.writeStrDeviceLog("获取手环的文本日志成功");
				isStrLog = false;
				if (iGetStrDeviceLog != null) {
					iGetStrDeviceLog.getStrDeviceLogSuccess();
				}
			} else {
				StringBuilder builderLog = new StringBuilder();
				for (byte b : handleData) {
					builderLog.append(((int) b) + ",");
				}
				ProtocolUtils.getInstance().showMessage(builderLog.toString());
				LogUtil.writeStrDeviceLog(builderLog.toString());
			}
		}
		// handleData needs at least two bytes, since indexes 0 and 1 are read on every call. This
		// check runs after the streaming branch, so the packet that starts a stream is not written
		// into the log.
		if (handleData[0] == 0x21 && handleData[1] == 0x0b) {
			ProtocolUtils.getInstance().showMessage("开始接收文本日志........",
					MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
			LogUtil.writeStrDeviceLog(new StringBuffer()
					.append("\n蓝牙连接状态:" + BleManager.getInstance().isDeviceConnected())
					.append("\n 开始获取手环的文本日志").toString());
			isStrLog = true;
		}
		// 接收打印文本日志End
	}

	/**
	 * Drops queued writes and releases the in-progress flag. A write already handed to the stack
	 * may still trigger onCharacteristicWrite.
	 */
	public void clearTaskQueue() {
		mTaskQueue.clear();
		mOperationInProgress = false;
	}

	public synchronized boolean writeForce(final byte[] cmd) {
		boolean result = false;
		// Posts only when mWriteHandler has nothing pending; otherwise it logs and returns false.
		if (!mWriteHandler.pending()) {
			result = mWriteHandler.postF(new Runnable() {
				@Override
				public void run() {
					write(cmd);
				}
			});
		} else {
			ProtocolUtils.getInstance().showMessage("invalid state.(write)",
					MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
		}
		return result;
	}

	/**
	 * 发送命令
	 * 
	 * @param data
	 * 		cmd array
	 */
	public synchronized void write(final byte[] data) {
		// Data sent before both notifications are enabled is dropped without any message.
		if (!isDeviceConnected()) {
			return;
		}
		
		if (mBluetoothGatt == null) {
			ProtocolUtils.getInstance().showMessage("mBluetoothGatt is null!",
					MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
			return;
		}

		StringBuilder builder = new StringBuilder();
		builder.append(sdf3.format(new Date()));
		builder.append("write : send > ");
		builder.append("[" + ByteDataConvertUtil.bytesToHexString(data) + "]");
		builder.append("\r\n");
		ProtocolUtils.getInstance().showMessage(builder.toString(),
				MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);

		LogUtil.writeBleReceiveSendLogInfo(builder.toString());
		builder.delete(0, builder.length() - 1);

		// BaseCmdUtil.isHealthCmd picks the health or the normal write characteristic. Each is
		// looked up on first use and cached until disconnect or close.
		if (BaseCmdUtil.isHealthCmd(data)) {
			if (mWriteHealthGattCharacteristic == null) {
				mWriteHealthGattCharacteristic = BleGattAttributes
						.getHealthWriteCharacteristic(mBluetoothGatt);
				if (mWriteHealthGattCharacteristic == null) {
					ProtocolUtils.getInstance().showMessage("mWriteHealthGattCharacteristic is nul",
							MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
					return;
				}
			}

			write(mBluetoothGatt, mWriteHealthGattCharacteristic, data);
		} else {
			if (mWriteNormalGattCharacteristic == null) {
				mWriteNormalGattCharacteristic = BleGattAttributes
						.getNormalWriteCharacteristic(mBluetoothGatt);
				if (mWriteNormalGattCharacteristic == null) {
					ProtocolUtils.getInstance().showMessage("mWriteNormalGattCharacteristic is nul",
							MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
					return;
				}
			}

			write(mBluetoothGatt, mWriteNormalGattCharacteristic, data);

		}

	}

	/**
	 * Null returns false. Otherwise the request is queued and nextRequest tries to start it at
	 * once.
	 */
	public boolean enqueue(Request request) {
		if (request != null) {
			mTaskQueue.add(request);
			ProtocolUtils.getInstance().showMessage("添加了1条消息,消息队列里面有<" + mTaskQueue.size()
					+ ">条消息等待发送 mOperationInProgress:"
					+ mOperationInProgress,
					MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
			nextRequest();
			return true;
		}
		return false;
	}

	private void nextRequest() {
		ProtocolUtils.getInstance().showMessage("...mOperationInProgress:" + mOperationInProgress,
				MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
		// At most one write is in flight; the rest wait in mTaskQueue.
		if (mOperationInProgress) {
			return;
		}
		final Request request = mTaskQueue.poll();
		if (request == null) {
			return;
		}

		final BluetoothGattCharacteristic c = request.characteristic;
		// The value is set when the request is dequeued, so a shared characteristic object carries
		// this request's bytes during the write.
		c.setValue(request.value);

		mOperationInProgress = true;

		// A write that cannot start is dropped, and the method recurses to the next one. Recursion
		// can go as deep as the queue is long.
		if (!internalWriteCharacteristic(c)) {
			mOperationInProgress = false;
			nextRequest();
		}
	}

	/**
	 * 数据写入
	 */
	private synchronized void write(BluetoothGatt mBluetoothGatt,
			BluetoothGattCharacteristic c, byte[] data) {
		if (c == null || (c.getProperties() | BluetoothGattCharacteristic.PROPERTY_WRITE) <= 0) {
			if (c != null) {
				ProtocolUtils.getInstance().showMessage("发送数据失败 , c.getProperties():" + c.getProperties(),
						MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
			} else {
				ProtocolUtils.getInstance().showMessage("发送数据失败 , c is null",
						MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
			}
			return;
		}if (c != null && (c.getProperties() | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
		ProtocolUtils.getInstance().showMessage("向蓝牙设备发送数据 , write [" + ByteDataConvertUtil.bytesToHexString(data)
				+ "]", MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
			// Queued instead of written directly, so writes stay one at a time.
			enqueue(Request.newWriteRequest(c, data));
		}

	}

	/**
	 * 写入特征值，并设置10秒发送超时
	 */
	private boolean internalWriteCharacteristic(
			final BluetoothGattCharacteristic c) {
		// Needs a live GATT and a characteristic with write or write-no-response. Either failure
		// returns false, and nextRequest then skips the request.
		if (mBluetoothGatt == null || c == null) {
			return false;
		}
		final int properties = c.getProperties();
		if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
			return false;
		}
		ProtocolUtils.getInstance().showMessage("发送消息 , 还有<" + mTaskQueue.size() + ">条消息未发送",
				MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
		ProtocolUtils.getInstance().showMessage("gatt.writeCharacteristic(" + c.getUuid() + ")",
				MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
		
		// Armed before the write. onCharacteristicWrite removes message 0; otherwise handleMessage
		// fires 10000 ms later and frees the queue.
		mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
		return mBluetoothGatt.writeCharacteristic(c);
	}
	
	public boolean isResolverState() {
		return isResolverState;
	}

	public void setResolverState(boolean isResolverState) {
		this.isResolverState = isResolverState;
	}

	/**
	 * Listeners are told on mHandler's thread.
	 */
	public void callOnBleConnectOutTime() {
		ProtocolUtils.getInstance().showMessage("连接超时处理", MessageType.TYPE_BLUETHOOTH_CONNECT);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (AppBleListener l : mListeners) {
					l.onBLEConnectTimeOut();
				}
			}
		});

	}

	/**
	 * Time of the latest connect call, used only for elapsed seconds in log lines.
	 */
	private long startTime;

	private void callOnBleConnecting(String address) {
		ProtocolUtils.getInstance().showMessage("设备未被连接,正在连接中...",
				MessageType.TYPE_BLUETHOOTH_CONNECT);
		// Sets the state that marks an attempt as in progress before any listener is told.
		mBluetoothDeviceAddress = address;
		startTime = System.currentTimeMillis();
		isScanDevice = false;
		mOpenNotificationSuccess = false;
		mConnectionState = BluetoothProfile.STATE_CONNECTING;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (AppBleListener l : mListeners) {
					l.onBLEConnecting(getMac());
				}
			}
		});

		// Starts the timer only if none is running, so repeated attempts share one timer.
		if (mConnTimer == null) {
			startConnTimer(); // 开始连接计时器
		}

		if (statEventLastStartConnectTimeMs == 0) {
			statEventLastStartConnectTimeMs = System.currentTimeMillis();
		}
	}

	private void callOnBLEConnected(final BluetoothGatt gatt) {
		// Reports seconds since the first attempt of the run; an attempt begun by a scan 25 s
		// earlier reports 25.
		EventStat
				.onConnectSuccess((System.currentTimeMillis() - statEventLastStartConnectTimeMs) / 1000);
		statEventLastStartConnectTimeMs = 0;
		statEventReconnectTimes = 0;
		ProtocolUtils.getInstance().showMessage(
				"蓝牙连接成功，总用时 = "
						+ (System.currentTimeMillis() - startTime) / 1000,
				MessageType.TYPE_BLUETHOOTH_CONNECT);
		cancelConnTimer(); // 关闭连接计时器
		ProtocolUtils.getInstance().setConnect();
		// From here on isDeviceConnected is true and write(byte[]) sends data.
		mOpenNotificationSuccess = true;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (AppBleListener l : mListeners) {
					l.onBLEConnected(gatt);
				}
			}
		});
	}

	public void callOnBLEDisConnected() {
		ProtocolUtils.getInstance().showMessage("蓝牙断开连接......", MessageType.TYPE_BLUETHOOTH_CONNECT);
		// The handler is cleared before the listener runnable is posted, so this notification is
		// not removed by the clear. The clear also drops the write timeout and any pending
		// retries.
		mHandler.removeCallbacksAndMessages(null);
		mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
		ProtocolUtils.getInstance().setDisConnect();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (AppBleListener l : mListeners) {
					l.onBLEDisConnected(getMac());
				}
			}
		});

		clearTaskQueue();

		mWriteHealthGattCharacteristic = null;
		mWriteNormalGattCharacteristic = null;
		isScanDevice = false;
		mOpenNotificationSuccess = false;
	}

	/**
	 * 断开蓝牙连接
	 * **/
	public void disconnectBluethoothConnection() {

		// Only asks the stack to disconnect; the state change later reaches
		// onConnectionStateChange and then disconnectedSuccess.
		ProtocolUtils.getInstance().setDisConnect();
		if (mBluetoothGatt != null) {
			refreshDeviceCache(mBluetoothGatt);
			if (getAndroidSystemVersionLessThanFive()) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mBluetoothGatt != null) {
							mBluetoothGatt.disconnect();
						}
					}
				});
			} else {
			mBluetoothGatt.disconnect();
			
			String deviceBrand = PhoneSystemUtil.getPhoneDeviceBrand();
			String deviceModel = PhoneSystemUtil.getPhoneSystemModel();
			
			// For one specific phone brand and model, the GATT is also closed at once and
			// listeners are told directly. After close() the client is unregistered, so no later
			// state callback arrives.
			if(deviceBrand.equalsIgnoreCase("Honor") && deviceModel.equalsIgnoreCase("CHM-TL00")){
				close();
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						for (AppBleListener l : mListeners) {
							l.onBLEDisConnected(getMac());
						}
					}
				});
			}
		}
		}

	}

	/**
	 * 删除蓝牙连接
	 * **/
	public void close() {
		// Full reset of connection state, queue, cached characteristics and counters, then the
		// GATT is released under mLock.
		statEventIsConnectToDevice = false;
		ProtocolUtils.getInstance().showMessage("关闭蓝牙资源", MessageType.TYPE_BLUETHOOTH_CONNECT);
		ProtocolUtils.getInstance().setDisConnect();
		mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
		clearTaskQueue();
		mWriteHealthGattCharacteristic = null;
		mWriteNormalGattCharacteristic = null;
		isScanDevice = false;
		mConnectFialCount = 0;
		discoverServicesCount = 0;
		mOperationInProgress = false;
		mOpenNotificationSuccess = false;
		synchronized (mLock) {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
				refreshDeviceCache(mBluetoothGatt);
				mBluetoothGatt = null;
			}
		}
	}

	/**
	 * Calls the hidden BluetoothGatt.refresh method through reflection to drop cached services.
	 * Any failure, such as a missing method, is only logged.
	 */
	private void refreshDeviceCache(BluetoothGatt gatt) {
		try {
			Method refreshMethod = gatt.getClass().getMethod(
					"refresh", new Class[0]);
			if (refreshMethod != null) {
				refreshMethod.invoke(gatt, new Object[0]);
			}
		} catch (Exception e) {
			ProtocolUtils.getInstance().showMessage(e.getMessage());
		}
	}

	/**
	 * Ready for commands: both notifications are enabled. This is stricter than
	 * isConnBluetoothSuccess, which only means the link is up.
	 */
	public boolean isDeviceConnected() {
		return mOpenNotificationSuccess;
	}

	public boolean isConnBluetoothSuccess() {

		return mConnectionState == BluetoothProfile.STATE_CONNECTED;

	}

	private boolean deviceConnecting() {
		return mConnectionState == BluetoothProfile.STATE_CONNECTING;
	}

	/**
	 * The stored bound address wins; the last connect address is used only when none is stored.
	 */
	public String getMac() {
		String bindDeviceAddr = BleSharedPreferences.getInstance()
				.getBindDeviceAddr();
		if (TextUtils.isEmpty(bindDeviceAddr)) {
			return mBluetoothDeviceAddress;
		}
		return bindDeviceAddr;
	}

	private boolean isBind() {
		return BleSharedPreferences.getInstance().getIsBind();
	}

	/**
	 * Rejects null and duplicates.
	 */
	public void setBleListener(AppBleListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(AppBleListener listener) {
		if (listener != null && !mListeners.isEmpty()) {
			mListeners.remove(listener);
		}
	}

	/**
	 * Iterates a snapshot of the copy-on-write list, so removing inside the loop is fine.
	 */
	public void clearListener() {

		for (AppBleListener l : mListeners) {
			mListeners.remove(l);
		}
	}
	
	/**
	 * One instance per connectGatt call. The stack calls it on its own callback thread, not on
	 * mHandler.
	 */
	private class MyBluetoothGattCallback extends BluetoothGattCallback {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {

			ProtocolUtils.getInstance().showMessage("onConnectionStateChange , " + "[status = " + status
					+ ", newState = " + newState + ",isResolverState = "
					+ isResolverState + "]",
					MessageType.TYPE_BLUETHOOTH_CONNECT);
			if (!isResolverState) {
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				switch (newState) {

				case BluetoothProfile.STATE_CONNECTED:
					// cancelConnTimer runs on link-up, so the 40 s timer does not cover discovery
					// or notification setup. Failures there go through the disconnect path.
					connectedSuccess();
					cancelConnTimer();
					break;

				case BluetoothProfile.STATE_DISCONNECTED:
					disconnectedSuccess();
					break;

				default:
					break;
				}

			} else {
				// Any non-success status is treated as a disconnect, whatever newState is.
				statConnectFailOrBreakEvent(status, newState);
				disconnectedSuccess();;
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (!isResolverState) {
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				serviceDiscoverSuccess(gatt, status);
			} else {
				serviceDiscoverFail();
			}
			
		}

		/**
		 * status is not checked; every completion frees the queue for the next write.
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			String showBleCmd = ByteDataConvertUtil
					.bytesToHexString(characteristic.getValue());
			ProtocolUtils.getInstance().showMessage("onCharacteristicWrite:" + showBleCmd,
					MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
			
			ProtocolUtils.getInstance().showMessage("发送消息成功 , 还有[" + mTaskQueue.size() + "]条消息未发送",
					MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
			// Synchronized on the same monitor as the synchronized write methods. The timeout
			// message is removed before the flag is cleared.
			synchronized (BleManager.this) {
				mHandler.removeMessages(0);
				mOperationInProgress = false;
				nextRequest();
			}
			LogUtil.writeInfo("send:" + showBleCmd);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			ProtocolUtils.getInstance().showMessage(
					"onCharacteristicChanged:" + characteristic.getUuid(),
					MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);

			// The value is copied into a fixed 20-byte buffer for dispatch. The log line uses the
			// original bytes.
			byte[] byteData = new byte[20];
			byte[] byteDatas = characteristic.getValue();
			BaseCmdUtil.copy(characteristic.getValue(), byteData);
			// Dispatch uses the first two bytes. Three prefixes go to dedicated Protocol
			// callbacks, and every other frame goes to both ReceiveDatafromBle and callBackHealth.
			if (byteData[0] == (byte) 0xf7 && byteData[1] == (byte) 0xf7) {
				ProtocolUtils.getInstance().showMessage("接收到获取设置最大心率预警值的命令",
						MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);
				Protocol.getInstance().callBackMaxHeartRateEarlyWarning();
			} else if (byteData[0] == (byte) 0x03 && byteData[1] == (byte) 0xe1) {
				Protocol.getInstance().callBackSetCustomAntLiLostPara(byteData);
			} else if (byteData[0] == (byte) 0x03 && byteData[1] == (byte) 0xe2) {
				Protocol.getInstance()
						.callBackSetCustomAntLiLostSwitch(byteData);
			} else {
				StringBuilder logBuilder = new StringBuilder();
				logBuilder.append(sdf3.format(new Date()));
				logBuilder.append(" : receive > ");
				logBuilder.append("["
						+ ByteDataConvertUtil.bytesToHexString(byteDatas) + "]");
				logBuilder.append("\r\n");

				ProtocolUtils.getInstance().showMessage("接收到蓝牙的日志===" + logBuilder.toString(),
						MessageType.TYPE_BLETHOOTH_RECEIVE_SEND_LOG);

				Protocol.getInstance().ReceiveDatafromBle(byteData);

				Protocol.getInstance().callBackHealth(byteData);

				// Received frames go to the sync log only while Protocol reports a health sync in
				// progress.
				if (Protocol.getInstance().isSyncHealth) {
					LogUtil.writeSynch(logBuilder.toString());
				}
				logBuilder.delete(0, logBuilder.length() - 1);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			ProtocolUtils.getInstance().showMessage("onDescriptorWrite , " + " , isResolverState = "
					+ isResolverState, MessageType.TYPE_BLUETHOOTH_CONNECT);
			if (!isResolverState) {
				return;
			}
			// Any failed descriptor write, normal or health, goes through openNormalNotifyFail and
			// disconnects.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				openSecondNotifition(gatt, descriptor);
			} else {
				openNormalNotifyFail();
			}

		}
	}

}
