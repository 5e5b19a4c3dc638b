package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static com.cysavia.band.ble.BleConst.*;
import static com.cysavia.band.service.PlayedBand.hex;
import static com.cysavia.band.service.PlayedBand.hexOf;
import static com.cysavia.band.service.PlayedBand.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.cysavia.band.service.BandService;
import com.cysavia.band.service.PlayedBand;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * The iCT SpO2 band (SHUQITONG_OXIMETER_BLUETOOTH) through the SDK: scan for the saved MAC, connect
 * with the PIN from the serial number, then SpO2, heart rate and steps as the app's beans. The band
 * SDK's licence check refuses (stand-in), so the test begins behind it: the SDK, and the handler
 * that BleManager builds for the type, as the check leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class YwkSPO2HSdkInfoTest {

    @Test
    public void bindsWithThePinThenReportsSpO2HeartRateAndSteps() throws Exception {
        MiaoHealth health = PlayedDevice.health();
        PlayedBand band = new PlayedBand();
        band.initBehindLicence(BandService.getInstance(), code -> { });
        BleManager.getInstance().initBleManager(band.app, 62);
        Field handler = BleManager.class.getDeclaredField("deviceInfo");
        handler.setAccessible(true);
        set(handler.get(BleManager.getInstance()), "bandService", BandService.getInstance());
        set(handler.get(BleManager.getInstance()), "neeInitSdk", false);

        PlayedDevice.Heard heard = new PlayedDevice.Heard();
        health.fetchBLEConnect(code(62), "SHUQITONG_OXIMETER", PlayedBand.MAC, PlayedDevice.user(), 1, null, null, heard);
        band.advertise("11 23");
        band.acceptConnection();
        idle(8000); // the PIN follows 8 s after the authentication request
        assertEquals("33 34 35 36", hexOf(band.characteristic(AUTHENTICATION_PWD_UUID).getValue()));
        band.send(AUTHENTICATION_RESULT_UUID, hex("01"));
        assertTrue(heard.states.contains(1));

        band.send(CHECKUP_DATA_UPDATE_CHA_UUID, hex("00 0d 14 1a 03 04 05 06 07 02 00 37 32 23"));
        band.send(CHECKUP_DATA_UPDATE_CHA_UUID, hex("00 0d 14 1a 03 04 05 06 07 03 00 39 38 23"));
        byte[] sport = "11234#2800#345.5#".getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[sport.length + 2];
        frame[1] = (byte) sport.length;
        System.arraycopy(sport, 0, frame, 2, sport.length);
        band.send(WARNING_CHA_UUID, frame);

        assertEquals(3, heard.beans.size());
        assertEquals(72, bean(heard, 0).get("heart_rate").getAsInt());
        assertEquals(98, bean(heard, 1).get("blood_oxygen").getAsInt());
        assertEquals(72, bean(heard, 1).get("heart_rate").getAsInt());
        JsonObject steps = heard.reading(DataTypeEnum.DATA_SPORT);
        assertEquals(1234, steps.get("steps").getAsInt());
        assertEquals(800, steps.get("distance").getAsDouble(), 0);
        assertEquals(45.5, steps.get("calories").getAsDouble(), 0);
    }

    private static JsonObject bean(PlayedDevice.Heard heard, int i) {
        assertTrue(heard.beans.get(i)[0] == DataTypeEnum.DATA_SPO2);
        return new Gson().toJsonTree(heard.beans.get(i)[1]).getAsJsonObject();
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
