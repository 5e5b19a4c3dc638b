/*
 * Builds device commands and runs every queued GATT operation one at a time. Public command
 * methods build a packet with CmdMaker and call a queue helper. queueCommand adds a BLECommand
 * and, when nothing is in flight, processCommands polls one and schedules it on a new Timer 400 ms
 * later. The timer task performs the write or read and calls commandCompleted, which clears
 * bleProcessing and starts the next command, so commands go out in order at least 400 ms apart.
 * openUpdatePipe and closeUpdatePipe are static helpers that write the descriptor directly,
 * outside the queue.
 */
package io.mega.megablelib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

class MegaCmdApiManager {
    private final static String TAG = "MegaCmdApiManager";

    /**
     * Every queued operation runs against this connection; it and the characteristics are fixed at
     * construction.
     */
    private BluetoothGatt mGatt;

    private BluetoothGattCharacteristic characteristicIndicate;
    private BluetoothGattCharacteristic characteristicNotify;
    private BluetoothGattCharacteristic characteristicRead;
    private BluetoothGattCharacteristic characteristicWrite;
    private BluetoothGattCharacteristic characteristicWriteN;

    /**
     * This flag is read and written from the caller's thread and from Timer threads while
     * holding this instance's lock.
     */
    private boolean bleProcessing;  // 命令队列发送不能连续
    /**
     * Every access shown happens inside this instance's synchronized methods.
     */
    private ConcurrentLinkedQueue<BLECommand> commandQueue = new ConcurrentLinkedQueue<>();
    /**
     * Type codes stored in BLECommand.type; processCommands dispatches on them.
     */
    private final static int TYPT_WRITE = 0;
    private final static int TYPT_WRITE_N = 1;
    private final static int TYPT_OPEN_PIPE = 2;
    private final static int TYPT_READ = 3;
    private final static int TYPT_READ_RSSI = 4;

    MegaCmdApiManager(BluetoothGatt mGatt,
                      BluetoothGattCharacteristic characteristicIndicate,
                      BluetoothGattCharacteristic characteristicNotify,
                      BluetoothGattCharacteristic characteristicRead,
                      BluetoothGattCharacteristic characteristicWrite,
                      BluetoothGattCharacteristic characteristicWriteN) {

        this.mGatt = mGatt;
        this.characteristicIndicate = characteristicIndicate;
        this.characteristicNotify = characteristicNotify;
        this.characteristicRead = characteristicRead;
        this.characteristicWrite = characteristicWrite;
        this.characteristicWriteN = characteristicWriteN;
    }


    /**
     * Like every command here it is only enqueued, so the call returns before anything is sent.
     */
    void bindWithoutToken(String mac, String userId) {
        byte[] mainPkg = CmdMaker.makeBindMacPackage(mac, userId);
        MLog.d(TAG, "[cmd] bindWithoutToken -> " + UtilsData.bytesToHexString(mainPkg));
        queueWrite(mainPkg);
    }

    void bindWithToken(String mac, String token) {
        byte[] mainPkg = CmdMaker.makeBindTokenPackage(mac, token);
        MLog.d(TAG, "[cmd] bindWithToken -> " + UtilsData.bytesToHexString(mainPkg));
        queueWrite(mainPkg);
    }

    /**
     * Sent by MegaBleResponseManager at STEP_SET_TIME; the device's reply 224 moves that sequence
     * on.
     */
    void setTime() {
        byte[] mainPkg = CmdMaker.makeSetTimeCmd();
        MLog.d(TAG, "[cmd] setTime -> " + UtilsData.bytesToHexString(mainPkg));
        queueWrite(mainPkg);
    }

    /**
     * Each value must already fit in one byte; the caller does the narrowing.
     */
    void setUserInfo(byte age, byte gender, byte height, byte weight, byte stride) {
        byte[] mainPkg = CmdMaker.makeUserInfoCmd(age, gender, height, weight, stride);
        MLog.d(TAG, "[cmd] setUserInfo -> " + UtilsData.bytesToHexString(mainPkg));
        queueWrite(mainPkg);
    }

