package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;

import com.torvavio.ble.QNApiManager;
import com.torvavio.ble.QNBleApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The QN body-fat scale. Its SDK accepts no app id (the vendor's check is not here), so nothing
 * scans; the weighing test begins behind that check.
 */
@RunWith(RobolectricTestRunner.class)
public class YOLSdkInfoTest {
    private static final String NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private Context app;

    @Before
    public void setUp() throws Exception {
        PlayedDevice.bluetooth();
        app = RuntimeEnvironment.getApplication();
        Field api = QNApiManager.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
    }

    @Test
    public void placeholderAppIdIsRefusedAndNothingScans() {
        YOLSdkInfo info = new YOLSdkInfo(app);
        List<Integer> codes = new ArrayList<>();
        assertFalse(QNApiManager.getApi(app).isAppIdReady(codes::add));
        assertEquals("[7]", codes.toString());
        info.scanBluetooth(null, 10000);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void weighingWithBodyComposition() throws Exception {
        YOLSdkInfo info = new YOLSdkInfo(app);
        QNBleApi api = QNApiManager.getApi(app);
        Field ready = api.getClass().getDeclaredField("appIdReady");
        ready.setAccessible(true);
        ready.setBoolean(api, true);
        PlayedDevice scale = new PlayedDevice(info, "QN-Scale", "D1:D2:D3:D4:D5:D6");
        PersonBean person = new PersonBean();
        person.setBirthday("1990-1-1");
        person.setHeight(170);
        person.setSex(0);
        info.setUserData(person);

        HashMap found = scale.scan();
        assertTrue(found.containsKey("QN-Scale:D1:D2:D3:D4:D5:D6"));
        scale.connect(PlayedDevice.service("0000ffe0-0000-1000-8000-00805f9b34fb", NOTIFY));
        scale.send(NOTIFY, "10 00 10 27 00 00");
        scale.send(NOTIFY, "10 01 B8 1B F4 01");

        assertEquals(1, scale.readings.size());
        JSONObject weighing = new JSONObject(scale.readings.get(0));
        assertEquals(7, weighing.getInt("deviceType"));
        assertEquals(70.96, weighing.getDouble("weight"), 0.001);
        assertEquals(24.6, weighing.getDouble("bmi"), 0.001);
        assertTrue(weighing.has("inFat") && weighing.has("water") && weighing.has("muscle") && weighing.has("bone") && weighing.has("bmr"));
    }
}
