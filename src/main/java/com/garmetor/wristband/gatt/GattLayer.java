/*
 * Drives one BLE connection through an AutoDeviceConnector and offers a write path, a notify path
 * and a read/write characteristic. A connect request by device or by address reuses a ready or
 * in-progress connection to the same address; otherwise it clears state and starts a new
 * connection. Once services are discovered, a ConnectWorker checks the service and characteristics
 * and sends the notify command. Only after that is the link marked connected and listener.onReset
 * called; on failure the connector is closed and error 3 reported. Notifications are routed by the
 * passthrough flag, and pairing requests from the target device are answered automatically.
 */
package com.garmetor.wristband.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.lorrovel.bluetoothle.connector.AutoDeviceConnector;
import cn.lorrovel.bluetoothle.connector.Command;
import cn.lorrovel.bluetoothle.connector.ConnectError;
import cn.lorrovel.bluetoothle.connector.ConnectState;
import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;
import cn.lorrovel.bluetoothle.connector.listener.OnConnectListener;
import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

import com.garmetor.wristband.WristbandApplication;
import com.garmetor.wristband.util.ByteUtils2;
import com.garmetor.wristband.util.StateReporter;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class GattLayer implements OnConnectListener, OnOperationListener {

    private static final String TAG = "GattLayer";

    private static final UUID SERVICE_UUID = UUID.fromString("000001ff-3c17-d293-8e48-14fe2e4da212");

    //ff02 可写
    private static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    //ff03 可通知，需要开通知
    private static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");

    //ff04 可读，可写
    private static final UUID READ_CHARACTERISTIC_UUID = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");

    private AutoDeviceConnector connector;
    /**
     * Set only by ConnectWorker after the notify command returns 0, so a link that is up at the
     * connector level but not yet set up still counts as disconnected.
     */
    private boolean connected;
    /**
     * Cleared by resetState. ConnectWorker checks it before and after its blocking command, so a
     * disconnect during setup keeps the link from being marked connected.
     */
    private boolean servicesDiscovered;

    private GattCallback listener;

    /**
     * Answers the system pairing request only for the device the connector holds, using the
     * pairing key's decimal text as the PIN and confirming the pairing. Example: key 123456
     * becomes the UTF-8 bytes of "123456", and a missing key extra gives "0".
     */
    private BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")
                    && connector != null && connector.getBluetoothDevice() != null) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (btDevice != null && btDevice.getAddress().equals(connector.getBluetoothDevice().getAddress())) {

                    int pairKey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 0);
                    byte[] pinByte = null;
                    try {
                        pinByte = String.valueOf(pairKey).getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (pinByte != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        btDevice.setPin(pinByte);
                        btDevice.setPairingConfirmation(true);
                    }
                }
            }
        }
    };

    public GattLayer(Context context, GattCallback listener) {
        this.connected = false;
        this.servicesDiscovered = false;
        this.listener = listener;
        this.connector = new AutoDeviceConnector(context);
        this.connector.setOnConnectListener(this);
        this.connector.setOnOperationListener(this);
        this.connector.needCallback(1, false);
        this.connector.needCallback(2, false);
        this.connector.needCallback(3, false);
        this.connector.needCallback(5, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
            // Maximum priority puts this receiver first among receivers of the ordered pairing
            // broadcast.
            filter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(pairingReceiver, filter);
        }
    }

    /**
     * Also clears passthrough, so passthrough mode must be set again after each disconnect or new
     * connect.
     */
    private void resetState() {
        synchronized (this) {
            this.connected = false;
            this.servicesDiscovered = false;
            this.passthrough = false;
        }
    }

    /**
     * State is cleared before the connector closes, so isConnected already returns false while
     * close runs.
     */
    public void onReset() {
        resetState();
        this.connector.close();
    }

    /**
     * There are three outcomes, decided by address. If the connector is ready on the same device,
     * it does not reconnect and only fires listener.onReset, so upper layers restart their session
     * counters. If it is still trying that address, the retry count is reset. Otherwise state is
     * cleared and a new connection begins. A null device throws NullPointerException.
     */
    public void connect2(BluetoothDevice target) {
        if (target == null) {
            throw new NullPointerException("device is null");
        }

        String address = target.getAddress();

        boolean handle = false;
        boolean ready = false;
        if (connector != null) {
            if (connector.isReady()) {
                BluetoothDevice device = connector.getBluetoothDevice();
                if (device != null && device.getAddress().equals(address)) {
                    //handle
                    handle = true;
                    ready = true;
                }
            } else {
                if (address.equals(connector.getTryingDeviceAddress())) {
                    //handle
                    handle = true;
                }
            }
        }
        if (!handle) {
            //do real connect
            resetState();
            connector.connect(target);
            if (WristbandApplication.isDebugEnable()) {
                Log.d(TAG, "connect(device:" + address + ")-->do connect");
            }
        } else {
            if (ready) {
                //do nothing
                listener.onReset();
                if (WristbandApplication.isDebugEnable()) {
                    Log.d(TAG, "connect(device:" + address + ")-->do nothing");
                }
            } else {
                //reset try times
                connector.resetTryTimes();
                if (WristbandApplication.isDebugEnable()) {
                    Log.d(TAG, "connect(device:" + address + ")-->reset try times");
                }
            }
        }
    }

    public void setTryTimeStrategy(TryTimeStrategy strategy) {
        connector.setTryTimeStrategy(strategy);
    }

    /**
     * Connects by address string with the same three outcomes as connect2; a null or empty address
     * throws NullPointerException.
     */
    public void onReadResponse(String address) {
        if (TextUtils.isEmpty(address)) {
            throw new NullPointerException("device address is empty");
        }

        boolean handle = false;
        boolean ready = false;
        if (connector != null) {
            if (connector.isReady()) {
                BluetoothDevice device = connector.getBluetoothDevice();
                if (device != null && device.getAddress().equals(address)) {
                    //handle
                    handle = true;
                    ready = true;
                }
            } else {
                if (address.equals(connector.getTryingDeviceAddress())) {
                    //handle
                    handle = true;
                }
            }
        }
        if (!handle) {
            //do real connect
            resetState();
            connector.connect(address);
            if (WristbandApplication.isDebugEnable()) {
                Log.d(TAG, "connect(address:" + address + ")-->do connect");
            }
        } else {
            if (ready) {
                //do nothing
                listener.onReset();
                if (WristbandApplication.isDebugEnable()) {
                    Log.d(TAG, "connect(address:" + address + ")-->do nothing");
                }
            } else {
                //reset try times
                connector.resetTryTimes();
                if (WristbandApplication.isDebugEnable()) {
                    Log.d(TAG, "connect(address:" + address + ")-->reset try times");
                }
            }
        }
    }

    /**
     * When true, notifications go to onPassthroughData instead of onData; it is read and written
     * under this object's monitor.
     */
    private boolean passthrough;

    public void setPassthrough(boolean passthrough) {
        synchronized (this) {
            this.passthrough = passthrough;
        }
    }

    /**
     * Blocks the caller until the connector finishes the command; returns true only for a result
     * of 0, and false at once when not connected.
     */
    public boolean onData(byte[] data) {
        if (!isConnected()) {
            return false;
        }
        if (WristbandApplication.isDebugEnable()) {
            Log.e(TAG, "Send Data:" + ByteUtils2.bytesToString(data));
        }
        Command command = new Command(2,
                SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, data);
        int success = connector.sendCommandSync(command);
        return success == 0;
    }

    /**
     * The flag alone is not enough: if the connector stops being ready before the disconnect
     * callback clears connected, this already returns false.
     */
    public boolean isConnected() {
        boolean ret = false;
        synchronized (this) {
            ret = connected;
        }
        return ret && connector.isReady();
    }

    /**
     * getBytes uses the platform default charset, and the text goes to the read/write
     * characteristic, not the write one.
     */
    public boolean sendText(String text) {
        if (!isConnected()) {
            return false;
        }
        Command command = new Command(2,
                SERVICE_UUID, READ_CHARACTERISTIC_UUID, text.getBytes());
        int success = connector.sendCommandSync(command);
        return success == 0;
    }

    public String getConnectedAddress() {
        if (isConnected()) {
            BluetoothDevice device = connector.getBluetoothDevice();
            if (device != null) {
                return device.getAddress();
            }
        }
        return null;
    }

    public BluetoothDevice getConnectedDevice() {
        if (isConnected()) {
            return connector.getBluetoothDevice();
        }
        return null;
    }

    /**
     * Only starts the read; the value arrives later through onCharacteristicRead.
     */
    public boolean sendReadRequest() {
        if (!isConnected()) {
            return false;
        }
        Command command = new Command(1,
                SERVICE_UUID, READ_CHARACTERISTIC_UUID, null);
        int success = connector.sendCommandSync(command);
        return success == 0;
    }

    public void terminateSend() {
        connector.terminateCommandSend();
    }

    @Override
    public void onConnectStateChanged(ConnectState connectState, boolean manual, boolean cacheUsed) {
        // On disconnect, state is cleared before the listener is told, so calls made from the
        // listener see isConnected false. Discovery hands setup to a new thread, so the blocking
        // notify command does not run on the connector's callback thread. Every state is passed on
        // to StateReporter.
        if (connectState == ConnectState.DISCONNECTED) {
            resetState();
            listener.onDisconnected(manual, cacheUsed);
        } else if (connectState == ConnectState.SERVICES_DISCOVERED) {
            synchronized (this) {
                servicesDiscovered = true;
            }
            new ConnectWorker().start();
        }
        StateReporter.report(connectState.getCode());
    }

    @Override
    public void onConnectFailed(ConnectError error) {
        listener.onError(error.getCode());
        StateReporter.report(4);
    }

    private class ConnectWorker extends Thread {
        @Override
        public void run() {
            synchronized (this) {
                // A disconnect may already have cleared the flag by the time this thread runs;
                // setup is then skipped with no error.
                if (!servicesDiscovered) {
                    return;
                }
            }

            BluetoothGattService service = connector.getGattService(SERVICE_UUID);
            BluetoothGattCharacteristic writeCharacteristic = null;
            BluetoothGattCharacteristic readCharacteristic = null;
            if (service != null) {
                writeCharacteristic = service.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
                readCharacteristic = service.getCharacteristic(READ_CHARACTERISTIC_UUID);
            }
            boolean serverFailed = true;
            // Setup goes ahead only if the service and both the write and read characteristics
            // exist.
            if (service != null && writeCharacteristic != null && readCharacteristic != null) {
                //开启ff03通知
                Command command =
                        new Command(5,
                                SERVICE_UUID, NOTIFY_CHARACTERISTIC_UUID, null);
                int ret = connector.sendCommandSync(command);
                // The flag is checked again because a disconnect may have cleared it while
                // sendCommandSync blocked; in that case nothing is marked connected and no error
                // is reported.
                synchronized (this) {
                    serverFailed = false;
                    if (servicesDiscovered) {
                        if (ret == 0) {
                            connected = true;
                            listener.onReset();
                        } else if (ret != 2147483644) {
                            // onReset here is GattLayer's own method, which clears state and
                            // closes the connector; it is not the listener's callback.
                            onReset();
                            StateReporter.report(6);
                            serverFailed = true;
                        }
                    }
                }
            } else {
                // Missing service or characteristic: the connector is closed and serverFailed
                // stays true, so error 3 follows.
                onReset();
                StateReporter.report(5);
            }
            if (serverFailed) {
                listener.onError(3);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
        // Only notify-characteristic updates are forwarded; passthrough is copied under the
        // monitor and the listener is called outside it.
        if (characteristic.getUuid().equals(NOTIFY_CHARACTERISTIC_UUID)) {
            if (WristbandApplication.isDebugEnable()) {
                Log.e(TAG, "Receive Data:" + ByteUtils2.bytesToString(value));
            }
            boolean tmpPassthrough = false;
            synchronized (this) {
                tmpPassthrough = passthrough;
            }
            if (tmpPassthrough) {
                listener.onPassthroughData(value);
            } else {
                listener.onData(value);
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(READ_CHARACTERISTIC_UUID)) {
            // getStringValue(0) decodes the value from offset 0 as a string, and that string is
            // passed on as the address.
            String address = characteristic.getStringValue(0);
            listener.onReadResponse(address);
        }
    }

    @Override
    public void onCommandResult(int result, Command command) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void onDescriptorRead(BluetoothGattDescriptor descriptor) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor) {

    }
}
