package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.jalvovio.lib.enums.DataTypeEnum;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A band's frame, through the handler that the device code picks, to the beans at the app's
 * listener (the other device kinds' jobs go through the SDK in MiaoHealthBleTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceKindsTest {
    private static final String MAC = "11:22:33:44:55:66";

    private static String uuid(String shortId) {
        return "0000" + shortId + "-0000-1000-8000-00805f9b34fb";
    }

    @Test
    public void bandSteps() throws Exception {
        PlayedDevice.Heard heard = new PlayedDevice.Heard();
        PlayedDevice.health().fetchBLEConnect(code(8), "AIGO", MAC, PlayedDevice.user(), 1, null, null, heard);
        PlayedDevice band = new PlayedDevice("AIGO-B1", MAC);
        band.advertise();
        band.accept(PlayedDevice.service(uuid("56ff"), uuid("33f3"), uuid("33f4")));
        // the data request (03) goes out once the notification descriptor is written
        assertEquals(3, shadowOf(band.gatt).getLatestWrittenBytes()[0]);
        band.send(uuid("33f4"), "03 00 00 00 00 10 27 00 00 E8 03 00 00 FA 00 00 00 3C 00 00");
        JsonObject sport = heard.reading(DataTypeEnum.DATA_SPORT);
        assertEquals(10000, sport.get("steps").getAsInt());
        assertEquals(1000, sport.get("distance").getAsInt());
        assertEquals(250.0, sport.get("calories").getAsDouble(), 0.001);
        assertEquals(60, heard.reading(DataTypeEnum.DATA_SLEEP).get("duration").getAsInt());
    }
}
