package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.evmero.protocol.PlayedWatch;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The BOZLUN watch through MiaoHealth: the scan finds it by name, the connect runs the password,
 * person info, steps, sleep and heart-rate chain, whose replies come to the listener as beans.
 */
@RunWith(RobolectricTestRunner.class)
public class EvmeRoSdkInfoTest {
    private static final String MAC = "11:22:33:44:55:66";

    @Test
    public void readsStepsSleepAndHeartRate() throws Exception {
        MiaoHealth health = PlayedDevice.health();
        PlayedWatch watch = new PlayedWatch("B30-WATCH", MAC);
        List<List<HashMap<String, String>>> found = new ArrayList<>();
        health.scanBLEDevice(code(115), "", 10000, found::add);
        watch.advertise();
        assertEquals(List.of(Map.of("name", "B30-WATCH", "mac", MAC)), found.get(0));

        PlayedDevice.Heard heard = new PlayedDevice.Heard();
        health.fetchBLEConnect(code(115), "BOZLUN_BT_B30", MAC, PlayedDevice.user(), 1, null, null, heard);
        watch.accept();
        assertTrue(watch.writes.get(0).startsWith("A1 00 00 00 01"));
        watch.send("A1 00 00 01 1E 01 02", 20);
        watch.send("A7 01 00 03 04 00 03", 20);

        PlayedWatch.idle(5000);
        // the user's height, weight, age and sex (1: a woman, sent as 2)
        assertTrue(watch.lastWrite().startsWith(String.format("A3 AA 3C %02X 02 40 1F", Calendar.getInstance().get(Calendar.YEAR) - 1990)));
        watch.send("A3 01", 20);
        PlayedWatch.idle(100);
        assertEquals("A8 01", watch.lastWrite());
        watch.send("A8 00 D2 04 00 00 E8 03 00 00 2B 02", 20);
        JsonObject steps = heard.reading(DataTypeEnum.DATA_SPORT);
        assertEquals(1234, steps.get("steps").getAsInt());
        assertEquals(55.5, steps.get("calories").getAsDouble(), 0.001);
        assertEquals(1000.0, steps.get("distance").getAsDouble(), 0.001);

        assertEquals("E0 01", watch.lastWrite());
        // 03-01 23:00 to 03-02 07:00; 24 x 5 min deep, 48 light, 96 in all, quality 3
        watch.sendSleepDay(new int[]{0, 3, 1, 23, 0, 3, 2, 7, 0, 24, 48, 3, 96});
        JsonObject sleep = heard.reading(DataTypeEnum.DATA_SLEEP);
        assertEquals(7200, sleep.get("deep_time").getAsInt());
        assertEquals(14400, sleep.get("light_time").getAsInt());
        assertEquals(28800, sleep.get("duration").getAsInt());
        Calendar down = Calendar.getInstance();
        down.clear();
        down.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.MARCH, 1, 23, 0, 0);
        assertEquals(down.getTimeInMillis(), sleep.get("start_at").getAsLong());

        PlayedWatch.idle(100);
        assertEquals("D0 01", watch.lastWrite());
        watch.send("D0 48 00 00 00 00", 6);
        assertEquals(72, heard.reading(DataTypeEnum.DATA_HEART).get("heart_rate").getAsInt());
        assertEquals("D0 00", watch.lastWrite());
        assertEquals(3, heard.beans.size());
    }
}
