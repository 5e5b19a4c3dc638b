package com.garbebex.sharkey.ble.sharkey.state.impl;

import android.os.SystemClock;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;

/**
 * Opens the GATT link. keepTime holds off further connect requests while an attempt runs.
 */
public class StartConnState extends TimedConnState {
    public static final KeepTime keepTime = new KeepTime();

    @Override
    public void handle(SharkeyBleComm comm, SharkeyDevice device) {
        keepTime.start();
        device.setLinked(false);
        comm.getCmdType();
    }

    public static class KeepTime {
        private static final long KEEP_MS = 30000L;
        private volatile long start = -1;

        void start() {
            start = SystemClock.elapsedRealtime();
        }

        void stop() {
            start = -1;
        }

        public boolean isKeeping() {
            return start >= 0 && SystemClock.elapsedRealtime() - start < KEEP_MS;
        }
    }
}
