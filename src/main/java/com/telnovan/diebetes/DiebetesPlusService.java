package com.telnovan.diebetes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.telnovan.flags.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Finds and connects the 糖+ bridge, which reads Bayer and Roche glucose meters: scan blocks until
 * a bridge (advertised name starting with "Tang") is connected and its services are set up by the
 * GATT callback (GattCallback), then hands back the DiebetesPlus that reads it.
 */
public class DiebetesPlusService {
    private static final String BRIDGE_NAME = "Tang";
    private static final int SCAN_SECONDS = 20;

    final ExecutorService executor = Executors.newSingleThreadExecutor();
    DiebetesPlus plus;
    final StringBuilder log = new StringBuilder();
    final StringBuilder responseLog = new StringBuilder();
    String deviceName;

    private Context context;
    private BluetoothAdapter adapter;
    private ScanCallback scanCallback;
    private String mac;
    private final AtomicBoolean tryCloseBlueTooth = new AtomicBoolean(false);
    private final List<BluetoothGatt> connections = new ArrayList<BluetoothGatt>();

    public void init(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    /**
     * Scans for the bridge, connects it and waits until it is ready.
     */
    public DiebetesPlus scan() throws DiebetesPlusException {
        if (adapter == null || !adapter.isEnabled()) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.BLUE_TOOTH_DISCONNECTED, "蓝牙未打开");
        }
        DiebetesPlus found = new DiebetesPlus(this);
        plus = found;
        tryCloseBlueTooth.set(false);
        found.lock.lock();
        try {
            scanCallback = new ScanCallback(this);
            adapter.startLeScan(scanCallback);
            long end = System.currentTimeMillis() + SCAN_SECONDS * 1000L;
            while (found.getPreStatus() == null && !tryCloseBlueTooth.get()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                found.scanReady.await(left, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            found.lock.unlock();
            stopScan();
        }
        if (found.getPreStatus() == null) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR, "未找到糖+设备");
        }
        return found;
    }

    /** Called by the scan callback for each device seen; connects the first bridge. */
    synchronized void onDeviceFound(BluetoothDevice device, ScanCallback callback) {
        String name = device.getName();
        if (callback != scanCallback || name == null || !name.startsWith(BRIDGE_NAME)) {
            return;
        }
        stopScan();
        mac = device.getAddress();
        BluetoothGatt gatt = device.connectGatt(context, false, new GattCallback(callback));
        connections.add(gatt);
        plus.setGatt(gatt);
    }

    private synchronized void stopScan() {
        if (scanCallback != null && adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
        scanCallback = null;
    }

    /**
     * Ends a scan in progress. The connection stays with the DiebetesPlus, which its own close
     * ends.
     */
    public void close() {
        tryCloseBlueTooth.set(true);
        stopScan();
        if (plus != null) {
            plus.lock.lock();
            try {
                plus.scanReady.signalAll();
            } finally {
                plus.lock.unlock();
            }
        }
    }

    /** Closes the connections of earlier scans, all but the current one's. */
    public synchronized void closeOldConnectedDevices() {
        BluetoothGatt current = plus == null ? null : plus.getGatt();
        for (BluetoothGatt gatt : new ArrayList<BluetoothGatt>(connections)) {
            if (gatt != current) {
                gatt.close();
                connections.remove(gatt);
            }
        }
    }

    public AtomicBoolean getTryCloseBlueTooth() {
        return tryCloseBlueTooth;
    }

    public String getMac() {
        return mac;
    }

    /** The meter's model as the bridge names it (DEV_BAYER, DEV_ROCHE). */
    public String getModel() {
        return deviceName;
    }

    /** A status with the read progress so far. */
    Status getStatus(DiebetesPlusStatus diebetesPlusStatus) {
        Status status = new Status(diebetesPlusStatus);
        if (plus != null) {
            status.setCurrent(plus.countNum.get());
            status.setTotal(plus.getCount());
        }
        return status;
    }

    void updateStatus(DiebetesPlus diebetesPlus, DiebetesPlusStatus diebetesPlusStatus) {
        updateStatus(diebetesPlus, getStatus(diebetesPlusStatus));
    }

    /**
     * Makes status the current one and tells the listener; the first status after the services
     * are set up ends the scan.
     */
    void updateStatus(DiebetesPlus diebetesPlus, Status status) {
        Status previous = diebetesPlus.getPreStatus();
        diebetesPlus.setPreStatus(status);
        log.append("状态 ").append(status).append("\n");
        Listener listener = diebetesPlus.getListener();
        if (listener != null) {
            try {
                listener.onProgress(previous, status);
            } catch (Exception e) {
                Log.e("onProgress", "糖+回调进度监控函数出现异常", e);
            }
        }
        diebetesPlus.lock.lock();
        try {
            diebetesPlus.scanReady.signalAll();
        } finally {
            diebetesPlus.lock.unlock();
        }
    }

    /** Writes the session's log when logging is on, then starts a new one. */
    public void writeLog() {
        if (FeatureFlags.logEnabled) {
            Log.i("DiebetesPlus", log.toString());
            Log.i("DiebetesPlus", "responses:\n" + responseLog);
        }
        log.setLength(0);
        responseLog.setLength(0);
    }

    /**
     * The scan callback of DiebetesPlusService: hands each device seen to
     * the service, and holds the service for the GATT callback below.
     */
    static class ScanCallback implements BluetoothAdapter.LeScanCallback {
        final DiebetesPlusService service;

        ScanCallback(DiebetesPlusService service) {
            this.service = service;
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            service.onDeviceFound(device, this);
        }
    }

    /**
     * GATT callback for the glucose-meter bridge; drives a byte-level handshake where every
     * notification from the device is answered by one write to the write characteristic.
     */
    static class GattCallback extends BluetoothGattCallback {
        final ScanCallback parent;

        GattCallback(ScanCallback parent) {
            this.parent = parent;
        }

        private void submitCharacteristicWrite(final BluetoothGatt gatt,
                final BluetoothGattCharacteristic writeChar) {
            // The write runs on the service executor, so it happens after this callback returns and
            // after the lock in onCharacteristicChanged is released.
            this.parent.service.executor.submit(new Runnable() {
                public void run() {
                    gatt.writeCharacteristic(writeChar);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            BluetoothGattCharacteristic writeChar = this.parent.service.plus
                    .getWriteCharacteristic();
            if (data == null) {
                Log.e("unexpected", "onCharacteristicChanged data is null");
                return;
            }
            try {
                // All paths below, including the early returns, release this lock in the finally
                // block; datasReady is only signalled while it is held.
                this.parent.service.plus.lock.lock();
                if (data.length == 1) {
                    byte value = data[0];
                    this.parent.service.log.append("读取" + new String(data) + "\n");
                    // Single-byte notifications are status codes; cases that break fall through to the
                    // synchronous write after the switch, cases that return either write through the
                    // executor or send nothing.
                    switch (value) {
                    case 32:
                        Status status = new Status(DiebetesPlusStatus.INITIAL_STATUS);
                        writeChar.setValue(new byte[] { 7 });
                        this.parent.service.log.append("写入07\n");
                        this.parent.service.updateStatus(
                                this.parent.service.plus,
                                status);
                        Log.w("status", "空闲");
                        break;
                    case 33:
                        Log.w("status", "正在轮询血糖仪");
                        this.parent.service.updateStatus(
                                this.parent.service.plus,
                                DiebetesPlusStatus.POLLING_DIEBETES_DEVICE);
                        writeChar.setValue(new byte[] { 5 });
                        this.parent.service.log.append("写入05\n");
                        submitCharacteristicWrite(gatt, writeChar);
                        return;
                    case 34:
                        Log.w("status", "正在与血糖仪通讯");
                        this.parent.service.updateStatus(
                                this.parent.service.plus,
                                DiebetesPlusStatus.COMMUNICATING);
                        writeChar.setValue(new byte[] { 5 });
                        this.parent.service.log.append("写入05\n");
                        submitCharacteristicWrite(gatt, writeChar);
                        return;
                    case 35:
                        Log.w("status", "与血糖仪通讯完成");
                        this.parent.service.updateStatus(
                                this.parent.service.plus,
                                DiebetesPlusStatus.FINISH_COMMUNICATION);
                        writeChar.setValue(new byte[] { 2 });
                        this.parent.service.log.append("写入02\n");
                        break;
                    case 36:
                        Log.w("status", "未检测到血糖仪");
                        this.parent.service.updateStatus(
                                this.parent.service.plus,
                                DiebetesPlusStatus.GlUCOSE_METER_NOT_CONNECTED);
                        this.parent.service.plus
                                .setExceptionCode(DiebetesServiceExceptionCode.GLUMETER_NOT_FOUNT);
                        this.parent.service.plus.setErrorMessage("未找到血糖仪");
                        this.parent.service.plus.datasReady.signal();
                        return;
                    case 37:
                        Log.w("status", "糖+与血糖仪通讯失败");
                        this.parent.service.updateStatus(
                                this.parent.service.plus,
                                DiebetesPlusStatus.COMMUNICATE_FAILED);
                        this.parent.service.plus
                                .setExceptionCode(DiebetesServiceExceptionCode.DIEBETES_PLUS_GLUMETER_CONNECT_FAILED);
                        this.parent.service.plus.setErrorMessage("糖+与血糖仪通讯失败");
                        this.parent.service.plus.datasReady.signal();
                        return;
                    // Any unlisted single-byte code ends the session with an unexpected-exception
                    // result and sends no reply.
                    default:
                        this.parent.service.plus
                                .setExceptionCode(DiebetesServiceExceptionCode.UNEXPECTED_EXCEPTION);
                        this.parent.service.plus.setErrorMessage("与糖+通讯出现未知异常,请尝试重试");
                        this.parent.service.plus.datasReady.signal();
                        return;
                    case 4:
                        Log.w("status", "正常完成通讯,结束");
                        this.parent.service.plus.datasReady.signal();
                        return;
                    case 6:
                        Log.w("status", "开始轮询血糖仪");
                        this.parent.service.updateStatus(
                                this.parent.service.plus,
                                DiebetesPlusStatus.POLLING_DIEBETES_DEVICE);
                        writeChar.setValue(new byte[] { 5 });
                        this.parent.service.log.append("写入05\n");
                        break;
                    case 21:
                        this.parent.service.updateStatus(
                                this.parent.service.plus,
                                DiebetesPlusStatus.FINISH_COMMUNICATION);
                        return;
                    }
                } else if (data.length <= 1) {
                    return;
                } else {
                    data = characteristic.getValue();
                    String responseMessage = new String(data);
                    this.parent.service.log.append("读取" + responseMessage + "\n");
                    this.parent.service.responseLog.append("读取"
                            + responseMessage + "\n");
                    Log.w("responseMessage", "responseMessage:" + responseMessage);

                    // Device-name responses may carry a trailing CRLF, which is stripped before
                    // comparison and storage.
                    if (responseMessage.contains("DEV_")) {
                        String deviceName = responseMessage.replace("\r\n", "");
                        // The unsupported-model rejection only happens when the debug flag is on;
                        // otherwise any DEV_ name is accepted.
                        if (!deviceName.equals("DEV_BAYER")
                                && !deviceName.equals("DEV_ROCHE")
                                && FeatureFlags.debugEnabled) {
                            this.parent.service.plus
                                    .setExceptionCode(DiebetesServiceExceptionCode.NOT_SUPPORTED_GLUMETER);
                            this.parent.service.plus
                                    .setErrorMessage("不支持的血糖仪型号,目前只支持拜耳和罗氏型号");
                            this.parent.service.plus.datasReady.signal();
                            return;
                        }
                        this.parent.service.deviceName = deviceName;
                        Log.w("status", "糖+开始传输数据");
                        Log.w("type", "型号:" + responseMessage);
                        writeChar.setValue(new byte[] { 6 });
                    } else if (responseMessage.startsWith("rn")) {
                        Log.w("status", "总条数为:"
                                + responseMessage.replace("rn.", ""));
                        // A count line such as "rn.25" yields 25; a non-numeric remainder throws and
                        // is reported as a read error by the catch below.
                        this.parent.service.plus.setCount(Integer
                                .valueOf(responseMessage.replace("rn.", "").trim()));
                        writeChar.setValue(new byte[] { 6 });
                    } else if (responseMessage.startsWith("sn.")) {
                        Log.w("status", "获取到血糖仪的sn号:" + responseMessage);
                        writeChar.setValue(new byte[] { 6 });
                        responseMessage = responseMessage.replace("sn.", "");
                        int len = responseMessage.length();
                        // Short serials are right-padded with zeros to 12 characters, e.g. "ABC123"
                        // becomes "ABC123000000".
                        if (len < 12) {
                            for (int i = 0; i < (12 - len); i++) {
                                responseMessage += "0";
                            }
                        }
                        // With the debug flag on, the previously stored serial, upper-cased, is
                        // prefixed to the new one; getSn() must not be null here.
                        if (FeatureFlags.debugEnabled) {
                            responseMessage = this.parent.service.plus.getSn()
                                    .toUpperCase() + responseMessage;
                        }
                        this.parent.service.plus.setSn(responseMessage);
                        Log.i("sn", "now sn is:" + this.parent.service.plus.getSn());
                    } else {
                        writeChar.setValue(new byte[] { 6 });
                        // A zero count means no total has been received, so records are accepted
                        // without checking for the last one.
                        if (this.parent.service.plus.getCount() != 0) {
                            int count = this.parent.service.plus.countNum
                                    .incrementAndGet();
                            // The final record is added without the "r." prefix check, and the
                            // reading-finished status is set instead of reading-data.
                            if (count == this.parent.service.plus.getCount()) {
                                writeChar.setValue(new byte[] { 6 });
                                gatt.writeCharacteristic(writeChar);
                                this.parent.service.updateStatus(
                                        this.parent.service.plus,
                                        this.parent.service.getStatus(
                                                DiebetesPlusStatus.READING_FINISHED));
                                this.parent.service.plus
                                        .addData(new DiebetesPlusData(
                                                responseMessage));
                                return;
                            }
                        }
                        // Records are acknowledged before being parsed, so a parse failure in
                        // DiebetesPlusData still leaves the device advancing.
                        gatt.writeCharacteristic(writeChar);
                        if (responseMessage.startsWith("r.")) {
                            this.parent.service.plus.addData(new DiebetesPlusData(
                                    responseMessage));
                            this.parent.service.updateStatus(
                                    this.parent.service.plus,
                                    this.parent.service.getStatus(
                                            DiebetesPlusStatus.READING_DATA));
                        }
                        return;
                    }
                }
                gatt.writeCharacteristic(writeChar);
            } catch (Exception e) {
                e.printStackTrace();
                this.parent.service.plus
                        .setExceptionCode(DiebetesServiceExceptionCode.READ_ERROR);
                this.parent.service.plus.setErrorMessage("读取失败");
                this.parent.service.plus.datasReady.signal();
                return;
            } finally {
                this.parent.service.plus.lock.unlock();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            gatt.readDescriptor(descriptor);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            gatt.readCharacteristic(descriptor.getCharacteristic());
        }

        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            // Wakes every thread blocked on readPropertyCondition after any characteristic read,
            // whatever the status.
            this.parent.service.plus.readPropertyLock.lock();
            super.onCharacteristicRead(gatt, characteristic, status);
            try {
                this.parent.service.plus.readPropertyCondition.signalAll();
                return;
            } finally {
                this.parent.service.plus.readPropertyLock.unlock();
            }
        }

        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
            // States 2 and 0 are BluetoothProfile.STATE_CONNECTED and STATE_DISCONNECTED.
            if (newState == 2) {
                this.parent.service.plus.isConnected = true;
                gatt.discoverServices();
                return;
            } else if (newState == 0) {
                if (this.parent.service.plus != null) {
                    this.parent.service.plus.isConnected = false;
                }
                // A disconnect is only reported as an error while a read is in progress; idle
                // disconnects are silent.
                if ((this.parent.service.plus == null)
                        || (!this.parent.service.plus.getIsReading().get())) {
                    return;
                }
            } else {
                return;
            }
            this.parent.service.plus
                    .setExceptionCode(DiebetesServiceExceptionCode.BLUE_TOOTH_DISCONNECTED);
            this.parent.service.plus.setErrorMessage("读取过程中蓝牙设备被断开");
            this.parent.service.plus.lock.lock();
            try {
                this.parent.service.plus.datasReady.signal();
                return;
            } finally {
                this.parent.service.plus.lock.unlock();
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            Log.i("scan", "提交了scan的任务,threadName:"
                    + Thread.currentThread().getId() + ":"
                    + Thread.currentThread().getName());
            // Service setup runs on the executor, so the GATT calls below are issued off the binder
            // callback thread.
            this.parent.service.executor.submit(new Runnable() {
                public void run() {

                    final List<BluetoothGattService> services = gatt
                            .getServices();
                    for (BluetoothGattService service : services) {
                        String uuid = service.getUuid().toString();
                        Log.w("uuid", "uuid:" + uuid);
                        if (uuid.equals("11240001-b5a3-f393-e0a9-e50e24dcca9e")) {
                            List<BluetoothGattCharacteristic> list1;
                            BluetoothGattCharacteristic characteristic = null;
                            list1 = service.getCharacteristics();
                            for (BluetoothGattCharacteristic temp : list1) {
                                if (temp.getUuid().toString()
                                        .equals("11240005-b5a3-f393-e0a9-e50e24dcca9e")) {
                                    characteristic = temp;
                                    break;
                                }
                            }
                            // If the expected characteristic is absent, readChar below is null.
                            GattCallback.this.parent.service.plus.setWriteCharacteristic(service
                                    .getCharacteristic(UUID
                                            .fromString("11240006-b5a3-F393-e0a9-e50e24dcca9e")));
                            BluetoothGattCharacteristic readChar = characteristic;
                            gatt.setCharacteristicNotification(
                                    readChar, true);
                            readChar.getDescriptors();
                            // Enable notifications through the client characteristic configuration descriptor
                            BluetoothGattDescriptor readDesc = readChar.getDescriptor(UUID
                                    .fromString("00002902-0000-1000-8000-00805f9b34fb"));
                            // Notifications need both the local setCharacteristicNotification call and
                            // this descriptor write to the device.
                            readDesc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            // The descriptor read and characteristic read follow from the GATT callbacks,
                            // one operation at a time.
                            gatt.writeDescriptor(readDesc);

                            DiebetesPlusStatus busy = DiebetesPlusStatus.BUSY;
                            // A low-battery previous status is reported as charging instead of busy
                            // once the connection is set up.
                            Status previous = GattCallback.this.parent.service.plus.getPreStatus();
                            if (previous != null
                                    && previous.getDiebetesPlusStatus() == DiebetesPlusStatus.LOW_BATTERY) {
                                busy = DiebetesPlusStatus.IN_CHARGING;
                            }
                            GattCallback.this.parent.service.updateStatus(
                                    GattCallback.this.parent.service.plus, busy);
                        }
                    }
                }
            });
        }
    }
}
