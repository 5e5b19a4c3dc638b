package com.pelrerex.sdk.manager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.util.LogUtil;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The one BLE link the managers share. It connects to a device's data service, writes each chunk
 * to the write characteristic once the previous write is done, and hands the notified bytes and
 * the link state to the listener of the manager that owns the link. The service and
 * characteristic UUIDs are the SDK's own choice: the tree does not hold the devices' UUIDs.
 */
public class BleHelper {
	private static final String TAG = BleHelper.class.getSimpleName();
	public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static BleHelper sInstance;

	private final Context mContext;
	private final BluetoothAdapter mAdapter;
	private final List<IDeviceCallback> mListeners = new CopyOnWriteArrayList<>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Semaphore mWriteLock = new Semaphore(1);
	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mWriteCharacteristic;
	private DeviceManager mMaster;
	private String mBtAddress = "";
	private volatile boolean mConnected;

	public static synchronized BleHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BleHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	private BleHelper(Context context) {
		mContext = context;
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mAdapter = manager == null ? null : manager.getAdapter();
	}

	public void registListener(IDeviceCallback listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegistListener(IDeviceCallback listener) {
		mListeners.remove(listener);
	}

	public boolean isBluetoothOpen() {
		return mAdapter != null && mAdapter.isEnabled();
	}

	public boolean isSupportBle() {
		return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean isConnected() {
		return mConnected;
	}

	public String getBtAddress() {
		return mBtAddress;
	}

	public DeviceManager getMaster() {
		return mMaster;
	}

	/**
	 * Starts connecting; the state comes later to the master's listener. A link that is not ready
	 * after timeout milliseconds is dropped and reported as DISCONNECT.
	 */
	public synchronized boolean connectDevice(String address, int timeout, DeviceManager master) {
		if (mAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return false;
		}
		mMaster = master;
		mBtAddress = address;
		onStateChanged(CONNECTION_STATE.CONNECTING);
		mGatt = mAdapter.getRemoteDevice(address).connectGatt(mContext, false, mGattCallback);
		if (mGatt == null) {
			return false;
		}
		mHandler.postDelayed(mConnectTimeout, timeout);
		return true;
	}

	/**
	 * Drops the link if master owns it; callback tells whether the master hears DISCONNECT.
	 */
	public synchronized void disconnect(DeviceManager master, boolean callback) {
		if (master == null || master != mMaster) {
			return;
		}
		mHandler.removeCallbacks(mConnectTimeout);
		boolean wasLinked = mGatt != null;
		closeGatt();
		if (callback && wasLinked) {
			onStateChanged(CONNECTION_STATE.DISCONNECT);
		}
	}

	/**
	 * Writes one chunk (at most 20 bytes) for master, after the previous write has finished.
	 */
	public boolean sendData(byte[] data, DeviceManager master) {
		BluetoothGatt gatt = mGatt;
		BluetoothGattCharacteristic characteristic = mWriteCharacteristic;
		if (!mConnected || master != mMaster || gatt == null || characteristic == null) {
			return false;
		}
		try {
			mWriteLock.tryAcquire(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			return false;
		}
		characteristic.setValue(data);
		if (!gatt.writeCharacteristic(characteristic)) {
			LogUtil.log(TAG + " sendData write refused");
			mWriteLock.release();
			return false;
		}
		return true;
	}

	private void closeGatt() {
		mConnected = false;
		mWriteCharacteristic = null;
		if (mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
			mGatt = null;
		}
		mWriteLock.drainPermits();
		mWriteLock.release();
	}

	private void onStateChanged(CONNECTION_STATE state) {
		for (IDeviceCallback listener : mListeners) {
			if (listener.getMaster() == mMaster) {
				listener.onStateChanged(mMaster, state);
			}
		}
	}

	private final Runnable mConnectTimeout = new Runnable() {
		@Override
		public void run() {
			LogUtil.log(TAG + " connect timeout");
			disconnect(mMaster, true);
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (gatt != mGatt) {
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				synchronized (BleHelper.this) {
					mHandler.removeCallbacks(mConnectTimeout);
					closeGatt();
				}
				onStateChanged(CONNECTION_STATE.DISCONNECT);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(SERVICE_UUID);
			BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
			mWriteCharacteristic = service == null ? null : service.getCharacteristic(WRITE_UUID);
			if (notify == null || mWriteCharacteristic == null) {
				LogUtil.log(TAG + " no data service");
				disconnect(mMaster, true);
				return;
			}
			gatt.setCharacteristicNotification(notify, true);
			BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG_UUID);
			config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(config);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			mHandler.removeCallbacks(mConnectTimeout);
			mConnected = true;
			onStateChanged(CONNECTION_STATE.CONNECTED);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (mWriteLock.availablePermits() == 0) {
				mWriteLock.release();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] value = characteristic.getValue();
			for (IDeviceCallback listener : mListeners) {
				if (listener.getMaster() == mMaster) {
					listener.handleData(value);
				}
			}
		}
	};
}
