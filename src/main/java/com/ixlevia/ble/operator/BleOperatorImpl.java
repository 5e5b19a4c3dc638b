package com.ixlevia.ble.operator;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.text.TextUtils;

import com.ixlevia.ble.bean.ScanResult;
import com.ixlevia.ble.callback.OnConnectListener;
import com.ixlevia.ble.callback.OnReadCharacterListener;
import com.ixlevia.ble.callback.OnScanListener;
import com.ixlevia.ble.callback.OnSubscribeListener;
import com.ixlevia.ble.callback.OnUnSubscribeListener;
import com.ixlevia.ble.callback.OnWriteCharacterListener;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IBleOperator on Android's Bluetooth API: one GATT connection per address, and one GATT request
 * at a time on each (the next starts when the device answers the one before).
 */
public class BleOperatorImpl implements IBleOperator {

    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;

    private final BluetoothAdapter adapter;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<String, Connection> connections = new ConcurrentHashMap<>();

    private OnConnectListener connectListener;

    private BluetoothAdapter.LeScanCallback scanCallback;

    private OnScanListener scanListener;

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            OnScanListener listener = scanListener;
            stopLeScan();
            if (listener != null) {
                listener.onScanStopped();
            }
        }
    };

    public BleOperatorImpl(Context context) {
        this.context = context;
        this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private class Connection extends BluetoothGattCallback {
        final String address;
        BluetoothGatt gatt;
        boolean connected;
        final Queue<Runnable> requests = new ArrayDeque<>();
        boolean busy;
        final Map<UUID, OnSubscribeListener> subscribers = new HashMap<>();
        final Map<UUID, OnReadCharacterListener> readers = new HashMap<>();
        final Map<UUID, OnWriteCharacterListener> writers = new HashMap<>();
        final Map<UUID, Object> descriptorListeners = new HashMap<>();

        Connection(String address) {
            this.address = address;
        }

        synchronized void request(Runnable r) {
            requests.add(r);
            next();
        }

        synchronized void next() {
            if (busy || !connected) {
                return;
            }
            Runnable r = requests.poll();
            if (r != null) {
                busy = true;
                r.run();
            }
        }

        synchronized void done() {
            busy = false;
            next();
        }

        BluetoothGattCharacteristic find(String serviceUUID, String characterUUID) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUUID));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characterUUID));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
                return;
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean was = connected;
                connected = false;
                connections.remove(address);
                g.close();
                if (connectListener != null) {
                    if (was) {
                        connectListener.onDisconnect();
                    } else {
                        connectListener.onConnectFaild();
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                return;
            }
            connected = true;
            if (connectListener != null) {
                connectListener.onConnectSuccess();
            }
            next();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            OnReadCharacterListener l = readers.remove(c.getUuid());
            if (l != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    l.onReadSuccess(c.getValue());
                } else {
                    l.onReadFailure();
                }
            }
            done();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            OnWriteCharacterListener l = writers.remove(c.getUuid());
            if (l != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    l.onWriteSuccess();
                } else {
                    l.onWriteFailure();
                }
            }
            done();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            finishNotification(descriptorListeners.remove(d.getCharacteristic().getUuid()), status == BluetoothGatt.GATT_SUCCESS);
        }

        void finishNotification(Object l, boolean ok) {
            if (l instanceof OnSubscribeListener) {
                if (ok) {
                    ((OnSubscribeListener) l).onSubscribeSuccess();
                } else {
                    ((OnSubscribeListener) l).onSubscribeFailure();
                }
            } else if (l instanceof OnUnSubscribeListener) {
                if (ok) {
                    ((OnUnSubscribeListener) l).onUnSubscribeSuccess();
                } else {
                    ((OnUnSubscribeListener) l).onUnSubscribeFailure();
                }
            }
            done();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            final OnSubscribeListener l = subscribers.get(c.getUuid());
            if (l != null) {
                l.onReceiveData(c.getValue());
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            done();
        }

        void notification(final String serviceUUID, final String characterUUID, final boolean enable, final Object listener) {
            request(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattCharacteristic c = find(serviceUUID, characterUUID);
                    if (c == null || !gatt.setCharacteristicNotification(c, enable)) {
                        finishNotification(listener, false);
                        return;
                    }
                    if (enable && listener instanceof OnSubscribeListener) {
                        subscribers.put(c.getUuid(), (OnSubscribeListener) listener);
                    } else if (!enable) {
                        subscribers.remove(c.getUuid());
                    }
                    BluetoothGattDescriptor d = c.getDescriptor(CCC);
                    if (d == null) {
                        finishNotification(listener, true);
                        return;
                    }
                    descriptorListeners.put(c.getUuid(), listener);
                    d.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    if (!gatt.writeDescriptor(d)) {
                        descriptorListeners.remove(c.getUuid());
                        finishNotification(listener, false);
                    }
                }
            });
        }
    }

    @Override
    public void cancelConnect(String deviceAddress) {
        disConnect(deviceAddress);
    }

    @Override
    public void closeBluetooth() {
        adapter.disable();
    }

    @Override
    public void connect(String deviceAddress) {
        if (connections.containsKey(deviceAddress)) {
            return;
        }
        Connection connection = new Connection(deviceAddress);
        connections.put(deviceAddress, connection);
        BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);
        connection.gatt = device.connectGatt(context, false, connection);
    }

    @Override
    public void disConnect(String deviceAddress) {
        Connection connection = connections.remove(deviceAddress);
        if (connection != null && connection.gatt != null) {
            connection.gatt.disconnect();
            connection.gatt.close();
            if (connection.connected && connectListener != null) {
                connectListener.onDisconnect();
            }
            connection.connected = false;
        }
    }

    @Override
    public boolean isBluetoothOpened() {
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public boolean isConnected(String deviceAddress) {
        Connection connection = connections.get(deviceAddress);
        return connection != null && connection.connected;
    }

    @Override
    public boolean isSupportBle() {
        return adapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public void openBluetooth() {
        adapter.enable();
    }

    @Override
    public void read(String deviceAddress, final String serviceUUID, final String characterUUID, final OnReadCharacterListener onReadCharacterListener) {
        final Connection connection = connections.get(deviceAddress);
        if (connection == null) {
            if (onReadCharacterListener != null) {
                onReadCharacterListener.onReadFailure();
            }
            return;
        }
        connection.request(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic c = connection.find(serviceUUID, characterUUID);
                if (c == null || !connection.gatt.readCharacteristic(c)) {
                    if (onReadCharacterListener != null) {
                        onReadCharacterListener.onReadFailure();
                    }
                    connection.done();
                    return;
                }
                if (onReadCharacterListener != null) {
                    connection.readers.put(c.getUuid(), onReadCharacterListener);
                }
            }
        });
    }

    @Override
    public void scanAndConnect(int scanDuration, final String deviceName) {
        scanDevice(new OnScanListener() {
            @Override
            public void onDeviceFound(ScanResult result) {
                if (TextUtils.equals(deviceName, result.getDevice().getName())) {
                    stopScan();
                    connect(result.getDevice().getAddress());
                }
            }

            @Override
            public void onScanStopped() {
            }

            @Override
            public void onScanCanceled() {
            }
        }, scanDuration);
    }

    @Override
    public void scanAndConnect(String deviceName) {
        scanAndConnect(10000, deviceName);
    }

    @Override
    public void scanDevice(final OnScanListener onScanListener, int scanDuration, String... serviceUUID) {
        stopScan();
        UUID[] uuids = null;
        if (serviceUUID != null && serviceUUID.length > 0) {
            uuids = new UUID[serviceUUID.length];
            for (int i = 0; i < serviceUUID.length; i++) {
                uuids[i] = UUID.fromString(serviceUUID[i]);
            }
        }
        scanListener = onScanListener;
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scanListener == onScanListener) {
                            onScanListener.onDeviceFound(new ScanResult(device, rssi, scanRecord));
                        }
                    }
                });
            }
        };
        if (uuids == null) {
            adapter.startLeScan(scanCallback);
        } else {
            adapter.startLeScan(uuids, scanCallback);
        }
        handler.postDelayed(scanTimeout, scanDuration);
    }

    private void stopLeScan() {
        handler.removeCallbacks(scanTimeout);
        if (scanCallback != null) {
            adapter.stopLeScan(scanCallback);
            scanCallback = null;
        }
        scanListener = null;
    }

    @Override
    public void setConnectListener(OnConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void setMTU(String deviceMacAddress, final int mtu) {
        final Connection connection = connections.get(deviceMacAddress);
        if (connection == null) {
            return;
        }
        connection.request(new Runnable() {
            @Override
            public void run() {
                if (!connection.gatt.requestMtu(mtu)) {
                    connection.done();
                }
            }
        });
    }

    @Override
    public void stopScan() {
        OnScanListener listener = scanListener;
        stopLeScan();
        if (listener != null) {
            listener.onScanCanceled();
        }
    }

    @Override
    public void subscribeNotification(String deviceAddress, String serviceUUID, String characterUUID) {
        subscribeNotification(deviceAddress, serviceUUID, characterUUID, null);
    }

    @Override
    public void subscribeNotification(String deviceAddress, String serviceUUID, String characterUUID, OnSubscribeListener listener) {
        Connection connection = connections.get(deviceAddress);
        if (connection != null) {
            connection.notification(serviceUUID, characterUUID, true, listener);
        } else if (listener != null) {
            listener.onSubscribeFailure();
        }
    }

    @Override
    public void unsubscribeNotification(String deviceAddress, String serviceUUID, String characterUUID) {
        unsubscribeNotification(deviceAddress, serviceUUID, characterUUID, null);
    }

    @Override
    public void unsubscribeNotification(String deviceAddress, String serviceUUID, String characterUUID, OnUnSubscribeListener listener) {
        Connection connection = connections.get(deviceAddress);
        if (connection != null) {
            connection.notification(serviceUUID, characterUUID, false, listener);
        } else if (listener != null) {
            listener.onUnSubscribeFailure();
        }
    }

    @Override
    public void write(String deviceAddress, final String characterUUID, final String serviceUUID, final byte[] bytes, final OnWriteCharacterListener onWriteCharacterListener) {
        final Connection connection = connections.get(deviceAddress);
        if (connection == null) {
            if (onWriteCharacterListener != null) {
                onWriteCharacterListener.onWriteFailure();
            }
            return;
        }
        connection.request(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic c = connection.find(serviceUUID, characterUUID);
                if (c == null) {
                    if (onWriteCharacterListener != null) {
                        onWriteCharacterListener.onWriteFailure();
                    }
                    connection.done();
                    return;
                }
                c.setValue(bytes);
                if (!connection.gatt.writeCharacteristic(c)) {
                    if (onWriteCharacterListener != null) {
                        onWriteCharacterListener.onWriteFailure();
                    }
                    connection.done();
                    return;
                }
                if (onWriteCharacterListener != null) {
                    connection.writers.put(c.getUuid(), onWriteCharacterListener);
                }
            }
        });
    }
}
