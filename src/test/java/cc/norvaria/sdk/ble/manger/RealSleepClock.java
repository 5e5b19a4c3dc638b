package cc.norvaria.sdk.ble.manger;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Test helper: SystemClock.sleep sleeps for real (an interrupt ends it early), so that the SDK's
 * polling threads (write retries, reconnect scans) neither spin nor push Robolectric's clock.
 */
@Implements(SystemClock.class)
public class RealSleepClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
