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
public final class FakeWatch extends BluetoothGattCallback {
    public final BluetoothDevice device;
    final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
    final List<byte[]> encsReceived = Collections.synchronizedList(new ArrayList<byte[]>());
    volatile Function<byte[], List<byte[]>> protocol = this::answer;
    /** Packets left out of the first answer to a file request, so the app must ask for them again. */
    final java.util.Set<Integer> dropOnce = Collections.synchronizedSet(new java.util.HashSet<Integer>());
    /** The watch's model prefix and id, its clock state and the files it holds. */
    String model = "G2_";
    String id = "A1B2";
    boolean clockSet = false;
    static final byte[] STEP_FILE = {24, 3, 5, 0x01, (byte) 0xE0};
    static final byte[] GPS_FILE = {24, 3, 5, 9, 7, 0x01, (byte) 0xE0};
    /** Track points (degrees, minutes, hundredths and ten-thousandths of minutes, hemisphere) of the GPS file. */
    static final int[][] TRACK = {{31, 12, 5, 7, 'N', 121, 28, 10, 0, 'E'}, {31, 12, 5, 90, 'N', 121, 28, 10, 0, 'E'},
            {31, 40, 0, 0, 'N', 121, 28, 10, 0, 'E'}};
    private final BluetoothGattService data = service(BleConnection.DATA_SERVICE_UUID, BleConnection.DATA_NOTIFY_UUID, BleConnection.DATA_WRITE_UUID);
    private final BluetoothGattService encs = service(BleConnection.ENCS_SERVICE_UUID, BleConnection.ENCS_CONTROL_UUID,
            BleConnection.ENCS_SOURCE_UUID, BleConnection.ENCS_DATA_UUID);
    private BluetoothGattCallback app;
    private BluetoothGatt gatt;

    public FakeWatch(String address, String name) {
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
     * Hands the app's running scans an advert of this watch.
     */
    public void advertise() {
        org.robolectric.shadows.ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (android.bluetooth.le.ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new android.bluetooth.le.ScanResult(device, null, -50, android.os.SystemClock.elapsedRealtimeNanos()));
        }
    }

    /**
     * Runs the main looper (and so the clock) until the condition holds, for at most 20 s of real time.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Steps in minute m of the day: 10 a minute from 08:00 to 08:59.
     */
    static int stepsAt(int minute) {
        return minute >= 480 && minute < 540 ? 10 : 0;
    }

    /**
     * Heart rate in reading r of the day's BPM file: 70, 80, 90, then none.
     */
    static int bpmAt(int reading) {
        return reading < 3 ? 70 + 10 * reading : 0;
    }

    private List<byte[]> answer(byte[] req) {
        String text = new String(req, StandardCharsets.US_ASCII);
        List<byte[]> out = new ArrayList<byte[]>();
        if (text.startsWith("RTIME")) {
            out.add(frame("RTIME", 24, 3, 5, 9, 30, 0, clockSet ? 1 : 0));
        } else if (text.startsWith("TIME")) {
            out.add(frame("TIMEOK"));
        } else if (text.startsWith("MATCHCLR")) {
            out.add(frame("MATCHCLR" + model));
        } else if (text.startsWith("RNAME")) {
            out.add(frame("RNAME" + id));
        } else if (text.startsWith("RTYPE")) {
            out.add(frame("RTYPE" + model.substring(0, 2) + "\0\0", 1));
        } else if (text.matches("(SHRAL|SSEAT|SSPEED|STIME)[ED].*")) {
            // a setting: answered by its command and "OK"
            out.add(frame(text.replaceAll("^(SHRAL|SSEAT|SSPEED|STIME).*", "$1") + "OK"));
        } else if (req[0] == 'C') {
            answerFile(req, out);
        }
        return out;
    }

