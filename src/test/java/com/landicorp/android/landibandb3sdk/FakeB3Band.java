package com.landicorp.android.landibandb3sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.landicorp.android.landibandb3sdk.services.LDDeviceOperatorServices;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Test helper: plays a Lakala B3 band over Robolectric's GATT shadows. It speaks the Landi link
 * (STX frames, acks) and answers "LB" frames: FB01 tag reads and writes from its tag store, FF03
 * device info, FF02 clock, FFFF card APDUs, FE06 firmware blocks. It also binds the band service
 * for the SDK's ServiceClient, as the system would.
 */
public final class FakeB3Band extends BluetoothGattCallback {
    public static final String ADDRESS = "C0:4B:33:00:00:01";
    private static final UUID SERVICE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    private static final UUID NOTIFY = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    private static final UUID WRITE = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final Map<Integer, byte[]> tags = new ConcurrentHashMap<>();
    volatile Function<byte[], byte[]> card = apdu -> new byte[]{0x6D, 0x00};
    volatile String clock;
    /** Tags the band refuses to write (status 8E04, parameter error). */
    final java.util.Set<Integer> refused = ConcurrentHashMap.newKeySet();
    final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    volatile boolean firmwareDone;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "FakeB3Band");
        thread.setDaemon(true);
        return thread;
    });
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notifyChar =
            new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private BluetoothGattCallback app;
    /** The band service, as the system created it for the binding. */
    LDDeviceOperatorServices operator;
    private BluetoothGatt gatt;
    private short frameNumber = 100;

    public FakeB3Band(Application context) throws Exception {
        for (String[] field : new String[][]{{"com.landicorp.ble.BleCommManager", "sInstance"},
                {"com.landicorp.lklB3.LakalaBand", "instance"},
                {"com.landicorp.android.landibandb3sdk.services.DeviceAddressStore", "instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyChar);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            ShadowBluetoothGatt shadow = shadowOf(g);
            app = shadow.getGattCallback();
            gatt = g;
            shadow.setGattCallback(this);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(notifyChar);
            worker.execute(() -> {
                shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
                shadow.notifyConnection(ADDRESS);
            });
        });
        operator = Robolectric.buildService(LDDeviceOperatorServices.class).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LDDeviceOperatorServices.class), operator.onBind(null));
    }

    /** Connects the proxy to this band and waits for the link. */
    LDBandControllerProxy connect(Context context) throws InterruptedException {
        LDBandControllerProxy proxy = new LDBandControllerProxy(context);
        CountDownLatch up = new CountDownLatch(1);
        proxy.connectDevice(ADDRESS, (ok, code) -> {
            if (ok && code == 1) {
                up.countDown();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        if (!up.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("band not connected");
        }
        return proxy;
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

    /** Write acks come from the band's thread, as from a radio, once the writer waits for them. */
    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] chunk = c.getValue().clone();
        worker.execute(() -> {
            app.onCharacteristicWrite(g, c, status);
            try {
                // air time: the writer takes its ack before the band's answer comes
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
            receive(chunk);
        });
    }

    private void receive(byte[] chunk) {
        incoming.write(chunk, 0, chunk.length);
        byte[] buffer = incoming.toByteArray();
        if (buffer.length < 6 || buffer.length < (((buffer[4] & 0xFF) << 8) | (buffer[5] & 0xFF)) + 8) {
            return;
        }
        incoming.reset();
        int type = buffer[1];
        short number = (short) (((buffer[2] & 0xFF) << 8) | (buffer[3] & 0xFF));
        if (type == 'D') {
            send('A', (short) (number + 1), new byte[0]);
            send('D', frameNumber++, answer(Arrays.copyOfRange(buffer, 6, buffer.length - 2)));
        } else if (type == 'C') {
            send('C', number, new byte[0]);
        }
    }

    /** Tells the app that health data changed, as a message frame. */
    void announce(byte[] data) {
        worker.execute(() -> send('M', frameNumber++, data));
    }

    private void send(char type, short number, byte[] data) {
        byte[] frame = new byte[data.length + 8];
        frame[0] = 0x02;
        frame[1] = (byte) type;
        frame[2] = (byte) (number >> 8);
        frame[3] = (byte) number;
        frame[4] = (byte) (data.length >> 8);
        frame[5] = (byte) data.length;
        System.arraycopy(data, 0, frame, 6, data.length);
        for (int i = 1; i < data.length + 6; i++) {
            frame[data.length + 6] ^= frame[i];
        }
        frame[data.length + 7] = 0x03;
        notifyChar.setValue(frame);
        app.onCharacteristicChanged(gatt, notifyChar);
    }

    /** Answers one "LB" request frame. */
    private byte[] answer(byte[] lb) {
        String command = String.format("%02X%02X", lb[6], lb[7]);
        int status = ((lb[8] & 0xFF) << 8) | (lb[9] & 0xFF);
        byte[] params = Arrays.copyOfRange(lb, 10, lb.length - 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (command) {
            case "FB01":
                if (status == 0x0101) {
                    for (int i = 0; i + 1 < params.length; i += 2) {
                        int tag = ((params[i] & 0xFF) << 8) | (params[i + 1] & 0xFF);
                        byte[] value = tags.get(tag);
                        if (value != null) {
                            tlv(out, tag, value);
                        }
                    }
                } else {
                    for (int i = 0; i < params.length; ) {
                        int tag = ((params[i] & 0xFF) << 8) | (params[i + 1] & 0xFF);
                        int len = params[i + 2] & 0xFF;
                        i += 3;
                        if (len == 0x81) {
                            len = params[i++] & 0xFF;
                        } else if (len == 0x82) {
                            len = ((params[i] & 0xFF) << 8) | (params[i + 1] & 0xFF);
                            i += 2;
                        }
                        if (refused.contains(tag)) {
                            return reply(lb, new byte[0], 0x8E04);
                        }
                        tags.put(tag, Arrays.copyOfRange(params, i, i + len));
                        i += len;
                    }
                }
                break;
            case "FF03":
                tlv(out, 0xFF0C, "B3SN0001".getBytes());
                tlv(out, 0xFF06, "2.1.0".getBytes());
                tlv(out, 0xFF09, new byte[]{0, 0, 0, 0x1F});
                break;
            case "FF02":
                clock = new String(Arrays.copyOfRange(params, 3, params.length));
                break;
            case "FFFF":
                byte[] response = card.apply(params);
                out.write(response, 0, response.length);
                break;
            case "FE06":
                if (params[0] == 2) {
                    firmwareDone = true;
                } else {
                    firmware.write(params, 1, params.length - 1);
                }
                break;
            default:
                break;
        }
        return reply(lb, out.toByteArray(), 0x9000);
    }

    private static byte[] reply(byte[] lb, byte[] data, int status) {
        byte[] reply = new byte[data.length + 12];
        String length = String.format("%04d", data.length + 6);
        reply[0] = 0x4C;
        reply[1] = 0x42;
        reply[2] = (byte) Integer.parseInt(length.substring(0, 2), 16);
        reply[3] = (byte) Integer.parseInt(length.substring(2), 16);
        reply[4] = 'O';
        reply[6] = lb[6];
        reply[7] = lb[7];
        reply[8] = (byte) (status >> 8);
        reply[9] = (byte) status;
        System.arraycopy(data, 0, reply, 10, data.length);
        reply[reply.length - 2] = 0x03;
        for (int i = 0; i < reply.length - 1; i++) {
            reply[reply.length - 1] ^= reply[i];
        }
        return reply;
    }

    private static void tlv(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag >> 8);
        out.write(tag);
        if (value.length >= 0x80) {
            out.write(0x81);
        }
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    /**
     * A PBOC card with one application: SELECT by AID, READ RECORD of its account, MANAGE
     * CHANNEL open and close.
     */
    static byte[] pbocCard(byte[] apdu) {
        String command = com.landicorp.util.ByteUtils.byteArray2HexString(apdu);
        if (command.startsWith("00A40400") || command.startsWith("01A40400")) {
            return command.contains("A000000333010101") ? hex("6F0A8408A0000003330101019000") : hex("6A82");
        } else if (command.equals("00B2010C00")) {
            return hex("70315A0862284800000000015F3401015F24032912315F2A020156"
                    + "570A6228480000000001D291" + "8E0A000000000000000002039000");
        } else if (command.equals("0070000001")) {
            return hex("019000");
        } else if (command.startsWith("017080")) {
            return hex("9000");
        }
        return hex("6D00");
    }

    private static byte[] hex(String hex) {
        return com.landicorp.util.ByteUtils.hexString2ByteArray(hex);
    }
}
