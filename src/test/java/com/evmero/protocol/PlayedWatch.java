package com.evmero.protocol;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Test helper: plays the watch through Robolectric's Bluetooth shadows. It advertises, accepts the
 * connection with the watch's service, records each command written to it and notifies replies.
 */
public class PlayedWatch {
    public final List<String> writes = new ArrayList<>();
    public final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic read;

    /** A new watch for this test; the SDK's singletons start afresh with this test's application. */
    public PlayedWatch(String name, String mac) throws Exception {
        for (Class<?> c : new Class<?>[]{VPOperateManager.class, VpSpGetUtil.class, VpSpSaveUtil.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
    }

    public void advertise() {
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        idle(0);
    }

    /** Accepts the connection the SDK started, showing the watch's service. */
    public void accept() {
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(VPProfile.BATTERY_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic config = new BluetoothGattCharacteristic(VPProfile.BATTERY_CONFIG_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        read = new BluetoothGattCharacteristic(VPProfile.BATTERY_READ_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        read.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(config);
        service.addCharacteristic(read);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(read);
        final BluetoothGattCallback sdk = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                sdk.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                sdk.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                writes.add(VpBleByteUtil.byte2HexForShow(c.getValue()));
                sdk.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                sdk.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                sdk.onCharacteristicChanged(g, c);
            }
        });
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(0);
    }

    public void drop() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle(0);
    }

    /** The watch notifies bytes (hex, space separated; the rest of a 20-byte frame is zero when padded). */
    public void send(String hex, int length) {
        String[] parts = hex.split(" ");
        byte[] value = new byte[Math.max(length, parts.length)];
        for (int i = 0; i < parts.length; i++) {
            value[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        read.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, read);
        idle(0);
    }

    /**
     * One day of sleep (E0): each record is a night's head {order, down month, day, hour, minute, up
     * month, day, hour, minute, deep, light (5-min units), quality} and its curve length in 5-min
     * units, laid out as 96 bytes; they go out in 16-byte packets numbered down to 0.
     */
    public void sendSleepDay(int[]... records) {
        int[] bytes = new int[96 * records.length];
        for (int r = 0; r < records.length; r++) {
            System.arraycopy(records[r], 0, bytes, r * 96, records[r].length - 1);
            bytes[r * 96 + 43] = records[r][records[r].length - 1];
        }
        int packets = bytes.length / 16;
        for (int packet = 0; packet < packets; packet++) {
            StringBuilder hex = new StringBuilder("E0 " + Integer.toHexString(packets - 1 - packet) + " 00 01");
            for (int i = 0; i < 16; i++) {
                hex.append(' ').append(Integer.toHexString(bytes[packet * 16 + i]));
            }
            send(hex.toString(), 20);
        }
    }

    public String lastWrite() {
        return writes.get(writes.size() - 1);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
