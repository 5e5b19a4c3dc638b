package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import cn.jalvovio.lib.enums.DataTypeEnum;

import com.belvetia.open.sdk.MhealthApplication;
import com.belvetia.open.sdk.manager.GlobalValueManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

import standin.BelvetiaOpenApi;

/**
 * The BP37 monitor over classic Bluetooth (SPP), through MiaoHealth. Its SDK first checks the app
 * key with the open API, whose stand-in refuses; the measurement test begins behind that check.
 */
@RunWith(RobolectricTestRunner.class)
public class BP37SdkInfoTest {
    private Context context;
    private BelvetiaOpenApi openApi;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        openApi = new BelvetiaOpenApi(0);
        System.setProperty("host.openapi.vendor.example", openApi.url());
        Field instance = MhealthApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("host.openapi.vendor.example");
        openApi.stop();
    }

    private void connect(PlayedDevice.Heard heard) throws Exception {
        PlayedDevice.health().fetchBLEConnect(code(1), "THREESEVEN_BLUETOOTH", "1412010042", PlayedDevice.user(), 1, null, null, heard);
    }

    @Test
    public void refusedAppKeyConnectsNothing() throws Exception {
        PlayedDevice.Heard heard = new PlayedDevice.Heard();
        connect(heard);
        PlayedDevice.await(() -> openApi.refused() == 1, 10000);
        // five tries of 8 s, then the failure
        PlayedDevice.idle(45000);
        assertEquals(List.of(3), heard.states);
        assertEquals("", GlobalValueManager.getInstance(context).getString(context));
    }

    @Test
    public void pairsAndMeasuresBehindTheKeyCheck() throws Exception {
        GlobalValueManager.getInstance(context).setString(context, "true");
        PlayedDevice device = new PlayedDevice("RBP1412010042", "00:11:22:33:44:55");
        PlayedDevice.Heard heard = new PlayedDevice.Heard();
        connect(heard);
        PlayedDevice.idle(5000);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device.device));
        // the SDK pairs the monitor with its PIN; the monitor accepts
        PlayedDevice.await(() -> shadowOf(device.device).getPin() != null, 5000);
        assertEquals("1234", new String(shadowOf(device.device).getPin()));
        shadowOf(device.device).setBondState(BluetoothDevice.BOND_BONDED);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device.device));
        Object connector = field(MhealthApplication.getInstance(context), "connector");
        PlayedDevice.await(() -> field(connector, "mConnectedThread") != null, 10000);
        BluetoothSocket socket = (BluetoothSocket) field(connector, "socket");
        Thread monitor = playMonitor(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        PlayedDevice.await(() -> !heard.beans.isEmpty(), 20000);
        monitor.interrupt();
        assertEquals(List.of(1, 2), heard.states);
        JsonObject reading = heard.reading(DataTypeEnum.DATA_BLOOD_PRESSURE);
        assertEquals(128, reading.get("high_press").getAsInt());
        assertEquals(82, reading.get("low_press").getAsInt());
        assertEquals(71, reading.get("heart_rate").getAsInt());
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /** The monitor answers each 8-byte command of the app with the frames of the protocol (AA AA ...). */
    private static Thread playMonitor(InputStream commands, OutputStream answers) {
        Thread monitor = new Thread(() -> {
            byte[] command = new byte[8];
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    int n = 0;
                    while (n < 8) {
                        try {
                            n += Math.max(0, commands.read(command, n, 8 - n));
                        } catch (java.io.IOException writerGone) {
                            // a pipe gives up when the thread that wrote last has ended; the
                            // app writes from other threads
                            Thread.sleep(20);
                        }
                    }
                    int kind = command[4] * 256 + command[5];
                    if (kind == 0x0101) { // connect: accepted
                        answers.write(bytes(0xAA, 0xAA, 2, 3, 1, 1, 0, 7));
                    } else if (kind == 0x0403) { // device id: type 1, 2, 82, made 14-12-01, number 42
                        answers.write(bytes(0xAA, 0xAA, 2, 10, 4, 3, 1, 2, 82, 14, 12, 1, 0, 42, 0));
                    } else if (kind == 0x0404) { // battery
                        answers.write(bytes(0xAA, 0xAA, 2, 4, 4, 4, 1, 80, 0));
                    } else if (kind == 0x0102) { // measure: a pressure on the way, then the result
                        answers.write(bytes(0xAA, 0xAA, 2, 8, 1, 5, 0, 0, 0, 0, 0x5A, 3, 0));
                        answers.write(bytes(0xAA, 0xAA, 2, 15, 1, 6, 0, 0, 0, 0, 0, 0, 0, 0, 128, 0, 82, 0, 71, 0));
                    }
                    answers.flush();
                }
            } catch (InterruptedException | java.io.IOException e) {
                // the test is over
            }
        });
        monitor.start();
        return monitor;
    }
}