    private void answerFile(byte[] req, List<byte[]> out) {
        switch (req[1]) {
            case 0x11: // step file list, four FILE frames of three names
            case 0x21: // BPM file list
                for (int i = 0; i < 4; i++) {
                    byte[] f = frame("FILE", i);
                    if (i == 0) {
                        System.arraycopy(STEP_FILE, 0, f, 5, 5);
                    }
                    out.add(f);
                }
                break;
            case 0x12: // step data: 80 packets of 18 minutes
            case 0x13:
                for (int p = 0; p < 80; p++) {
                    if (req[1] == 0x13 ? listed(req, p) : !dropOnce.remove(p)) {
                        out.add(packet(p, m -> stepsAt(m)));
                    }
                }
                break;
            case 0x22: // BPM data: 240 packets of 18 readings
            case 0x23:
                for (int p = 0; p < 240; p++) {
                    if (req[1] == 0x23 ? listed(req, p) : !dropOnce.remove(p)) {
                        out.add(packet(p, r -> bpmAt(r)));
                    }
                }
                break;
            case 0x17: // step totals: distance (short), kcal (int)
                out.add(frame("C", 0x17, 0x04, 0xB0, 0, 0, 0, 95));
                break;
            case 0x14: // step check-ins: 08:30 300 steps 20 kcal, 09:00 600 steps 41 kcal
                out.add(frame("P", 0, 8, 30, 1, 44, 0, 20, 9, 0, 2, 88, 0, 41, 0xff));
                break;
            case 0x25: // BPM time range: 3 bytes a minute, length at byte 2, CRC after the data
                answerRange(req, out);
                break;
            case 1: // GPS workout list, three FILE frames of two names
                for (int i = 0; i < 3; i++) {
                    byte[] f = frame("FILE", i);
                    if (i == 0) {
                        System.arraycopy(GPS_FILE, 0, f, 5, 7);
                    }
                    out.add(f);
                }
                break;
            case 7: // GPS totals (old format): distance/100 (short), kcal*10 (int), points (short)
                out.add(frame("C", 7, 0, 12, 0, 0, 0x04, 0xD7, 0, TRACK.length));
                break;
            case 5: // GPS check-ins: 62 packets of 18 bytes, one 22-byte record at the start
            case 6:
                byte[] records = new byte[62 * 18];
                int[] point = TRACK[0];
                for (int i = 0; i < 10; i++) {
                    records[i] = (byte) point[i];
                }
                records[12] = 3;
                records[13] = 5;
                records[14] = 9;
                records[15] = 40;
                records[17] = 100;
                records[19] = 7;
                for (int p = 0; p < 62; p++) {
                    byte[] f = frame("P", p);
                    System.arraycopy(records, p * 18, f, 2, 18);
                    out.add(f);
                }
                break;
            case 2: // GPS track: packets of 17 bytes after a two-byte packet number
            case 3:
                byte[] track = new byte[(TRACK.length * 12 + 16) / 17 * 17];
                for (int i = 0; i < TRACK.length; i++) {
                    for (int j = 0; j < 10; j++) {
                        track[i * 12 + j] = (byte) TRACK[i][j];
                    }
                }
                for (int p = 0; p < track.length / 17; p++) {
                    if (req[1] == 3 || !dropOnce.remove(p)) {
                        byte[] f = frame("P", p >> 8, p);
                        System.arraycopy(track, p * 17, f, 3, 17);
                        out.add(f);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void answerRange(byte[] req, List<byte[]> out) {
        int start = req[7] * 60 + req[8];
        int end = req[9] * 60 + req[10];
        int len = (end - start + 1) * 3;
        byte[] block = new byte[(len + 5 + 19) / 20 * 20];
        block[0] = 'P';
        block[2] = (byte) len;
        byte[] payload = new byte[len];
        for (int i = 0; i < len; i++) {
            payload[i] = (byte) (60 + (start + i / 3) % 60);
        }
        System.arraycopy(payload, 0, block, 3, len);
        short crc = com.zalvelio.sportwatch.ble.util.ByteUtils2.calcCrc(payload);
        block[3 + len] = (byte) (crc >> 8);
        block[4 + len] = (byte) crc;
        for (int i = 0; i < block.length; i += 20) {
            out.add(java.util.Arrays.copyOfRange(block, i, i + 20));
        }
    }

    private static boolean listed(byte[] req, int p) {
        for (int i = 2; i < 20; i++) {
            if ((req[i] & 0xff) == p) {
                return true;
            }
        }
        return false;
    }

    /**
     * A "P" frame: its number, then 18 values.
     */
    private static byte[] packet(int p, java.util.function.IntUnaryOperator value) {
        byte[] f = frame("P", p);
        for (int i = 0; i < 18; i++) {
            f[2 + i] = (byte) value.applyAsInt(p * 18 + i);
        }
        return f;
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
