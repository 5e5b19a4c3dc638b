package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The SpO2 ring. Its bind needs the app's own id and the vendor's key, neither of which is here,
 * so the ring is never bound; the live data test begins behind the bind.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhaoGuanSPO2HSdkInfoTest {
    private static final String NOTIFY = "0000ff02-0000-1000-8000-00805f9b34fb";

    @Test
    public void scanConnectAndLiveSpo2() throws Exception {
        ZhaoGuanSPO2HSdkInfo info = new ZhaoGuanSPO2HSdkInfo(RuntimeEnvironment.getApplication(), PlayedDevice.bluetooth());
        PlayedDevice ring = new PlayedDevice(info, "Mega Ring", "E1:E2:E3:E4:E5:E6");
        HashMap found = ring.scan();
        assertTrue(found.containsKey("Mega Ring:E1:E2:E3:E4:E5:E6"));

        info.setDeviceMac("E1:E2:E3:E4:E5:E6");
        info.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                info.onServicesDiscovered(ring);
            }

            @Override
            public void onConnectFailure(BleException exception) {
                ring.failures++;
            }
        }, null, null, null);
        shadowOf(ring.adapter).getSingleLeScanCallback().onLeScan(ring.device, -60, new byte[0]);
        ring.gatt = shadowOf(ring.device).getBluetoothGatts().get(0);
        // the ring shows the generic services, device information and its root service
        for (String generic : new String[]{"1800", "1801", "180a"}) {
            shadowOf(ring.gatt).addDiscoverableService(PlayedDevice.service("0000" + generic + "-0000-1000-8000-00805f9b34fb"));
        }
        BluetoothGattService root = PlayedDevice.service("0000ff00-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb",
                NOTIFY, "0000ff03-0000-1000-8000-00805f9b34fb", "0000ff04-0000-1000-8000-00805f9b34fb",
                "0000ff05-0000-1000-8000-00805f9b34fb");
        shadowOf(ring.gatt).addDiscoverableService(root);
        for (BluetoothGattCharacteristic c : root.getCharacteristics()) {
            shadowOf(ring.gatt).allowCharacteristicNotification(c);
        }
        shadowOf(ring.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        PlayedDevice.idle(1500);
        assertEquals(0, ring.failures);
        ring.send(NOTIFY, "ED 00 03 62 48 00");

        assertEquals(1, ring.readings.size());
        JSONObject live = new JSONObject(ring.readings.get(0));
        assertEquals(9, live.getInt("deviceType"));
        assertEquals(98, live.getInt("spO2"));
        assertEquals(72, live.getInt("heartRate"));
    }
}
