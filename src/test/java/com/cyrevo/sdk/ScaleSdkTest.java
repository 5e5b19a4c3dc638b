package com.cyrevo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyrevo.sdk.bt.InnerScanListener;
import com.cyrevo.sdk.bt.le.LeBluetoothConnector;
import com.cyrevo.sdk.bt.scan.BluetoothScanService;
import com.cyrevo.sdk.level.Limit;
import com.cyrevo.sdk.level.SaltLevelReckoner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The scale SDK through its own API: the chained BLE and SPP scan, and BluetoothSDKBase with its
 * bound service, the scale played over GATT ("cyrevo hs 01") or over an SPP socket ("cyrevo hs 02").
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleSdkTest {
    private Context context;
    private BluetoothAdapter adapter;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        CmdQueue.getInstance().resetState();
        CmdQueue.getInstance().setConnector(null);
    }

    private BluetoothDevice device(String name, String mac) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void scanPassesFromBleToSppAndStopsAtTheFilteredScale() {
        final List<String> seen = new ArrayList<>();
        final BluetoothDevice[] finished = {null};
        BluetoothScanService scan = BluetoothScanService.getInstance();
        scan.init(context, -1, d -> "cyrevo hs 02".equals(d.getName()), new InnerScanListener() {
            public void scanStart() {
            }

            public void scanDevice(BluetoothDevice device) {
                seen.add(device.getName());
            }

            public void scanFinished(BluetoothDevice device) {
                finished[0] = device;
            }
        });
        scan.startScan();
        idle(0);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device("cyrevo hs 01", "00:11:22:33:44:01"), -60, new byte[0]);
        // after its 2 s pass, BLE hands over to classic discovery
        idle(2000);
        assertTrue(adapter.isDiscovering());
        BluetoothDevice spp = device("cyrevo hs 02", "00:11:22:33:44:02");
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, spp));
        idle(0);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle(0);
        assertEquals(List.of("cyrevo hs 01", "cyrevo hs 02"), seen);
        assertEquals(spp, finished[0]);
    }

    private BluetoothSDKBase boundSdk() {
        BluetoothManagerService service = Robolectric.setupService(BluetoothManagerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, BluetoothManagerService.class), service.onBind(null));
        BluetoothSDKBase sdk = new BluetoothSDKBase(context, new BTStatusListener() {
            public void onScanStart() {
            }

            public void onScanEnd(boolean isOverTime) {
            }

            public void onConnectStart() {
            }

            public void onConnecting() {
            }

            public void onConnectSuccess(String name, String address) {
                events.add("connected " + name);
            }

            public void onConnectFailed() {
                events.add("failed");
            }

            public void onDisconnected() {
                events.add("disconnected");
            }

            public void onReadWriteStatus(boolean isCanRead, boolean isCanWrite) {
                events.add("ready " + isCanRead + " " + isCanWrite);
            }
        }, new IDataListener() {
            public void onReadHardwareID(String id) {
                events.add("id " + id);
            }

            public void onSetHardwareId(int ret) {
                events.add("set id " + ret);
            }

            public void onResetHardwareId(int ret) {
            }

            public void onReadHardwareSoftVar(int ret) {
            }

            public void onScaleUser(int ret) {
                events.add("user " + ret);
            }

            public void onNotificationWeight(int stableFlag, float weight) {
                events.add("weight " + stableFlag + " " + weight);
            }

            public void onNotificationBodyInfo(BodyInfo info) {
                events.add("body " + info.weight + " " + info.inFat + " " + info.water + " " + info.muscle + " " + info.bone + " " + info.bmr);
            }
        });
        assertTrue(sdk.bindService());
        idle(0);
        return sdk;
    }

    @Test
    public void bleScaleWeighsAVisitorAndSendsBodyComposition() throws Exception {
        BluetoothSDKBase sdk = boundSdk();
        BluetoothDevice scale = device("cyrevo hs 01", "00:11:22:33:44:01");
        assertTrue(sdk.connectBT("cyrevo hs 01", scale.getAddress()));
        BluetoothGatt gatt = shadowOf(scale).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(LeBluetoothConnector.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(LeBluetoothConnector.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(c);
        shadowOf(scale).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(600);
        assertEquals(List.of("connected cyrevo hs 01", "ready true true"), events);
        events.clear();

        assertTrue(sdk.weightVisitorWoman(30, 170));
        assertArrayEquals(bytes(0x41, 8, 5, 0x15, 0x09, 30, 170, 1), shadowOf(gatt).getLatestWrittenBytes());
        notify(gatt, c, bytes(0x41, 6, 5, 0x15, 0x09, 3));
        // 65.3 kg, stable
        notify(gatt, c, bytes(0x41, 7, 5, 0x20, 1, 0x02, 0x8D));
        assertArrayEquals(bytes(0x41, 4, 5, 0x20), shadowOf(gatt).getLatestWrittenBytes());
        // body composition in two packets, each acknowledged
        notify(gatt, c, bytes(0x41, 12, 5, 0x21, 0, 1, 0x02, 0x8D, 0, 95, 0x02, 0x0A));
        assertArrayEquals(bytes(0x41, 6, 5, 0x21, 0, 1), shadowOf(gatt).getLatestWrittenBytes());
        notify(gatt, c, bytes(0x41, 12, 5, 0x21, 0, 2, 0x01, 0x90, 0, 28, 0x05, 0xDC));
        assertArrayEquals(bytes(0x41, 6, 5, 0x21, 0, 2), shadowOf(gatt).getLatestWrittenBytes());
        // a frame whose length byte is wrong is dropped
        notify(gatt, c, bytes(0x41, 9, 5, 0x20, 1, 0x02, 0x8D));
        assertEquals(List.of("user 3", "weight 1 65.3", "body 65.3 9.5 52.2 40.0 2.8 1500.0"), events);

        sdk.disconnectBT();
        shadowOf(scale).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle(0);
        assertEquals("disconnected", events.get(events.size() - 1));
        assertTrue(!sdk.isConnectedBT());
    }

    private static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        idle(0);
    }

    @Test
    public void sppScaleAnswersOneQueuedCommandAtATime() throws Exception {
        BluetoothSDKBase sdk = boundSdk();
        try {
            sdk.readHardwareID();
            throw new AssertionError("queued without a link");
        } catch (BTNotReadyException expected) {
        }
        BluetoothDevice scale = device("cyrevo hs 02", "00:11:22:33:44:02");
        assertTrue(sdk.connectBT("cyrevo hs 02", scale.getAddress()));
        Object connector = field(field(sdk, "bluetoothManagerService"), "connector");
        await(() -> events.contains("ready true true"));
        BluetoothSocket socket = (BluetoothSocket) field(connector, "socket");
        InputStream written = shadowOf(socket).getOutputStreamSink();
        OutputStream answers = shadowOf(socket).getInputStreamFeeder();

        assertTrue(sdk.readHardwareID());
        assertTrue(sdk.setHardwareID("AB"));
        assertArrayEquals(bytes(0x41, 4, 5, 0x1D), read(written, 4));
        // the second command waits for the answer to the first
        assertEquals(0, written.available());
        answers.write(bytes(0x41, 10, 5, 0x1D, 'S', 'N', '1', '2', '3', '4'));
        answers.flush();
        assertArrayEquals(bytes(0x41, 6, 5, 0x1C, 'A', 'B'), read(written, 6));
        answers.write(bytes(0x41, 5, 5, 0x1C, 0));
        answers.flush();
        await(() -> events.contains("set id 0"));
        assertEquals(List.of("connected cyrevo hs 02", "ready true true", "id SN1234", "set id 0"), events);
        sdk.unBindService();
    }

    private static byte[] read(InputStream in, int n) throws Exception {
        byte[] out = new byte[n];
        int got = 0;
        long end = System.currentTimeMillis() + 5000;
        while (got < n && System.currentTimeMillis() < end) {
            if (in.available() > 0) {
                got += in.read(out, got, n - got);
            } else {
                Thread.sleep(10);
            }
        }
        return out;
    }

    private static void await(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(10);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void saltLevelsFollowTheHeight() {
        SaltLevelReckoner reckoner = new SaltLevelReckoner(170);
        // (170 - 80) * 70 = 6300: standard from 25200 to 37800
        assertEquals(Limit.LEVEL_LOW, reckoner.getLevel(0, 30, 170, 20000));
        assertEquals(Limit.LEVEL_STANDARD, reckoner.getLevel(0, 30, 170, 30000));
        assertEquals(Limit.LEVEL_HIGH, reckoner.getLevel(0, 30, 170, 40000));
        assertEquals(-999, reckoner.getLevel(0, 90, 170, 30000));
    }
}
