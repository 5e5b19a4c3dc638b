package com.solmeza.multi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleConnectServiceTest {

    @Test
    public void runsInTheForegroundAndTellsTheAppWhenBluetoothGoesOff() {
        Application app = RuntimeEnvironment.getApplication();
        ProtocolUtils.getInstance().init(app, true);
        BleConnectService service = Robolectric.buildService(BleConnectService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("blueetooth.close", sent.get(sent.size() - 1).getAction());
    }
}
