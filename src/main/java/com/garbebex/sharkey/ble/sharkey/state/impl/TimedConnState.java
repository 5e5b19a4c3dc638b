package com.garbebex.sharkey.ble.sharkey.state.impl;

import com.garbebex.sharkey.ble.sharkey.state.BleConnState;

/**
 * A state stamped when it was entered, with the device's flags at that time; ReConnWatcher
 * measures its timeouts from the stamp.
 */
public abstract class TimedConnState implements BleConnState {
    private long startTime;
    private boolean linked;
    private boolean ready;
    private boolean bluetoothOn;
    private boolean devInited;
    private boolean paired;

    /**
     * True while the link is up and needs no watching.
     */
    public boolean isConnSucc() {
        return false;
    }

    /**
     * How long an unpaired band may stay in this state before it is given up.
     */
    public long getDisconnTimeout() {
        return 60000L;
    }

    /**
     * How long a paired band waits in this state before it is connected again.
     */
    public long getReconnTimeout() {
        return 10000L;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setBluetoothOn(boolean bluetoothOn) {
        this.bluetoothOn = bluetoothOn;
    }

    public boolean isDevInited() {
        return devInited;
    }

    public void setDevInited(boolean devInited) {
        this.devInited = devInited;
    }

    public boolean isPaired() {
        return paired;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }
}
