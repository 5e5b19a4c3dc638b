/*
 * Keeps a connection to the one target chosen by connect, given either as a BluetoothDevice or as
 * an address. An AutoConnectHandler makes the attempts and creates the underlying DeviceConnector,
 * handing it this object's listeners and callback flags. An address-only target is resolved by
 * scanning. onScan records the device whose address matches and stops the shared scanner; onStop
 * then either schedules a retry or clears the address and reconnects by device. Calls forwarded to
 * the current connector give null, false or Integer.MAX_VALUE when there is none. The constructor
 * registers a state receiver that only destory unregisters.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.connector.listener.OnConnectListener;
import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;
import cn.lorrovel.bluetoothle.scanner.DeviceScanner;
import cn.lorrovel.bluetoothle.scanner.ScanDeviceWrapper;
import cn.lorrovel.bluetoothle.scanner.ScannerListener;

import java.util.UUID;

public class AutoDeviceConnector implements ScannerListener {

    /**
     * Sentinel result codes near Integer.MAX_VALUE, kept apart from real GATT statuses; GATT_NULL
     * equals the Integer.MAX_VALUE that the forwarding methods return when there is no connector.
     */
    public static final int GATT_NULL = Integer.MAX_VALUE; //连接为null
    public static final int GATT_DISCONNECT = Integer.MAX_VALUE - 3; //连接已断开
    public static final int GATT_TIMEOUT = Integer.MAX_VALUE - 1;   //指令超时
    public static final int GATT_CANCELED = Integer.MAX_VALUE - 2;   //指令终止
    public static final int GATT_SUCCESS = BluetoothGatt.GATT_SUCCESS;

    private static final String TAG = "AutoDeviceConnector";

    Context context;
    /**
     * Replaced from the handler whenever a new device is targeted; volatile so threads calling the
     * forwarding methods see the current instance.
     */
    volatile DeviceConnector connector;
    AutoConnectHandler handler;
    BluetoothDevice targetDevice;
    String targetAddress;
    DeviceScanner scanner;
    TryTimeStrategy tryTimeStrategy;
    volatile OnOperationListener operationListener;
    OnConnectListener connectListener;
    OnConnectListener forwardingConnectListener;
    private BroadcastReceiver stateReceiver = new AutoConnectorReceiver(this);
    /**
     * One flag per callback type 0 to 5, all on by default; the handler copies them onto each
     * connector it creates.
     */
    boolean[] needCallbacks = new boolean[]{true, true, true, true, true, true};

    public AutoDeviceConnector(Context context) {
        forwardingConnectListener = new ConnectListenerForwarder(this);
        tryTimeStrategy = new DefaultTryTimeStrategy(this);

        this.context = context;
        // The scanner is null when LE is unsupported; this object is then never registered for
        // scan results, and address-only targets cannot be resolved.
        scanner = BluetoothLeApp.getDeviceScanner();
        if (scanner != null)
            scanner.addScannerListener(this, null);
        // The handler is built on the calling thread, so that thread needs a Looper, as
        // android.os.Handler requires.
        handler = new AutoConnectHandler(this);
        this.context.registerReceiver(stateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Listeners are detached before closing so the old connector cannot call back into this
     * object. The target is then cleared, so onScan and onStop ignore late scan events.
     */
    private void resetConnection() {
        if (connector != null) {
            connector.setOnConnectListener(null);
            connector.setOnOperationListener(null);
            connector.close();
            connector = null;
        }

        handler.reset();
        targetAddress = null;
        targetDevice = null;
    }

    /**
     * Unlike resetConnection, this leaves the connector's listeners attached while it closes.
     */
    public void close() {
        if (connector != null) {
            connector.close();
            connector = null;
        }

        handler.reset();
        targetAddress = null;
        targetDevice = null;
    }

    public void connect(BluetoothDevice device) {
        if (device == null) {
            throw new NullPointerException("");
        }

        resetConnection();
        DeviceConnectorFactory.cacheAddress(device.getAddress());
        targetDevice = device;
        handler.start();
    }

    public void connect(String address) {
        if (TextUtils.isEmpty(address))
            throw new NullPointerException("address不允许为空");

        resetConnection();
        DeviceConnectorFactory.cacheAddress(address);
        targetAddress = address;
        handler.start();
    }

    public void destory() {
        close();
        context.unregisterReceiver(stateReceiver);
    }

    public BluetoothDevice getBluetoothDevice() {
        if (connector != null)
            return connector.getBluetoothDevice();
        return null;
    }

    //通过UUID得到对应的特征
    public final BluetoothGattCharacteristic getGattCharacteristic(UUID serviceUUID, UUID characteristicUUID) {
        if (connector != null) {
            return connector.getGattCharacteristic(serviceUUID, characteristicUUID);
        }
        return null;
    }

    //通过UUID得到对应的服务
    public final BluetoothGattService getGattService(UUID serviceUUID) {
        if (connector != null) {
            return connector.getGattService(serviceUUID);
        }
        return null;
    }

    /**
     * Reports an address only while an attempt is under way and the connection is not ready; an
     * address target wins over a device target.
     */
    public String getTryingDeviceAddress() {
        if (!isReady() && isTrying()) {
            if (!TextUtils.isEmpty(targetAddress)) {
                return targetAddress;
            } else if (targetDevice != null) {
                return targetDevice.getAddress();
            }
        }
        return null;
    }

    public boolean isReady() {
        return connector != null && connector.isReady();
    }

    public boolean isTrying() {
        return handler.trying;
    }

    public void needCallback(int type, boolean needCalback) {
        // Indexes outside 0..5 are ignored. A change only reaches connectors created after it,
        // because the flags are copied at creation.
        if (type < 0 || type > 5) {
            return;
        }
        needCallbacks[type] = needCalback;
    }

    @Override
    public void onScan(ScanDeviceWrapper scanDevice) {
        // Scan results matter only while an address is pending. targetAddress stays set until
        // onStop, so onStop can tell a finished search from an idle scanner.
        if (TextUtils.isEmpty(targetAddress))
            return;

        BluetoothDevice device = scanDevice.getDevice();
        if (device != null && device.getAddress().equals(targetAddress)) {
            targetDevice = device;
            if (scanner != null)
                scanner.stop();
        }
    }

    @Override
    public void onStop() {
        if (TextUtils.isEmpty(targetAddress))
            return;

        if (targetDevice == null) {
            // The device was not found in this scan, so a retry is queued after the strategy's
            // delay.
            handler.scheduleRetry();
        } else {
            // The device was found. Clearing the address sends the next attempt down the device
            // path, and start resets tryCount, so the device gets three direct attempts again.
            targetAddress = null;
            handler.start();
        }
    }

    @Deprecated
    public final int readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (connector != null)
            return connector.readCharacteristic(characteristic);
        return Integer.MAX_VALUE;
    }

    public void resetTryTimes() {
        // Restarts the count and queues a state check 15000 ms later, which restarts the cycle
        // unless the connector is connected by then.
        handler.tryCount = 0;
        handler.startDelayed(15000);
    }

    public boolean sendCommand(Command command) {
        return connector != null && connector.sendCommand(command);
    }

    public int sendCommandSync(Command command) {
        if (connector != null)
            return connector.sendCommandSync(command);
        return Integer.MAX_VALUE;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        connectListener = listener;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        operationListener = listener;
    }

    public void setTryTimeStrategy(TryTimeStrategy tryTimeStrategy) {
        this.tryTimeStrategy = tryTimeStrategy;
    }

    public void terminateCommandSend() {
        if (connector != null)
            connector.terminateCommandSend();
    }

    public boolean waitTrying() {
        // True once an attempt has been counted since the last reset, even if that attempt has
        // finished.
        return handler.tryCount > 0;
    }

    @Deprecated
    public final int writeCharacteristic(BluetoothGattCharacteristic characteristic,
                                         byte[] data) {
        if (connector != null)
            return connector.writeCharacteristic(characteristic, data);
        return Integer.MAX_VALUE;
    }
}
