package com.garmetor.wristband;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Test helper: plays a FEIBITE band on Robolectric's Bluetooth shadows. It advertises, accepts the
 * GATT link, answers GATT operations a moment later as a real stack does, acknowledges each
 * transport packet the phone writes to ff02 and answers it in framed 20-byte notifications on ff03
 * (frame: AB, flags, length, CRC-16, sequence, payload; packet: category, 0, key, length, payload).
 */
public class PlayedBand {
    public static final String MAC = "C8:0F:10:A1:B2:C3";
    public static final String NAME = "HCK11S-B2C3";
    static final UUID SERVICE = UUID.fromString("000001ff-3c17-d293-8e48-14fe2e4da212");
    static final UUID WRITE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    static final UUID READ = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** the user id the band is bound to; login with another id is refused */
    public volatile String boundUser;
    /** version block: its last byte holds the feature bits */
    public volatile byte[] version = new byte[32];
    public volatile int battery = 80;
    /** real-time values the band reports once real-time data is switched on */
    public volatile int[] realtime = {72, 118, 76, 98, 30};
    /** what the band streams after a sync request, one entry a notification (kind first) */
    public final List<byte[]> syncStream = new ArrayList<>();
    /** whether the band ends its sync stream */
    public volatile boolean endSync = true;
    /** the next reply goes out with a broken CRC once */
    public volatile boolean corruptNextReply;
    /** every packet the phone sent: category, key, payload */
    public final List<byte[]> received = new ArrayList<>();
    /** settings the phone wrote, by category * 256 + key */
    public final Map<Integer, byte[]> settings = new ConcurrentHashMap<>();
    public volatile int nacks;
    /** every write of the phone: characteristic and value */
    public final List<Object[]> writes = new java.util.concurrent.CopyOnWriteArrayList<>();

    final BluetoothAdapter adapter;
    final BluetoothDevice device;
    volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private final ExecutorService stack = Executors.newSingleThreadExecutor();
    private final BluetoothGattCharacteristic notifier = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private int sequence;
    private byte[] lastSent;

