package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.google.gson.JsonObject;
import com.torvavio.ble.QNApiManager;
import com.torvavio.ble.QNBleApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The QN body-fat scale (YUNKANGBAO_SCALE_BLUETOOTH) through the SDK. Its SDK accepts no app id (the
 * vendor's check is not here), so nothing scans; the weighing test begins behind that check.
 */
@RunWith(RobolectricTestRunner.class)
public class YOLSdkInfoTest {
    private static final String MAC = "D1:D2:D3:D4:D5:D6";
    private static final String NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private final Context app = RuntimeEnvironment.getApplication();
    private MiaoHealth health;

    @Before
    public void setUp() throws Exception {
        health = PlayedDevice.health();
        Field api = QNApiManager.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
    }

    @Test
    public void placeholderAppIdIsRefusedAndNothingScans() {
        health.scanBLEDevice(code(68), "", 10000, found -> { });
        List<Integer> codes = new ArrayList<>();
        assertFalse(QNApiManager.getApi(app).isAppIdReady(codes::add));
        assertEquals("[7]", codes.toString());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void weighingWithBodyComposition() throws Exception {
        QNBleApi api = QNApiManager.getApi(app);
        Field ready = api.getClass().getDeclaredField("appIdReady");
        ready.setAccessible(true);
        ready.setBoolean(api, true);
        PlayedDevice scale = new PlayedDevice("QN-Scale", MAC);
        assertEquals(List.of(Map.of("name", "QN-Scale", "mac", MAC)), scale.foundBy(health, 68));

        PlayedDevice.Heard heard = scale.fetchedBy(health, 68, "YUNKANGBAO_SCALE");
        scale.advertise();
        scale.accept(PlayedDevice.service("0000ffe0-0000-1000-8000-00805f9b34fb", NOTIFY));
        scale.send(NOTIFY, "10 00 10 27 00 00");
        scale.send(NOTIFY, "10 01 B8 1B F4 01");
        assertEquals(1, heard.beans.size());
        JsonObject weighing = heard.reading(DataTypeEnum.DATA_SLIMMING);
        assertEquals(70.96, weighing.get("weight").getAsDouble(), 0.001);
        assertEquals(24.6, weighing.get("bmi").getAsDouble(), 0.001);
        for (String composition : new String[]{"fat_ratio", "moisture", "muscle", "bone_mass", "metabolism"}) {
            assertTrue(composition, weighing.get(composition).getAsDouble() > 0);
        }
    }
}
