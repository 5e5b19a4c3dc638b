package com.landatia.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Bound service of the BLE SDK: scans, connects and runs the GATT requests of IBle, one at a time
 * per device, and tells the app what happened through broadcasts "com.landatia.sdk.ble.*" (extras
 * DEVICE, ADDRESS and VALUE), sent to this app only.
 */
public class BleService extends Service implements IBle {
	private static final String TAG = "BleService";
	private static final String ACTION = "com.landatia.sdk.ble.";
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mAdapter;
	private final Map<String, BluetoothGatt> mGatts = new HashMap<String, BluetoothGatt>();
	private final Map<String, LinkedList<Request>> mRequests = new HashMap<String, LinkedList<Request>>();
	private final Map<String, Boolean> mBusy = new HashMap<String, Boolean>();

	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	public static IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		String[] actions = { "not_supported", "no_bt_adapter", "device_found", "gatt_connected",
				"gatt_disconnected", "service_discovered", "characteristic_read",
				"characteristic_changed", "characteristic_write" };
		for (String action : actions) {
			filter.addAction(ACTION + action);
		}
		return filter;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mAdapter = manager == null ? null : manager.getAdapter();
		if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
			broadcast(new Intent(ACTION + "not_supported"));
		} else if (mAdapter == null) {
			broadcast(new Intent(ACTION + "no_bt_adapter"));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		synchronized (this) {
			for (BluetoothGatt gatt : mGatts.values()) {
				gatt.close();
			}
			mGatts.clear();
		}
		return super.onUnbind(intent);
	}

	public IBle getBle() {
		return this;
	}

	private void broadcast(Intent intent) {
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void broadcast(String action, String address, byte[] value) {
		Intent intent = new Intent(ACTION + action);
		intent.putExtra("ADDRESS", address);
		if (value != null) {
			intent.putExtra("VALUE", value);
		}
		broadcast(intent);
	}

	@Override
	public boolean adapterEnabled() {
		return mAdapter != null && mAdapter.isEnabled();
	}

	private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Intent intent = new Intent(ACTION + "device_found");
			intent.putExtra("DEVICE", device);
			intent.putExtra("ADDRESS", device.getAddress());
			intent.putExtra("RSSI", rssi);
			broadcast(intent);
		}
	};

	@Override
	public boolean startScan() {
		return adapterEnabled() && mAdapter.startLeScan(mScanCallback);
	}

	@Override
	public void stopScan() {
		if (mAdapter != null) {
			mAdapter.stopLeScan(mScanCallback);
		}
	}

	@Override
	public synchronized boolean requestConnect(String address) {
		if (!adapterEnabled()) {
			return false;
		}
		BluetoothGatt old = mGatts.remove(address);
		if (old != null) {
			old.close();
		}
		mRequests.remove(address);
		mBusy.remove(address);
		BluetoothGatt gatt = mAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		if (gatt == null) {
			return false;
		}
		mGatts.put(address, gatt);
		return true;
	}

	@Override
	public synchronized void disconnect(String address) {
		BluetoothGatt gatt = mGatts.remove(address);
		mRequests.remove(address);
		mBusy.remove(address);
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	@Override
	public synchronized List<BleGattService> getServices(String address) {
		BluetoothGatt gatt = mGatts.get(address);
		if (gatt == null) {
			return null;
		}
		List<BleGattService> services = new ArrayList<BleGattService>();
		for (BluetoothGattService service : gatt.getServices()) {
			services.add(new BleGattService(service));
		}
		return services;
	}

	@Override
	public boolean requestReadCharacteristic(String address, final BleGattCharacteristic characteristic) {
		return request(address, new Request() {
			@Override
			boolean start(BluetoothGatt gatt) {
				return gatt.readCharacteristic(characteristic.characteristic);
			}
		});
	}

	@Override
	public boolean requestWriteCharacteristic(String address, final BleGattCharacteristic characteristic, String remark) {
		Log.d(TAG, "write " + remark);
		return request(address, new Request() {
			@Override
			boolean start(BluetoothGatt gatt) {
				return gatt.writeCharacteristic(characteristic.characteristic);
			}
		});
	}

	@Override
	public boolean requestCharacteristicNotification(String address, final BleGattCharacteristic characteristic) {
		return request(address, new Request() {
			@Override
			boolean start(BluetoothGatt gatt) {
				BluetoothGattCharacteristic c = characteristic.characteristic;
				BluetoothGattDescriptor config = c.getDescriptor(CLIENT_CONFIG);
				if (!gatt.setCharacteristicNotification(c, true) || config == null) {
					return false;
				}
				config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				return gatt.writeDescriptor(config);
			}
		});
	}

	/** A GATT request; it is done when the device answers it. */
	private abstract static class Request {
		BluetoothGatt gatt;

		abstract boolean start(BluetoothGatt gatt);
	}

	private synchronized boolean request(String address, Request request) {
		BluetoothGatt gatt = mGatts.get(address);
		if (gatt == null) {
			return false;
		}
		request.gatt = gatt;
		LinkedList<Request> queue = mRequests.get(address);
		if (queue == null) {
			queue = new LinkedList<Request>();
			mRequests.put(address, queue);
		}
		queue.add(request);
		next(address);
		return true;
	}

	/** Starts the next request of a device unless one is waiting for its answer. */
	private synchronized void next(String address) {
		LinkedList<Request> queue = mRequests.get(address);
		while (queue != null && !queue.isEmpty() && !Boolean.TRUE.equals(mBusy.get(address))) {
			Request request = queue.poll();
			mBusy.put(address, true);
			if (!request.start(request.gatt)) {
				mBusy.put(address, false);
			}
		}
	}

	private synchronized void done(String address) {
		mBusy.put(address, false);
		next(address);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			String address = gatt.getDevice().getAddress();
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast("gatt_connected", address, null);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				synchronized (BleService.this) {
					mRequests.remove(address);
					mBusy.remove(address);
				}
				broadcast("gatt_disconnected", address, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast("service_discovered", gatt.getDevice().getAddress(), null);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			String address = gatt.getDevice().getAddress();
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast("characteristic_read", address, characteristic.getValue());
			}
			done(address);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			String address = gatt.getDevice().getAddress();
			broadcast("characteristic_write", address, characteristic.getValue());
			done(address);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			done(gatt.getDevice().getAddress());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcast("characteristic_changed", gatt.getDevice().getAddress(), characteristic.getValue());
		}
	};
}
