package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The patch thermometer (KAPAQI_THERMOMETER_BT) through the SDK: found by its advertisement, connected
 * by MAC, and each status report it notifies ends with the current temperature.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhiZiKeJiThermometerSdkInfoTest {
    private static final String MAC = "A1:B2:C3:D4:E5:F6";

    @Test
    public void scanConnectAndTemperature() throws Exception {
        MiaoHealth health = PlayedDevice.health();
        PlayedDevice patch = new PlayedDevice("P03", MAC);
        byte[] record = {5, -1, 0x02, 0x01, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6};
        assertEquals(List.of(Map.of("name", MAC, "mac", MAC)), patch.foundBy(health, 111, record));

        PlayedDevice.Heard heard = patch.fetchedBy(health, 111, "KAPAQI_THERMOMETER");
        patch.accept(PlayedDevice.service("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"));
        patch.send("0000fff1-0000-1000-8000-00805f9b34fb", "{\"tempData\":\"100E8E0E\",\"battery\":133}".getBytes(StandardCharsets.UTF_8));
        assertEquals(37.26, heard.reading(DataTypeEnum.DATA_TEMPERATURE).get("temperature").getAsDouble(), 0.001);
    }
}
