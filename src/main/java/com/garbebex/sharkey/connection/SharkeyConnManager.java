/*
 * Manages the one Sharkey BLE device connection through a lazily created shared instance, passing
 * binding and state changes to SharkeyBleComm. switchToFastMode runs a blocking handshake. It
 * disconnects on a background thread and waits for a FastModeDisconnEvent. It then reconnects with
 * speed mode 1 on another thread and waits for a FastModeRunningEvent. The EventBus handlers set
 * the disconnected or running flag and signal the matching Condition, so the waiting caller reads
 * the flag once it wakes; each waiting method clears its flag before starting and again in
 * finally.
 */
package com.garbebex.sharkey.connection;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;
import com.garbebex.sharkey.ble.sharkey.state.impl.BtOffState;
import com.garbebex.sharkey.event.ble.FastModeDisconnEvent;
import com.garbebex.sharkey.event.ble.FastModeRunningEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharkeyConnManager {
    private static final Logger logger = LoggerFactory.getLogger(SharkeyConnManager.class.getSimpleName());

    /**
     * Created on the first getInstance call; instlock guards the creation so concurrent first
     * callers build only one instance.
     */
    private static SharkeyConnManager instance;
    private static final Object instlock = new Object();

    /**
     * Each lock and condition pair goes with a flag: the event handler sets the flag and then
     * signals, and the waiting method reads the flag after awaitSignal returns, whether by signal
     * or by timeout.
     */
    private final Lock disconnectLock = new ReentrantLock();
    private final Condition disconnectCondition = disconnectLock.newCondition();
    private boolean disconnected = false;
    private final Lock runningLock = new ReentrantLock();
    private final Condition runningCondition = runningLock.newCondition();
    private boolean running = false;

    private SharkeyBleComm deviceManager;

    /**
     * Registering with the default EventBus routes FastModeRunningEvent and FastModeDisconnEvent
     * to the onEventAsync handlers; without it nothing in this class signals the waits in
     * switchToFastMode.
     */
    private SharkeyConnManager() {
        deviceManager = SharkeyBleComm.getPairId();
        EventBus.getDefault().register(this);
    }

    public static SharkeyConnManager getInstance() {
        if (instance == null) {
            synchronized (instlock) {
                if (instance == null) {
                    instance = new SharkeyConnManager();
                }
            }
        }

        return instance;
    }

    /**
     * @param device
     * @return true:已发起连接; false:已有设备连接
     */
    public boolean connect(SharkeyDevice device) {
        boolean returnValue = false;

        returnValue = true;
        // getDeviceCount returns the device's connection status, not a count, so a bind starts
        // only when there is no device or its status is 0; any other status returns false without
        // binding.
        if (getDeviceCount() == 0) {
            deviceManager.bindDevice(device);
        } else {
            logger.error("SharkeyConn connected one device, cannot connect another!");
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Returns SharkeyBleComm's current device, or null when there is none.
     */
    public SharkeyDevice getConnectedDevice() {
        SharkeyDevice device = SharkeyBleComm.getDevice();

        if (device == null) {
            return null;
        } else {
            return device;
        }
    }

    public void disconnect() {
        // Re-fetches the comm handle if it is null before changing its state.
        if (deviceManager == null) {
            deviceManager = SharkeyBleComm.getPairId();
        }

        // Any nonzero status sets BtOffState on the comm handle; status 0 or no device only logs.
        if (getDeviceCount() != 0) {
            deviceManager.setConnState(new BtOffState());
        } else {
            logger.info("SharkeyConn No device connect!No need to disconnect!");
        }
    }

    /**
     * @return 当前设备的连接状态，无设备时为0
     */
    public int getDeviceCount() {
        int count = 0;

        // Reads the current device on each call, so the value reflects the latest device status
        // and is never cached here.
        SharkeyDevice device = SharkeyBleComm.getDevice();
        if (device == null) {
            return count;
        }

        count = device.getConnStatus();

        return count;
    }

    /**
     * 断开当前设备后以快速模式重新连接
     *
     * @return true:重新连接成功 false:重新连接失败
     */
    public boolean switchToFastMode() {
        boolean returnValue = false;

        // Only status exactly 1 proceeds; every other status, including 0 for no device, returns
        // false without touching the connection.
        if (getDeviceCount() != 1) {
            returnValue = false;
        } else {
            final SharkeyDevice device = getConnectedDevice();

            if (device == null) {
                returnValue = false;
            } else if (!disconnectAndAwait(device)) {
                /**
                 * 断开超时，恢复模式后重新连接
                 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the calling thread so switchToFastMode returns false at once;
                        // the reconnect goes through connect, so it binds only if the status reads
                        // 0 by then.
                        device.setSpeedMode(0);
                        SharkeyConnManager.this.connect(device);
                    }
                }).start();

                returnValue = false;
            } else if (connectAndAwaitFastMode(device)) {
                returnValue = true;
            } else {
                returnValue = false;
            }
        }

        return returnValue;
    }

    /**
     * @param device
     * @return true: 快速模式建立成功; false: 快速模式建立失败
     */
    private boolean connectAndAwaitFastMode(final SharkeyDevice device) {
        boolean returnValue = false;

        // Speed mode 1 is set on the device before connect starts, and running is cleared so a
        // value left from an earlier attempt cannot count as success.
        device.setSpeedMode(1);
        running = false;

        try {
            // connect runs on a new thread so this thread can enter awaitSignal, which returns on
            // a signal or after 30000 ms; running tells which of the two happened.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SharkeyConnManager.this.connect(device);
                }
            }).start();

            awaitSignal(runningLock, runningCondition, 30000L);

            returnValue = running;
        } finally {
            // Clearing in finally leaves running false for the next attempt even if the wait
            // throws.
            running = false;
        }

        return returnValue;
    }

    /**
     * EventBus calls this on a background thread; the flag is set before signalling so the woken
     * waiter reads true.
     */
    public void onEventAsync(FastModeRunningEvent event) {
        logger.debug("FastModeRunning got!");
        running = true;
        signalWaiters(runningLock, runningCondition);
    }

    private boolean disconnectAndAwait(final SharkeyDevice device) {
        boolean returnValue = false;

        // Mode 1 is set before disconnecting; the timeout path in switchToFastMode later resets it
        // to 0.
        device.setSpeedMode(1);
        disconnected = false;

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SharkeyConnManager.this.disconnect();
                }
            }).start();

            /**
             * 等待断开事件，最多6秒
             */
            awaitSignal(disconnectLock, disconnectCondition, 6000L);

            // A timeout or interrupt leaves disconnected false, so the caller treats it as a
            // failed disconnect.
            returnValue = disconnected;
        }
        finally {
            disconnected = false;
        }

        return returnValue;
    }

    public void onEventAsync(FastModeDisconnEvent event) {
        logger.debug("FastModeDisconn got!");
        try {
            // The flag and the signal come one second after the event; an interrupt is logged and
            // the flag is still set.
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        disconnected = true;
        signalWaiters(disconnectLock, disconnectCondition);
    }

    /**
     * The lock must be held to call signalAll; unlocking in finally releases it even if signalling
     * throws.
     */
    private void signalWaiters(Lock lock, Condition condition) {
        lock.lock();

        try {
            condition.signalAll();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Blocks for up to time milliseconds and returns the same way on signal, timeout or interrupt,
     * so callers learn the outcome only from their flag; an interrupt is logged and not rethrown.
     */
    private void awaitSignal(Lock lock, Condition condition, long time) {
        lock.lock();

        try {
            condition.await(time, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e) {
            logger.error("lockIt InterruptedException", e);
        }
        finally {
            lock.unlock();
        }
    }
}
