package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.encslib.EncsNotificationManager;
import com.zalvelio.sportwatch.ble.util.BleLog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The GATT link to the watch. The data service carries the 20-byte request and reply frames; the notification
 * service (ENCS) carries phone notifications: the phone writes a new notification's event to the source
 * characteristic, the watch asks for its text on the control characteristic (collected by PacketBatchHandler), and
 * the phone writes the text to the data characteristic. Writes go out one at a time, in 20-byte pieces.
 */
final class BleConnection {
    static final UUID DATA_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID DATA_NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID DATA_WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID ENCS_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID ENCS_SOURCE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID ENCS_CONTROL_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    static final UUID ENCS_DATA_UUID = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int TYPE_DATA = 0;
    static final int TYPE_ENCS_SOURCE = 1;
    static final int TYPE_ENCS_DATA = 2;

    final List<byte[]> pendingPackets = new ArrayList<byte[]>();
    final int sendType = TYPE_ENCS_DATA;
    private final List<OnDeviceConnectListener> globalListeners = Collections.synchronizedList(new ArrayList<OnDeviceConnectListener>());
    private final LinkedList<Object[]> writeQueue = new LinkedList<Object[]>();
    private final LinkedList<BluetoothGattDescriptor> descriptorQueue = new LinkedList<BluetoothGattDescriptor>();
    private PacketBatchHandler packetHandler;
    private BluetoothGatt gatt;
    private BluetoothDeviceSearchResult device;
    private OnDeviceConnectListener listener;
    private boolean notifyGlobal;
    private volatile boolean connected;
    private boolean writing;

    /**
     * @param notifyGlobal whether the global listeners (BLEManager.registerGlobalListener) hear of this connection;
     *                     the searcher's short connections to read a watch name pass false
     */
    final synchronized void connect(BluetoothDeviceSearchResult result, OnDeviceConnectListener l, boolean notifyGlobal) {
        // The connection being replaced tells only the global listeners that it ends.
        this.listener = null;
        closeGatt();
        this.device = result;
        this.listener = l;
        this.notifyGlobal = notifyGlobal;
        BleLog2.info("connect :" + result.getDevice().getAddress());
        gatt = result.getDevice().connectGatt(BleManager2.getApplication(), false, new GattCallback());
        if (gatt == null) {
            report(-1);
        }
    }

    final void setConnectListener(OnDeviceConnectListener l) {
        if (!globalListeners.contains(l)) {
            globalListeners.add(l);
        }
    }

    final void removeConnectListener(OnDeviceConnectListener l) {
        globalListeners.remove(l);
    }

    /**
     * Message 0 of ConnectNotifyRunnable: tells the global listeners.
     */
    final void notifyGlobalListeners(int code, BluetoothDeviceSearchResult result) {
        synchronized (globalListeners) {
            for (OnDeviceConnectListener l : new ArrayList<OnDeviceConnectListener>(globalListeners)) {
                l.onConnect(code, result);
            }
        }
    }

    /**
     * A notification event for the watch (ENCS source characteristic).
     */
    final void write(byte[] data) {
        send(data, TYPE_ENCS_SOURCE);
    }

    /**
     * A piece of the watch's request for a notification's text (ENCS control characteristic).
     */
    final void receive(byte[] data) {
        if (packetHandler == null) {
            packetHandler = new PacketBatchHandler(this, BleManager2.getApplication().getMainLooper());
        }
        packetHandler.obtainMessage(0, data).sendToTarget();
    }

    final void send(byte[] data, int type) {
        synchronized (writeQueue) {
            for (int offset = 0; offset < data.length; offset += 20) {
                byte[] piece = new byte[Math.min(20, data.length - offset)];
                System.arraycopy(data, offset, piece, 0, piece.length);
                writeQueue.add(new Object[]{piece, type});
            }
        }
        writeNext();
    }

