package com.garbebex.sharkey.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garbebex.sharkey.device.command.ErrorResp;
import com.garbebex.sharkey.device.command.PedoReadCmd;
import com.garbebex.sharkey.device.command.PedoReadResult;
import com.garbebex.sharkey.device.command.SetAlarmCmd;
import com.garbebex.sharkey.device.command.VersionResp;
import com.garbebex.sharkey.sdk.SharkeyFuncImpl;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Command frames out (cmd, seq, flag, 0, length, data) and response frames in.
 */
@RunWith(RobolectricTestRunner.class)
public class CmdFramingTest {

    @Before
    public void setUp() {
        SharkeyFuncImpl.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void commandsAreFramed() {
        PedoReadCmd pedo = new PedoReadCmd(1, 2);
        assertArrayEquals(new byte[] { 2, pedo.getSeqId(), 0, 0, 2, 1, 2 }, pedo.encode());
        byte[] alarms = new byte[250];
        SetAlarmCmd longCmd = new SetAlarmCmd(alarms);
        byte[] frame = longCmd.encode();
        assertArrayEquals(new byte[] { 30, longCmd.getSeqId(), 0, 0, (byte) 0xFF, (byte) 250, 0 }, Arrays.copyOf(frame, 7));
        assertEquals(7 + 250, frame.length);
        try {
            new SetAlarmCmd(new byte[269]).encode();
            assertTrue(false);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void responsesAreParsedByTheirPairId() {
        CmdParser parser = new CmdParser();
        PedoReadResult pedo = (PedoReadResult) parser.parse(new byte[] { 2, 9, 0, 1, 5, 1, 0, 0, 0x27, 0x10 });
        assertEquals(9, pedo.getCmdType());
        assertEquals(10000, pedo.getItems().get(0).getNumData());
        byte[] ver = "V1.72".getBytes();
        byte[] extended = new byte[] { 26, 9, 0, 1, (byte) 0xFF, (byte) ver.length, 0 };
        extended = Arrays.copyOf(extended, extended.length + ver.length);
        System.arraycopy(ver, 0, extended, 7, ver.length);
        assertEquals("1.72", ((VersionResp) parser.parse(extended)).getDevice());
        assertEquals("6A82", ((ErrorResp) parser.parse(new byte[] { (byte) 0x88, 9, 0, 1, 2, 0x6A, (byte) 0x82 })).getDevice());
        assertNull(parser.parse(new byte[] { 2, 9, 0, 0, 0 }));
        assertNull(parser.parse(new byte[] { 0x55, 9, 0, 1, 0 }));
        assertNull(parser.parse(new byte[] { 26, 9, 0, 1, (byte) 0xFF, 9, 0, 0x31 }));
    }
}
