package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import com.cyrevo.sdk.BluetoothManagerService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The UBUNTA body-fat scale ("cyrevo hs 01") through its SDK, played over GATT. */
@RunWith(RobolectricTestRunner.class)
public class UbuntaSdkInfoTest {
    private static final String MAC = "00:11:22:33:44:61";
    private static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String SCALE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private Context context;
    private UbuntaSdkInfo info;
    private PlayedDevice device;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BluetoothManagerService service = Robolectric.setupService(BluetoothManagerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, BluetoothManagerService.class), service.onBind(null));
        info = new UbuntaSdkInfo(context, PlayedDevice.bluetooth());
        PlayedDevice.idle(0);
        device = new PlayedDevice(info, "cyrevo hs 01", MAC);
    }

    /** Classic discovery ends the scan's last pass. */
    private void discoveryFinished() {
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        PlayedDevice.idle(0);
    }

    @Test
    public void scanListsTheScale() {
        final HashMap[] found = {null};
        info.scanBluetooth(new IScanCallback() {
            public void onScanResult(HashMap map) {
                found[0] = map;
            }

            public void onScanResultId(HashMap map) {
            }
        }, 10000);
        PlayedDevice.idle(0);
        shadowOf(device.adapter).getSingleLeScanCallback().onLeScan(device.device, -60, new byte[0]);
        // passes of BLE and classic discovery take turns until the 10 s are over
        PlayedDevice.idle(10001);
        discoveryFinished();
        assertEquals(MAC, ((HashMap) found[0].get("cyrevo hs 01:" + MAC)).get("mac"));
    }

    @Test
    public void scaleFoundByMacWeighsTheVisitorAndReportsBodyComposition() throws Exception {
        final boolean[] connected = new boolean[1];
        info.setDeviceMac(MAC);
        info.connectDevice(new MMBleGattCallback() {
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                connected[0] = true;
            }

            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                info.onServicesDiscovered(device);
            }

            public void onConnectFailure(BleException exception) {
            }
        }, null, null, null);
        PlayedDevice.idle(0);
        shadowOf(device.adapter).getSingleLeScanCallback().onLeScan(device.device, -60, new byte[0]);
        PlayedDevice.idle(0);
        discoveryFinished();
        BluetoothGatt gatt = shadowOf(device.device).getBluetoothGatts().get(0);
        device.gatt = gatt;
        BluetoothGattService service = PlayedDevice.service(SERVICE, SCALE);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(service.getCharacteristic(java.util.UUID.fromString(SCALE)));
        shadowOf(device.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        PlayedDevice.idle(600);
        assertTrue(connected[0] && info.isConnected());
        // the user (170 cm, 30 years, sex 0) weighs as a woman visitor: age before height
        assertArrayEquals(new byte[]{0x41, 8, 5, 0x15, 0x09, 30, (byte) 170, 1}, shadowOf(gatt).getLatestWrittenBytes());
        device.send(SCALE, "41 06 05 15 09 01");
        device.send(SCALE, "41 07 05 20 01 02 8D");
        device.send(SCALE, "41 0C 05 21 00 01 02 8D 00 5F 02 0A");
        device.send(SCALE, "41 0C 05 21 00 02 01 90 00 1C 05 DC");

        JSONObject weight = new JSONObject(device.readings.get(0));
        assertEquals(7, weight.getInt("deviceType"));
        assertEquals("0", weight.getString("operationType"));
        assertEquals("65.3", weight.getString("weight"));
        JSONObject body = new JSONObject(device.readings.get(1));
        assertEquals("2", body.getString("operationType"));
        assertEquals(65.3, body.getDouble("weight"), 0.01);
        assertEquals(9.5, body.getDouble("inFat"), 0.01);
        assertEquals(26.12, body.getDouble("muscle"), 0.01);
        assertEquals(2.8, body.getDouble("bone"), 0.01);
        assertEquals(22.6, Double.parseDouble(body.getString("bmi")), 0.05);
    }
}
