package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.jalvovio.lib.enums.DataTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Tang+ glucose (TANGPLUS_CODE) through the SDK: the bridge is played over Robolectric's Bluetooth
 * shadows. It relays the meter: status bytes, the model, the meter's serial, the record count and
 * the records, each answered by the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DiebetesPlusSdkInfoTest {
    private static final String NOTIFY = "82d669f4-3b55-4b00-9241-7cb2c33b13b6";
    private static final String WRITE = "b22e4c83-3fe0-4ba4-be15-cafeb00fda79";
    private PlayedDevice.Heard heard;

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes()) {
            sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /** Connects the played bridge until the app asks it for the records. */
    private PlayedDevice connectedBridge() throws Exception {
        PlayedDevice device = new PlayedDevice("TangPlus", "00:11:22:33:44:66");
        heard = device.fetchedBy(PlayedDevice.health(), 44, "TANGPLUS");
        PlayedDevice.await(() -> !shadowOf(device.adapter).getLeScanCallbacks().isEmpty(), 5000);
        device.advertise();
        PlayedDevice.await(() -> !shadowOf(device.device).getBluetoothGatts().isEmpty(), 5000);
        device.accept(PlayedDevice.service("11240001-b5a3-f393-e0a9-e50e24dcca9e", "11240005-b5a3-f393-e0a9-e50e24dcca9e",
                "11240006-b5a3-f393-e0a9-e50e24dcca9e"), PlayedDevice.service("6ed025d2-622e-4b18-a14c-12999af2e0a0",
                "186bb418-5351-48b5-bf6d-2167639bc867", NOTIFY, WRITE));
        PlayedDevice.await(() -> heard.states.contains(2), 5000);
        // the app asks for the records with 05 (after reading the bridge's serial, 5 s at most)
        PlayedDevice.await(() -> Arrays.equals(new byte[]{5}, shadowOf(device.gatt).getLatestWrittenBytes()), 10000);
        return device;
    }

    @Test
    public void readsTheMetersRecords() throws Exception {
        PlayedDevice device = connectedBridge();
        device.send(NOTIFY, "21");
        device.send(NOTIFY, hex("DEV_BAYER\r\n"));
        device.send(NOTIFY, hex("sn.ABC123"));
        device.send(NOTIFY, hex("rn.2"));
        device.send(NOTIFY, hex("r.560,202412140730"));
        device.send(NOTIFY, hex("r.610,202412140815"));
        assertEquals(6, shadowOf(device.gatt).getLatestWrittenBytes()[0]);
        device.send(NOTIFY, "04");
        PlayedDevice.await(() -> !heard.beans.isEmpty(), 5000);
        assertEquals(5.6, heard.reading(DataTypeEnum.DATA_BLOOD_GLUCOSE).get("glucose_value").getAsDouble(), 0.001);
        assertTrue(!heard.states.contains(3));
    }

    @Test
    public void meterNotFoundFailsTheConnection() throws Exception {
        PlayedDevice device = connectedBridge();
        device.send(NOTIFY, "21");
        device.send(NOTIFY, "24");
        PlayedDevice.await(() -> heard.states.contains(3), 5000);
        assertTrue(heard.beans.isEmpty());
    }
}
