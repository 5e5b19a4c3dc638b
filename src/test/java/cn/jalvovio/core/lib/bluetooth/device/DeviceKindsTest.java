package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A band's frame, through its handler built as BleManager builds it, into the JSON readings
 * MiaoBleManager reads (the device kinds' jobs go through the SDK in MiaoHealthBleTest).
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
}
