package cn.jalvovio.core.lib.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import cn.jalvovio.core.lib.bluetooth.conn.BleConnector;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙入口：开关、LE 扫描、一次一个 GATT 连接，以及在该连接上读写的 BleConnector。
 * GATT 事件先更新连接状态，再交给连接时传入的 MMBleGattCallback 和各个 BleConnector 的监听。
 */
public class MMBluetooth {
    private static final String TAG = "MMBluetooth";
    private static MMBluetooth instance;

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private MMBleGattCallback gattCallback;
    private BluetoothAdapter.LeScanCallback scanCallback;
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    private boolean serviceDiscovered;
    /** one-shot listeners of the read and write operations in flight */
    private final List<BluetoothGattCallback> operationCallbacks = new ArrayList<>();
    /** notify / indicate listeners by characteristic UUID */
    private final Map<UUID, BluetoothGattCallback> notifyCallbacks = new HashMap<>();

    private MMBluetooth(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public static synchronized MMBluetooth getInstance(Context context) {
        if (instance == null) {
            instance = new MMBluetooth(context);
        }
        return instance;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public boolean isEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Asks the user to turn Bluetooth on; from an Activity the answer comes to its
     * onActivityResult under requestCode.
     */
    public void enableBluetoothIfDisabled(Context context, int requestCode) {
        if (isEnabled()) {
            return;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts an LE scan; a scan still running is stopped first. Returns false when the adapter
     * refuses, and then no timeout follows.
     */
    public boolean startLeScan(PeriodScanCallback callback) {
        if (bluetoothAdapter == null || callback == null) {
            return false;
        }
        if (scanCallback != null) {
            stopScan(scanCallback);
        }
        boolean started = bluetoothAdapter.startLeScan(callback);
        BleLog.d(TAG, "startLeScan " + started);
        if (started) {
            scanCallback = callback;
            callback.notifyScanStarted(this);
        }
        return started;
    }

    /**
     * Stops the given scan, or the running one when callback is null, and cancels its timeout.
     */
    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        BluetoothAdapter.LeScanCallback target = callback != null ? callback : scanCallback;
        if (target == null) {
            return;
        }
        if (target instanceof PeriodScanCallback) {
            ((PeriodScanCallback) target).removeHandlerMsg();
        }
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(target);
        }
        if (target == scanCallback) {
            scanCallback = null;
        }
    }

    /**
     * Opens a GATT connection to device, closing any other one first.
     */
    public synchronized BluetoothGatt connect(BluetoothDevice device, boolean autoConnect, MMBleGattCallback callback) {
        BleLog.i(TAG, "connect " + device.getAddress() + " autoConnect " + autoConnect);
        closeBluetoothGatt();
        gattCallback = callback;
        connectionState = BluetoothProfile.STATE_CONNECTING;
        bluetoothGatt = device.connectGatt(context, autoConnect, coreGattCallback);
        return bluetoothGatt;
    }

    public boolean isConnected() {
        return connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isConnected(BluetoothDevice device) {
        return isConnected() && device != null && bluetoothGatt != null
                && device.getAddress().equals(bluetoothGatt.getDevice().getAddress());
    }

    public boolean isServiceDiscoered() {
        return serviceDiscovered;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    /**
     * Disconnects and closes the connection; its callbacks and listeners hear nothing more.
     */
    public synchronized void closeBluetoothGatt() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        gattCallback = null;
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        serviceDiscovered = false;
        synchronized (operationCallbacks) {
            operationCallbacks.clear();
            notifyCallbacks.clear();
        }
    }

    public BleConnector newBleConnector() {
        return new BleConnector(this);
    }

    public void addOperationCallback(BluetoothGattCallback callback) {
        synchronized (operationCallbacks) {
            operationCallbacks.add(callback);
        }
    }

    public void removeOperationCallback(BluetoothGattCallback callback) {
        synchronized (operationCallbacks) {
            operationCallbacks.remove(callback);
        }
    }

    public void putNotifyCallback(UUID characteristic, BluetoothGattCallback callback) {
        synchronized (operationCallbacks) {
            notifyCallbacks.put(characteristic, callback);
        }
    }

    private List<BluetoothGattCallback> operationListeners() {
        synchronized (operationCallbacks) {
            return new ArrayList<>(operationCallbacks);
        }
    }

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BleLog.i(TAG, "onConnectionStateChange status " + status + " newState " + newState);
            if (bluetoothGatt != null && gatt != bluetoothGatt) {
                return;
            }
            MMBleGattCallback callback = gattCallback;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = newState;
                if (callback != null) {
                    callback.onConnectSuccess(gatt, status);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = newState;
                serviceDiscovered = false;
                if (callback != null) {
                    callback.onConnectFailure(new ConnectException(gatt, status));
                }
            } else {
                connectionState = newState;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (bluetoothGatt != null && gatt != bluetoothGatt) {
                return;
            }
            serviceDiscovered = status == BluetoothGatt.GATT_SUCCESS;
            MMBleGattCallback callback = gattCallback;
            if (callback != null) {
                callback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BluetoothGattCallback callback;
            synchronized (operationCallbacks) {
                callback = notifyCallbacks.get(characteristic.getUuid());
            }
            if (callback != null) {
                callback.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            for (BluetoothGattCallback callback : operationListeners()) {
                callback.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            for (BluetoothGattCallback callback : operationListeners()) {
                callback.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            for (BluetoothGattCallback callback : operationListeners()) {
                callback.onDescriptorRead(gatt, descriptor, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            for (BluetoothGattCallback callback : operationListeners()) {
                callback.onDescriptorWrite(gatt, descriptor, status);
            }
        }
    };
}
