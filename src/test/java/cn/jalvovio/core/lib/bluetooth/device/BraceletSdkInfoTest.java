package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.garmetor.wristband.PlayedBand;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The FEIBITE band through MiaoHealth: the scan lists the band by name, the connect binds it, and
 * today's totals and the measured heart rate come to the listener as beans.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletSdkInfoTest {

    @Test
    public void reportsStepsSleepAndHeartRate() throws Exception {
        PlayedBand.resetSdk();
        MiaoHealth health = PlayedDevice.health();
        PlayedBand band = new PlayedBand();
        List<List<HashMap<String, String>>> found = new ArrayList<>();
        health.scanBLEDevice(code(77), "", 15000, found::add);
        band.advertise();
        assertEquals(List.of(Map.of("name", PlayedBand.NAME, "mac", PlayedBand.MAC)), found.get(0));
        health.stopScanBLEDevice();

        synchronized (band) {
            band.syncStream.add(new byte[]{0x20, 0, 0, 0x13, (byte) 0x88, 0, (byte) 210, 0x0D, (byte) 0xAC, 0, 90, 0, (byte) 200});
        }
        PlayedDevice.Heard heard = new PlayedDevice.Heard();
        health.fetchBLEConnect(code(77), "FEIBITE", PlayedBand.MAC, PlayedDevice.user(), 1, null, null, heard);
        PlayedBand.idle(6000);
        band.advertise();
        assertTrue(PlayedBand.await(() -> heard.beans.size() == 3));

        assertEquals(1, heard.states.stream().filter(s -> s == 1).count());
        assertEquals("100", band.boundUser);
        JsonObject sleep = heard.reading(DataTypeEnum.DATA_SLEEP);
        assertEquals(90 * 60, sleep.get("deep_time").getAsInt());
        assertEquals(290 * 60, sleep.get("duration").getAsInt());
        JsonObject steps = heard.reading(DataTypeEnum.DATA_SPORT);
        assertEquals(5000, steps.get("steps").getAsInt());
        assertEquals(210, steps.get("calories").getAsInt());
        assertEquals(3500, steps.get("distance").getAsInt());
        assertEquals(72, heard.reading(DataTypeEnum.DATA_HEART).get("heart_rate").getAsInt());
    }
}
