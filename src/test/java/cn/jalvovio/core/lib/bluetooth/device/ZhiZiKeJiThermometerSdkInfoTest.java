package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The patch thermometer: found by its advertisement, connected by MAC, and each status report it
 * notifies ends with the current temperature, which the handler turns into JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhiZiKeJiThermometerSdkInfoTest {

    @Test
    public void scanConnectAndTemperature() throws Exception {
        PlayedDevice.bluetooth();
        ZhiZiKeJiThermometerSdkInfo info = new ZhiZiKeJiThermometerSdkInfo(RuntimeEnvironment.getApplication());
        PlayedDevice patch = new PlayedDevice(info, "P03", "A1:B2:C3:D4:E5:F6");

        info.scanBluetooth(new cn.jalvovio.core.lib.bluetooth.IScanCallback() {
            @Override
            public void onScanResult(HashMap map) {
                patch.scanResult = map;
            }

            @Override
            public void onScanResultId(HashMap map) {
            }
        }, 10000);
        byte[] record = {5, -1, 0x02, 0x01, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6};
        shadowOf(patch.adapter).getSingleLeScanCallback().onLeScan(patch.device, -60, record);
        PlayedDevice.idle(10000);
        assertTrue(patch.scanResult.containsKey("A1:B2:C3:D4:E5:F6:A1:B2:C3:D4:E5:F6"));

        info.setDeviceMac("A1:B2:C3:D4:E5:F6");
        info.connectDevice(new cn.jalvovio.core.lib.bluetooth.MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                info.onServicesDiscovered(patch);
            }

            @Override
            public void onConnectFailure(cn.jalvovio.core.lib.bluetooth.exception.BleException exception) {
                patch.failures++;
            }
        }, null, null, null);
        patch.gatt = shadowOf(patch.device).getBluetoothGatts().get(0);
        shadowOf(patch.gatt).addDiscoverableService(PlayedDevice.service("0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff1-0000-1000-8000-00805f9b34fb"));
        shadowOf(patch.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        PlayedDevice.idle(1000);

        String report = "{\"tempData\":\"100E8E0E\",\"battery\":133}";
        StringBuilder hex = new StringBuilder();
        for (byte b : report.getBytes(StandardCharsets.UTF_8)) {
            hex.append(hex.length() == 0 ? "" : " ").append(String.format("%02X", b));
        }
        patch.send("0000fff1-0000-1000-8000-00805f9b34fb", hex.toString());

        assertEquals(1, patch.readings.size());
        JSONObject reading = new JSONObject(patch.readings.get(0));
        assertEquals(5, reading.getInt("deviceType"));
        assertEquals("37.26", reading.getString("temperature"));
    }
}