    /** The SDK keeps its state per process: start each test from a fresh init. */
    public static void resetSdk() throws Exception {
        set(WristbandApplication.class, "application", null);
        set(BluetoothLeApp.class, "inited", false);
        set(BluetoothLeApp.class, "deviceScanner", null);
        set(BluetoothLeApp.class, "restarting", false);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public PlayedBand() {
        Context context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress("00:11:22:AA:BB:CC");
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public BluetoothDevice device() {
        return device;
    }

    public void advertise() {
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        idle(0);
    }

    /** the band goes out of range for a moment */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(MAC);
    }

    public int connections() {
        return shadowOf(device).getBluetoothGatts().size();
    }

    /** Runs the main looper in step with the clock until done holds, for at most 20 s. */
    public static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
            idle(10);
        }
        return done.getAsBoolean();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** the packets of a category and key that the phone sent */
    public synchronized List<byte[]> sent(int category, int key) {
        List<byte[]> list = new ArrayList<>();
        for (byte[] p : received) {
            if (p[0] == category && p[1] == key) {
                list.add(Arrays.copyOfRange(p, 2, p.length));
            }
        }
        return list;
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        app = shadowOf(newGatt).getGattCallback();
        shadowOf(newGatt).setGattCallback(new Stack());
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[]{WRITE, NOTIFY, READ}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY
                            | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
            shadowOf(newGatt).allowCharacteristicNotification(c);
        }
        shadowOf(newGatt).addDiscoverableService(service);
        stack.execute(() -> shadowOf(newGatt).notifyConnection(MAC));
    }

    /** The phone's GATT callback, answered on the stack's own thread as a real stack does. */
    private class Stack extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            stack.execute(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            stack.execute(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            writes.add(new Object[]{c.getUuid(), value});
            stack.execute(() -> app.onCharacteristicWrite(g, c, status));
            if (c.getUuid().equals(WRITE)) {
                written(value);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            stack.execute(() -> app.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            stack.execute(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }
    }

    private synchronized void written(byte[] chunk) {
        incoming.write(chunk, 0, chunk.length);
        byte[] all = incoming.toByteArray();
        if (all.length < 8 || all.length < 8 + short2(all, 2)) {
            return;
        }
        incoming.reset();
        if ((all[1] & 0x10) != 0) {
            if ((all[1] & 0x20) != 0 && lastSent != null) {
                nacks++;
                byte[] again = lastSent;
                later(50, () -> notifyFrames(again));
            }
            return;
        }
        int seq = short2(all, 6);
        byte[] packet = Arrays.copyOfRange(all, 8, all.length);
        byte[] payload = Arrays.copyOfRange(packet, 5, 5 + short2(packet, 3));
        received.add(PlayedBand.concat(new byte[]{packet[0], packet[2]}, payload));
        settings.put(packet[0] * 256 + packet[2], payload);
        stack.execute(() -> notifyFrames(frame(0x10, new byte[0], seq)));
        later(250, () -> answer(packet));
    }

    private void answer(byte[] packet) {
        int category = packet[0];
        int key = packet[2];
        byte[] payload = Arrays.copyOfRange(packet, 5, 5 + short2(packet, 3));
        if (category == 3 && (key == 1 || key == 3)) {
            String id = userId(payload);
            boolean ok = id != null && (key == 3 || id.equals(boundUser));
            if (ok && key == 3) {
                boundUser = id;
            }
            reply(3, key == 3 ? 4 : 2, new byte[]{(byte) (ok ? 0 : 1)});
        } else if (category == 1 && key == 1) {
            reply(1, 2, new byte[]{(byte) (battery < 20 ? 1 : 0), (byte) (battery < 20 ? 1 : 0)});
        } else if (category == 3 && key == 5) {
            boundUser = null;
            reply(3, 8, new byte[]{0});
        } else if (category == 2 && key == 30) {
            reply(2, 31, concat(version, new byte[]{0, 0, 0, 1}));
        } else if (category == 2 && key == 17) {
            reply(2, 18, version);
        } else if (category == 2 && key == 20) {
            reply(2, 21, new byte[]{(byte) battery, 0});
        } else if (category == 5 && key == 6 && (payload[0] != 0 || payload[1] != 0)) {
            if ((payload[1] & 0x20) != 0) {
                reply(5, 65, new byte[]{1});
            } else {
                byte[] data = new byte[11];
                for (int i = 0; i < 5; i++) {
                    data[6 + i] = (byte) realtime[i];
                }
                reply(5, 21, data);
            }
        } else if (category == 5 && key == 1) {
            List<byte[]> stream;
            synchronized (this) {
                stream = new ArrayList<>(syncStream);
            }
            for (byte[] n : stream) {
                notifyFrames(n);
            }
            if (endSync) {
                notifyFrames(new byte[]{(byte) 0xFF});
            }
        }
    }

    /** The 32-byte id field: the id right-aligned before the three marker bytes, else null. */
    private static String userId(byte[] field) {
        if (field.length != 32 || field[29] != 0x47 || field[30] != 0x4D || field[31] != 0x54) {
            return null;
        }
        int start = 0;
        while (start < 29 && field[start] == 0) {
            start++;
        }
        return new String(field, start, 29 - start);
    }

    public void reply(int category, int key, byte[] payload) {
        byte[] packet = new byte[5 + payload.length];
        packet[0] = (byte) category;
        packet[2] = (byte) key;
        packet[3] = (byte) (payload.length >> 8);
        packet[4] = (byte) payload.length;
        System.arraycopy(payload, 0, packet, 5, payload.length);
        byte[] frame;
        synchronized (this) {
            frame = frame(0, packet, ++sequence);
            lastSent = frame;
        }
        if (corruptNextReply) {
            corruptNextReply = false;
            frame = frame.clone();
            frame[frame.length - 1] ^= 0x5A;
        }
        notifyFrames(frame);
    }

    private static byte[] frame(int flags, byte[] payload, int seq) {
        int crc = crc16(payload);
        byte[] header = {(byte) 0xAB, (byte) flags, (byte) (payload.length >> 8), (byte) payload.length,
                (byte) (crc >> 8), (byte) crc, (byte) (seq >> 8), (byte) seq};
        return concat(header, payload);
    }

    private synchronized void notifyFrames(byte[] data) {
        for (int i = 0; i < data.length; i += 20) {
            notifier.setValue(Arrays.copyOfRange(data, i, Math.min(i + 20, data.length)));
            app.onCharacteristicChanged(gatt, notifier);
        }
    }

    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static int short2(byte[] b, int offset) {
        return (b[offset] & 0xff) << 8 | (b[offset + 1] & 0xff);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static void later(long millis, Runnable r) {
        new Thread(() -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                return;
            }
            r.run();
        }).start();
    }
}
