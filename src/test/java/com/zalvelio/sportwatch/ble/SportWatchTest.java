package com.zalvelio.sportwatch.ble;

import static com.zalvelio.sportwatch.ble.FakeWatch.await;
import static com.zalvelio.sportwatch.ble.FakeWatch.frame;
import static com.zalvelio.sportwatch.ble.FakeWatch.frames;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportWatchTest {
    private FakeWatch watch;

    /**
     * The status and data of one request callback.
     */
    static final class Result<T> implements OnBleRequestCallback<T> {
        volatile Integer status;
        volatile T data;

        @Override
        public void onCallback(int status, T data) {
            this.data = data;
            this.status = status;
        }

        Result<T> await() {
            FakeWatch.await(() -> status != null);
            return this;
        }
    }

    @Before
    public void connect() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BLEManager.initApplication((Application) RuntimeEnvironment.getApplication());
        watch = new FakeWatch("C0:11:22:33:44:55", "S3_A1B2");
        BluetoothDeviceSearchResult result = new BluetoothDeviceSearchResult();
        result.setDevice(watch.device);
        result.setName("S3_A1B2");
        AtomicReference<Integer> state = new AtomicReference<>();
        BLEManager.getInstance().registerGlobalListener((code, r) -> state.set(code));
        BLEManager.getInstance().connect(result, (code, r) -> { }, true);
        await(() -> state.get() != null);
        assertEquals(0, (int) state.get());
    }

    @After
    public void release() {
        BleManager2.getInstance().destroy();
    }

    @Test
    public void heartRateAlarmIsSentAndAcknowledged() {
        watch.protocol = req -> frames(frame("SHRALOK"));
        Result<Boolean> result = new Result<>();
        assertTrue(BluetoothLERequest.sportSetHRWarning(true, 60, 180, result));
        assertEquals(0, (int) result.await().status);
        assertTrue(result.data);
        byte[] sent = watch.received.get(0);
        assertEquals("SHRALE", new String(sent, 0, 6));
        assertEquals(60, sent[6] & 0xff);
        assertEquals(180, sent[7] & 0xff);
    }
}
