package com.zalsarel.lib.core;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalsarel.android.api.MoSDK;
import com.zalsarel.android.api.net.RestApi;
import com.zalsarel.android.api.utils.PrefAccessor;
import com.zalsarel.lib.core.scan.parser.BinaryUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: plays an MO/M1/M2 scale over Robolectric's Bluetooth shadows. It advertises (legacy LE
 * scan), runs the SDK's GATT session service when the app starts it, and answers the session as the
 * scale's protocol does: the first package (10001) once indications are on, then one reply per
 * command, paging history and logs by sequence.
 */
public class PlayedScale extends BluetoothGattCallback {
    static final UUID SERVICE = UUID.fromString("0000a400-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000a401-0000-1000-8000-00805f9b34fb");
    static final UUID INDICATE = UUID.fromString("0000a402-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Sub command and data of each message the app wrote, in order. */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
    /** Data of each stored weighing (0x1001) and log page (0x1021), without the sequence byte. */
    public final List<byte[]> history = new ArrayList<>();
    public final List<String> logs = new ArrayList<>();
    /** The data of the version reply (0x1031). */
    public byte[] version = new byte[22];
    public volatile int sessions;
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "played scale");
        thread.setDaemon(true);
        return thread;
    });
    private BluetoothGattCallback app;
    private BluetoothGatt gatt;
    private byte[] incoming = new byte[0];

    public PlayedScale(String name, String mac) {
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            ShadowBluetoothGatt shadow = shadowOf(g);
            app = shadow.getGattCallback();
            gatt = g;
            shadow.setGattCallback(this);
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(INDICATE,
                    BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
            indicate.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(indicate);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(indicate);
            air.execute(() -> shadow.notifyConnection(mac));
        });
    }

    static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Whether the app runs a (nordic) LE scan. */
    public boolean scanning() {
        return !shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    /** Advertises manufacturer data (company id 0x0001) under the scale's name. */
    public void advertise(byte[] data) {
        // the service list (a400), then the manufacturer data
        byte[] record = BinaryUtil.combineArrays(new byte[] {3, 0x03, 0x00, (byte) 0xa4, (byte) (data.length + 3), (byte) 0xff, 0x01, 0x00}, data);
        BluetoothAdapter adapter = adapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, record);
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0);
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** A fresh SDK for this test's application: its singletons forget the last test's. */
    public static void resetSdk() throws Exception {
        for (Class<?> c : new Class<?>[] {MoSDK.class, RestApi.class, PrefAccessor.class, BleScannerJB.class}) {
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            if (c == RestApi.class && instance.get(null) != null) {
                Field queue = c.getDeclaredField("mQueue");
                queue.setAccessible(true);
                ((com.android.volley.RequestQueue) queue.get(instance.get(null))).stop();
            }
            instance.set(null, null);
        }
        shadowOf(adapter()).setEnabled(true);
    }

    /** M1 manufacturer data: weight (kg), impedance, weight/locked/impedance/mode flag bits, display flags. */
    public static byte[] m1(double kg, double impedance, int flags, int display) {
        int w = (int) Math.round(kg * 100);
        int i = (int) Math.round(impedance * 10);
        return new byte[] {(byte) (w >> 8), (byte) w, (byte) (i >> 8), (byte) i, (byte) flags, (byte) display};
    }

    /** A scale message: header (command, total length), then checksum, sub command, 00, length, data. */
    public static byte[] message(int command, int subCommand, byte[] data) {
        byte[] body = BinaryUtil.combineArrays(new byte[] {(byte) (subCommand >> 8), (byte) subCommand, 0, (byte) data.length}, data);
        body = BinaryUtil.combineArrays(BinaryUtil.checkSum(body, body.length), body);
        int length = body.length + 8;
        return BinaryUtil.combineArrays(new byte[] {(byte) 0xfe, 0x01, (byte) (length >> 8), (byte) length,
                (byte) (command >> 8), (byte) command, 0, 0}, body);
    }

    /** Runs the main looper until the condition holds, starting each GATT session service the app asks for. */
    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null && intent.getComponent().getClassName().equals(IntentServiceCompat.class.getName())) {
                IntentServiceCompat service = Robolectric.buildService(IntentServiceCompat.class, intent).create().get();
                sessions++;
                new Thread(() -> service.onHandleIntent(intent)).start();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void send(byte[] message) {
        air.schedule(() -> {
            BluetoothGattCharacteristic c = gatt.getService(SERVICE).getCharacteristic(INDICATE);
            for (int start = 0; start < message.length; start += 20) {
                c.setValue(Arrays.copyOfRange(message, start, Math.min(start + 20, message.length)));
                app.onCharacteristicChanged(gatt, c);
            }
        }, 50, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(g, descriptor, status);
        incoming = new byte[0];
        send(message(10001, 0x0001, new byte[0]));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        incoming = BinaryUtil.combineArrays(incoming, c.getValue());
        app.onCharacteristicWrite(g, c, status);
        int length = ((incoming[2] & 0xff) << 8) | (incoming[3] & 0xff);
        if (incoming.length < length) {
            return;
        }
        int sub = ((incoming[10] & 0xff) << 8) | (incoming[11] & 0xff);
        byte[] data = Arrays.copyOfRange(incoming, 14, incoming.length);
        incoming = new byte[0];
        received.add(BinaryUtil.combineArrays(new byte[] {(byte) (sub >> 8), (byte) sub}, data));
        if (sub == 0x1000 || sub == 0x1020) {
            // the request's sequence is what is left to send (0xff: from the start); each page tells what is left after it
            List<byte[]> pages = new ArrayList<>(history);
            if (sub == 0x1020) {
                pages.clear();
                for (String log : logs) {
                    pages.add(log.getBytes());
                }
            }
            int index = data[0] == (byte) 0xff ? 0 : pages.size() - data[0];
            byte[] page = BinaryUtil.combineArrays(new byte[] {(byte) (pages.size() - index - 1)}, pages.get(index));
            send(message(30001, sub + 1, page));
        } else if (sub == 0x1030) {
            send(message(30001, 0x1031, version));
        } else if (sub != 0x0001) {
            send(message(30001, sub + 1, new byte[0]));
        }
    }
}
