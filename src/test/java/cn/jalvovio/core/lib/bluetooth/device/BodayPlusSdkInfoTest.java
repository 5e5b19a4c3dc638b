package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;

import cc.norvaria.sdk.ble.manger.PlayedGarment;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The BODY_CLOTH garment (100) through MiaoHealth and its SDK, played over GATT (PlayedGarment). */
@RunWith(RobolectricTestRunner.class)
public class BodayPlusSdkInfoTest {
    private static final String MAC = "00:11:22:33:44:81";
    private PlayedGarment garment;
    private MiaoHealth health;

    @Before
    public void setUp() throws Exception {
        garment = new PlayedGarment(MAC);
        health = PlayedDevice.health();
    }

    @After
    public void tearDown() {
        // as the app ends a session: the handler goes and the garment is let go
        health.disConnectAll();
        garment.awaitLetGo();
    }

    @Test
    public void scanListsTheGarment() {
        List<List<HashMap<String, String>>> found = new ArrayList<>();
        health.scanBLEDevice(code(100), "", 10000, found::add);
        garment.awaitRegistered();
        garment.advertise(garment.device);
        PlayedGarment.await(() -> !found.isEmpty());
        assertEquals(MAC, found.get(0).get(0).get("mac"));
    }

    @Test
    public void garmentFoundByMacReportsHeartAndBreathRates() throws Exception {
        PlayedDevice.Heard heard = new PlayedDevice.Heard();
        health.fetchBLEConnect(code(100), "BODY_CLOTH", MAC, PlayedDevice.user(), 1, null, null, heard);
        garment.awaitRegistered();
        garment.advertise(garment.device);
        garment.accept(1);
        // bonded, then the ECG channel is switched on
        garment.answerUntil(() -> heard.states.contains(1) && garment.received("A0 0C 00 07 01 00 01 00"));
        garment.sendBody(72, 16);
        PlayedGarment.await(() -> heard.readings(DataTypeEnum.DATA_HEART).size() == 2);
        List<JsonObject> heart = heard.readings(DataTypeEnum.DATA_HEART);
        assertEquals(72, heart.get(0).get("heart_rate").getAsInt());
        assertEquals(16, heart.get(1).get("breath_times").getAsInt());
    }
}
