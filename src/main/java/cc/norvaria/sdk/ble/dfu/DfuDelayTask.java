/*
 * Waits one second on the running thread, then starts the DFU through the given helper.
 */
package cc.norvaria.sdk.ble.dfu;

import android.os.SystemClock;

final class DfuDelayTask implements Runnable {
    private DfuHelperS02 helper;

    DfuDelayTask(DfuHelperS02 helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        SystemClock.sleep(1000L);
        DfuHelperS02.startDfu(this.helper);
    }
}
