/*
 * Wraps one Bluetooth GATT connection to a blood glucose meter and turns an asynchronous
 * notification exchange into one blocking readData call. readData reads a serial-number
 * characteristic, enables notifications, writes a one-byte command and then waits on datasReady.
 * Other code must signal datasReady after feeding records through addData and recording a status
 * or an error code. Progress goes to an optional Listener as previous/current Status pairs. close
 * releases the connection, wakes a blocked reader and resets per-read state, so the instance can
 * read again once setGatt supplies a new connection.
 */
package com.telnovan.diebetes;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.telnovan.flags.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DiebetesPlus {

    /**
     * 血糖仪相关常量
     **/
    //读取设备SN的特征值
    public static final UUID DIEBETES_PLUS_SN_UUID =
            UUID.fromString("186bb418-5351-48b5-bf6d-2167639bc867");

    /**
     * 蓝牙相关
     **/
    private BluetoothGatt gatt;
    /**
     * Command characteristic looked up during readData; null before that and after close.
     */
    private BluetoothGattCharacteristic writeCharacteristic;

    //底层service实例
    private DiebetesPlusService service;

    /**
     * 结果数据
     **/
    private String sn;
    /**
     * Raw list of records appended by addData. readData returns this same list, and close swaps in
     * a new list rather than clearing it, so a list already handed out keeps its records.
     */
    private List datas = new ArrayList();
    /**
     * Only stored and returned through setCount/getCount; nothing in this class changes it.
     */
    private int count;

    /**
     * 锁,线程通信相关
     **/
    //用于锁其他线程读数据,读完数据解锁
    public final Lock lock = new ReentrantLock();

    /**
     * Guards the serial-number read. readData waits on readPropertyCondition under this lock for
     * up to 5 seconds, so whatever signals it must hold this lock.
     */
    public final Lock readPropertyLock = new ReentrantLock();

    public final Condition readPropertyCondition = readPropertyLock.newCondition();

    /**
     * Stays 0 until a read ends with READING_FINISHED, then becomes 1. After that, later readData
     * calls skip the device exchange and return the data already gathered; close sets it back to
     * 0.
     */
    private volatile int readDone = 0;

    //用于数据收完之前,main线程无法获取结果集
    public final Condition datasReady = lock.newCondition();

    public final Condition scanReady = lock.newCondition();

    /**
     * 异常处理
     **/
    private DiebetesServiceExceptionCode exceptionCode = null;
    /**
     * Set together with exceptionCode to fail a read; readData checks exceptionCode after waking,
     * before it looks at the timeout result.
     */
    private String errorMessage = null;

    //是否正在读数据
    private AtomicBoolean isReading = new AtomicBoolean(false);

    //用来统计收到数据包的数量
    public AtomicInteger countNum = new AtomicInteger(0);

    //堵塞最大等待时间(秒)
    private int maxWaitTime = 120;

    /**
     * Keeps close from running twice at once: a concurrent second call returns early. The finally
     * block clears it even if teardown throws.
     */
    public AtomicBoolean isClosing = new AtomicBoolean(false);

    public volatile boolean isConnected = false;
    /**
     * 进度监控 相关
     **/
    private Status preStatus;
    private Listener listener;

    /**
     * Leaves gatt null, so readData fails with READ_ERROR until setGatt supplies a connection.
     */
    public DiebetesPlus(DiebetesPlusService service) {
        this.service = service;
    }

    public DiebetesPlus(BluetoothGatt gatt, DiebetesPlusService service) {
        this.gatt = gatt;
        this.service = service;
    }

    /**
     * Produces two lowercase hex digits per byte, e.g. {0x0A, (byte)0xFF} gives "0aff". Null gives
     * "-", the same marker readData uses when the serial read times out.
     */
    private static String bytesToHex(byte[] in) {
        if (in == null) {
            return "-";
        }
        final StringBuilder builder = new StringBuilder();
        for (byte b : in) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * Passes the previous and the new status to the listener, then records the new one as
     * previous. With no listener, or when the listener throws, preStatus is not advanced; listener
     * errors are only logged.
     */
    private static void notifyProgress(DiebetesPlus diebetesPlus, Status current) {
        try {
            if (diebetesPlus.getListener() != null) {
                diebetesPlus.getListener().onProgress(diebetesPlus.getPreStatus(), current);
                diebetesPlus.setPreStatus(current);
            }
        } catch (Exception e) {
            Log.e("onProgress", "糖+回调进度监控函数出现异常", e);

        }
    }

    public void addData(DiebetesPlusData data) {
        this.datas.add(data);
    }

    /**
     * closeOldConnectedDevices runs before the reentrancy check, so it happens even while another
     * close is in progress.
     */
    public void close() {
        service.closeOldConnectedDevices();
        if (this.isClosing.getAndSet(true)) {
            Log.i("close", "is already closing!");
            return;
        }
        try {
            if (this.gatt != null) {
                this.gatt.close();
            }
            service.getTryCloseBlueTooth().set(true);

            try {
                // The signal is sent under lock, so a reader blocked in readData wakes now rather
                // than after maxWaitTime seconds.
                lock.lock();
                //关闭后,唤醒等待数据的读取线程
                this.datasReady.signalAll();
            } finally {
                lock.unlock();
            }
            // Resets everything a read depends on, including readDone and the progress baseline,
            // so the next read starts from scratch.
            this.sn = null;
            this.datas = new ArrayList();
            this.errorMessage = null;
            this.exceptionCode = null;
            this.listener = null;
            this.preStatus = null;
            this.writeCharacteristic = null;
            this.readDone = 0;
            this.isReading.set(false);
            this.gatt = null;
            this.countNum.set(0);
        } finally {
            this.isClosing.set(false);
        }
    }

    public int getCount() {
        return this.count;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public DiebetesServiceExceptionCode getExceptionCode() {
        return this.exceptionCode;
    }

    public BluetoothGatt getGatt() {
        return this.gatt;
    }

    public AtomicBoolean getIsReading() {
        return this.isReading;
    }

    public Listener getListener() {
        return this.listener;
    }

    public int getMAX_WAIT_TIME() {
        return this.maxWaitTime;
    }

    public String getMac() {
        return this.service.getMac();
    }

    public String getModel() {
        return this.service.getModel();
    }

    public Status getPreStatus() {
        return this.preStatus;
    }

    public String getSn() {
        return this.sn;
    }

    public String getVersion() {
        return "1.3.2";
    }

    public BluetoothGattCharacteristic getWriteCharacteristic() {
        return this.writeCharacteristic;
    }

    public void onProgress(Listener listener) {
        this.listener = listener;
    }

    /**
     * Blocks until the device exchange ends and returns the record list; every failure surfaces as
     * DiebetesPlusException.
     */
    public List readData() throws DiebetesPlusException {
        if (this.gatt == null) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR,
                    "读取异常,连接为空,重新scan获取DiebetesPlus实例");
        }
        // Rejects a second concurrent reader. The check sits before the try, so a rejected caller
        // does not clear the flag held by the active reader.
        if (this.isReading.getAndSet(true)) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.IS_ALREADY_READING,
                    "已经正在读取中,请close后重试");
        }
        //加锁,确保读数据是同步
        lock.lock();
        try {
            //已读取完成时不再重新发送读取指令
            if (this.readDone == 0) {
                BluetoothGattService B0plusService = this.gatt.getService(
                        UUID.fromString("6ed025d2-622e-4b18-a14c-12999af2e0a0"));
                if (B0plusService == null) {
                    throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR,
                            "读取血糖仪过程中出现异常,血糖仪6ed025d2-622e-4b18-a14c-12999af2e0a0"
                                    + "无法获取数据");
                }
                readPropertyLock.lock();
                try {
                    BluetoothGattCharacteristic diebetesSnCharacteristic =
                            B0plusService.getCharacteristic(DIEBETES_PLUS_SN_UUID);
                    this.gatt.readCharacteristic(diebetesSnCharacteristic);
                    // On timeout b is false and sn becomes "-" instead of failing the whole read.
                    boolean b = readPropertyCondition.await(5, TimeUnit.SECONDS);

                    this.sn = b ? ("" + bytesToHex(diebetesSnCharacteristic.getValue())) : "-";
                } finally {
                    readPropertyLock.unlock();
                }

                BluetoothGattCharacteristic diebetesNotifyCharacteristic =
                        B0plusService.getCharacteristic(
                                UUID.fromString("82d669f4-3b55-4b00-9241-7cb2c33b13b6"));
                // Turned on before the command write, so replies to that command can arrive as
                // notifications.
                this.gatt.setCharacteristicNotification(diebetesNotifyCharacteristic, true);
                diebetesNotifyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                this.writeCharacteristic = B0plusService.getCharacteristic(
                        UUID.fromString("b22e4c83-3fe0-4ba4-be15-cafeb00fda79"));
                // If the command characteristic is missing, no command is sent and the read waits
                // out maxWaitTime unless something else signals.
                if (this.writeCharacteristic != null) {
                    this.writeCharacteristic.setValue(new byte[]{5});
                    this.gatt.writeCharacteristic(this.writeCharacteristic);
                }
                // await releases lock while waiting, which lets the feeding thread take it to add
                // data and signal. finished is false after maxWaitTime seconds, 120 by default.
                boolean finished = this.datasReady.await(this.maxWaitTime, TimeUnit.SECONDS);
                // A recorded error wins over a timeout, so callers see its code and message rather
                // than READ_DATA_TOO_LONG.
                if (this.exceptionCode != null) {
                    Log.e("readData()", "读取数据出现异常:" + this.exceptionCode.toString());
                    throw new DiebetesPlusException(this.exceptionCode, this.errorMessage);
                }
                if (!finished) {
                    throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_DATA_TOO_LONG,
                            "读取时间过久,打断读取,重新尝试scan获取新的DiebetesPlus");
                }
                // Being woken without an error, and without READING_FINISHED as the last recorded
                // status, counts as an interrupted read.
                if (this.exceptionCode != null) {
                    throw new DiebetesPlusException(this.exceptionCode, this.errorMessage);
                } else if (this.preStatus != null &&
                        this.preStatus.getDiebetesPlusStatus() ==
                                DiebetesPlusStatus.READING_FINISHED) {
                    //设置完成标志
                    this.readDone = 1;
                } else {
                    throw new DiebetesPlusException(DiebetesServiceExceptionCode.READING_INTERUPTTED,
                            "读取被打断");
                }
            }
        } catch (InterruptedException e) {
            // A thread interrupt during either wait is reported as READ_ERROR.
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR,
                    "读取时间过久,打断读取,重新尝试scan获取新的DiebetesPlus");
        } catch (DiebetesPlusException e) {
            // Failures that are already typed pass through unchanged rather than being wrapped as
            // UNEXPECTED_EXCEPTION.
            throw e;
        } catch (Exception e) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.UNEXPECTED_EXCEPTION,
                    "未知系统异常", e);
        } finally {
            // Runs on every exit path, including thrown ones, so both the lock and the reading
            // flag are always released.
            lock.unlock();
            this.isReading.set(false);
        }
        // Reached only after a successful or earlier completed read. DONE copies the last
        // current/total counts, so the listener sees the final totals.
        Status current = new Status(DiebetesPlusStatus.DONE);
        if (this.preStatus != null) {
            current.setCurrent(this.preStatus.getCurrent());
            current.setTotal(this.preStatus.getTotal());
        }
        notifyProgress(this, current);
        Log.w("log", "" + FeatureFlags.logEnabled);
        service.writeLog();
        return this.datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExceptionCode(DiebetesServiceExceptionCode exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    /**
     * Synchronized against other setGatt calls. The previous connection is closed before it is
     * replaced, so it is not left open.
     */
    public synchronized void setGatt(BluetoothGatt gatt) {
        if (this.gatt != null) {
            this.gatt.close();
        }
        this.gatt = gatt;
    }

    public void setIsReading(AtomicBoolean isReading) {
        this.isReading = isReading;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMAX_WAIT_TIME(int MAX_WAIT_TIME) {
        this.maxWaitTime = MAX_WAIT_TIME;
    }

    public void setPreStatus(Status preStatus) {
        this.preStatus = preStatus;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setWriteCharacteristic(BluetoothGattCharacteristic writeCharacteristic) {
        this.writeCharacteristic = writeCharacteristic;
    }
}
