package com.garbebex.sharkey;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.garbebex.sharkey.ble.sharkey.device.DeviceConfig;
import com.garbebex.sharkey.utils.AppContext;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * Plays a W1 band on Robolectric's Bluetooth shadows: it advertises, accepts the GATT link and
 * answers each command frame with the frame the band would send, in 20-byte notifications.
 */
public class SharkeyBand {
    public static final String MAC = "00:11:22:33:44:55";
    public static final String SN = "SN0001";
    static final byte[] SCAN_RECORD = { 0x05, 0x00, 0x57, 0x31, 0x53, 0x4B };

    public volatile int runSteps = 4000;
    public volatile int walkSteps = 6000;
    /** minutes since the epoch of the night's first sample, and its samples */
    public volatile int sleepStart;
    public volatile byte[] sleepSamples = new byte[0];
    public volatile BluetoothGatt gatt;
    public final ByteArrayOutputStream apduLog = new ByteArrayOutputStream();
    private final CountDownLatch tap = new CountDownLatch(1);
    private final BluetoothGattCharacteristic notifier =
            new BluetoothGattCharacteristic(DeviceConfig.CHARACTERISTIC_UUID, 0, 0);
    private byte[] frame;

    public SharkeyBand() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("W1");
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public static BluetoothAdapter adapter() {
        Context context = AppContext.getContext();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void advertise() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(adapter()).getSingleLeScanCallback().onLeScan(device, -50, SCAN_RECORD);
    }

    /** the user taps the band to confirm pairing */
    public void tap() {
        tap.countDown();
    }

    /** the band goes out of range */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(MAC);
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString(DeviceConfig.SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(DeviceConfig.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                boolean set = super.setValue(value);
                received(value);
                return set;
            }
        };
        characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(DeviceConfig.DESCRIPTOR_UUID),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(newGatt).addDiscoverableService(service);
        later(() -> shadowOf(newGatt).notifyConnection(MAC));
    }

    private synchronized void received(byte[] chunk) {
        frame = frame == null ? chunk : concat(frame, chunk);
        int len = (frame[4] & 0xff) == 0xff ? 7 + ((frame[5] & 0xff) | (frame[6] & 0xff) << 8) : 5 + (frame[4] & 0xff);
        if (frame.length >= len) {
            byte[] whole = frame;
            frame = null;
            later(() -> answer(whole));
        }
    }

    private void answer(byte[] req) {
        byte cmd = req[0];
        byte[] body = Arrays.copyOfRange(req, (req[4] & 0xff) == 0xff ? 7 : 5, req.length);
        byte[] reply;
        switch (cmd) {
            case 10: reply = "1.0\0".getBytes(StandardCharsets.US_ASCII); break;
            case 25: reply = (SN + "\0").getBytes(StandardCharsets.US_ASCII); break;
            case 26: reply = "V1.70\0".getBytes(StandardCharsets.US_ASCII); break;
            case 22:
                if (body[0] == 0x02) {
                    await();
                }
                reply = new byte[] { 0x00 };
                break;
            case 2: reply = concat(new byte[] { 1 }, int4(body[1] == 2 ? runSteps : body[1] == 3 ? walkSteps : runSteps + walkSteps)); break;
            case 3: reply = new byte[] { 85 }; break;
            case 32: reply = new byte[] { 0x01, 0x2C }; break;
            case 29: reply = sleep(body); break;
            case 87: reply = new byte[] { body[0] }; break;
            case 8: reply = apdu(body); break;
            default: reply = new byte[0];
        }
        notify(concat(new byte[] { cmd, req[1], req[2], 1, (byte) reply.length }, reply));
    }

    private byte[] sleep(byte[] body) {
        int token = (body[3] & 0xff) | (body[4] & 0xff) << 8;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(sleepStart * 60000L);
        byte[] head = { 0x34, 0x12, (byte) (c.get(Calendar.YEAR) >> 8), (byte) c.get(Calendar.YEAR), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE) };
        return token == 0x1234 ? concat(head, sleepSamples) : head;
    }

    /** the card: select answers 61 02, GET RESPONSE then gives the rest */
    private byte[] apdu(byte[] apdu) {
        apduLog.write(apdu, 0, apdu.length);
        if (apdu.length >= 2 && (apdu[1] & 0xff) == 0xA4) {
            return new byte[] { 0x61, 0x02 };
        }
        if (apdu.length >= 2 && (apdu[1] & 0xff) == 0xC0) {
            return new byte[] { (byte) 0xAB, (byte) 0xCD, (byte) 0x90, 0x00 };
        }
        if ((apdu[0] & 0xff) == 0xFF && (apdu[1] & 0xff) == 0xFF) {
            return new byte[] { 0x00, 0x02, (byte) 0x90, 0x00, 0x00, 0x02, 0x6A, (byte) 0x82 };
        }
        return new byte[] { (byte) 0x90, 0x00 };
    }

    private void notify(byte[] data) {
        for (int i = 0; i < data.length; i += 20) {
            notifier.setValue(Arrays.copyOfRange(data, i, Math.min(i + 20, data.length)));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifier);
        }
    }

    private void await() {
        try {
            tap.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void later(Runnable r) {
        new Thread(() -> {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            r.run();
        }).start();
    }

    static byte[] int4(int v) {
        return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
