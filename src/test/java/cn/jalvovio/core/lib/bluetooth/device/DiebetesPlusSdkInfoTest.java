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

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Tang+ glucose: the bridge is played over Robolectric's Bluetooth shadows. It relays the meter:
 * status bytes, the model, the meter's serial, the record count and the records, each answered by
 * the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DiebetesPlusSdkInfoTest {
    private static final String NOTIFY = "82d669f4-3b55-4b00-9241-7cb2c33b13b6";
    private static final String WRITE = "b22e4c83-3fe0-4ba4-be15-cafeb00fda79";
    private final boolean[] connect = new boolean[2];


    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes()) {
            sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /** Connects the played bridge until the app asks it for the records. */
    private PlayedDevice connectedBridge() throws Exception {
        PlayedDevice.bluetooth();
        DiebetesPlusSdkInfo info = new DiebetesPlusSdkInfo(RuntimeEnvironment.getApplication());
        PlayedDevice device = new PlayedDevice(info, "TangPlus", "00:11:22:33:44:66");
        info.onServicesDiscovered(device);
        info.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                connect[0] = true;
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onConnectFailure(BleException exception) {
                connect[1] = true;
            }
        }, null, null, null);
        PlayedDevice.await(() -> !shadowOf(device.adapter).getLeScanCallbacks().isEmpty(), 5000);
        shadowOf(device.adapter).getSingleLeScanCallback().onLeScan(device.device, -60, new byte[0]);
        PlayedDevice.await(() -> !shadowOf(device.device).getBluetoothGatts().isEmpty(), 5000);
        device.gatt = shadowOf(device.device).getBluetoothGatts().get(0);
        BluetoothGattService link = PlayedDevice.service("11240001-b5a3-f393-e0a9-e50e24dcca9e",
                "11240005-b5a3-f393-e0a9-e50e24dcca9e", "11240006-b5a3-f393-e0a9-e50e24dcca9e");
        BluetoothGattService data = PlayedDevice.service("6ed025d2-622e-4b18-a14c-12999af2e0a0",
                "186bb418-5351-48b5-bf6d-2167639bc867", NOTIFY, WRITE);
        for (BluetoothGattService s : Arrays.asList(link, data)) {
            shadowOf(device.gatt).addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                shadowOf(device.gatt).allowCharacteristicNotification(c);
            }
        }
        shadowOf(device.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        PlayedDevice.await(() -> connect[0], 5000);
        // the app asks for the records with 05 (after reading the bridge's serial, 5 s at most)
        PlayedDevice.await(() -> Arrays.equals(new byte[]{5}, shadowOf(device.gatt).getLatestWrittenBytes()), 10000);
        return device;
    }

    @Test
    public void readsTheMetersRecords() throws Exception {
        PlayedDevice device = connectedBridge();
        device.send(NOTIFY, "21");
        device.send(NOTIFY, hex("DEV_BAYER\r\n"));
        device.send(NOTIFY, hex("sn.ABC123"));
        device.send(NOTIFY, hex("rn.2"));
        device.send(NOTIFY, hex("r.560,202412140730"));
        device.send(NOTIFY, hex("r.610,202412140815"));
        assertEquals(6, shadowOf(device.gatt).getLatestWrittenBytes()[0]);
        device.send(NOTIFY, "04");
        PlayedDevice.await(() -> !device.readings.isEmpty(), 5000);
        JSONObject reading = new JSONObject(device.readings.get(0));
        assertEquals(4, reading.getInt("deviceType"));
        assertEquals("5.6", reading.getString("glucoseValue"));
        assertEquals(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse("202412140730").getTime(), reading.getLong("time"));
        assertTrue(!connect[1]);
    }

    @Test
    public void meterNotFoundFailsTheConnection() throws Exception {
        PlayedDevice device = connectedBridge();
        device.send(NOTIFY, "21");
        device.send(NOTIFY, "24");
        PlayedDevice.await(() -> connect[1], 5000);
        assertTrue(device.readings.isEmpty());
    }
}
