package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * The OTA engine. start() runs an OtaThread: it finds the target (otaMode 0) or takes the given
 * address, connects, and sends the image over the DFU service. The control point takes op codes
 * 1 start (then the image size, 4 bytes little-endian), 2 receive image (then the image on the
 * data characteristic in 20-byte packets), 3 validate, 4 activate and reset, 5 reset (abort); the
 * target answers 1 to 3 by a notification 16, op code, status (1 success). The UUIDs and op codes
 * are not known: they are this engine's own choice. Results go to the
 * RealsilDfuCallback through DfuHandler (2 error, 3 process state, 4 progress, 5 success).
 */
class DfuService {
    static final String TAG = "DfuService";

    static final UUID DFU_SERVICE_UUID = UUID.fromString("00006287-3c17-d293-8e48-14fe2e4da212");
    static final UUID DFU_DATA_UUID = UUID.fromString("00006387-3c17-d293-8e48-14fe2e4da212");
    static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00006487-3c17-d293-8e48-14fe2e4da212");
    static final UUID OTA_SERVICE_UUID = UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb");
    static final UUID ALT_OTA_SERVICE_UUID = UUID.fromString("000002fd-3c17-d293-8e48-14fe2e4da212");
    static final UUID OTA_CHARACTERISTIC_UUID = UUID.fromString("0000ffd1-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The one-byte command buffer of the reset (op code 5).
     */
    static final byte[] sendBuffer = new byte[1];

    private static final int PACKET_SIZE = 20;
    private static final int TIMEOUT_MS = 10 * 1000;
    private static final int SCAN_MS = 15 * 1000;

    private final Context context;
    private final RealsilDfuCallback callback;
    private final DfuHandler handler;
    private final DfuGattCallback gattCallback = new DfuGattCallback(this);
    private final DfuScanCallback scanCallback = new DfuScanCallback(this);

    final Object connectionLock = new Object();
    final Object readLock = new Object();
    final Object writeLock = new Object();
    final Object scanLock = new Object();

    volatile OtaThread otaThread;
    volatile int otaMode;
    volatile boolean isOtaRunning;
    volatile int packetDelay;
    volatile String mDeviceAddress;
    volatile String mDeviceName;
    volatile String mTargetAddress;
    private volatile String filePath;

    volatile BluetoothGatt bluetoothGatt;
    volatile BluetoothGattCharacteristic controlPointCharacteristic;
    volatile BluetoothGattCharacteristic dataCharacteristic;
    volatile BluetoothGattCharacteristic otaCharacteristic;

    volatile int mErrorState;
    volatile int connectionState;
    volatile int processState;
    volatile boolean isConnectedCallbackCome;
    volatile boolean isDisconnectOK;
    volatile boolean isReadCallbackCome;
    volatile boolean isWriteCallbackCome;
    volatile boolean writeSucceeded;
    volatile boolean notificationEnabled;
    volatile boolean isNotificationCome;
    volatile byte[] notificationValue;
    volatile boolean isScanning;
    volatile boolean isScanTheDevice;
    volatile int mBytesSent;
    volatile int mImageSizeInBytes;
    volatile boolean imageSent;
    private int lastProgress;

    DfuService(Context context, RealsilDfuCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.handler = new DfuHandler(this);
    }

    static String Bytes2HexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    boolean start(String address, String path) {
        if (isOtaRunning || address == null || path == null || !new File(path).canRead()) {
            return false;
        }
        isOtaRunning = true;
        mDeviceAddress = address.toUpperCase();
        filePath = path;
        return handler.sendEmptyMessage(1);
    }

    private static void await(Object lock, long millis, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        synchronized (lock) {
            long left;
            while (!done.getAsBoolean() && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    void findTargetDevice() throws DfuException {
        isScanTheDevice = false;
        isScanning = true;
        if (!adapter().startLeScan(scanCallback)) {
            isScanning = false;
            throw new DfuException("scan failed", 0x200);
        }
        await(scanLock, SCAN_MS, () -> isScanTheDevice);
        stopScanDevice(false);
        if (!isScanTheDevice) {
            throw new DfuException("target not found", 0x201);
        }
    }

    void stopScanDevice(boolean notify) {
        isScanning = false;
        adapter().stopLeScan(scanCallback);
        if (notify) {
            synchronized (scanLock) {
                scanLock.notifyAll();
            }
        }
    }

    void connectTargetDevice() throws DfuException {
        mErrorState = 0;
        connectionState = -1;
        isConnectedCallbackCome = false;
        BluetoothDevice device = adapter().getRemoteDevice(mTargetAddress);
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
        if (bluetoothGatt == null) {
            throw new DfuException("connect failed", 0x800);
        }
        GlobalGatt global = GlobalGatt.getInstance();
        if (global != null) {
            global.add(bluetoothGatt);
        }
        await(connectionLock, TIMEOUT_MS * 3, () -> isConnectedCallbackCome || mErrorState != 0);
        if (mErrorState != 0) {
            throw new DfuException("connect failed", mErrorState);
        }
        if (connectionState != -3) {
            throw new DfuException("connect timed out", 0x800);
        }
    }

    void writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value)
            throws DfuException {
        if (gatt == null || characteristic == null) {
            throw new DfuException("no link", 0x800);
        }
        isWriteCallbackCome = false;
        characteristic.setValue(value);
        if (!gatt.writeCharacteristic(characteristic)) {
            throw new DfuException("write refused", 0x401);
        }
        await(writeLock, TIMEOUT_MS, () -> isWriteCallbackCome);
        if (mErrorState != 0) {
            throw new DfuException("write failed", mErrorState);
        }
        if (!isWriteCallbackCome) {
            throw new DfuException("write timed out", 0x402);
        }
    }

    private byte[] command(int opCode, boolean answered, byte... parameters) throws DfuException {
        byte[] value = new byte[1 + parameters.length];
        value[0] = (byte) opCode;
        System.arraycopy(parameters, 0, value, 1, parameters.length);
        isNotificationCome = false;
        writeCharacteristic(bluetoothGatt, controlPointCharacteristic, value);
        return answered ? response(opCode) : null;
    }

    private byte[] response(int opCode) throws DfuException {
        await(connectionLock, TIMEOUT_MS, () -> isNotificationCome || mErrorState != 0);
        if (mErrorState != 0) {
            throw new DfuException("link failed", mErrorState);
        }
        byte[] value = notificationValue;
        if (!isNotificationCome || value == null || value.length < 3 || value[1] != opCode) {
            throw new DfuException("no answer to " + opCode, 0x200);
        }
        if (value[2] != 1) {
            throw new DfuException("op code " + opCode + " refused", 0x100 | (value[2] & 0xff));
        }
        return value;
    }

    void startOtaProcess() throws DfuException {
        byte[] image;
        try {
            image = Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            throw new DfuException("image not readable", 0x300);
        }
        processState = 261;
        handler.obtainMessage(3, 261, 0).sendToTarget();

        notificationEnabled = false;
        bluetoothGatt.setCharacteristicNotification(controlPointCharacteristic, true);
        BluetoothGattDescriptor descriptor = controlPointCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            throw new DfuException("no notification", 0x401);
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!bluetoothGatt.writeDescriptor(descriptor)) {
            throw new DfuException("notification refused", 0x401);
        }
        await(connectionLock, TIMEOUT_MS, () -> notificationEnabled || mErrorState != 0);
        if (!notificationEnabled) {
            throw new DfuException("notification failed", mErrorState != 0 ? mErrorState : 0x402);
        }

        int size = image.length;
        mImageSizeInBytes = size;
        mBytesSent = 0;
        imageSent = false;
        lastProgress = -1;
        command(1, true, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24));
        command(2, false);
        for (int offset = 0; offset < size; ) {
            int length = Math.min(PACKET_SIZE, size - offset);
            byte[] packet = new byte[length];
            System.arraycopy(image, offset, packet, 0, length);
            writeSucceeded = false;
            for (int attempt = 0; attempt < 3 && !writeSucceeded; attempt++) {
                writeCharacteristic(bluetoothGatt, dataCharacteristic, packet);
            }
            if (!writeSucceeded) {
                throw new DfuException("image packet failed", 0x401);
            }
            offset += length;
            if (packetDelay > 0) {
                try {
                    Thread.sleep(packetDelay / 1000, (packetDelay % 1000) * 1000);
                } catch (InterruptedException e) {
                    throw new DfuException("interrupted", 0x200);
                }
            }
        }
        if (!imageSent) {
            throw new DfuException("image size mismatch", 0x300);
        }
        response(2);
        command(3, true);
        processState = 262;
        handler.obtainMessage(3, 262, 0).sendToTarget();
        command(4, false);
        closeConnection();
        processState = 0;
        handler.obtainMessage(5, 0, 0).sendToTarget();
    }

    void onDataPacketWritten() {
        int progress = mImageSizeInBytes == 0 ? 100 : (int) (mBytesSent * 100L / mImageSizeInBytes);
        if (progress != lastProgress) {
            lastProgress = progress;
            handler.obtainMessage(4, progress, 0).sendToTarget();
        }
    }

    void closeConnection() {
        BluetoothGatt gatt = bluetoothGatt;
        bluetoothGatt = null;
        if (gatt == null) {
            return;
        }
        processState = 0;
        gatt.disconnect();
        gatt.close();
        GlobalGatt global = GlobalGatt.getInstance();
        if (global != null) {
            global.remove(gatt);
        }
        connectionState = 0;
    }

    void handleOtaError(int error) {
        processState = 0;
        closeConnection();
        handler.obtainMessage(2, error, 0).sendToTarget();
    }

    /**
     * A link lost during the transfer: close it and let OtaThread connect again.
     */
    void handleRetryError(BluetoothGatt gatt, int error) {
        Log.w(TAG, "retry after error " + error);
        closeConnection();
        mErrorState = 0;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Log.w(TAG, "retry interrupted");
        }
    }

    void handleServiceMessage(int what, int value) {
        switch (what) {
            case 2:
                callback.onError(value);
                break;
            case 3:
                callback.onProcessStateChanged(value);
                break;
            case 4:
                callback.onProgressChanged(value);
                break;
            case 5:
                callback.onSucess(value);
                break;
            default:
                break;
        }
    }
}
