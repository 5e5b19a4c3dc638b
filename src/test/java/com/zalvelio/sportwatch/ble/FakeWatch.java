package com.zalvelio.sportwatch.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Test helper: plays the sport watch over Robolectric's GATT shadows. It accepts the app's connection, offers the
 * data and notification services, and answers each frame the app writes with the frames its protocol returns.
 */
final class FakeWatch extends BluetoothGattCallback {
    final BluetoothDevice device;
    final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
    final List<byte[]> encsReceived = Collections.synchronizedList(new ArrayList<byte[]>());
    volatile Function<byte[], List<byte[]>> protocol = frame -> new ArrayList<byte[]>();
    private final BluetoothGattService data = service(BleConnection.DATA_SERVICE_UUID, BleConnection.DATA_NOTIFY_UUID, BleConnection.DATA_WRITE_UUID);
    private final BluetoothGattService encs = service(BleConnection.ENCS_SERVICE_UUID, BleConnection.ENCS_CONTROL_UUID,
            BleConnection.ENCS_SOURCE_UUID, BleConnection.ENCS_DATA_UUID);
    private BluetoothGattCallback app;
    private BluetoothGatt gatt;

    FakeWatch(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            ShadowBluetoothGatt shadow = shadowOf(g);
            app = shadow.getGattCallback();
            gatt = g;
            shadow.setGattCallback(this);
            shadow.addDiscoverableService(data);
            shadow.addDiscoverableService(encs);
            new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
        });
    }

    private static BluetoothGattService service(UUID uuid, UUID notify, UUID... writes) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        n.addDescriptor(new BluetoothGattDescriptor(BleConnection.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(n);
        for (UUID write : writes) {
            service.addCharacteristic(new BluetoothGattCharacteristic(write, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        return service;
    }

    /**
     * A 20-byte frame: the text, then each value as one byte.
     */
    static byte[] frame(String text, int... values) {
        byte[] frame = new byte[20];
        byte[] ascii = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ascii, 0, frame, 0, ascii.length);
        for (int i = 0; i < values.length; i++) {
            frame[ascii.length + i] = (byte) values[i];
        }
        return frame;
    }

    static List<byte[]> frames(byte[]... frames) {
        return new ArrayList<byte[]>(java.util.Arrays.asList(frames));
    }

    /**
     * Sends a frame to the app on the data (or, with encs, the notification control) characteristic.
     */
    void send(byte[] value, boolean onEncs) {
        BluetoothGattCharacteristic c = onEncs ? encs.getCharacteristic(BleConnection.ENCS_CONTROL_UUID)
                : data.getCharacteristic(BleConnection.DATA_NOTIFY_UUID);
        c.setValue(value);
        app.onCharacteristicChanged(gatt, c);
    }

    /**
     * Runs the main looper (and so the clock) until the condition holds, for at most 20 s of real time.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] value = c.getValue().clone();
        boolean isData = BleConnection.DATA_WRITE_UUID.equals(c.getUuid());
        (isData ? received : encsReceived).add(value);
        app.onCharacteristicWrite(g, c, status);
        if (isData) {
            for (byte[] answer : protocol.apply(value)) {
                send(answer, false);
            }
        }
    }
}
