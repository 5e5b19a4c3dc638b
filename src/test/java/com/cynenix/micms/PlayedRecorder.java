package com.cynenix.micms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.cynenix.micms.connection.BLEConnection;
import com.cynenix.micms.connection.filters.UuidAndBroadcastFilter;
import com.cynenix.micms.connection.services.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;

/**
 * Test helper: plays the BLE ECG recorder to the SDK over Robolectric's Bluetooth shadows (services, command replies,
 * ECG notifications with R waves, reads), and binds the SDK's GATT service as Android would.
 */
public class PlayedRecorder {
    public static final String MAC = "11:22:33:44:55:66";
    public final BluetoothDevice device;
    public BluetoothGatt gatt;
    private int sinceBeat;

    public PlayedRecorder() throws Exception {
        Field instance = BLEConnection.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(MAC);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
    }

    /** The SDK has connected: the recorder accepts and shows its services (ECG, battery, device information). */
    public void accept() {
        idle(0);
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service("0000fff0", UuidAndBroadcastFilter.UUID_CHARACTERISTIC_ECG_DATA,
                UuidAndBroadcastFilter.UUID_CHARACTERISTIC_WRITEABLE_COMMAND, UuidAndBroadcastFilter.UUID_CHARACTERISTIC_STEP_DATA));
        shadowOf(gatt).addDiscoverableService(service("0000180f", UuidAndBroadcastFilter.UUID_CHARACTERISTIC_PRESENTATION));
        shadowOf(gatt).addDiscoverableService(service("0000180a", UuidAndBroadcastFilter.UUID_CHARACTERISTIC_MANUFACTURER_NAME,
                UuidAndBroadcastFilter.UUID_CHARACTERISTIC_SERIAL_NUMBER, UuidAndBroadcastFilter.UUID_CHARACTERISTIC_HARDWARE_VERSION,
                UuidAndBroadcastFilter.UUID_CHARACTERISTIC_FIRMWARE_VERSION));
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(100);
    }

    private BluetoothGattService service(String uuid, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid + "-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID c : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(c,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(UuidAndBroadcastFilter.UUID_CLIENT_CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        }
        return service;
    }

    public BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService s : gatt.getServices()) {
            if (s.getCharacteristic(uuid) != null) return s.getCharacteristic(uuid);
        }
        throw new AssertionError("no characteristic " + uuid);
    }

    /** The last command the SDK wrote. */
    public byte[] lastCommand() {
        return characteristic(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_WRITEABLE_COMMAND).getValue();
    }

    public void notify(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = characteristic(uuid);
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        idle(0);
    }

    /** The recorder answers the last command: FF 50 len command payload... checksum. */
    public void reply(int... payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = (byte) 0xFF;
        frame[1] = 0x50;
        frame[2] = (byte) (payload.length + 1);
        frame[3] = lastCommand()[1];
        for (int i = 0; i < payload.length; i++) frame[4 + i] = (byte) payload[i];
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i];
        frame[frame.length - 1] = (byte) sum;
        notify(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_WRITEABLE_COMMAND, frame);
    }

    /** Streams seconds of ECG at 128 Hz with an R wave every rr samples, one 13-byte group a notification. */
    public void ecg(double seconds, int rr) {
        for (int n = 0; n < seconds * 16; n++) {
            notify(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_ECG_DATA, ecgGroup(rr));
        }
    }

    /** 8 samples of 12 bits in 12 bytes and a lead-off byte (0), as the recorder sends and stores them. */
    public byte[] ecgGroup(int rr) {
        byte[] value = new byte[13];
        for (int i = 0; i < 8; i += 2) {
            int a = sample(rr), b = sample(rr);
            int k = i / 2 * 3;
            value[k] = (byte) (a >> 4);
            value[k + 1] = (byte) ((a << 4) | (b >> 8));
            value[k + 2] = (byte) b;
        }
        return value;
    }

    private int sample(int rr) {
        sinceBeat = (sinceBeat + 1) % rr;
        return sinceBeat == 0 ? 2048 + 600 : 2048;
    }

    /** The recorder answers a read of characteristic uuid. */
    public void read(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = characteristic(uuid);
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicRead(gatt, c, BluetoothGatt.GATT_SUCCESS);
        idle(0);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
