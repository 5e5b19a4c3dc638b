package com.cysavia.band.service;

import static com.cysavia.band.ble.BleConst.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.cysavia.band.ble.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.UUID;

/**
 * Test helper: plays an iCT band (serial 123456, so PIN 3456) over Robolectric's Bluetooth shadows.
 */
public class PlayedBand {
    public static final String MAC = "11:22:33:44:55:66";
    public final Application app = RuntimeEnvironment.getApplication();
    public final BluetoothAdapter adapter;
    public final BluetoothDevice device;
    public BluetoothGatt gatt;

    public PlayedBand() {
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("iCT-Band");
        // Robolectric binds no service by itself: the SDK's GATT service is bound as Android would
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    /** The SDK as initWithVendorKey leaves it before the licence host answers: tests begin behind the check. */
    public void initBehindLicence(BandService band, IBandService.ICTBandListener listener) throws Exception {
        Field bluetooth = BandService.class.getDeclaredField("mBluetoothAdapter");
        bluetooth.setAccessible(true);
        bluetooth.set(band, adapter);
        Method innerInit = BandService.class.getDeclaredMethod("innerInit", Context.class, IBandService.ICTBandListener.class);
        innerInit.setAccessible(true);
        innerInit.invoke(band, app, listener);
    }

    /** The band advertises: flags, a 16-bit service list and its serial number 123456 as manufacturer data. */
    public void advertise(String serviceUuid16) {
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60,
                hex("02 01 06 03 03 " + serviceUuid16 + " 05 ff 00 01 e2 40"));
        idle(0);
    }

    /** After connectICTBand: the band shows its services and accepts the connection. */
    public void acceptConnection() {
        idle(0);
        gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
        addService(AUTHENTICATION_SERVICE_UUID, AUTHENTICATION_PWD_UUID, AUTHENTICATION_RESULT_UUID);
        addService(DEVICE_INFO_SERVICE_UUID, DEVICE_INFO_NAME_CHA_UUID, DEVICE_INFO_CURRENT_TIME_UUID,
                DEVICE_INFO_ELECTRONIC_QUANTITY_UUID, DEVICE_BASISINFO_CHA_UUID);
        addService(CHECKUP_SERVICE_UUID, CHECKUP_PARAM_CHA_UUID, CHECKUP_DATA_UPDATE_CHA_UUID);
        addService(ALARM_SERVICE_UUID, WARNING_CHA_UUID);
        addService(SETTINGS_SERVICE_UUID, SETTINGS_THRESHOLD_LIMIT_CHA_UUID);
        addService(MONITOR_TEMPLATE_SERVICE_UUID, MONITOR_TEMPLATE_SET_CHA_UUID);
        addService(DATA_SYNC_SERVICE_UUID, DATA_SYNC_DATA_CHA_UUID, DATA_SYNC_SWITCH_CHA_UUID, DATA_SYNC_DONE_CHA_UUID);
        addService(FIRMWARE_SERVICE_UUID, FIRMWARE_UPDATE_CHA_UUID);
        shadowOf(gatt).notifyConnection(MAC);
        idle(0);
    }

    private void addService(UUID uuid, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID c : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(c,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ
                            | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        }
        shadowOf(gatt).addDiscoverableService(service);
    }

    public BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService s : gatt.getServices()) {
            if (s.getCharacteristic(uuid) != null) {
                return s.getCharacteristic(uuid);
            }
        }
        return null;
    }

    /** The band sends a notification on characteristic uuid. */
    public void send(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = characteristic(uuid);
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        idle(0);
    }

    public static byte[] hex(String hex) {
        String[] parts = hex.split(" ");
        byte[] value = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            value[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return value;
    }

    public static String hexOf(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append(String.format("%02x ", b & 0xFF));
        }
        return sb.toString().trim();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
