package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.zalsarel.lib.core.PlayedScale;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.MoScaleCloud;

/**
 * The MO scale handler: once the GATT link is up it signs the SDK in, initialises the scale and turns its
 * weighing into the app's scale JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class MOSdkInfoTest {
    static final String MAC = "C8:B2:1E:00:00:05";
    static MoScaleCloud cloud;
    MOSdkInfo info;
    PlayedScale scale;
    PlayedDevice played;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new MoScaleCloud(0);
        System.setProperty("host.mo.vendor.example", cloud.url());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void setUp() throws Exception {
        PlayedScale.resetSdk();
        scale = new PlayedScale("M1 scale", MAC);
        info = new MOSdkInfo(RuntimeEnvironment.getApplication(), PlayedDevice.bluetooth());
        played = new PlayedDevice(info, "M1 scale", MAC);
    }

    @Test
    public void weighingBecomesTheScaleJson() throws Exception {
        info.setDeviceMac(MAC);
        info.onServicesDiscovered(played);
        // the SDK signs in, clears the scale once over GATT, then listens to its adverts
        scale.await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertEquals(1, scale.sessions);
        scale.advertise(PlayedScale.m1(60, 0, 0x80, 0));
        scale.advertise(PlayedScale.m1(72.5, 500, 0xe0, 0));
        scale.await(() -> played.readings.size() == 2);
        JSONObject live = new JSONObject(played.readings.get(0));
        assertEquals(0, live.getInt("operationType"));
        assertEquals("60.0", live.getString("weight"));
        JSONObject done = new JSONObject(played.readings.get(1));
        assertEquals(7, done.getInt("deviceType"));
        assertEquals(1, done.getInt("operationType"));
        assertEquals("72.5", done.getString("weight"));
        // analysed for a 25-year-old man of the default 1.75 m
        double bmi = 72.5 / (1.75 * 1.75);
        double bfp = 1.2 * bmi + 0.23 * 25 - 10.8 - 5.4;
        assertEquals((100 - bfp) * 0.73, done.getDouble("water"), 0.001);
        assertEquals(72.5 * (1 - bfp / 100) * 0.05, done.getDouble("bone"), 0.001);
    }

    @Test
    public void handlerWithoutMacReportsNoConnection() {
        info.setDeviceMac("");
        info.onServicesDiscovered(played);
        scale.await(() -> !played.connectStates.isEmpty());
        assertEquals(Arrays.asList(false), played.connectStates);
        assertEquals(0, scale.sessions);
    }
}