    /**
     * Called repeatedly by the LoopTaskManager set up after binding, so heartbeats share the queue
     * and its 400 ms spacing with user commands.
     */
    void sendHeartBeat() {
        byte[] mainPkg = CmdMaker.makeHeartBeatCmd();
        MLog.d(TAG, "[cmd] sendHeartBeat -> " + UtilsData.bytesToHexString(mainPkg));
        queueWrite(mainPkg);
    }

    /**
     * Only enqueues; the RSSI value arrives later through the GATT callback, not as a return
     * value.
     */
    void readRssi() {
        MLog.d(TAG, "[cmd] read rssi -> [" + "" + "]");
        queueReadRssi();
    }

    /**
     * 发送command给蓝牙
     */
    void toggleLiveData(boolean isOpen) {
        byte[] mainPkg = CmdMaker.makeLiveCmd(isOpen);
        MLog.d(TAG, "[cmd] toggleLiveData " + isOpen + " -> " + UtilsData.bytesToHexString(mainPkg));
        queueWrite(mainPkg);
    }

    /**
     * Queues a read of characteristicRead; the value arrives later through the GATT read callback.
     */
    void readDeviceInfo() {
        MLog.d(TAG, "[cmd] read device info -> [" + "" + "]");
        queueRead();
    }

    void toggleMonitor(boolean isOpen) {
        byte[] mainPkg = CmdMaker.makeMonitorCmd(isOpen);
        MLog.d(TAG, "[cmd] toggleMonitor " + isOpen + " -> " + UtilsData.bytesToHexString(mainPkg));
        queueWrite(mainPkg);
    }

    /**
     * Also triggered by MegaBleBigDataManager during a sync.
     */
    void syncMonitorData() {
        byte[] mainPkg = CmdMaker.makeSyncMonitorDataCmd();
        MLog.d(TAG, "[cmd] syncMonitorData -> " + UtilsData.bytesToHexString(mainPkg));
        queueWrite(mainPkg);
    }

    void syncDailyData() {
        byte[] mainPkg = CmdMaker.makeSyncDailyDataCmd();
        MLog.d(TAG, "[cmd] syncDailyData -> " + UtilsData.bytesToHexString(mainPkg));
        queueWrite(mainPkg);
    }

    void reset() {
        byte[] mainPkg = CmdMaker.makeResetCmd();
        queueWrite(mainPkg);
    }

    void shutdown() {
        byte[] mainPkg = CmdMaker.makeShutdownCmd();
        queueWrite(mainPkg);
    }

    /**
     * Sends packets built by the big-data manager during a sync.
     */
    void writeReportPack(byte[] mainPkg) {
        MLog.d(TAG, "[cmd] big data reportPack -> " + UtilsData.bytesToHexString(mainPkg));
        queueWrite(mainPkg);
    }

    /**
     * The next command is released once the write is accepted by the stack, not when the write
     * callback arrives. A rejected write is dropped, and the queue moves on.
     */
    private void write(byte[] data) {
        // The value is stored on the shared characteristic object, so it must be set right before
        // each writeCharacteristic call.
        characteristicWrite.setValue(data);
        characteristicWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        boolean status = mGatt.writeCharacteristic(characteristicWrite);
        if(!status) {
            MLog.d(TAG, "[cmd] write not accepted -> " + UtilsData.bytesToHexString(data));
        }
        // Called whether or not the stack accepted the write, so one rejected write does not block
        // later commands.
        commandCompleted();
    }

    private void writeN(byte[] data) {
        characteristicWriteN.setValue(data);
        characteristicWriteN.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        boolean status = mGatt.writeCharacteristic(characteristicWriteN);
        // Unlike write, the queue is released here only when the stack accepts the write.
        if(status) {
            commandCompleted();
        }
    }

