package com.pelrerex.sdk;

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

import com.pelrerex.sdk.core.heartbreath.HeartBreathDeviceManager;
import com.pelrerex.sdk.core.sleepdot.SleepDotManager;
import com.pelrerex.sdk.manager.CRC;
import com.pelrerex.sdk.manager.ble.BleHelper;
import com.pelrerex.sdk.reston.RestOnHelper;
import com.pelrerex.sdk.sleepdot.SleepDotHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.zip.CRC32;

/**
 * Test helper: plays a sleep dot (7-byte head, "$_@-" tail) or a RestOn monitor (8-byte head
 * 12 EF with CRC8) through Robolectric's Bluetooth shadows. It accepts the SDK's connection with
 * the data service, reassembles each frame the SDK writes, and answers it with the content the
 * test set for its message type; a RestOn post (head type 1) gets an ack.
 */
public class PlayedPelrerex {
    /** Each request the SDK wrote: {message type, content bytes...}. */
    public final List<byte[]> requests = Collections.synchronizedList(new ArrayList<byte[]>());
    /** Reply content (response code first) by message type. */
    public final Map<Integer, Function<ByteBuffer, byte[]>> replies = new ConcurrentHashMap<>();
    public final BluetoothDevice device;
    public final BluetoothAdapter adapter;
    private final boolean restOn;
    private final short model;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private BluetoothGattCallback sdk;

    /** A new device; the SDK's singletons start afresh with this test's application. */
    public PlayedPelrerex(String name, String mac, boolean restOn, int model) throws Exception {
        for (Class<?> c : new Class<?>[]{SleepDotHelper.class, SleepDotManager.class, HeartBreathDeviceManager.class,
                RestOnHelper.class, BleHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        this.restOn = restOn;
        this.model = (short) model;
        Context context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    public void reply(int msgType, byte[] content) {
        replies.put(msgType, request -> content);
    }

    /** Accepts the connection the SDK started, showing the data service. */
    public void accept() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(BleHelper.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleHelper.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(BleHelper.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        sdk = shadowOf(gatt).getGattCallback();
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
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                sdk.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] chunk = c.getValue();
                sdk.onCharacteristicWrite(g, c, status);
                written.write(chunk, 0, chunk.length);
                byte[] all = written.toByteArray();
                boolean whole = restOn ? all.length >= 4 && all.length == (ByteBuffer.wrap(all).getShort(2) & 0xFFFF)
                        : all.length >= 15 && ByteBuffer.wrap(all).getInt(all.length - 4) == 0x245F402D;
                if (whole) {
                    written.reset();
                    answer(all);
                }
            }
        });
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(0);
    }

    public void drop() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle(0);
    }

    private void answer(byte[] frame) {
        ByteBuffer in = ByteBuffer.wrap(frame);
        int headType = frame[restOn ? 5 : 1];
        int seq = frame[restOn ? 6 : 4];
        int start = restOn ? (headType == 0 ? 8 : 11) : 8;
        int msgType = headType == 0 ? -1 : frame[restOn ? 8 : 7];
        int end = frame.length - (restOn ? 4 : 8);
        byte[] request = new byte[end - start + 1];
        request[0] = (byte) msgType;
        System.arraycopy(frame, start, request, 1, end - start);
        requests.add(request);
        Function<ByteBuffer, byte[]> reply = replies.get(msgType);
        if (reply != null) {
            byte[] content = reply.apply(ByteBuffer.wrap(request, 1, request.length - 1).slice());
            if (content != null) {
                send(restOn && headType == 1 ? 0 : 3, seq, msgType, restOn ? in.getShort(9) : 0, content);
            }
        } else if (restOn && headType == 1) {
            send(0, seq, msgType, 0, bytes(0));
        }
    }

    /** The device pushes a message of its own (head type 1). */
    public void push(int msgType, byte[] content) {
        send(1, 0, msgType, 0, content);
        idle(0);
    }

    /** Builds a frame as the device's protocol lays it out and notifies it in 20-byte chunks. */
    private synchronized void send(int headType, int seq, int msgType, int bodySeq, byte[] content) {
        ByteBuffer out = ByteBuffer.allocate(content.length + 24);
        if (restOn) {
            out.put(bytes(0x12, 0xEF, 0, 0, 0, headType, seq, 0));
            if (headType != 0) {
                out.put((byte) msgType).putShort((short) bodySeq);
            }
            out.put(content);
            out.putShort(2, (short) (out.position() + 4));
            out.put(7, CRC.CRC8((byte) 0, out.array(), 7));
        } else {
            out.put(bytes(0, headType, 1, 0, seq)).putShort(model).put((byte) msgType).put(content);
        }
        CRC32 crc = new CRC32();
        crc.update(out.array(), 0, out.position());
        out.putInt((int) crc.getValue());
        if (!restOn) {
            out.putInt(0x245F402D);
        }
        byte[] frame = Arrays.copyOf(out.array(), out.position());
        for (int from = 0; from < frame.length; from += 20) {
            notify.setValue(Arrays.copyOfRange(frame, from, Math.min(frame.length, from + 20)));
            sdk.onCharacteristicChanged(gatt, notify);
        }
    }

    /** The requests of one message type, in order. */
    public List<ByteBuffer> requests(int msgType) {
        List<ByteBuffer> found = new ArrayList<>();
        synchronized (requests) {
            for (byte[] r : requests) {
                if (r[0] == (byte) msgType) {
                    found.add(ByteBuffer.wrap(r, 1, r.length - 1).slice());
                }
            }
        }
        return found;
    }

    /** Runs the main looper until done holds (results come from the SDK's threads), at most 15 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(10);
            Thread.sleep(5);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
