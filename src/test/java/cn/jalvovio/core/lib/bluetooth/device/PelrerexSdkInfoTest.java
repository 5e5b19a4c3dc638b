package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static com.pelrerex.sdk.PlayedPelrerex.await;
import static com.pelrerex.sdk.PlayedPelrerex.bytes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.google.gson.JsonObject;
import com.pelrerex.sdk.PlayedPelrerex;
import com.pelrerex.sdk.reston.RestOnHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The RestOn (PELREREX_REST_ON) through the SDK: its handler finds the device by MAC, logs in with the
 * advertised id, sets the nightly collection, reads the nights of the last ten days and reports the
 * newest as the app's detailed-sleep bean (the sleep dot's is in MiaoHealthBleTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PelrerexSdkInfoTest {
    private static final String MAC = "C0:33:44:55:66:77";

    @Test
    public void restOnNightBecomesDetailedSleepWithHeartBreathAndApnea() throws Exception {
        MiaoHealth health = PlayedDevice.health();
        PlayedPelrerex reston = new PlayedPelrerex("Z2", MAC, true, 9);
        RestOnHelperTest.playLogin(reston);
        reston.reply(0x1E, bytes(0));
        reston.reply(0x19, bytes(0));
        int start = (int) (System.currentTimeMillis() / 1000) - 86400;
        RestOnHelperTest.playNight(reston, start);
        ByteBuffer advert = ByteBuffer.allocate(15);
        advert.put(bytes(14, 0xFF)).put(RestOnHelperTest.DEVICE_ID.getBytes());
        PlayedDevice.Heard heard = new PlayedDevice.Heard();
        health.fetchBLEConnect(code(92), "PELREREX_REST_ON", MAC, null, 0, null, null, heard);
        shadowOf(reston.adapter).getSingleLeScanCallback().onLeScan(reston.device, -60, advert.array());
        reston.accept();
        await(() -> !heard.beans.isEmpty());

        ByteBuffer query = reston.requests(9).get(0);
        assertEquals(0, query.get());
        assertEquals(LocalDate.now().minusDays(10).atTime(20, 0).atZone(ZoneId.systemDefault()).toEpochSecond(), query.getInt());
        JsonObject sleep = heard.reading(DataTypeEnum.DATA_SLEEP_PRO);
        int[] expected = {480, 1740, 3420, 3480, 14, 1, 70, 16, 1, 15, 1};
        String[] fields = {"deep_duration", "light_duration", "effect_duration", "duration", "deep_percent", "awake_percent",
                "avg_heart_rate", "avg_breath", "apnea_times", "apnea_duration", "movement_times"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], expected[i], sleep.get(fields[i]).getAsInt());
        }
        assertEquals((start + 120) * 1000L, sleep.get("start_at").getAsLong());
    }
}