    /**
     * 打开指定通道
     * @param characteristic 要打开 notify/indicate 的特征
     * @return if success
     */
    static boolean openUpdatePipe(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if(gatt == null) {
            return false;
        }

        // Local enabling comes first; without it Android does not deliver the device's updates
        // even if the descriptor is written.
        if(gatt.setCharacteristicNotification(characteristic, true)) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(MegaBleConfig.CLIENT_CHARACTERISTIC_CONFIG);
            if(descriptor == null) {
                return false;
            }

            // Notification is chosen when the characteristic supports both; a characteristic with
            // neither property fails here.
            int properties = characteristic.getProperties();
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            } else {
                return false;
            }

            // True means only that the descriptor write was started; its outcome arrives through
            // onDescriptorWrite.
            if(!gatt.writeDescriptor(descriptor)) {
                return false;
            }

            return  true;
        } else {
            return false;
        }
    }

    /**
     * 关闭指定通道
     * @param characteristic 要关闭 notify/indicate 的特征
     * @return if success
     */
    static boolean closeUpdatePipe(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if(gatt == null) {
            return false;
        }
        if(gatt.setCharacteristicNotification(characteristic, false)) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(MegaBleConfig.CLIENT_CHARACTERISTIC_CONFIG);
            if(descriptor == null) {
                return false;
            }

            // The same disable value switches off both notifications and indications.
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            if(!gatt.writeDescriptor(descriptor)) {
                return false;
            }

            return  true;
        } else {
            return false;
        }
    }

    private void read() {
        // The next command is scheduled as soon as the read is started, not when its result
        // arrives.
        boolean status = mGatt.readCharacteristic(characteristicRead);
        if(!status) {
            MLog.d(TAG, "[cmd] read not accepted");
        }
        commandCompleted();
    }

    private void readRemoteRssi() {
        boolean status = mGatt.readRemoteRssi();
        if(!status) {
            MLog.d(TAG, "[cmd] read rssi not accepted");
        }
        commandCompleted();
    }

    private void queueWrite(byte[] data) {
        queueCommand(new BLECommand(data, TYPT_WRITE));
    }

    private void queueWriteN(byte[] data) {
        queueCommand(new BLECommand(data, TYPT_WRITE_N));
    }

    private void queueRead() {
        queueCommand(new BLECommand(null, TYPT_READ));
    }

    private void queueReadRssi() {
        queueCommand(new BLECommand(null, TYPT_READ_RSSI));
    }

    /**
     * Queue entry pairing a payload with a type code; data is null for reads.
     */
    class BLECommand {
        public byte[] data;
        public int type;

        BLECommand(byte[] data, int type) {
            this.data = data;
            this.type = type;
        }
    }

    /**
     * If a command is in flight the new one only waits in the queue; commandCompleted will pick it
     * up.
     */
    private synchronized void queueCommand(BLECommand command) {
        commandQueue.add(command);
        if (!bleProcessing) {
            processCommands();
        }
    }

    private synchronized void commandCompleted() {
        // Runs on the Timer thread after a GATT call; clearing the flag and polling happen under
        // the same lock, so a concurrent queueCommand cannot start a second command.
        bleProcessing = false;
        processCommands();
    }

    private synchronized void processCommands() {
        if (bleProcessing) {
            return;
        }
        // Commands are taken in arrival order; an empty queue leaves bleProcessing false so the
        // next queueCommand starts work immediately.
        final BLECommand command = commandQueue.poll();
        if(command == null){
            MLog.d(TAG, "Commands Empty");
            return;
        }
        // Set before scheduling so calls arriving during the 400 ms delay only enqueue.
        bleProcessing = true;
        // Each command gets its own Timer and runs on that timer's thread after 400 ms; the GATT
        // call itself happens outside this lock.
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        switch (command.type) {
                            case TYPT_WRITE:
                                write(command.data);
                                break;
                            case TYPT_WRITE_N:
                                writeN(command.data);
                                break;
                            case TYPT_READ:
                                read();
                                break;
                            case TYPT_READ_RSSI:
                                readRemoteRssi();
                                break;
                        }
                    }
                },
                400
        );
    }
}
