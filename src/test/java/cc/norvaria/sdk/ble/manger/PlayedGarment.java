package cc.norvaria.sdk.ble.manger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import cc.norvaria.sdk.ble.utils.TLUtil;
import cc.norvaria.sdk.ble.utils.UUIDUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * Test helper: plays the S02 garment core ("BodyP" + SN) over Robolectric's Bluetooth shadows. It
 * shows the command, data and battery services, answers every command the app writes (writes
 * succeed; reads give hardware version 2, software version 261, power 100, core mode 1) and sends
 * body data. BleService runs bound, as the app's process has it.
 */
public class PlayedGarment {
    public static final String SN = "2012345678";
    /**
     * Robolectric's SystemClock.sleep only moves its clock on, so the SDK's polling threads (write
     * watchdog, reconnect scans) would spin. Told of each move, this makes their sleeps last a
     * tenth of their time for real; other threads are left alone.
     */
    private static final Object PACER = pacer();
    public final List<String> commands = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final BluetoothAdapter adapter;
    public final BluetoothDevice device;
    public final BleService service;
    /** Commands the garment has taken, each with the time it came. */
    private final BlockingQueue<Object[]> pending = new LinkedBlockingQueue<>();
    private BluetoothGatt gatt;
    private final List<BluetoothGattService> services = new ArrayList<>();

