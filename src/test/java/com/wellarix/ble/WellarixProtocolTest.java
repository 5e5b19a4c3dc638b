package com.wellarix.ble;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WellarixProtocolTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A frame as the band sends it: its bytes then the CRC-8 over them. */
    private static byte[] frame(int... bytes) {
        byte[] frame = new byte[bytes.length + 1];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        frame[bytes.length] = CRC.calcCrc8(frame, 0, bytes.length);
        return frame;
    }

    @Test
    public void commandsCarryTheirCrcAndRepliesAreCheckedAndRead() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertArrayEquals(frame(BleBaseInfoUtil.FUN_DEVICE_TIME, 1), BleBaseInfoUtil.rDeviceTimeCmd());
        assertArrayEquals(frame(BleBaseInfoUtil.W_DEVICE_TIME, 5, 1, 2, 3, 4), BleBaseInfoUtil.wTimeCmd(new byte[]{1, 2, 3, 4}));

        // 1700000000 s = 0x6553F100, little-endian
        byte[] time = frame(BleBaseInfoUtil.FUN_DEVICE_TIME, 5, 0x00, 0xF1, 0x53, 0x65);
        assertEquals("2023-11-14 22:13:20", BleBaseInfoUtil.doWithRcvData(time));
        time[time.length - 1]++;
        assertEquals("Rtd crc error.", BleBaseInfoUtil.doWithRcvData(time));
    }

    @Test
    public void aStartFrameOfAnotherLengthKeepsTheStoredOne() {
        assertEquals("error_t1_frame", BleBigDataUtil.doWithRcvData(frame(BleBigDataUtil.START_R_TEMPERATURE1, 1)));
        assertEquals("error_sleep_frame", BleBigDataUtil.doWithRcvData(frame(BleBigDataUtil.START_R_SLEEP, 1)));
        BleBigDataUtil.clearVar();
    }

    @Test
    public void bigTemperatureAndSleepDataAreParsedIntoFiles() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        BleBigDataUtil.clearVar();
        // start frames: time 1700000000 s, every 60 s, 2 values
        assertEquals("start_t1_frame", BleBigDataUtil.doWithRcvData(
                frame(BleBigDataUtil.START_R_TEMPERATURE1, 0x0b, 0x00, 0xF1, 0x53, 0x65, 60, 0, 2, 0, 0, 0)));
        // 36.50 and 36.75 degrees (0x0E42, 0x0E5B, little-endian), end mark, CRC over values and mark
        byte[] values = {0x42, 0x0E, 0x5B, 0x0E, 0x5A, (byte) 0xA5};
        byte[] part = new byte[]{(byte) 0xFF, 1, 0x42, 0x0E, 0x5B, 0x0E, 0x5A, (byte) 0xA5, CRC.calcCrc8(values, 0, values.length)};
        assertEquals("end_t1_frame", BleBigDataUtil.doWithRcvData(part));
        assertEquals("start_sleep_frame", BleBigDataUtil.doWithRcvData(
                frame(BleBigDataUtil.START_R_SLEEP, 0x0b, 0x00, 0xF1, 0x53, 0x65, 60, 0, 2, 0, 0, 0)));
        // asleep with 3 moves, then awake (0xC0 flag) with 1 move
        byte[] sleep = {0x03, 0x00, 0x01, (byte) 0xC0, 0x5A, (byte) 0xA5};
        assertEquals("end_sleep_frame", BleBigDataUtil.doWithRcvData(new byte[]{(byte) 0xFF, 1,
                0x03, 0x00, 0x01, (byte) 0xC0, 0x5A, (byte) 0xA5, CRC.calcCrc8(sleep, 0, sleep.length)}));

        BleBigDataUtil.parseT1();
        BleBigDataUtil.parseSleep();
        BleBigDataUtil.write2File("AA");

        File dir = new File(Environment.getExternalStorageDirectory(), "wellarix");
        assertEquals("时间,温度1\n2023-11-14 22:14:20,36.50\n2023-11-14 22:15:20,36.75\n",
                new String(Files.readAllBytes(new File(dir, "TAA2023-11-14 22:13:20.csv").toPath()), StandardCharsets.UTF_8));
        assertEquals("时间,睡眠状态,体动次数\n2023-11-14 22:14:20,0,3\n2023-11-14 22:15:20,1,1\n",
                new String(Files.readAllBytes(new File(dir, "SAA2023-11-14 22:13:20.csv").toPath()), StandardCharsets.UTF_8));
    }
}
