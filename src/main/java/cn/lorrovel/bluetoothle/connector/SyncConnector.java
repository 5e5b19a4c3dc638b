/*
 * Wraps the callback-driven Android GATT read and write calls into blocking calls and a command
 * queue. Each perform* method starts one GATT operation and then waits on a shared condition for
 * up to 10 seconds. The wait ends when a GATT callback, a disconnect, a connect failure, a cancel
 * or close stores a result and signals it. Commands either go through sendCommand to a handler
 * thread that is started on first use, with an optional timeout message on the main looper, or run
 * on the caller's thread through sendCommandSync, which blocks. Successful reads, writes and
 * notifications reach the listener as tasks on a single-thread executor, and each kind can be
 * switched off in callbackEnabled.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.BluetoothLeUtil;
import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * GATT操作同步阻塞实现封装
 * {@link #sendCommand(Command)}、{@link #sendCommand(Command[])} Command命令发送，异步调用
 * {@link #sendCommandSync(Command)} Command命令发送，同步调用 注意：同步方式必须在非UI线程调用
 */
abstract class SyncConnector extends GattConnector {
    private static final String TAG = "SyncConnector";
    /**
     * Bounds how long each perform* method waits for its callback; past it the call gives up and
     * returns GATT_TIMEOUT.
     */
    private static final int OPERATION_TIMEOUT_SECONDS = 10;//Gatt操作超时秒数

    public static final int GATT_SUCCESS = BluetoothGatt.GATT_SUCCESS;
    /**
     * The local result codes count down from Integer.MAX_VALUE, so each gets its own value apart
     * from the small status codes the GATT callbacks pass. GATT_NULL is also the default for null
     * input, an unready connection and a missing characteristic or descriptor.
     */
    public static final int GATT_NULL = Integer.MAX_VALUE;
    public static final int GATT_TIMEOUT = Integer.MAX_VALUE - 1;
    public static final int GATT_CANCELED = Integer.MAX_VALUE - 2;
    public static final int GATT_DISCONNECT = Integer.MAX_VALUE - 3;
    public static final int GATT_INIT_FAILED = Integer.MAX_VALUE-4;

    Handler mainHandler;//主线程Handler 处理Command超时
    Handler commandHandler;//Command命令发送Handler
    /**
     * Volatile because GATT callback threads read it while any caller may replace it through
     * setOnOperationListener.
     */
    volatile OnOperationListener operationListener;
    /**
     * 手动发送指令时 是否需要回调，在需要进行多过程指令发送时，中间过程的结果不需要回调过去
     * 0:onCharacteristicRead
     * 1:onCharacteristicWrite
     * 2:onDescriptorRead
     * 3:onDescriptorWrite
     * 4:onCharacteristicChanged
     * 5:onReadRemoteRssi
     **/
    boolean[] callbackEnabled = new boolean[]{true, true, true, true, true, true};
    /**
     * Created by doConnect and cleared by close; null means no command thread is running and the
     * two handlers are unset.
     */
    private HandlerThread commandThread;
    /**
     * Set by terminateCommandSend, cleared at the start of every chunked write, and checked after
     * each successful packet.
     */
    private volatile boolean terminated = false;
    //GATT同步操作Lock
    private ReentrantLock lock2 = new ReentrantLock(true);
    /**
     * Awaited by the one waiting perform* call and signalled by finishOperation or
     * finishOperationWithCallback. The two fields below are only read or written while lock2 is
     * held.
     */
    private Condition operationDone = lock2.newCondition();
    /**
     * True from the moment the stack accepts a request until a result, cancel or timeout clears
     * it; finishOperationWithCallback ignores callbacks while it is false.
     */
    private boolean operationPending = false;
    private int operationResult = GATT_NULL;
    //任务队列
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 构造函数
     *
     * @param context       上下文
     * @param bluetoothDevice 蓝牙设备
     */
    public SyncConnector(Context context, BluetoothDevice bluetoothDevice) {
        super(context, bluetoothDevice);
    }