    public PlayedGarment(String mac) {
        try {
            // Robolectric tells its clock's listeners of every sleep and drops them after each test
            Field field = ShadowPausedSystemClock.class.getDeclaredField("listeners");
            field.setAccessible(true);
            List<Object> listeners = (List<Object>) field.get(null);
            if (listeners.stream().noneMatch(l -> l == PACER)) {
                listeners.add(PACER);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Context context = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(BleService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, BleService.class), service.onBind(null));
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("BodyP" + SN);
        services.add(service(UUIDUtils.CMD_SERVICE, UUIDUtils.CMD_READ_CHARACTERISTIC, UUIDUtils.CMD_WRITE_CHARACTERISTIC, UUIDUtils.CMD_LOG_READ_CHARACTERISTIC));
        services.add(service(UUIDUtils.DATA_SERVICE, UUIDUtils.DATA_READ_CHARACTERISTIC, UUIDUtils.DATA_WRITE_CHARACTERISTIC, UUIDUtils.DATA_WAVE_CHARACTERISTIC));
        services.add(service(UUIDUtils.BATTERY_SERVICE, UUIDUtils.BATTERY_LEVEL_CHARACTERISTIC));
    }

    private static Object pacer() {
        try {
            Class<?> listener = Class.forName(ShadowPausedSystemClock.class.getName() + "$Listener");
            return Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (proxy, method, args) -> {
                if (Thread.currentThread() instanceof ScanThread || Thread.currentThread() instanceof WriteRetryThread) {
                    try {
                        Thread.sleep(((Duration) args[0]).toMillis() / 10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return null;
            });
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private BluetoothGattService service(UUID uuid, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID c : characteristics) {
            int properties = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
            BluetoothGattCharacteristic characteristic = c.equals(UUIDUtils.CMD_WRITE_CHARACTERISTIC)
                    ? new BluetoothGattCharacteristic(c, properties, BluetoothGattCharacteristic.PERMISSION_WRITE) {
                        @Override
                        public boolean setValue(byte[] value) {
                            // the app writes a command: the garment takes it
                            pending.add(new Object[]{value.clone(), System.currentTimeMillis()});
                            commands.add(hex(value));
                            return super.setValue(value);
                        }
                    }
                    : new BluetoothGattCharacteristic(c, properties, BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(UUIDUtils.CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    public static String hex(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Runs the main looper and waits until the condition holds; the SDK works on threads, so
     * Robolectric's clock runs ten times as fast as real time, as the SDK's sleeps do (PACER).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the app has registered with the service. */
    public void awaitRegistered() {
        await(() -> service.replyMessenger != null);
    }

    /** Waits until the service has let the garment go, so that its scan and write threads end. */
    public void awaitLetGo() {
        await(() -> !service.running && service.coreConnectManger == null);
    }

    /** Advertises once a scan is running. */
    public void advertise(BluetoothDevice advertised) {
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>();
        await(() -> {
            // the shadow keeps scans in a plain set, which the SDK's scan thread may be changing:
            // a copy taken meanwhile fails or holds nulls, and is taken again
            scans.clear();
            try {
                scans.addAll(shadowOf(adapter).getLeScanCallbacks());
            } catch (RuntimeException e) {
                return false;
            }
            return !scans.isEmpty() && !scans.contains(null);
        });
        for (BluetoothAdapter.LeScanCallback callback : scans) {
            callback.onLeScan(advertised, -60, new byte[0]);
        }
    }

    /** Accepts the app's next connection and shows the garment's services. */
    public void accept(int connection) {
        await(() -> shadowOf(device).getBluetoothGatts().size() >= connection);
        gatt = shadowOf(device).getBluetoothGatts().get(connection - 1);
        for (BluetoothGattService s : services) {
            shadowOf(gatt).addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                shadowOf(gatt).allowCharacteristicNotification(c);
            }
        }
        connectionChange(BluetoothProfile.STATE_CONNECTED);
    }

    public void dropLink() {
        connectionChange(BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Tells this connection alone: Robolectric's device would tell the closed ones too. */
    private void connectionChange(int state) {
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, state);
    }

    /** Answers each command the app writes, 50 ms after it came, until the condition holds. */
    public void answerUntil(BooleanSupplier done) {
        await(() -> {
            Object[] command = pending.peek();
            if (command != null && System.currentTimeMillis() - (Long) command[1] >= 50) {
                pending.poll();
                answer((byte[]) command[0]);
            }
            return done.getAsBoolean();
        });
    }

    private void answer(byte[] command) {
        if (command[0] == (byte) 0xA0) {
            notify(UUIDUtils.CMD_READ_CHARACTERISTIC, frame(0xA0, command[1], command[2], 0));
            return;
        }
        int[] payload;
        switch (command[1]) {
            case 64: payload = new int[]{2, 0}; break;
            case 66: payload = new int[]{5, 1}; break;
            case 57: payload = new int[]{100}; break;
            default: payload = new int[]{1}; break;
        }
        notify(UUIDUtils.CMD_READ_CHARACTERISTIC, frame(0xB0, command[1], command[2], payload));
    }

    private static byte[] frame(int head, byte lo, byte hi, int... payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = (byte) head;
        frame[1] = lo;
        frame[2] = hi;
        frame[3] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[4 + i] = (byte) payload[i];
        }
        frame[frame.length - 1] = TLUtil.calcDataCrcInBytes(frame);
        return frame;
    }

    public void notify(UUID uuid, byte[] value) {
        for (BluetoothGattService s : gatt.getServices()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(uuid);
            if (c != null) {
                c.setValue(value);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One body data packet (hardware state 2, heart rate, breathing rate), announced by its header
     * frame.
     */
    public void sendBody(int heartRate, int breathingRate) {
        byte[] body = {(byte) 0xEE, 0, 0, 2, 2, 0, 0, (byte) heartRate, 5, 0, 0, (byte) breathingRate, 0};
        body[body.length - 1] = TLUtil.calcDataCrcInBytes(body);
        byte[] header = {(byte) 0xD0, (byte) 0xDF, (byte) body.length, 0, 0, 0, 0};
        header[6] = TLUtil.calcDataCrcInBytes(header);
        notify(UUIDUtils.DATA_READ_CHARACTERISTIC, header);
        notify(UUIDUtils.DATA_READ_CHARACTERISTIC, body);
    }

    public boolean received(String commandHex) {
        return commands.stream().anyMatch(c -> c.startsWith(commandHex));
    }
}
