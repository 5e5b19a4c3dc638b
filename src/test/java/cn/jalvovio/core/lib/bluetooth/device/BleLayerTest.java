package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothProfile;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the device jobs rest on, through the SDK: MAC scan timeout, a lost link, writes without a
 * link, and the standard-profile decoding of the handlers written for this layer.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLayerTest {
    private static final String MAC = "11:22:33:44:55:66";
    private static final String BP_SERVICE = "00001810-0000-1000-8000-00805f9b34fb";
    private static final String BP_MEASUREMENT = "00002a35-0000-1000-8000-00805f9b34fb";
    private PlayedDevice.Heard heard;
    private MiaoHealth health;

    @Before
    public void setUp() throws Exception {
        health = PlayedDevice.health();
    }

    private static String uuid(String shortId) {
        return "0000" + shortId + "-0000-1000-8000-00805f9b34fb";
    }

    /** The device of this connect type is connected through the SDK and shows service. */
    private PlayedDevice connect(int connectType, String name, String service, String... characteristics) {
        PlayedDevice device = new PlayedDevice(name, MAC);
        heard = device.fetchedBy(health, connectType, "BLE_LAYER");
        device.advertise();
        device.accept(PlayedDevice.service(service, characteristics));
        return device;
    }

    private JsonObject bean(int i) {
        return new Gson().toJsonTree(heard.beans.get(i)[1]).getAsJsonObject();
    }

    @Test
    public void connectByMacFailsWhenTheDeviceIsNotSeen() {
        heard = new PlayedDevice("Yuwell-BP", MAC).fetchedBy(health, 23, "BLE_LAYER");
        PlayedDevice.idle(10000);
        assertTrue(heard.states.contains(3));
        assertEquals(3, health.checkDeviceConnect(code(23)));
    }

    @Test
    public void lostLinkIsAConnectFailureAndWritesThenReportDisconnected() {
        PlayedDevice device = connect(23, "Yuwell-BP", BP_SERVICE, BP_MEASUREMENT);
        shadowOf(device.device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(3, (int) heard.states.get(heard.states.size() - 1));
        assertTrue(shadowOf(device.gatt).isClosed());
        BleManager.getInstance().writeDataToCharacteristic(new byte[]{1});
        assertEquals(5, (int) heard.states.get(heard.states.size() - 1));
    }

    @Test
    public void standardBloodPressureFramesWithAndWithoutTimeStamp() {
        PlayedDevice bp = connect(30, "KangTai", BP_SERVICE, BP_MEASUREMENT);
        bp.send(BP_MEASUREMENT, "06 78 00 50 00 5D 00 E8 07 0C 0E 0A 00 00 48 00");
        // kPa with exponent -1: 0xF0AD is 173 x 10^-1 kPa, 130 mmHg
        bp.send(BP_MEASUREMENT, "05 AD F0 6B F0 70 F0 48 00");
        int[][] expected = {{120, 80, 72}, {130, 80, 72}};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], bean(i).get("high_press").getAsInt());
            assertEquals(expected[i][1], bean(i).get("low_press").getAsInt());
            assertEquals(expected[i][2], bean(i).get("heart_rate").getAsInt());
        }
    }

    @Test
    public void standardOximeterSkipsValuesNotReady() {
        PlayedDevice oximeter = connect(61, "KangTai", uuid("1822"), uuid("2a5f"));
        oximeter.send(uuid("2a5f"), "00 FF 07 FF 07");
        oximeter.send(uuid("2a5f"), "00 62 00 48 00");
        assertEquals(1, heard.beans.size());
        assertEquals(98, heard.reading(DataTypeEnum.DATA_SPO2).get("blood_oxygen").getAsInt());
        assertEquals(72, heard.reading(DataTypeEnum.DATA_SPO2).get("heart_rate").getAsInt());
    }

    @Test
    public void standardThermometerInCelsiusAndFahrenheit() {
        PlayedDevice thermometer = connect(103, "wellarix", uuid("1809"), uuid("2a1c"));
        thermometer.send(uuid("2a1c"), "00 6F 0E 00 FE");
        thermometer.send(uuid("2a1c"), "01 DA 03 00 FF");
        assertEquals(36.95, bean(0).get("temperature").getAsDouble(), 0.001);
        assertEquals(37.0, bean(1).get("temperature").getAsDouble(), 0.001);
    }

    @Test
    public void biolandGlucoseUsesTheGlucoseBranch() {
        PlayedDevice meter = connect(25, "Bioland-BGM-01", uuid("1000"), uuid("1001"), uuid("1002"));
        meter.send(uuid("1002"), "55 0E 03 00 00 00 00 00 00 6C 00 00");
        assertEquals(6.0, heard.reading(DataTypeEnum.DATA_BLOOD_GLUCOSE).get("glucose_value").getAsDouble(), 0.001);
    }
}
