package com.gallalix.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.gallalix.intf.BLEDevConnectedResultCB;
import com.gallalix.intf.BlueConverConnectedCB;
import com.gallalix.intf.BlueConverScanDevResultCB;
import com.gallalix.intf.ReadCharCallBack;
import com.zendatro.bleutil.BLEstr;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BluetoothUtilTest {

    private final List<String> heard = new ArrayList<>();
    private OutputStream hubSends;
    private InputStream hubReceives;

    /** A hub frame: 0x55, length, the bytes, XOR of length and bytes. */
    private void hubSends(int... bytes) throws Exception {
        int check = bytes.length;
        hubSends.write(0x55);
        hubSends.write(bytes.length);
        for (int b : bytes) {
            hubSends.write(b);
            check ^= b;
        }
        hubSends.write(check);
        hubSends.flush();
    }

    /** The next command the app sent to the hub, as hex. */
    private String hubReceives(int length) throws Exception {
        until(() -> {
            try {
                return hubReceives.available() >= length;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        byte[] frame = new byte[length];
        for (int i = 0; i < length; i++) {
            frame[i] = (byte) hubReceives.read();
        }
        return hex(frame);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(heard.toString(), condition.getAsBoolean());
    }

    @Test
    public void scansThroughTheHubThenRelaysAThermometerRead() throws Exception {
        BluetoothUtil util = BluetoothUtil.instance(RuntimeEnvironment.getApplication());
        util.connectToBlueConver("00:11:22:33:44:55", new BlueConverConnectedCB() {
            public void connResult(boolean connected) { heard.add("hub " + connected); }
            public void connecting() { heard.add("hub connecting"); }
            public void connLost() { heard.add("hub lost"); }
        });
        until(() -> heard.contains("hub true"));
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(util, "mBluetoothThread"), "mSocket");
        hubSends = shadowOf(socket).getInputStreamFeeder();
        hubReceives = shadowOf(socket).getOutputStreamSink();

        util.startScanDevices(new BlueConverScanDevResultCB() {
            public void getRsp(byte[] rsp) { heard.add("scan started"); }
            public void getResult(String devname, String address, int temperature) { heard.add(devname + " " + address + " " + temperature); }
            public void isBLEScanEND() { heard.add("scan end"); }
            public void isNoBLEDevice(boolean noDevice) { }
            public void getByteRuselt(byte[] result) { }
        });
        assertEquals("5503", hubReceives(2));
        hubSends(1, 3, 0);
        // a thermometer "BB" at 06:05:04:03:02:01 advertising 36.60 degrees (0x0E4C)
        int[] found = new int[12 + 29];
        found[0] = 4;
        for (int i = 1; i <= 6; i++) {
            found[i] = i;
        }
        found[9] = 0x1d;
        int[] advert = {3, 0x09, 'B', 'B', 5, 0xFF, 0x34, 0x12, 0x4C, 0x0E};
        System.arraycopy(advert, 0, found, 10, advert.length);
        hubSends(found);
        until(() -> heard.contains("BB 06:05:04:03:02:01 3660"));

        util.connectToDevices("06:05:04:03:02:01", new BLEDevConnectedResultCB() {
            public void getRsp(byte[] rsp) { }
            public void connResult(boolean connected) { heard.add("device " + connected); }
            public void getByteRuselt(byte[] result) { }
        });
        assertEquals("5504", hubReceives(2));
        assertEquals("5505" + "010203040506" + "02", hubReceives(9));
        hubSends(7, 0, 0x40, 0x00);
        until(() -> heard.contains("device true"));

        util.read(BLEstr.CST_SERVICE_UUID, BLEstr.CST_TEMP_CONNECT_CONFIRM_CHAR_UUID, new ReadCharCallBack() {
            public void getRsp(byte[] rsp) { }
            public void getByteRuselt(byte[] value) { heard.add("read " + hex(value)); }
        });
        assertEquals("5508" + "4000" + "f0ff" + "47", hubReceives(7));
        hubSends(11, 0, 0x10, 0x00, 0x20, 0x00);
        assertEquals("5509" + "4000" + "1000" + "2000" + "f1ff" + "77", hubReceives(11));
        hubSends(12, 0, 0x15, 0x00);
        assertEquals("550a" + "4000" + "1500" + "5f", hubReceives(7));
        hubSends(14, 0, 2, 0x4C, 0x0E);
        until(() -> heard.contains("read 4c0e"));

        shadowOf(socket).getInputStreamFeeder().close();
        until(() -> heard.contains("hub lost"));
    }
}
