package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.google.gson.JsonObject;
import com.landatia.sdk.ble.BleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The devices of the small vendor SDKs through MiaoHealth, played through Robolectric's Bluetooth
 * shadows; their readings come to the listener as beans.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallSdkDevicesTest {
    private static final String MAC = "11:22:33:44:55:66";
    private static final String FFF0 = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String FFF1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    private Context context;
    private MiaoHealth health;
    private final PlayedDevice.Heard heard = new PlayedDevice.Heard();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        health = PlayedDevice.health();
    }

    private void fetch(int connectType) {
        health.fetchBLEConnect(code(connectType), "SMALL_SDK", MAC, PlayedDevice.user(), 1, null, null, heard);
    }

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
        PlayedDevice device = new PlayedDevice("LinkTC", MAC);
        fetch(36);
        BluetoothAdapter.LeScanCallback scan = shadowOf(device.adapter).getSingleLeScanCallback();
        scan.onLeScan(device.device, -60, beacon(3675));
        scan.onLeScan(device.adapter.getRemoteDevice("66:55:44:33:22:11"), -60, beacon(3700));
        scan.onLeScan(device.device, -60, beacon(3150));
        scan.onLeScan(device.device, -60, new byte[]{2, 1, 6});
        // below 32 degrees the reading is clamped to 32.0
        assertEquals(List.of("36.8", "32.0"), temperatures());
        health.disConnectAll();
        assertTrue(shadowOf(device.adapter).getLeScanCallbacks().isEmpty());
        assertEquals(List.of(1, 2, 3), heard.states);
    }

    @Test
    public void leYuLiveTemperatureAcrossNotifications() throws Exception {
        PlayedDevice device = new PlayedDevice("MN58", MAC);
        fetch(57);
        device.advertise();
        device.accept(PlayedDevice.service(FFF0, FFF1));
        // noise before the frame is dropped, and a frame split over two notifications is joined
        device.send(FFF1, "00 13 D5 FD E1");
        device.send(FFF1, "02 0E 45 0D");
        assertEquals(List.of("36.53"), temperatures());
    }

    @Test
    public void leYuLogAndBrokenFrame() throws Exception {
        PlayedDevice device = new PlayedDevice("LEYU", MAC);
        fetch(72);
        device.advertise();
        device.accept(PlayedDevice.service(FFF0, FFF1));
        // a frame without its end byte is dropped; the log gives one reading a record, and what
        // waits in the buffer is read with the next notification
        device.send(FFF1, "D5 FD E1 02 0E 45 00");
        device.send(FFF1, "D5 FD E2 04 0E 10 0E 74 0D");
        device.send(FFF1, "D5 FD E1 02 0E 45 0D");
        assertEquals(List.of("36.0", "37.0", "36.53"), temperatures());
    }

    /** The temperatures that came to the listener, in order. */
    private List<String> temperatures() {
        List<String> temperatures = new ArrayList<>();
        for (JsonObject reading : heard.readings(DataTypeEnum.DATA_TEMPERATURE)) {
            temperatures.add(reading.get("temperature").getAsString());
        }
        return temperatures;
    }

    @Test
    public void tongfangScaleWeighsAndAnalyses() throws Exception {
        BleService service = Robolectric.setupService(BleService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, BleService.class), service.onBind(null));
        PlayedDevice device = new PlayedDevice("VScale", MAC);
        List<List<HashMap<String, String>>> found = new ArrayList<>();
        // before the scale SDK's service is bound, a scan lists nothing at once
        health.scanBLEDevice(code(67), "", 10000, found::add);
        PlayedDevice.idle(0);
        health.scanBLEDevice(code(67), "", 10000, found::add);
        device.advertise();
        PlayedDevice.idle(15000);
        assertEquals(List.of(), found.get(0));
        assertEquals(List.of(Map.of("name", "VScale", "mac", MAC)), found.get(found.size() - 1));

        fetch(67);
        PlayedDevice.idle(2000);
        String scale = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
        String result = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
        String user = "29f11080-75b9-11e2-8bf6-0002a5d5c51b";
        device.gatt = shadowOf(device.device).getBluetoothGatts().get(0);
        BluetoothGattService gattService = PlayedDevice.service(scale, result, user);
        shadowOf(device.gatt).addDiscoverableService(gattService);
        shadowOf(device.gatt).allowCharacteristicNotification(gattService.getCharacteristic(UUID.fromString(result)));
        // the scale answers the first read with an empty weight
        gattService.getCharacteristic(UUID.fromString(result)).setValue(new byte[5]);
        shadowOf(device.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        PlayedDevice.idle(1000);
        assertEquals(List.of(1, 2), heard.states);

        // a live weight, then a steady one: the scale is sent the user (slot 1, male, 25, 175 cm)
        device.send(result, "12 00 00 1A 0A");
        device.send(result, "AA 00 00 00 02 9A");
        assertEquals("10 01 00 19 af", hex(shadowOf(device.gatt).getLatestWrittenBytes()));
        assertTrue(heard.beans.isEmpty());
        // then the body composition: weight 66.6, fat 18.0, water 55.0 %, bone 3.0, muscle 42.0
        device.send(result, "AA 00 01 00 02 9A 00 B4 02 26 00 1E 01 A4 05 06 40");
        JsonObject reading = heard.reading(DataTypeEnum.DATA_SLIMMING);
        assertEquals(66.6, reading.get("weight").getAsDouble(), 0.01);
        assertEquals(21.75, reading.get("bmi").getAsDouble(), 0.01);
        assertEquals(66.6 * 0.55, reading.get("moisture").getAsDouble(), 0.1);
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
