package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * One job per device kind: the handler, built as BleManager builds it, finds the device by name,
 * connects by MAC and turns the device's bytes into the JSON reading MiaoBleManager reads.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceKindsTest {
    private static final String MAC = "11:22:33:44:55:66";
    private Context context;
    private MMBluetooth bluetooth;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        bluetooth = PlayedDevice.bluetooth();
    }

    private static String uuid(String shortId) {
        return "0000" + shortId + "-0000-1000-8000-00805f9b34fb";
    }

    private static JSONObject last(PlayedDevice device) throws Exception {
        return new JSONObject(device.readings.get(device.readings.size() - 1));
    }

    @Test
    public void bloodPressure() throws Exception {
        PlayedDevice device = new PlayedDevice(new YuWellBPInfo(context, bluetooth), "Yuwell-BP", MAC);
        HashMap found = device.scan();
        HashMap entry = (HashMap) found.get("Yuwell-BP:" + MAC);
        assertEquals(MAC, entry.get("mac"));
        device.connect(PlayedDevice.service(uuid("1810"), uuid("2a35")));
        device.send(uuid("2a35"), "1E 8C 00 50 00 5F 00 E8 07 0C 0E 0A 00 00 48 00");
        JSONObject reading = last(device);
        assertEquals(3, reading.getInt("deviceType"));
        assertEquals(140, reading.getInt("gaoya"));
        assertEquals(80, reading.getInt("diya"));
        assertEquals(72, reading.getInt("xinlv"));
    }

    @Test
    public void glucoseReportsOnlyResultFrames() throws Exception {
        PlayedDevice device = new PlayedDevice(new SanNuoGlucoseInfo(context, bluetooth), "Dortano-1", MAC);
        device.connect(PlayedDevice.service(uuid("ffe0"), uuid("ffe1")));
        device.send(uuid("ffe1"), "53 4E 08 00 02 01 00 00 00 00 00 00 00");
        device.send(uuid("ffe1"), "53 4E 0E 00 02 04 00 12 0C 0E 0A 00 3C");
        assertEquals("{}", device.readings.get(0));
        JSONObject reading = last(device);
        assertEquals(4, reading.getInt("deviceType"));
        assertEquals(6.0, reading.getDouble("glucoseValue"), 0.001);
    }

    @Test
    public void thermometerWaitsForItsFirstReading() throws Exception {
        PlayedDevice device = new PlayedDevice(new BaolaiteInfo(context, bluetooth), "BLT_MODT", MAC);
        device.connect(PlayedDevice.service(uuid("ffe0"), uuid("ffe1")));
        device.send(uuid("ffe1"), "FE FD 22 00 00 00");
        assertTrue(device.readings.isEmpty());
        device.send(uuid("ffe1"), "FE FD 11 00 7A 0E");
        device.send(uuid("ffe1"), "FE FD 22 00 00 00");
        assertEquals(2, device.readings.size());
        assertEquals("37.1", last(device).getString("temperature"));
        assertEquals(5, last(device).getInt("deviceType"));
    }

    @Test
    public void scaleInKilogramsAndPounds() throws Exception {
        PlayedDevice device = new PlayedDevice(new MiScaleInfo(context, bluetooth), "MI_SCALE", MAC);
        device.connect(PlayedDevice.service(uuid("181d"), uuid("2a9d")));
        device.send(uuid("2a9d"), "22 2C 1F E8 07 0C 0E 0A 00 00");
        JSONObject kg = last(device);
        assertEquals(7, kg.getInt("deviceType"));
        assertEquals(39.9, kg.getDouble("weight"), 0.001);
        assertEquals(1, kg.getInt("operationType"));
        device.send(uuid("2a9d"), "23 10 27 E8 07 0C 0E 0A 00 00");
        assertEquals(45.36, last(device).getDouble("weight"), 0.001);
    }

    @Test
    public void bandSteps() throws Exception {
        PlayedDevice device = new PlayedDevice(new AgioSportInfo(context, bluetooth), "AIGO-B1", MAC);
        device.connect(PlayedDevice.service(uuid("56ff"), uuid("33f3"), uuid("33f4")));
        device.send(uuid("33f4"), "03 00 00 00 00 10 27 00 00 E8 03 00 00 FA 00 00 00 3C 00 00");
        JSONObject sport = new JSONObject(device.readings.get(device.readings.size() - 2));
        assertEquals(1, sport.getInt("deviceType"));
        assertEquals(10000, sport.getInt("step"));
        assertEquals(1000, sport.getInt("dist"));
        assertEquals(250.0, sport.getDouble("calorie"), 0.001);
        assertEquals(60, last(device).getInt("duration"));
    }

    @Test
    public void spo2FromAFrameSplitInTwo() throws Exception {
        PlayedDevice device = new PlayedDevice(new BaolaiteSPO2HInfo(context, bluetooth), "BLT-M70C", MAC);
        device.connect(PlayedDevice.service(uuid("ffe0"), uuid("ffe1")));
        device.send(uuid("ffe1"), "AA 4C 41 12 00 00 00 00 00 00");
        device.send(uuid("ffe1"), "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 62 48");
        JSONObject reading = last(device);
        assertEquals(9, reading.getInt("deviceType"));
        assertEquals(98, reading.getInt("spO2"));
        assertEquals(72, reading.getInt("heartRate"));
    }

    @Test
    public void fetalHeartRate() throws Exception {
        PlayedDevice device = new PlayedDevice(new ComperFetusInfo(context, bluetooth), "DFMX-01", MAC);
        String service = "dfdd3e89-d394-4023-9d8f-c453b2cffc22";
        String characteristic = "8a848ace-9082-474e-0090-4f1755c695af";
        device.connect(PlayedDevice.service(service, characteristic));
        device.send(characteristic, "A6 04 96 8C");
        JSONObject reading = last(device);
        assertEquals(12, reading.getInt("deviceType"));
        assertEquals(140, reading.getInt("fetal_hr"));
    }
}