    /**
     * Characteristic的同步读取
     *
     * @param characteristic Characteristic
     * @return 读取结果
     */
    @SuppressWarnings("deprecation")
    private synchronized int performReadCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        int ret = GATT_NULL;
        if (gatt != null && characteristic != null) {
            // The method is synchronized on this, so only one GATT operation is outstanding. lock2
            // is taken before the read starts, so a callback that fires at once blocks on lock2 in
            // finishOperationWithCallback until this thread is already waiting, and its signal is
            // not lost.
            lock2.lock();
            try {
                // The stack's return value is stored as the pending flag. False means nothing was
                // queued and no callback will come, so the call ends with GATT_INIT_FAILED.
                if ((operationPending = gatt.readCharacteristic(characteristic))) {
                    // await releases lock2 but not the monitor of this, so other synchronized
                    // methods stay blocked while this call waits.
                    operationDone.await(OPERATION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    // Every finish path clears the flag before it signals, so a flag that is still
                    // set means no result arrived. Clearing it here makes a late callback be
                    // dropped.
                    if (operationPending) {
                        if (BluetoothLeApp.isDebugEnable()) {
                            Log.d(TAG, "GATT OPERATION TIMEOUT");
                        }
                        operationPending = false;
                        ret = GATT_TIMEOUT;
                    } else {
                        ret = operationResult;
                    }
                } else {
                    ret = GATT_INIT_FAILED;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                lock2.unlock();
            }
        }
        logResult("readCharacteristic", ret);
        return ret;
    }

    /**
     * Characteristic的同步写入
     *
     * @param characteristic Characteristic
     * @param values         待写入的字节数据
     * @return 写入结果
     */
    @SuppressWarnings("deprecation")
    private synchronized int performWriteCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] values) {
        int ret = GATT_NULL;
        if (gatt != null && characteristic != null) {
            lock2.lock();
            try {
                // The bytes are set on the characteristic object before the write is queued,
                // because the stack sends the value held there; the result comes from
                // onCharacteristicWrite.
                characteristic.setValue(values);
                if ((operationPending = gatt.writeCharacteristic(characteristic))) {
                    operationDone.await(OPERATION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    if (operationPending) {
                        if (BluetoothLeApp.isDebugEnable()) {
                            Log.d(TAG, "GATT OPERATION TIMEOUT");
                        }
                        operationPending = false;
                        ret = GATT_TIMEOUT;
                    } else {
                        ret = operationResult;
                    }
                } else {
                    ret = GATT_INIT_FAILED;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                lock2.unlock();
            }
        }
        logResult("writeCharacteristic", ret);
        return ret;
    }

    /**
     * Descriptor的同步读取
     *
     * @param descriptor 待读取的Descriptor
     * @return 读取结果
     */
    @SuppressWarnings("deprecation")
    private synchronized int performReadDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        int ret = GATT_NULL;
        if (gatt != null && descriptor != null) {
            lock2.lock();
            try {
                // Same start-wait-collect sequence as performReadCharacteristic, completed by
                // onDescriptorRead.
                if ((operationPending = gatt.readDescriptor(descriptor))) {
                    operationDone.await(OPERATION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    if (operationPending) {
                        if (BluetoothLeApp.isDebugEnable()) {
                            Log.d(TAG, "GATT OPERATION TIMEOUT");
                        }
                        operationPending = false;
                        ret = GATT_TIMEOUT;
                    } else {
                        ret = operationResult;
                    }
                } else {
                    ret = GATT_INIT_FAILED;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                lock2.unlock();
            }
        }
        logResult("readDescriptor", ret);
        return ret;
    }

    /**
     * Descriptor的同步写入
     *
     * @param descriptor Descriptor
     * @param values     待写入的字节数组
     * @return 写入结果
     */
    @SuppressWarnings("deprecation")
    private synchronized int performWriteDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, byte[] values) {
        int ret = GATT_NULL;
        if (gatt != null && descriptor != null) {
            lock2.lock();
            try {
                // The descriptor value is set before queuing, and onDescriptorWrite completes the
                // call; setNotificationOrIndication also writes the notification descriptor
                // through here.
                descriptor.setValue(values);
                if ((operationPending = gatt.writeDescriptor(descriptor))) {
                    operationDone.await(OPERATION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    if (operationPending) {
                        if (BluetoothLeApp.isDebugEnable()) {
                            Log.d(TAG, "GATT OPERATION TIMEOUT");
                        }
                        operationPending = false;
                        ret = GATT_TIMEOUT;
                    } else {
                        ret = operationResult;
                    }
                } else {
                    ret = GATT_INIT_FAILED;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                lock2.unlock();
            }
        }
        logResult("writeDescriptor", ret);
        return ret;
    }

    /**
     * 根据MTU分包 写数据到Characteristic
     *
     * @param characteristic Characteristic
     * @param values         待写入的字节数据
     * @param maxTransUnit   发送的数据最大不超过该值，若数据长度超过这个值需要分包发送
     * @return 写入结果
     */
    private int writeCharacteristicInChunks(BluetoothGattCharacteristic characteristic, byte[] values, int maxTransUnit) {
        synchronized (this) {
            // Clearing the flag first discards any terminateCommandSend issued before this write
            // began.
            terminated = false;
        }
        int ret;
        byte[] sendBytes;
        // payLoad counts the bytes still to send and offset counts the packets already sent, so
        // offset * maxTransUnit is where the next packet starts.
        int payLoad = values.length;
        int offset = 0;

        //至少发送一包，即使数据为空
        do {
            // Example with 45 bytes and maxTransUnit 20: packets of 20, 20 and 5 bytes are copied
            // from positions 0, 20 and 40, then payLoad reaches 0 and the loop ends. An empty
            // array still sends one zero-length packet.
            if (payLoad <= maxTransUnit) {
                sendBytes = new byte[payLoad];
                System.arraycopy(values, offset * maxTransUnit, sendBytes, 0, payLoad);
                payLoad = 0;
            } else {
                sendBytes = new byte[maxTransUnit];
                System.arraycopy(values, offset * maxTransUnit, sendBytes, 0, maxTransUnit);
                payLoad -= maxTransUnit;
            }
            // Each packet is a blocking write, so the next packet starts only after the previous
            // one's callback, timeout or cancel.
            ret = writeCharacteristic(characteristic, sendBytes);
            // A failed packet ends the transfer with its code; a cancel during the wait shows up
            // here as GATT_CANCELED.
            if (ret != GATT_SUCCESS)
                break;
            offset++;
            // Checked only after a successful packet. A termination that lands after the last
            // packet still turns the result into GATT_CANCELED, because this check runs before the
            // loop condition.
            synchronized (this) {
                if (terminated) {
                    ret = GATT_CANCELED;
                    break;
                }
            }
        } while (payLoad > 0);

        return ret;
    }

    private void doConnect() {
        // Double-checked start of the command thread. It runs on the first sendCommand, and again
        // after close has cleared the thread.
        if (commandThread == null) {
            synchronized (this) {
                if (commandThread == null) {
                    commandThread = new HandlerThread("Command send");
                    commandThread.start();
                    // CommandHandler uses the command thread's looper, and MainThreadHandler uses
                    // the main looper, where sendCommand posts timeout messages.
                    commandHandler = new CommandHandler(this, commandThread.getLooper());
                    mainHandler = new MainThreadHandler(this, Looper.getMainLooper());
                }
            }
        }
    }

    /**
     * 读写结果返回
     *
     * @param result 读写结果
     */
    private void finishOperation(int result) {
        // Wakes the waiter whether or not an operation is pending and stores the code that call
        // will return. Cancel, close, disconnect and connect failure all use it.
        lock2.lock();
        try {
            operationResult = result;
            operationPending = false;
            operationDone.signalAll();
        } finally {
            lock2.unlock();
        }
    }

    private void finishOperationWithCallback(int result, Runnable callback) {
        lock2.lock();
        try {
            // Only a pending operation takes the result; a callback that arrives after a timeout
            // or cancel is dropped along with its listener task.
            if (operationPending) {
                operationResult = result;
                operationPending = false;
                // signal is enough, because the synchronized perform* methods allow at most one
                // waiting thread.
                operationDone.signal();
                //唤醒调用同步方法的线程 添加回调任务到回调线程
                if (callback != null) {
                    // Runs on the executor's single thread, so listener callbacks arrive in the
                    // order they were queued and never on the GATT callback thread.
                    executor.execute(callback);
                }
            }
        } finally {
            lock2.unlock();
        }
    }

    private void logResult(String operationName, int result) {
        if (BluetoothLeApp.isDebugEnable()) {
            // Only failures are logged; GATT_SUCCESS stays quiet.
            if (result != GATT_SUCCESS) {
                Log.d(TAG, String.format("GATT OPERATION RESULT---> %s(RESULT:%d)", operationName, result));
            }
        }
    }

    @Override
    public void close() {
        super.close();
        // Releases a call blocked in a perform* method so that it gives up the monitor.
        finishOperation(GATT_CANCELED);
        if (commandThread != null) {
            synchronized (this) {
                if (commandThread != null) {
                    try {
                        // Queued commands and pending timeout messages are dropped before the
                        // looper quits, so none of them run after close.
                        commandHandler.removeCallbacksAndMessages(null);
                        mainHandler.removeCallbacksAndMessages(null);
                        commandHandler = null;
                        mainHandler = null;
                        commandThread.quitSafely();
                        commandThread = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取BluetoothGattCharacteristic
     *
     * @param serviceUuid        特征Service的UUID
     * @param characteristicUuid 特征的UUID
     * @return BluetoothGattCharacteristic
     */
    public final BluetoothGattCharacteristic getGattCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        // Returns null when the service is missing or services are not yet discovered, since
        // getGattService checks both.
        BluetoothGattService service = getGattService(serviceUuid);
        if (service != null) {
            return service.getCharacteristic(characteristicUuid);
        }
        return null;
    }

    /**
     * 获取Service下所有的同一个UUID的BluetoothGattCharacteristic
     *
     * @param serviceUuid        特征Service的UUID
     * @param characteristicUuid 特征的UUID
     */
    public final List getGattCharacteristicAll(UUID serviceUuid,
                                               UUID characteristicUuid) {
        // A service can hold several characteristics with the same UUID, so all matches are
        // collected. The result is null when the service is unavailable and an empty list when
        // nothing matches.
        BluetoothGattService service = getGattService(serviceUuid);
        if (service != null) {
            List<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (characteristicUuid.equals(characteristic.getUuid())) {
                    characteristics.add(characteristic);
                }
            }
            return characteristics;
        }
        return null;
    }

    /**
     * 获取BluetoothGattService
     *
     * @param serviceUuid 特征Service的UUID
     * @return BluetoothGattService
     */
    public final BluetoothGattService getGattService(UUID serviceUuid) {
        BluetoothGatt gatt = getBluetoothGatt();
        // Services are looked up only in the SERVICES_DISCOVERED state; in any other state the
        // result is null even when a gatt object exists.
        if (gatt != null && getConnectState() == ConnectState.SERVICES_DISCOVERED) {
            return gatt.getService(serviceUuid);
        }
        return null;
    }

    /**
     * 设置Command命令发送时，是否需要触发回调
     *
     * @param callbackType 触发类型 如需要读Characteristic的回调,callbackType传0
     * @param need         是否需要
     */
    public void needCallback(int callbackType, boolean need) {
        // Indexes follow the table on callbackEnabled; values outside 0 to 5 are ignored without
        // error.
        if (callbackType >= 0 && callbackType <= 5) {
            callbackEnabled[callbackType] = need;
        }
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic) {
        // A mismatched gatt is only logged; the callback is still handled.
        if (getBluetoothGatt() != gatt) {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.w(TAG, "onCharacteristicChanged()---> mBluetoothGatt != gatt");
            }
        }
        // Notifications are not tied to a pending operation, so they never wake a waiter. The
        // value is read now so the task carries this notification's bytes rather than whatever the
        // characteristic holds when the task runs.
        if (operationListener != null && callbackEnabled[4]) {
            byte[] values = characteristic.getValue();
            executor.execute(new CharacteristicChangedTask(this, characteristic, values));
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic, int status) {
        if (getBluetoothGatt() != gatt) {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.w(TAG, "onCharacteristicRead()---> mBluetoothGatt != gatt");
            }
        }
        // A failing status still wakes the waiter with that status. A CharacteristicReadTask is
        // queued only on success, with a listener set and flag 0 enabled.
        finishOperationWithCallback(status, status == BluetoothGatt.GATT_SUCCESS && operationListener != null && callbackEnabled[0] ? new CharacteristicReadTask(this, characteristic) : null);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic, int status) {
        if (getBluetoothGatt() != gatt) {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.w(TAG, "onCharacteristicWrite()---> mBluetoothGatt != gatt");
            }
        }
        // Same rule for writes, gated by flag 1. A chunked write queues one listener task per
        // packet.
        finishOperationWithCallback(status, status == BluetoothGatt.GATT_SUCCESS && operationListener != null && callbackEnabled[1] ? new CharacteristicWriteTask(this, characteristic) : null);
    }

    @Override
    protected void onConnectFailed() {
        // Releases a waiting call with GATT_NULL when the connection attempt fails.
        finishOperation(GATT_NULL);
    }

    @Override
    protected void onConnectStateChanged(ConnectState state, boolean nextStep) {
        // On disconnect a waiting call returns GATT_DISCONNECT at once instead of running into the
        // 10 second timeout.
        if (state == ConnectState.DISCONNECTED) {
            finishOperation(GATT_DISCONNECT);
        }
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt,
                                       BluetoothGattDescriptor descriptor, int status) {
        if (getBluetoothGatt() != gatt) {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.w(TAG, "onDescriptorRead()---> mBluetoothGatt != gatt");
            }
        }

        // Descriptor reads follow the same rule, gated by flag 2.
        finishOperationWithCallback(status, status == BluetoothGatt.GATT_SUCCESS && operationListener != null && callbackEnabled[2] ? new DescriptorReadTask(this, descriptor) : null);
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt,
                                        BluetoothGattDescriptor descriptor, int status) {
        if (getBluetoothGatt() != gatt) {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.w(TAG, "onDescriptorWrite()---> mBluetoothGatt != gatt");
            }
        }
        // Descriptor writes are gated by flag 3; this includes the descriptor writes that
        // setNotificationOrIndication makes.
        finishOperationWithCallback(status, status == BluetoothGatt.GATT_SUCCESS && operationListener != null && callbackEnabled[3] ? new DescriptorWriteTask(this, descriptor) : null);
    }

    @Override
    public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }

    @Override
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    /**
     * 读取Characteristic（同步）
     *
     * @param characteristic 待读取的Characteristic
     * @return 读取结果
     */
    @Deprecated
    public final int readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // With no gatt object, performReadCharacteristic returns GATT_NULL without touching the
        // stack.
        return performReadCharacteristic(getBluetoothGatt(), characteristic);
    }

    /**
     * 读取Descriptor（同步）
     *
     * @param descriptor 待读取的Descriptor
     * @return 读取结果
     */
    @Deprecated
    public final int readDescriptor(BluetoothGattDescriptor descriptor) {
        return performReadDescriptor(getBluetoothGatt(), descriptor);
    }

    public void sendCommand(Command[] commands) {
        // Commands are queued in array order on the same handler; the boolean result of each
        // sendCommand is discarded.
        for (Command command : commands) {
            sendCommand(command);
        }
    }

    /**
     * 发送Command命令到Command命令发送线程 异步调用
     *
     * @param command Command命令
     */
    public boolean sendCommand(Command command) {
        if (command == null) {
            throw new IllegalArgumentException("command can't be null");
        }
        // Makes sure the command thread and both handlers exist before any message is posted.
        doConnect();
        // Only commands with a positive id get a timeout message; it is posted to the main
        // handler, delayed by the command's timeout in milliseconds.
        if (command.getId() > 0) {
            Message timeoutMsg = mainHandler.obtainMessage(1);
            timeoutMsg.obj = command;
            mainHandler.sendMessageDelayed(timeoutMsg, command.getTimeout());
        }
        Message message = commandHandler.obtainMessage(1);
        message.obj = command;
        // Returns false when the message cannot be queued, for example because the looper is
        // quitting.
        return commandHandler.sendMessage(message);
    }

    /**
     * 同步发送Command命令 该方法会阻塞当前线程，注意不要在UI线程调用该方法
     *
     * @param command Command命令
     */
    public int sendCommandSync(Command command) {
        // Runs entirely on the caller's thread and bypasses the command thread, the handlers and
        // the command timeout.
        if (command == null) {
            throw new IllegalArgumentException("command can't be null");
        } else {
            // 检查蓝牙状态
            if (!isReady()) return GATT_NULL;
            // 获取特征值
            BluetoothGattCharacteristic tempCharacteristic = getGattCharacteristic(command.getServiceUUID(), command.getCharacteristicUUID());
            // The lookup gives null both when services are not discovered and when the UUIDs do
            // not match; both come back as GATT_NULL.
            if (tempCharacteristic == null) {
                return GATT_NULL;
            }
            switch (command.getCommandType()) {
                case Command.READ_CHARACTERISTIC://读
                    return readCharacteristic(tempCharacteristic);
                case Command.WRITE_CHARACTERISTIC://写
                    // The command's MTU size sets the packet size, so long values go out as
                    // several blocking writes.
                    return writeCharacteristicInChunks(tempCharacteristic, command.getValues(), command.getMtuSize());
                case Command.READ_DESCRIPTOR:
                    // The descriptor is looked up on the characteristic by the command's
                    // descriptor UUID; a missing one gives GATT_NULL without any GATT call.
                    BluetoothGattDescriptor readDescriptor = tempCharacteristic.getDescriptor(command.getDescriptor());
                    if (readDescriptor == null) return GATT_NULL;
                    return readDescriptor(readDescriptor);
                case Command.WRITE_DESCRIPTOR:
                    BluetoothGattDescriptor writeDescriptor = tempCharacteristic.getDescriptor(command.getDescriptor());
                    if (writeDescriptor == null) return GATT_NULL;
                    return writeDescriptor(writeDescriptor, command.getValues());
                case Command.ENABLE_NOTIFY://开通通知服务
                    // Uses the variant that does not re-look up the descriptor. Its boolean result
                    // becomes GATT_SUCCESS or GATT_NULL, so the detailed failure code is not
                    // passed on.
                    if (setNotificationOrIndication(tempCharacteristic, true)) {
                        return GATT_SUCCESS;
                    } else {
                        return GATT_NULL;
                    }
                case Command.DISABLE_NOTIFY://关闭通知服务
                    if (setNotificationOrIndication(tempCharacteristic, false)) {
                        return GATT_SUCCESS;
                    } else {
                        return GATT_NULL;
                    }
                default:
                    // Unknown command types do nothing and report GATT_NULL.
                    return GATT_NULL;
            }
        }
    }

    /**
     * 启用/禁用 Characteristic的通知或者指示功能
     *
     * @param characteristic Characteristic
     * @param enabled        是否启用功能，true：启用通知或者指示，false：禁用
     * @return 是否设置成功
     */
    @Deprecated
    public final boolean setNotificationOrIndication(BluetoothGattCharacteristic characteristic,
                                                     boolean enabled) {
        // Same as the three-argument form with createDescriptor false.
        return setNotificationOrIndication(characteristic, enabled, false);
    }

    /**
     * 启用/禁用 Characteristic的通知或者指示功能
     *
     * @param characteristic     Characteristic
     * @param enabled            是否启用功能，true：启用通知或者指示，false：禁用
     * @param createDescriptor   Descriptor不存在时是否从已发现的Service中重新查找并添加
     * @return 是否设置成功
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public final boolean setNotificationOrIndication(BluetoothGattCharacteristic characteristic,
                                                     boolean enabled,
                                                     boolean createDescriptor) {
        BluetoothGatt gatt = getBluetoothGatt();
        if (gatt == null) {
            return false;
        }
        // Both flags come from the characteristic's property bits. When both are set, notification
        // is chosen below.
        boolean notifiable = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0;
        boolean indicatable = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0;
        //特征不支持Notify或indicate时无需设置
        if (!notifiable && !indicatable) {
            // A characteristic with neither property counts as success, and nothing local or
            // remote is changed.
            return true;
        }
        //本地是否注册监听符合条件
        if (!gatt.setCharacteristicNotification(characteristic, enabled)) {
            // Local registration happens before the descriptor is found or written, and it stays
            // in place if a later step returns false.
            return false;
        }
        // The descriptor is identified by BluetoothLeUtil.CHARACTERISTIC_NOTIFICATION_UUID.
        BluetoothGattDescriptor dataDescriptor = characteristic.getDescriptor(BluetoothLeUtil.CHARACTERISTIC_NOTIFICATION_UUID);
        if (dataDescriptor == null) {
            if (createDescriptor) {
                // Looks up the same characteristic in the discovered services and copies its
                // descriptor onto the given object, so later calls find it directly.
                BluetoothGattCharacteristic character = getGattCharacteristic(characteristic.getService().getUuid(), characteristic.getUuid());
                if (character != null) {
                    dataDescriptor = character.getDescriptor(BluetoothLeUtil.CHARACTERISTIC_NOTIFICATION_UUID);
                }
                if (dataDescriptor != null) {
                    characteristic.addDescriptor(dataDescriptor);
                }
            }
        }
        if (dataDescriptor == null) {
            if (BluetoothLeApp.isDebugEnable()) {
                Log.e(TAG, "setNotificationOrIndication descriptor NULL");
            }
            return false;
        }
        //远程开通
        if (notifiable) {
            byte[] notificationByte;
            if (enabled) {
                notificationByte = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            } else {
                notificationByte = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            }
            // The write goes straight through performWriteDescriptor and blocks for up to 10
            // seconds, so this method must not run on the UI thread.
            int result = performWriteDescriptor(gatt, dataDescriptor, notificationByte);
            return result == GATT_SUCCESS;
        } else if (indicatable) {
            byte[] indicationByte;
            if (enabled) {
                indicationByte = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            } else {
                indicationByte = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            }
            int result = performWriteDescriptor(gatt, dataDescriptor, indicationByte);
            return result == GATT_SUCCESS;
        }
        return false;
    }

    /**
     * 设置操作监听回调
     * 所有回调方法都不会在UI线程，请在适当的时候切换到UI线程
     * 用于异步方式获取Command命令的读写等结果
     *
     * @param operationListener 操作监听回调
     */
    public void setOnOperationListener(OnOperationListener operationListener) {
        // Applies to callbacks from now on; tasks already queued keep the listener they captured,
        // and null stops new tasks.
        this.operationListener = operationListener;
    }

    /**
     * 结束Command的发送
     */
    public void terminateCommandSend() {
        // The flag stops a chunked write after its current packet. finishOperation wakes a waiting
        // perform* call, which then returns GATT_CANCELED, and its later callback is ignored.
        terminated = true;
        finishOperation(GATT_CANCELED);
    }

    /**
     * 写Characteristic（同步）
     *
     * @param characteristic 待写入的Characteristic
     * @param values         待写入的字节数据
     * @return 写入结果
     */
    @Deprecated
    public final int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] values) {
        // Called once per packet by writeCharacteristicInChunks; a null gatt gives GATT_NULL.
        return performWriteCharacteristic(getBluetoothGatt(), characteristic, values);
    }

    /**
     * 写Descriptor（同步）
     *
     * @param descriptor 待写入的Descriptor
     * @param values     待写入的字节数据
     * @return 写入结果
     */
    @Deprecated
    public final int writeDescriptor(BluetoothGattDescriptor descriptor, byte[] values) {
        // Serves WRITE_DESCRIPTOR commands; the blocking and result rules match
        // performWriteDescriptor.
        return performWriteDescriptor(getBluetoothGatt(), descriptor, values);
    }

}
