package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static com.zalvelio.sportwatch.ble.FakeWatch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import cn.jalvovio.lib.enums.DataTypeEnum;

import com.google.gson.JsonObject;
import com.zalvelio.sportwatch.ble.BleManager2;
import com.zalvelio.sportwatch.ble.FakeWatch;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sport watch through MiaoHealth: found by its MAC, its clock synced, its steps and heart rate
 * come to the listener as beans.
 */
@RunWith(RobolectricTestRunner.class)
public class EzonSdkInfoTest {
    private final PlayedDevice.Heard heard = new PlayedDevice.Heard();

    @After
    public void tearDown() {
        BleManager2.getInstance().destroy();
    }

    private void connect(String mac) throws Exception {
        PlayedDevice.health().fetchBLEConnect(code(75), "EZON_INFO", mac, PlayedDevice.user(), 1, null, null, heard);
        await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void connectedWatchReportsStepsAndHeartRate() throws Exception {
        connect("C0:11:22:33:44:55");
        new FakeWatch("C0:11:22:33:44:55", "G2_A1B2").advertise();
        await(() -> heard.beans.size() == 2);
        JsonObject steps = heard.reading(DataTypeEnum.DATA_SPORT);
        assertEquals(600, steps.get("steps").getAsInt());
        assertEquals(95, steps.get("calories").getAsInt());
        // step length from the height: 7 * 170 / 14 = 85 cm
        assertEquals(510, steps.get("distance").getAsInt());
        assertEquals(80, heard.reading(DataTypeEnum.DATA_HEART).get("heart_rate").getAsInt());
        assertEquals(List.of(1, 2), heard.states);
    }

    @Test
    public void aWatchOfAnotherMacIsNotConnected() throws Exception {
        connect("C0:11:22:33:44:66");
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:55", "G2_A1B2");
        watch.advertise();
        await(() -> !heard.states.isEmpty());
        assertEquals(List.of(3), heard.states);
        assertTrue(shadowOf(watch.device).getBluetoothGatts().isEmpty());
    }
}
