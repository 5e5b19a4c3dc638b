package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * The SpO2 ring (ZHAOGUAN_BO_BT) through the SDK. Its bind needs the app's own id and the vendor's key,
 * neither of which is here, so the ring is never bound; the live data test begins behind the bind.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhaoGuanSPO2HSdkInfoTest {
    private static final String MAC = "E1:E2:E3:E4:E5:E6";
    private static final String NOTIFY = "0000ff02-0000-1000-8000-00805f9b34fb";

    private static String uuid(String shortId) {
        return "0000" + shortId + "-0000-1000-8000-00805f9b34fb";
    }

    @Test
    public void scanConnectAndLiveSpo2() throws Exception {
        MiaoHealth health = PlayedDevice.health();
        PlayedDevice ring = new PlayedDevice("Mega Ring", MAC);
        assertEquals(List.of(Map.of("name", "Mega Ring", "mac", MAC)), ring.foundBy(health, 99));

        PlayedDevice.Heard heard = ring.fetchedBy(health, 99, "ZHAOGUAN_BO");
        ring.advertise();
        // the ring shows the generic services, device information and its root service
        ring.accept(PlayedDevice.service(uuid("1800")), PlayedDevice.service(uuid("1801")), PlayedDevice.service(uuid("180a")),
                PlayedDevice.service(uuid("ff00"), uuid("ff01"), NOTIFY, uuid("ff03"), uuid("ff04"), uuid("ff05")));
        ring.send(NOTIFY, "ED 00 03 62 48 00");
        JsonObject live = heard.reading(DataTypeEnum.DATA_SPO2);
        assertEquals(98, live.get("blood_oxygen").getAsInt());
        assertEquals(72, live.get("heart_rate").getAsInt());
    }

    @Test
    public void ringNotFoundFailsTheConnection() throws Exception {
        PlayedDevice.Heard heard = new PlayedDevice("Mega Ring", MAC).fetchedBy(PlayedDevice.health(), 99, "ZHAOGUAN_BO");
        PlayedDevice.idle(8000);
        assertEquals(List.of(3), heard.states);
    }
}
