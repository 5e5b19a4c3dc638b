package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import android.bluetooth.BluetoothGatt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The handlers of the small vendor SDKs, built as BleManager builds them, with the device played
 * through Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallSdkDevicesTest {
    private static final String MAC = "11:22:33:44:55:66";
    private Context context;
    private MMBluetooth bluetooth;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        bluetooth = PlayedDevice.bluetooth();
    }

    private static JSONObject reading(PlayedDevice device, int index) throws Exception {
        return new JSONObject(device.readings.get(index));
    }

    private static final MMBleGattCallback NO_GATT = new MMBleGattCallback() {
        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        }

        @Override
        public void onConnectFailure(BleException exception) {
        }
    };

    /** An advert holding an iBeacon frame whose major is the given value. */
    private static byte[] beacon(int major) {
        byte[] record = new byte[30];
        record[0] = 0x1A;
        record[1] = (byte) 0xFF;
        record[2] = 0x4C;
        record[4] = 0x02;
        record[5] = 0x15;
        record[22] = (byte) (major >> 8);
        record[23] = (byte) major;
        return record;
    }

    @Test
    public void linkTopTemperatureFromAdverts() throws Exception {
        LinkTopSdkInfo info = new LinkTopSdkInfo(context, bluetooth);
        PlayedDevice device = new PlayedDevice(info, "LinkTC", MAC);
        info.setDevice("LinkTC", MAC);
        info.connectDevice(NO_GATT, null, null, null);
        info.onServicesDiscovered(device);
        android.bluetooth.BluetoothAdapter.LeScanCallback scan = shadowOf(device.adapter).getSingleLeScanCallback();
        scan.onLeScan(device.device, -60, beacon(3675));
        scan.onLeScan(device.adapter.getRemoteDevice("66:55:44:33:22:11"), -60, beacon(3700));
        scan.onLeScan(device.device, -60, beacon(3150));
        scan.onLeScan(device.device, -60, new byte[]{2, 1, 6});
        assertEquals(2, device.readings.size());
        assertEquals(5, reading(device, 0).getInt("deviceType"));
        assertEquals("36.8", reading(device, 0).getString("temperature"));
        // below 32 degrees the reading is clamped to 32.0
        assertEquals("32.0", reading(device, 1).getString("temperature"));
        info.closeBluetoothGatt();
        assertTrue(shadowOf(device.adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void leYuLiveTemperatureAcrossNotifications() throws Exception {
        PlayedDevice device = new PlayedDevice(new LeYuThermometerInfo(context, bluetooth), "MN58", MAC);
        device.connect(PlayedDevice.service("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"));
        // noise before the frame is dropped, and a frame split over two notifications is joined
        device.send("0000fff1-0000-1000-8000-00805f9b34fb", "00 13 D5 FD E1");
        device.send("0000fff1-0000-1000-8000-00805f9b34fb", "02 0E 45 0D");
        assertEquals(java.util.Arrays.asList("36.53"), temperatures(device));
    }

    @Test
    public void leYuLogAndBrokenFrame() throws Exception {
        PlayedDevice device = new PlayedDevice(new LeYuThermometerInfo2(context, bluetooth), "LEYU", MAC);
        device.connect(PlayedDevice.service("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"));
        // a frame without its end byte is dropped; the log gives one reading a record, and what
        // waits in the buffer is read with the next notification
        device.send("0000fff1-0000-1000-8000-00805f9b34fb", "D5 FD E1 02 0E 45 00");
        device.send("0000fff1-0000-1000-8000-00805f9b34fb", "D5 FD E2 04 0E 10 0E 74 0D");
        device.send("0000fff1-0000-1000-8000-00805f9b34fb", "D5 FD E1 02 0E 45 0D");
        assertEquals(java.util.Arrays.asList("36.0", "37.0", "36.53"), temperatures(device));
    }

    /** The temperatures the handler reported (deviceType 5), in order. */
    private static java.util.List<String> temperatures(PlayedDevice device) throws Exception {
        java.util.List<String> temperatures = new java.util.ArrayList<>();
        for (String r : device.readings) {
            JSONObject json = new JSONObject(r);
            if (json.has("temperature")) {
                assertEquals(5, json.getInt("deviceType"));
                temperatures.add(json.getString("temperature"));
            }
        }
        return temperatures;
    }

    @Test
    public void tongfangScaleWeighsAndAnalyses() throws Exception {
        com.landatia.sdk.ble.BleService service = org.robolectric.Robolectric.setupService(com.landatia.sdk.ble.BleService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(context, com.landatia.sdk.ble.BleService.class), service.onBind(null));
        MyBodydkInfo info = new MyBodydkInfo(context, bluetooth);
        PlayedDevice.idle(0);
        PlayedDevice device = new PlayedDevice(info, "VScale", MAC);
        java.util.HashMap found = device.scan();
        assertEquals(MAC, ((java.util.HashMap) found.get("VScale:" + MAC)).get("mac"));

        final boolean[] connected = new boolean[2];
        info.setDeviceMac(MAC);
        info.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                connected[0] = true;
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                connected[1] = true;
            }

            @Override
            public void onConnectFailure(BleException exception) {
            }
        }, null, null, null);
        info.onServicesDiscovered(device);
        PlayedDevice.idle(2000);
        String scale = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
        String result = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
        String user = "29f11080-75b9-11e2-8bf6-0002a5d5c51b";
        device.gatt = shadowOf(device.device).getBluetoothGatts().get(0);
        android.bluetooth.BluetoothGattService gattService = PlayedDevice.service(scale, result, user);
        shadowOf(device.gatt).addDiscoverableService(gattService);
        shadowOf(device.gatt).allowCharacteristicNotification(gattService.getCharacteristic(java.util.UUID.fromString(result)));
        // the scale answers the first read with an empty weight
        gattService.getCharacteristic(java.util.UUID.fromString(result)).setValue(new byte[5]);
        shadowOf(device.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_CONNECTED);
        PlayedDevice.idle(1000);
        assertTrue(connected[0] && connected[1]);

        // a live weight, then a steady one: the scale is sent the user (slot 1, male, 25, 175 cm)
        device.send(result, "12 00 00 1A 0A");
        device.send(result, "AA 00 00 00 02 9A");
        assertEquals("10 01 00 19 af", hex(shadowOf(device.gatt).getLatestWrittenBytes()));
        assertTrue(device.readings.isEmpty());
        // then the body composition: weight 66.6, fat 18.0, water 55.0 %, bone 3.0, muscle 42.0
        device.send(result, "AA 00 01 00 02 9A 00 B4 02 26 00 1E 01 A4 05 06 40");
        JSONObject reading = reading(device, 0);
        assertEquals(7, reading.getInt("deviceType"));
        assertEquals(66.6, reading.getDouble("weight"), 0.01);
        assertEquals(21.75, reading.getDouble("bmi"), 0.01);
        assertEquals(66.6 * 0.55, reading.getDouble("water"), 0.1);
        assertTrue(shadowOf(device.gatt).isClosed());
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(sb.length() > 0 ? " " : "").append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
