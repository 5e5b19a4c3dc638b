/*
 * Watches the BLE link on a schedule and repairs the connection state held by SharkeyBleComm,
 * which runs it every 5 seconds on a single scheduler thread. Each run first counts runs in a row
 * where the bound device and the state disagree, and resets the link to idle on the third. It then
 * decides, from Bluetooth power, the current TimedConnState's flags and the time since that state
 * was applied, whether to restart connecting, give up to BtOffState, or wait. deadCount carries
 * over between runs, so only runs in a row that all look inconsistent add up to a reset.
 */
package com.garbebex.sharkey.ble2;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;
import com.garbebex.sharkey.ble.sharkey.state.BleConnState;
import com.garbebex.sharkey.ble.sharkey.state.impl.BtOffState;
import com.garbebex.sharkey.ble.sharkey.state.impl.IdleState;
import com.garbebex.sharkey.ble.sharkey.state.impl.StartConnState;
import com.garbebex.sharkey.ble.sharkey.state.impl.TimedConnState;
import com.garbebex.sharkey.util.BluetoothUtil2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReConnWatcher implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(ReConnWatcher.class.getSimpleName());
    /**
     * Timestamps from SystemClock.elapsedRealtime(), which keeps counting through deep sleep, so
     * the interval between runs stays correct while the device sleeps.
     */
    private long prevRunTime;
    private long lastRunTime;
    private long intervalMs;
    /**
     * Number of runs in a row that looked inconsistent; a healthy run sets it back to 0.
     */
    private int deadCount;
    private BleConnState connState;
    private SharkeyDevice device;
    private BluetoothAdapter bluetoothAdapter;
    private SharkeyBleComm comm;

    ReConnWatcher(SharkeyBleComm communicate) {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.lastRunTime = SystemClock.elapsedRealtime();
        // Starting 5000 ms back makes the first measured interval equal the 5 second scheduling
        // period instead of 0.
        this.prevRunTime = this.lastRunTime - 5000L;
        this.intervalMs = 0L;
        this.deadCount = 0;
        this.comm = communicate;
    }

    @Override
    public void run() {

        log.trace("ReConnWatcher is running...");
        this.lastRunTime = SystemClock.elapsedRealtime();
        this.intervalMs = this.lastRunTime - this.prevRunTime;
        this.prevRunTime = this.lastRunTime;

        // Catching here matters because a task run by scheduleAtFixedRate that throws is never run
        // again, which would stop all later checks.
        try {
            this.checkConn();
        } catch (Exception e) {
            log.warn("ReConnWatcher exp", e);
        }

    }

    /**
     * The only consistent pairs are no device with IdleState and a bound device with a non-idle
     * state. No device with a null or non-idle state, or a device with a null or idle state,
     * counts as one dead run.
     */
    private void clearDeadState() {
        log.trace("clearDeadState...");
        this.device = SharkeyBleComm.getDevice();
        this.connState = comm.getErrorCode();
        if (this.device == null) {
            if (this.connState == null) {
                log.warn("clearDeadState clear dead state for no dev no state!!!");
                this.deadCount++;
                this.resetIfDead();
            } else if (!(this.connState instanceof IdleState)) {
                log.warn("clearDeadState clear dead state for no dev state not idle!!!");
                this.deadCount++;
                this.resetIfDead();
            } else {
                this.deadCount = 0;
            }
        } else if (this.connState == null) {
            log.warn("clearDeadState clear dead state for no state!!!");
            this.deadCount++;
            this.resetIfDead();
        } else if (this.connState instanceof IdleState) {
            log.warn("clearDeadState clear dead state for idle!!!");
            this.deadCount++;
            this.resetIfDead();
        } else {
            this.deadCount = 0;
        }

    }

    private void resetIfDead() {
        // Resets on the third dead run in a row: counts 1 and 2 only log, and count 3 clears the
        // device and forces IdleState through resetToIdle.
        if (this.deadCount > 2) {
            log.warn("resetDead...");
            this.deadCount = 0;
            this.comm.resetToIdle();
        }

    }

    private void checkConn() {
        // Dead-state cleanup comes first, so after a reset the reconnect check reads IdleState and
        // does nothing on the same run.
        this.clearDeadState();
        this.checkReconnect();
    }

    private void checkReconnect() {
        log.trace("reConnTimeOut...");
        if (!this.isBluetoothOpen()) {
            log.info("reConnTimeOut skip for bl not ok!");
        } else {
            this.device = SharkeyBleComm.getDevice();
            this.connState = this.comm.getErrorCode();
            if (this.connState != null && !(this.connState instanceof IdleState)) {
                // Any non-idle state set through applyState has already passed a cast to
                // TimedConnState there.
                TimedConnState timeState = (TimedConnState) this.connState;
                if (timeState.isConnSucc()) {
                    log.trace("reConnTimeOut state connSucc.");
                } else if (!timeState.isDevInited()) {
                    try {
                        // Waits one second on the scheduler thread before restarting the
                        // connection for a device that is not initialised yet.
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        log.warn("reConnTimeOut InterruptedException!");
                    }

                    log.warn("reConnTimeOut reconn dev for ble ok!!!");
                    this.comm.setConnState(new StartConnState());
                } else {
                    // Example: a state applied at 10000 ms and checked at 25000 ms gives 15000 ms,
                    // which is then compared with the state's own timeout.
                    long elapseTime = this.elapsedSince(timeState);
                    // An unpaired device that goes past the disconnect timeout is dropped to
                    // BtOffState. A paired one that goes past the reconnect timeout starts
                    // connecting again.
                    if (!timeState.isPaired()) {
                        if (elapseTime > timeState.getDisconnTimeout()) {
                            log.warn("reConnTimeOut disconn not paired dev!!!");
                            this.comm.setConnState(new BtOffState());
                        }

                    } else {
                        if (elapseTime > timeState.getReconnTimeout()) {
                            log.warn("reConnTimeOut reconn dev!!!");
                            this.comm.setConnState(new StartConnState());
                        } else {
                            log.trace("Time short to reConn!");
                        }

                    }
                }
            } else {
                log.trace("reConnTimeOut state idle.");
            }
        }
    }

    /**
     * startTime is stamped with the same elapsedRealtime clock in fillStateInfo, so the difference
     * is not affected by wall-clock changes.
     */
    private long elapsedSince(TimedConnState timeState) {
        long startTime = timeState.getStartTime();
        return SystemClock.elapsedRealtime() - startTime;
    }

    private boolean isBluetoothOpen() {
        // If no adapter was available when constructed, it is fetched again on each check until
        // one is returned.
        if (this.bluetoothAdapter == null) {
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            log.warn("Reconn check bl bAdapter null!");
        }

        if (BluetoothUtil2.isBluetoothOpen(this.bluetoothAdapter)) {
            log.trace("Reconn check bl open.");
            return true;
        } else {
            log.debug("Reconn check bl not open!");
            return false;
        }
    }
}
