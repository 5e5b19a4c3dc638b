package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.google.gson.JsonObject;
import com.landicorp.android.landibandb3sdk.FakeB3Band;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Lakala band through MiaoHealth: each connect syncs last night's sleep, today's steps and the
 * heart rate through the band SDK, and they come to the listener as beans.
 */
@RunWith(RobolectricTestRunner.class)
public class LakalaMeSdkInfoTest {

    @Test
    public void syncsSleepStepsAndHeartRate() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        MiaoHealth health = PlayedDevice.health();
        FakeB3Band band = new FakeB3Band(context);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar today = Calendar.getInstance();
        // last evening 22:00-23:00 light, 23:00-23:30 deep; tonight 00:00-02:00 deep, 02:00-06:30 light
        band.tags.put(0xDF5F, new byte[]{(byte) 0xDF, 0x41});
        band.tags.put(0xDF41, new byte[]{(byte) (yesterday.get(Calendar.YEAR) - 2000), (byte) (yesterday.get(Calendar.MONTH) + 1),
                (byte) yesterday.get(Calendar.DAY_OF_MONTH), 22, 0, 23, 0, 1, 23, 0, 23, 30, 2});
        band.tags.put(0xDF40, new byte[]{(byte) (today.get(Calendar.YEAR) - 2000), (byte) (today.get(Calendar.MONTH) + 1),
                (byte) today.get(Calendar.DAY_OF_MONTH), 0, 0, 2, 0, 2, 2, 0, 6, 30, 1});
        // today 1000 walk + 200 run steps; step length 70 / 100 cm; heart rate 72
        band.tags.put(0xDF20, new byte[]{26, 3, 5, 8, 0x03, (byte) 0xE8, 0, (byte) 200});
        band.tags.put(0xDF06, new byte[]{70, 100});
        band.tags.put(0xDF64, new byte[]{72});
        PlayedDevice.Heard heard = new PlayedDevice.Heard();
        health.fetchBLEConnect(code(52), "LAKALA_BAND", FakeB3Band.ADDRESS, PlayedDevice.user(), 1, null, null, heard);
        PlayedDevice.await(() -> heard.beans.size() == 3, 20000);

        JsonObject sleep = heard.reading(DataTypeEnum.DATA_SLEEP);
        assertEquals(1800 + 7200, sleep.get("deep_time").getAsInt());
        assertEquals(3600 + 16200, sleep.get("light_time").getAsInt());
        assertTrue(sleep.get("start_at").getAsString().length() > 0);
        JsonObject steps = heard.reading(DataTypeEnum.DATA_SPORT);
        assertEquals(1200, steps.get("steps").getAsInt());
        // (1000 * 70 + 200 * 100) cm
        assertEquals(900, steps.get("distance").getAsInt());
        // (1000 + 200 * 1.3) * 40 cal for a 60 kg, 170 cm man: 50.4 kcal
        assertEquals(50, steps.get("calories").getAsInt());
        assertEquals(72, heard.reading(DataTypeEnum.DATA_HEART).get("heart_rate").getAsInt());

        // a second connect syncs the same night, not twice its sleep
        PlayedDevice.Heard again = new PlayedDevice.Heard();
        health.fetchBLEConnect(code(52), "LAKALA_BAND", FakeB3Band.ADDRESS, PlayedDevice.user(), 1, null, null, again);
        PlayedDevice.await(() -> !again.beans.isEmpty(), 20000);
        assertEquals(sleep, again.reading(DataTypeEnum.DATA_SLEEP));
    }
}
