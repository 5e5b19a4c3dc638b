package com.landicorp.robert.comm.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The link's frames: a repeated frame is dropped and a damaged one refused.
 */
public class PackageToolTest {

    @Test
    public void dropsARepeatedFrameAndRefusesADamagedOne() {
        PackageTool tool = new PackageTool();
        tool.SetPackNum((short) 6);
        tool.PackData((byte) 'D', new byte[]{1, 2, 3});
        byte[] frame = tool.GetPackByIndex(0).getPackData();

        PackageTool receiver = new PackageTool();
        receiver.SetPackNum((short) -1);
        assertEquals(0, receiver.AddPack(new CommPackage(frame)));
        assertArrayEquals(new byte[]{1, 2, 3}, receiver.UnPackData());
        assertEquals(-11, receiver.AddPack(new CommPackage(frame)));
        byte[] damaged = frame.clone();
        damaged[7] ^= 0x40;
        assertEquals(-1, receiver.AddPack(new CommPackage(damaged)));
    }
}