    private void writeNext() {
        Object[] next;
        BluetoothGattCharacteristic characteristic;
        BluetoothGatt g;
        synchronized (writeQueue) {
            if (writing || writeQueue.isEmpty()) {
                return;
            }
            next = writeQueue.poll();
            characteristic = characteristic((Integer) next[1]);
            if (characteristic == null) {
                BleLog2.warn("no characteristic for type " + next[1]);
                writeQueue.clear();
                return;
            }
            writing = true;
            g = gatt;
        }
        characteristic.setValue((byte[]) next[0]);
        if (g == null || !g.writeCharacteristic(characteristic)) {
            synchronized (writeQueue) {
                writing = false;
                writeQueue.clear();
            }
        }
    }

    private BluetoothGattCharacteristic characteristic(int type) {
        BluetoothGatt g = gatt;
        if (g == null || !connected) {
            return null;
        }
        BluetoothGattService service = g.getService(type == TYPE_DATA ? DATA_SERVICE_UUID : ENCS_SERVICE_UUID);
        if (service == null) {
            return null;
        }
        return service.getCharacteristic(type == TYPE_DATA ? DATA_WRITE_UUID : type == TYPE_ENCS_SOURCE ? ENCS_SOURCE_UUID : ENCS_DATA_UUID);
    }

    final boolean isConnected() {
        return connected;
    }

    final BluetoothDeviceSearchResult getConnectedDevice() {
        return device;
    }

    /**
     * A disconnect the app asked for: only the global listeners hear of it.
     */
    final synchronized void release() {
        this.listener = null;
        closeGatt();
    }

    /**
     * Ends the link, or the connect in progress, and reports -1.
     */
    private void closeGatt() {
        connected = false;
        synchronized (writeQueue) {
            writeQueue.clear();
            writing = false;
        }
        pendingPackets.clear();
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            g.disconnect();
            g.close();
            report(-1);
        }
    }

    private void report(int code) {
        BleLog2.info("connect state :" + code);
        if (listener != null) {
            listener.onConnect(code, device);
        }
        if (notifyGlobal) {
            BleManager2.getInstance().notifyConnectResult(device, code);
        }
    }

    private void enableNextNotification(BluetoothGatt g) {
        BluetoothGattDescriptor descriptor = descriptorQueue.poll();
        if (descriptor == null) {
            connected = true;
            if (g.getService(ENCS_SERVICE_UUID) != null) {
                EncsNotificationManager.getInstance().register();
            }
            report(0);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!g.writeDescriptor(descriptor)) {
            enableNextNotification(g);
        }
    }

    private final class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Under the lock, so that a state that comes before connectGatt has returned finds gatt set.
            synchronized (BleConnection.this) {
                if (g != gatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    closeGatt();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(DATA_SERVICE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null || service.getCharacteristic(DATA_WRITE_UUID) == null
                    || service.getCharacteristic(DATA_NOTIFY_UUID) == null) {
                BleLog2.error("watch data service not found");
                g.disconnect();
                return;
            }
            descriptorQueue.clear();
            queueNotification(g, service.getCharacteristic(DATA_NOTIFY_UUID));
            BluetoothGattService encs = g.getService(ENCS_SERVICE_UUID);
            if (encs != null && encs.getCharacteristic(ENCS_CONTROL_UUID) != null) {
                queueNotification(g, encs.getCharacteristic(ENCS_CONTROL_UUID));
            }
            enableNextNotification(g);
        }

        private void queueNotification(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            g.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
            if (descriptor != null) {
                descriptorQueue.add(descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (!connected) {
                enableNextNotification(g);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (writeQueue) {
                writing = false;
            }
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (DATA_NOTIFY_UUID.equals(characteristic.getUuid())) {
                BleManager2.getInstance().handleData(value);
            } else if (ENCS_CONTROL_UUID.equals(characteristic.getUuid())) {
                BleManager2.getInstance().onDataReceived(value);
            }
        }
    }
}
