package com.cynenix.micms.connection.devices;

import static org.junit.Assert.assertEquals;

import com.cynenix.micms.connection.process.DataProgress;
import com.cynenix.micms.utils.MathUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

public class CommandsTest {

    @Test
    public void recordOnStampsTheTimeOnA24HourClockFrom2000() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2025, Calendar.JUNE, 1, 15, 4, 5);
        byte[] frame = Commands.recordOnCommand(calendar);
        int time = MathUtil.bytes2Int(Arrays.copyOfRange(frame, 6, 10));
        assertEquals(Arrays.asList(25, 6, 1, 15, 4, 5), Arrays.asList(time >>> 26, (time >> 22) & 0xf, (time >> 17) & 0x1f,
                (time >> 12) & 0x1f, (time >> 6) & 0x3f, time & 0x3f));
        assertEquals(true, DataProgress.isChecked(frame));
    }
}
