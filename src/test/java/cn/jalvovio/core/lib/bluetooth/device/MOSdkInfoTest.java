package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalsarel.lib.core.PlayedScale;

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
 * The MO scale (MO_SCALE) through the SDK: once the GATT link is up its handler signs the SDK in,
 * initialises the scale and turns its weighing into the app's scale bean.
 */
@RunWith(RobolectricTestRunner.class)
public class MOSdkInfoTest {
    static final String MAC = "C8:B2:1E:00:00:05";
    static MoScaleCloud cloud;
    PlayedScale scale;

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
    }

    @Test
    public void weighingBecomesTheScaleBean() throws Exception {
        PlayedDevice played = new PlayedDevice("M1 scale", MAC);
        PlayedDevice.Heard heard = played.fetchedBy(PlayedDevice.health(), 35, "MO_SCALE");
        played.advertise();
        // the SDK signs in, clears the scale once over GATT, then listens to its adverts
        scale.await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertEquals(1, scale.sessions);
        scale.advertise(PlayedScale.m1(60, 0, 0x80, 0));
        scale.advertise(PlayedScale.m1(72.5, 500, 0xe0, 0));
        scale.await(() -> heard.beans.size() == 2);
        JsonObject live = new Gson().toJsonTree(heard.beans.get(0)[1]).getAsJsonObject();
        assertEquals(0, live.get("operationType").getAsInt());
        assertEquals(60.0, live.get("weight").getAsDouble(), 0.001);
        JsonObject done = new Gson().toJsonTree(heard.beans.get(1)[1]).getAsJsonObject();
        assertEquals(1, done.get("operationType").getAsInt());
        assertEquals(72.5, done.get("weight").getAsDouble(), 0.001);
        // analysed for the user: a woman of 1.70 m, born in 1990
        double bmi = 72.5 / (1.70 * 1.70);
        double bfp = 1.2 * bmi + 0.23 * (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990) - 5.4;
        assertEquals((100 - bfp) * 0.73, done.get("moisture").getAsDouble(), 0.001);
        assertEquals(72.5 * (1 - bfp / 100) * 0.05, done.get("bone_mass").getAsDouble(), 0.001);
    }

    /** Direct: the SDK's fetchBLEConnect refuses an empty MAC before any handler, so only the handler meets one. */
    @Test
    public void handlerWithoutMacReportsNoConnection() throws Exception {
        MOSdkInfo info = new MOSdkInfo(RuntimeEnvironment.getApplication(), PlayedDevice.bluetooth());
        PlayedDevice played = new PlayedDevice(info, "M1 scale", MAC);
        info.setDeviceMac("");
        info.onServicesDiscovered(played);
        scale.await(() -> !played.connectStates.isEmpty());
        assertEquals(Arrays.asList(false), played.connectStates);
        assertEquals(0, scale.sessions);
    }
}
