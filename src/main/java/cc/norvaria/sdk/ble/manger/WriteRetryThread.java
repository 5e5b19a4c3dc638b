/*
 * Watches the owner's write-busy flag on a background thread and resends a write the device has
 * not acknowledged. While the flag stays set it counts waiting rounds; at six rounds it resends
 * the current write. Once the same write has been resent three times, the queue is cleared and
 * sending moves on. Every counter and flag is shared with the owner, and the loop runs until
 * threadRunning goes false.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.SystemClock;

import java.util.Arrays;

final class WriteRetryThread extends Thread {

    private GattS02 owner;

    WriteRetryThread(GattS02 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int timer;
        while(owner.threadRunning) {
            if (owner.writeBusy) {
                timer = 0;
                if (owner.writeRetries == 6) {
                    // after three retries the pending writes are dropped
                    if (owner.pendingCount == 3) {
                        owner.writeBusy = false;
                        owner.writeQueue.clear();
                        owner.pendingCount = 0;
                        owner.writeRetries = 0;
                        owner.sendNextWrite();
                    } else {
                        // Writes match when their type and byte contents are equal, so resending a
                        // different write restarts the count at one.
                        boolean isRetry = (owner.defaultWriteData != null && owner.currentWriteData != null && owner.defaultWriteData.write_type == owner.currentWriteData.write_type && Arrays.toString(owner.defaultWriteData.write_data).equals(Arrays.toString(owner.currentWriteData.write_data)));

                        if (isRetry) {
                            owner.pendingCount++;
                        } else {
                            owner.pendingCount = 1;
                        }

                        if (owner.currentWriteData != null) {
                            owner.executeWrite(owner.currentWriteData);
                            owner.defaultWriteData = owner.currentWriteData;
                        }
                        owner.writeRetries = 0;
                    }
                } else {
                    // Waits in 10 ms steps, at most 50 of them, and still counts one round if the
                    // flag cleared early.
                    while(true) {
                        if (!owner.writeBusy) {
                            break;
                        }

                        SystemClock.sleep(10);
                        if (++timer == 50) {
                            break;
                        }
                    }

                    owner.writeRetries++;
                }
            } else {
                timer = 0;

                // When idle, it polls every 10 ms for up to 10 s before checking threadRunning
                // again.
                while(true) {
                    if (owner.writeBusy) {
                        break;
                    }

                    SystemClock.sleep(10);
                    if (++timer == 1000) {
                        break;
                    }
                }
            }
        }
    }
}
