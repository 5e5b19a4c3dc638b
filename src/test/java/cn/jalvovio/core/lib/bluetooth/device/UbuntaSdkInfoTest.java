package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.cyrevo.sdk.BluetoothManagerService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The UBUNTA body-fat scale ("cyrevo hs 01") through MiaoHealth and its SDK, played over GATT. */
@RunWith(RobolectricTestRunner.class)
public class UbuntaSdkInfoTest {
    private static final String MAC = "00:11:22:33:44:61";
    private static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String SCALE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private Context context;
    private MiaoHealth health;
    private PlayedDevice device;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        health = PlayedDevice.health();
        BluetoothManagerService service = Robolectric.setupService(BluetoothManagerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, BluetoothManagerService.class), service.onBind(null));
        device = new PlayedDevice("cyrevo hs 01", MAC);
    }

    /** Classic discovery ends the scan's last pass. */
    private void discoveryFinished() {
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        PlayedDevice.idle(0);
    }

    @Test
    public void scanListsTheScale() {
        List<List<HashMap<String, String>>> found = new ArrayList<>();
        health.scanBLEDevice(code(19), "", 10000, found::add);
        PlayedDevice.idle(0);
        device.advertise();
        // passes of BLE and classic discovery take turns until the 10 s are over
        PlayedDevice.idle(10001);
        discoveryFinished();
        assertEquals(List.of(Map.of("name", "cyrevo hs 01", "mac", MAC)), found.get(0));
    }

    @Test
    public void scaleNotFoundFailsTheConnection() {
        PlayedDevice.Heard heard = device.fetchedBy(health, 19, "UBUNTA");
        PlayedDevice.idle(10001);
        discoveryFinished();
        assertEquals(List.of(3), heard.states);
    }

    @Test
    public void scaleFoundByMacWeighsTheVisitorAndReportsBodyComposition() throws Exception {
        PlayedDevice.Heard heard = new PlayedDevice.Heard();
        HashMap<String, Object> user = PlayedDevice.user();
        user.put("sex", 0);
        user.put("birthday", (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01");
        health.fetchBLEConnect(code(19), "UBUNTA", MAC, user, 1, null, null, heard);
        PlayedDevice.idle(0);
        device.advertise();
        PlayedDevice.idle(0);
        discoveryFinished();
        BluetoothGatt gatt = shadowOf(device.device).getBluetoothGatts().get(0);
        device.gatt = gatt;
        BluetoothGattService service = PlayedDevice.service(SERVICE, SCALE);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(service.getCharacteristic(java.util.UUID.fromString(SCALE)));
        shadowOf(device.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        PlayedDevice.idle(600);
        assertTrue(heard.states.contains(1));
        // the user (170 cm, 30 years, sex 0) weighs as a woman visitor: age before height
        assertArrayEquals(new byte[]{0x41, 8, 5, 0x15, 0x09, 30, (byte) 170, 1}, shadowOf(gatt).getLatestWrittenBytes());
        device.send(SCALE, "41 06 05 15 09 01");
        device.send(SCALE, "41 07 05 20 01 02 8D");
        device.send(SCALE, "41 0C 05 21 00 01 02 8D 00 5F 02 0A");
        device.send(SCALE, "41 0C 05 21 00 02 01 90 00 1C 05 DC");

        JsonObject weight = heard.readings(DataTypeEnum.DATA_SLIMMING).get(0);
        assertEquals(0, weight.get("operationType").getAsInt());
        assertEquals(65.3, weight.get("weight").getAsDouble(), 0.001);
        JsonObject body = heard.readings(DataTypeEnum.DATA_SLIMMING).get(1);
        assertEquals(2, body.get("operationType").getAsInt());
        assertEquals(65.3, body.get("weight").getAsDouble(), 0.01);
        assertEquals(9.5, body.get("fat_ratio").getAsDouble(), 0.01);
        assertEquals(26.12, body.get("muscle").getAsDouble(), 0.01);
        assertEquals(2.8, body.get("bone_mass").getAsDouble(), 0.01);
        assertEquals(22.6, body.get("bmi").getAsDouble(), 0.05);
    }
}
