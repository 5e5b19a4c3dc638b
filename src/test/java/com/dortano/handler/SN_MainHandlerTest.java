package com.dortano.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dortano.Impl.SC_BlueToothSearchCallBack;
import com.dortano.Impl.SC_CurrentDataCallBack;
import com.dortano.bluetoothle.SN_BluetoothLeConnection;
import com.dortano.classic.ClassicConnection;
import com.dortano.domain.BloodSugarData;
import com.dortano.domain.BlueToothInfo;
import com.dortano.protocols.ProtocolVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import standin.GlucoseCloud;

/** The glucose SDK through its public API (SN_MainHandler), with the meter played over Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class SN_MainHandlerTest {
    static final String AIRSYNC = "0000fee7-0000-1000-8000-00805f9b34fb";
    static final String SERIAL = "0000ffe0-0000-1000-8000-00805f9b34fb";
    GlucoseCloud cloud;
    Application app;
    BluetoothAdapter adapter;
    BluetoothDevice meter;
    BluetoothGatt gatt;
    SN_MainHandler sdk;
    final List<Integer> errors = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    /** what the SDK wrote to the meter, chunk by chunk */
    static final StringBuffer writes = new StringBuffer();

    @Before
    public void setUp() throws Exception {
        cloud = new GlucoseCloud(0);
        System.setProperty("host.glucose.vendor.example", cloud.url());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        meter = adapter.getRemoteDevice("C0:26:DA:00:12:34");
        shadowOf(meter).setName("WEIXIN-BG");
        reset();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getIntExtra(SN_MainHandler.EXTRA_ERROR_STATUS, -1));
            }
        }, new IntentFilter(SN_MainHandler.ACTION_SN_ERROR_STATE), Context.RECEIVER_NOT_EXPORTED);
        sdk = SN_MainHandler.getBlueToothInstance(app);
    }

    /** The SDK's state is process-wide: each test starts with a new handler and BLE connection. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{SN_MainHandler.class, SN_BluetoothLeConnection.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) instanceof SN_MainHandler)
                ((SN_MainHandler) instance.get(null)).close();
            instance.set(null, null);
        }
        SN_MainHandler.setBleSupported(false);
    }

    @After
    public void tearDown() throws Exception {
        reset();
        cloud.stop();
    }

    /** The meter is found by a search (classic discovery first) and connected over BLE with the given protocol. */
    void connect(ProtocolVersion version, BluetoothGattService service) {
        final List<BlueToothInfo> found = new ArrayList<>();
        sdk.searchBlueToothDevice(new SC_BlueToothSearchCallBack<BlueToothInfo>() {
            @Override
            public void onBlueToothSeaching(BlueToothInfo info) {
                found.add(info);
            }
        });
        idle();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        idle();
        assertEquals(meter.getAddress(), found.get(0).getDevice().getAddress());
        sdk.connectBlueTooth(found.get(0).getDevice(), result -> events.add("connect " + result), version);
        idle();
        gatt = shadowOf(meter).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        for (BluetoothGattCharacteristic c : service.getCharacteristics())
            shadowOf(gatt).allowCharacteristicNotification(c);
        shadowOf(meter).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        writes.setLength(0);
    }

    static BluetoothGattService service(String uuid, String write, String notify) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : new String[]{write, notify}) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(c),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE) {
                @Override
                public boolean setValue(byte[] value) {
                    writes.append(writes.length() == 0 ? "" : " ").append(hex(value));
                    return super.setValue(value);
                }
            };
            ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
            if (service.getCharacteristic(ch.getUuid()) == null)
                service.addCharacteristic(ch);
        }
        return service;
    }

    public static BluetoothGattService airSync() {
        return service(AIRSYNC, "0000fec7-0000-1000-8000-00805f9b34fb", "0000fec8-0000-1000-8000-00805f9b34fb");
    }

    static BluetoothGattService serial() {
        return service(SERIAL, "0000ffe1-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb");
    }

    /** The meter notifies these bytes (hex) on its notify characteristic. */
    void send(String hex) {
        BluetoothGattService s = gatt.getServices().get(0);
        BluetoothGattCharacteristic c = s.getCharacteristics().get(s.getCharacteristics().size() - 1);
        c.setValue(bytes(hex));
        writes.setLength(0);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
    }

    public static byte[] bytes(String hex) {
        String[] parts = hex.split(" ");
        byte[] b = new byte[parts.length];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(parts[i], 16);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b)
            s.append(s.length() == 0 ? "" : " ").append(String.format("%02x", x));
        return s.toString();
    }

    static String written() {
        String s = writes.toString();
        writes.setLength(0);
        return s;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper until the SDK's threads (parser, HTTP) have done their part. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void searchesAndConnectsTheMeterOverBle() {
        connect(ProtocolVersion.WL_WEIXIN_AIR, airSync());
        assertTrue(sdk.isConnected());
        assertEquals("[connect 16]", events.toString());
    }

    @Test
    public void aSearchStaysActiveUntilItEnds() throws Exception {
        sdk.searchBlueToothDevice(info -> events.add("found"));
        idle();
        assertTrue(sdk.isSearching());
        // a search given an interval of 1 s ends by itself after it
        sdk.searchBlueToothDevice(info -> events.add("found"), 1);
        await(() -> !sdk.isSearching());
    }

    @Test
    public void connectsOverClassicBluetoothWhenThePhoneHasNoBle() throws Exception {
        reset();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        sdk = SN_MainHandler.getBlueToothInstance(app);
        sdk.connectBlueTooth(meter, result -> events.add("connect " + result), ProtocolVersion.WL_1);
        await(() -> sdk.isConnected());
        assertEquals("[connect 16]", events.toString());
        sdk.readCurrentTestData(null);
        Field socket = ClassicConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        byte[] sent = new byte[7];
        ((ShadowBluetoothSocket) Shadow.extract(socket.get(ClassicConnection.getCurrent()))).getOutputStreamSink().read(sent);
        assertEquals("53 4e 04 00 00 04 08", hex(sent));
    }

    @Test
    public void aReadingWaitsForTheAppAuthorisationWhichTheCloudRefuses() throws Exception {
        sdk.registerReceiveBloodSugarData(new SC_CurrentDataCallBack<BloodSugarData>() {
            @Override
            public void onReceiveSucess(BloodSugarData data) {
                events.add("reading " + data.getBloodSugarValue());
            }

            @Override
            public void onStatusChange(int status) {
                events.add("status " + status);
            }

            @Override
            public void onReceiveSyncData(BloodSugarData data) {
                events.add("sync " + data.getBloodSugarValue());
            }
        });
        connect(ProtocolVersion.WL_1, serial());
        sdk.readCurrentTestData(null);
        assertEquals("53 4e 04 00 00 04 08", written());
        // a frame with a wrong checksum is dropped before the licence check
        send("53 4e 0e 00 00 04 18 05 0e 09 1e 00 3a 00 00 00 00");
        Thread.sleep(300);
        idle();
        assertTrue(cloud.requests.isEmpty());
        // 24-05-14 09:30, 5.8 mmol/L: the SDK first asks the cloud for its licence, which is refused (error 16)
        send("53 4e 0e 00 00 04 18 05 0e 09 1e 00 3a 00 00 00 9e");
        await(() -> errors.contains(16));
        assertTrue(cloud.requests.get(0), cloud.requests.get(0).startsWith("/auth {"));
        assertTrue(cloud.requests.get(0).contains("\"accessKey\":\"YOUR_ACCESS_KEY\""));
        assertTrue(cloud.requests.get(0).contains("\"deviceId\":\"C026DA001234\""));
        assertEquals("[connect 16]", events.toString());
        assertFalse(sdk.isConnected());
    }

    @Test
    public void meterCommandsAreSnFrames() {
        connect(ProtocolVersion.WL_1, serial());
        sdk.readHistoryDatas((data, packNum, totalPacks) -> events.add("history"));
        assertEquals("53 4e 04 00 00 05 09", written());
        sdk.clearHistory(result -> events.add("clear"));
        assertEquals("53 4e 04 00 00 08 0c", written());
        sdk.setMCTime(new Date(124, 4, 14, 9, 30, 5), date -> events.add("time"));
        assertEquals("53 4e 0a 00 00 06 18 05 0e 09 1e 05 67", written());
        sdk.modifyCode((byte) 0x21, code -> events.add("code"));
        assertEquals("53 4e 05 00 00 09 21 2f", written());
        sdk.requestBattery(battery -> events.add("battery"));
        assertEquals("a5 05", written());
        sdk.requestLastRecord();
        assertEquals("a5 02", written());
        sdk.requestAllRecord();
        assertEquals("a5 03", written());
        sdk.requestFirstRecord();
        assertEquals("a5 01", written());
        sdk.shutDownMC();
        assertEquals("53 4e 04 00 00 0b 0f", written());
        assertEquals("[connect 16]", events.toString());
    }

    @Test
    public void airSyncFramesAreAnsweredAndCarryTheCommands() throws Exception {
        connect(ProtocolVersion.WL_WEIXIN_AIR, airSync());
        // init request, sequence 2, challenge 01 02 03 04: the answer holds the challenge's CRC32
        send("fe 01 00 10 27 13 00 02 0a 00 1a 04 01 02 03 04");
        CRC32 crc = new CRC32();
        crc.update(new byte[]{1, 2, 3, 4});
        await(() -> writes.length() > 0);
        byte[] reply = bytes(written());
        assertEquals("fe 01 00 16 4e 23 00 02 0a 02 08 00 10 00 18 00 20", hex(reply).substring(0, 50));
        assertEquals(crc.getValue(), com.google.protobuf.CodedInputStream.newInstance(reply, 17, 5).readUInt32() & 0xFFFFFFFFL);
        // commands go to the meter inside a push (30001)
        sdk.readCurrentTestData(null);
        assertEquals("fe 01 00 13 75 31 00 00 0a 00 12 07 53 4e 04 00 00 04 08", written());
        // an auth request (10001, sequence 3) waits for the refused licence
        send("fe 01 00 0a 27 11 00 03 0a 00");
        await(() -> errors.contains(16));
        assertNotNull(cloud.requests.get(0));
    }

    @Test
    public void anAirSyncFrameWithNoBodyIsAnswered() throws Exception {
        connect(ProtocolVersion.WL_WEIXIN_AIR, airSync());
        // an auth request (10001, sequence 3) that is only its 8-byte header
        send("fe 01 00 08 27 11 00 03");
        await(() -> errors.contains(16));
    }
}
