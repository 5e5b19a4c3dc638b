package cn.jalvovio.core.lib;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.device.PlayedDevice;
import cn.jalvovio.core.lib.net.SdkCloud;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelrerex.sdk.PlayedPelrerex;
import com.pelrerex.sdk.sleepdot.SleepDotHelperTest;
import com.solmeza.multi.ble.BleGattAttributes;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.nativeprotocol.ProtocolUtilsTest;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's Bluetooth jobs from MiaoApplication.getMiaoHealthManager(): the device code picks the
 * handler (BleManager), the device is played over Robolectric's Bluetooth shadows, each reading
 * comes to MiaoConnectBleListener as its bean and is uploaded to the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MiaoHealthBleTest {
    private static final String MAC = "11:22:33:44:55:66";

    @Rule
    public TestName name = new TestName();

    private MiaoHealth health;
    private final PlayedDevice.Heard heard = new PlayedDevice.Heard();

    @Before
    public void setUp() throws Exception {
        health = PlayedDevice.health();
        SdkCloud.register("ble-" + name.getMethodName());
    }

    private static String uuid(String shortId) {
        return "0000" + shortId + "-0000-1000-8000-00805f9b34fb";
    }

    /** Connects to MAC as the device of this connect type, for the user and a measuring time of 1. */
    private void fetch(int connectType, String sn) {
        health.fetchBLEConnect(code(connectType), sn, MAC, PlayedDevice.user(), 1, null, null, heard);
    }

    /** The handler finds the device by its MAC in a scan; the device accepts with service. */
    private PlayedDevice connect(int connectType, String sn, PlayedDevice device, String service, String... characteristics) {
        fetch(connectType, sn);
        device.advertise();
        device.accept(PlayedDevice.service(service, characteristics));
        return device;
    }

    /** The readings of this type that the cloud keeps for the device, once the upload is in. */
    private List<JsonObject> uploaded(String sn, DataTypeEnum type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        List<JsonObject> rows = new ArrayList<>();
        while (rows.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            for (Object row : (List<?>) SdkCloud.answer(MiaoQueryApiDataListener.class, l -> health.fetchApiDeviceData(sn, MAC, 0, 0, type, l)).get(2)) {
                rows.add(new Gson().toJsonTree(row).getAsJsonObject());
            }
        }
        return rows;
    }

    @Test
    public void scanFindsTheDevicesOfTheHandlerForTheCode() {
        PlayedDevice bp = new PlayedDevice("Yuwell-BP", MAC);
        PlayedDevice scale = new PlayedDevice("MI_SCALE", "AA:BB:CC:DD:EE:02");
        PlayedDevice unnamed = new PlayedDevice(null, "AA:BB:CC:DD:EE:01");
        List<List<HashMap<String, String>>> found = new ArrayList<>();
        health.scanBLEDevice(code(23), "", 10000, found::add);
        unnamed.advertise();
        scale.advertise();
        bp.advertise();
        PlayedDevice.idle(10000);
        assertEquals(List.of(Map.of("name", "Yuwell-BP", "mac", MAC)), found.get(0));

        found.clear();
        health.scanBLEDevice(code(23), "", 10000, found::add);
        bp.advertise();
        health.stopScanBLEDevice();
        PlayedDevice.idle(10000);
        assertTrue(found.isEmpty());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void bloodPressureThenDisconnect() throws Exception {
        PlayedDevice bp = connect(23, "YUWELL_BP", new PlayedDevice("Yuwell-BP", MAC), uuid("1810"), uuid("2a35"));
        assertTrue(heard.states.containsAll(List.of(1, 2)));
        bp.send(uuid("2a35"), "1E 8C 00 50 00 5F 00 E8 07 0C 0E 0A 00 00 48 00");
        JsonObject reading = heard.reading(DataTypeEnum.DATA_BLOOD_PRESSURE);
        assertEquals(140, reading.get("high_press").getAsInt());
        assertEquals(80, reading.get("low_press").getAsInt());
        assertEquals(72, reading.get("heart_rate").getAsInt());
        assertEquals(140, uploaded("YUWELL_BP", DataTypeEnum.DATA_BLOOD_PRESSURE).get(0).get("high_press").getAsInt());
        assertEquals(6, health.checkDeviceConnect(code(23)));

        health.disConnectAll();
        bp.send(uuid("2a35"), "1E 8C 00 51 00 5F 00 E8 07 0C 0E 0A 00 00 48 00");
        assertEquals(1, heard.beans.size());
    }

    @Test
    public void glucoseOnlyFromResultFrames() throws Exception {
        PlayedDevice meter = connect(27, "SANNUO_BG", new PlayedDevice("Dortano-1", MAC), uuid("ffe0"), uuid("ffe1"));
        meter.send(uuid("ffe1"), "53 4E 08 00 02 01 00 00 00 00 00 00 00");
        meter.send(uuid("ffe1"), "53 4E 0E 00 02 04 00 12 0C 0E 0A 00 3C");
        assertEquals(1, heard.beans.size());
        assertEquals(6.0, heard.reading(DataTypeEnum.DATA_BLOOD_GLUCOSE).get("glucose_value").getAsDouble(), 0.001);
        assertEquals(6.0, uploaded("SANNUO_BG", DataTypeEnum.DATA_BLOOD_GLUCOSE).get(0).get("glucose_value").getAsDouble(), 0.001);
    }

    @Test
    public void thermometerWaitsForItsFirstReading() throws Exception {
        PlayedDevice thermometer = connect(20, "H5_THERMOMETER", new PlayedDevice("BLT_MODT", MAC), uuid("ffe0"), uuid("ffe1"));
        thermometer.send(uuid("ffe1"), "FE FD 22 00 00 00");
        assertTrue(heard.beans.isEmpty());
        thermometer.send(uuid("ffe1"), "FE FD 11 00 7A 0E");
        assertEquals(37.1, heard.reading(DataTypeEnum.DATA_TEMPERATURE).get("temperature").getAsDouble(), 0.001);
        assertEquals(37.1, uploaded("H5_THERMOMETER", DataTypeEnum.DATA_TEMPERATURE).get(0).get("temperature").getAsDouble(), 0.001);
    }

    @Test
    public void anotherDeviceGoingKeepsTheLink() throws Exception {
        PlayedDevice thermometer = connect(20, "H5_THERMOMETER", new PlayedDevice("BLT_MODT", MAC), uuid("ffe0"), uuid("ffe1"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01")));
        PlayedDevice.idle(0);
        thermometer.send(uuid("ffe1"), "FE FD 11 00 7A 0E");
        assertEquals(37.1, heard.reading(DataTypeEnum.DATA_TEMPERATURE).get("temperature").getAsDouble(), 0.001);
    }

    @Test
    public void scaleInKilogramsAndPounds() throws Exception {
        PlayedDevice scale = connect(10, "WELLARIX_SCALE", new PlayedDevice("MI_SCALE", MAC), uuid("181d"), uuid("2a9d"));
        scale.send(uuid("2a9d"), "22 2C 1F E8 07 0C 0E 0A 00 00");
        scale.send(uuid("2a9d"), "23 10 27 E8 07 0C 0E 0A 00 00");
        assertEquals(39.9, new Gson().toJsonTree(heard.beans.get(0)[1]).getAsJsonObject().get("weight").getAsDouble(), 0.001);
        assertEquals(45.36, new Gson().toJsonTree(heard.beans.get(1)[1]).getAsJsonObject().get("weight").getAsDouble(), 0.001);
        assertEquals(39.9, uploaded("WELLARIX_SCALE", DataTypeEnum.DATA_SLIMMING).get(0).get("weight").getAsDouble(), 0.001);
    }

    @Test
    public void scaleOnAPhoneWithDecimalCommas() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            PlayedDevice scale = connect(10, "WELLARIX_SCALE", new PlayedDevice("MI_SCALE", MAC), uuid("181d"), uuid("2a9d"));
            scale.send(uuid("2a9d"), "22 2C 1F E8 07 0C 0E 0A 00 00");
            assertEquals(39.9, heard.reading(DataTypeEnum.DATA_SLIMMING).get("weight").getAsDouble(), 0.001);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The catalogue has no oximeter: a catalogue device's sn stands for it. */
    @Test
    public void spo2IsUploadedAsTheMeanWhenTheLinkGoes() throws Exception {
        PlayedDevice oximeter = connect(50, "BRACELET", new PlayedDevice("BLT-M70C", MAC), uuid("ffe0"), uuid("ffe1"));
        oximeter.send(uuid("ffe1"), "AA 4C 41 12 00 00 00 00 00 00");
        oximeter.send(uuid("ffe1"), "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 62 48");
        JsonObject reading = heard.reading(DataTypeEnum.DATA_SPO2);
        assertEquals(98, reading.get("blood_oxygen").getAsInt());
        assertEquals(72, reading.get("heart_rate").getAsInt());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        PlayedDevice.idle(0);
        assertEquals(98, heard.reading(DataTypeEnum.SEND_DATA_SPO2).get("blood_oxygen").getAsInt());
        assertEquals(98, uploaded("BRACELET", DataTypeEnum.DATA_SPO2).get(0).get("blood_oxygen").getAsInt());
    }

    /** The catalogue has no doppler: a catalogue device's sn stands for it. */
    @Test
    public void fetalHeartRate() throws Exception {
        String characteristic = "8a848ace-9082-474e-0090-4f1755c695af";
        PlayedDevice doppler = connect(101, "BRACELET", new PlayedDevice("DFMX-01", MAC), "dfdd3e89-d394-4023-9d8f-c453b2cffc22", characteristic);
        doppler.send(characteristic, "A6 04 96 8C");
        assertEquals(140, heard.reading(DataTypeEnum.DATA_FETAL_HR).get("heart_rate").getAsInt());
        assertEquals(140, uploaded("BRACELET", DataTypeEnum.DATA_FETAL_HR).get(0).get("heart_rate").getAsInt());
    }

    @Test
    public void ecgSessionWithItsImage() throws Exception {
        String notify = uuid("fff1");
        PlayedDevice card = new PlayedDevice("ECG-CARD", MAC);
        fetch(112, "KAPAQI_ECG");
        card.accept(PlayedDevice.service(uuid("fff0"), notify, uuid("fff2")));
        card.send(notify, "02 46");
        card.send(notify, "02 50");
        card.send(notify, "02 5A");
        StringBuilder ecg = new StringBuilder("01");
        for (int i = 0; i < 500; i++) {
            ecg.append(i % 100 == 0 ? " E8 03" : " 00 00");
        }
        for (int i = 0; i < 3; i++) {
            card.send(notify, ecg.toString());
        }
        PlayedDevice.await(() -> !heard.beans.isEmpty(), 10000);
        JsonObject reading = heard.reading(DataTypeEnum.DATA_ECG_DATA);
        assertEquals(80, reading.get("avg_hr").getAsInt());
        assertEquals(170, reading.get("height").getAsInt());
        assertTrue(reading.get("ecg_img_url").getAsString().endsWith(".png"));
        JsonObject row = uploaded("KAPAQI_ECG", DataTypeEnum.DATA_ECG_DATA).get(0);
        assertEquals(80, row.get("avg_hr").getAsInt());
    }

    @Test
    public void detailedSleepOfTheSleepDot() throws Exception {
        PlayedPelrerex dot = new PlayedPelrerex("B5", MAC, false, 10);
        SleepDotHelperTest.playLogin(dot);
        dot.reply(0x21, PlayedPelrerex.bytes(0, 1));
        dot.reply(0x30, PlayedPelrerex.bytes(0));
        dot.reply(0x40, PlayedPelrerex.bytes(0, 80));
        int start = (int) (System.currentTimeMillis() / 1000) - 2 * 86400;
        SleepDotHelperTest.playNight(dot, start);
        health.fetchBLEConnect(code(85), "QX_SLEEP", MAC, null, 0, null, null, heard);
        shadowOf(dot.adapter).getSingleLeScanCallback().onLeScan(dot.device, -60, new byte[0]);
        dot.accept();
        PlayedPelrerex.await(() -> !heard.beans.isEmpty());

        assertEquals(LocalDate.now().minusDays(10).atTime(20, 0).atZone(ZoneId.systemDefault()).toEpochSecond(),
                dot.requests(0x50).get(0).getInt());
        JsonObject sleep = heard.reading(DataTypeEnum.DATA_SLEEP_PRO);
        int[] expected = {3000, 3600, 1200, 7800, 7800, 38, 46, 15, 2, -1};
        String[] fields = {"deep_duration", "light_duration", "moderate_duration", "effect_duration", "duration",
                "deep_percent", "light_percent", "moderate_percent", "movement_times", "avg_heart_rate"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], expected[i], sleep.get(fields[i]).getAsInt());
        }
        assertEquals((start + 600) * 1000L, sleep.get("start_at").getAsLong());
        assertEquals((start + 8400) * 1000L, sleep.get("end_at").getAsLong());
        assertEquals(3000, uploaded("QX_SLEEP", DataTypeEnum.DATA_SLEEP_PRO).get(0).get("deep_duration").getAsInt());
    }

    /** The Dongha band (com.solmeza.multi) played in the packet layout of stubs/native/solmeza_multi.c. */
    @Test
    public void bandSportRestingHeartAndSleep() throws Exception {
        ProtocolUtilsTest.resetSdk();
        BleManager.initDongHa = false;
        PlayedDevice band = new PlayedDevice("DH-Band", MAC);
        fetch(93, "BRACELET");
        band.accept(PlayedDevice.service(ProtocolUtils.RX_SERVICE_UUID.toString(),
                BleGattAttributes.WRITE_UUID_NORMAL.toString(), BleGattAttributes.NOTIFY_UUID_NORMAL.toString(),
                BleGattAttributes.WRITE_UUID_HEALTH.toString(), BleGattAttributes.NOTIFY_UUID_HEALTH.toString()));
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        for (UUID uuid : List.of(BleGattAttributes.NOTIFY_UUID_NORMAL, BleGattAttributes.NOTIFY_UUID_HEALTH)) {
            shadowOf(gatt).getGattCallback().onDescriptorWrite(gatt, gatt.getService(ProtocolUtils.RX_SERVICE_UUID)
                    .getCharacteristic(uuid).getDescriptor(BleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG_UUID), BluetoothGatt.GATT_SUCCESS);
        }
        PlayedDevice.idle(0);
        Calendar c = Calendar.getInstance();
        String day = "\"year\":" + c.get(Calendar.YEAR) + ",\"month\":" + (c.get(Calendar.MONTH) + 1) + ",\"day\":" + c.get(Calendar.DAY_OF_MONTH);
        bandSends(band, ProtocolEvt.TRAN_JSON_HEALTH_SPORT, "{" + day + ",\"totalStepCount\":4321,\"totalCalory\":120,\"totalDistance\":3000}");
        bandSends(band, ProtocolEvt.TRAN_JSON_HEALTH_HR, "{" + day + ",\"silentHeart\":62}");
        bandSends(band, ProtocolEvt.TRAN_JSON_HEALTH_SLEEP, "{" + day + ",\"sleepEndedTimeH\":7,\"totalSleepMinutes\":420,\"deepSleepMinutes\":150,\"lightSleepMinutes\":250}");
        assertEquals(4321, heard.reading(DataTypeEnum.DATA_SPORT).get("steps").getAsInt());
        assertEquals(62, heard.reading(DataTypeEnum.DATA_HEART).get("heart_rate").getAsInt());
        assertEquals(150 * 60, heard.reading(DataTypeEnum.DATA_SLEEP).get("deep_time").getAsInt());
        assertEquals(4321, uploaded("BRACELET", DataTypeEnum.DATA_SPORT).get(0).get("steps").getAsInt());
        assertEquals(420 * 60, uploaded("BRACELET", DataTypeEnum.DATA_SLEEP).get(0).get("duration").getAsInt());
        PlayedDevice.idle(60000);
        assertEquals(62, uploaded("BRACELET", DataTypeEnum.DATA_HEART).get(0).get("heart_rate").getAsInt());
    }

    private static void bandSends(PlayedDevice band, ProtocolEvt evt, String json) {
        ProtocolUtilsTest.jsonPackets(evt, json).forEach(p -> band.send(BleGattAttributes.NOTIFY_UUID_NORMAL.toString(), p));
    }
}
