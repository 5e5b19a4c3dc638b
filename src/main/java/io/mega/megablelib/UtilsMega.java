/*
 * Decodes the device-info read reply into a map of version strings, serial number, hardware-check
 * flags and run state. Two small helpers derive the DFU-mode MAC address and map a monitor stop
 * code to a message. parseReadData takes the unsigned ints from UtilsData.bytesToUint8Array and
 * reads indexes up to 12.
 */
package io.mega.megablelib;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class UtilsMega {

    /**
     * 解析返回的硬件信息数据、版本信息
     */
    @SuppressLint("UseSparseArrays")
    static HashMap<String, String> parseReadData(int[] data) {

        // Byte 0 holds the hardware major and minor in its high and low nibbles, e.g. 0x12 gives
        // hwVer "1.2".
        int map1 = (data[0] & 0xf0) >> 4;
        int map2 = data[0] & 0x0f;

        int flag1 = (data[1] & 0xf0) >> 4;
        int flag2 = data[1] & 0x0f;
        // The firmware version is nibble.nibble from byte 1 plus a big-endian 16-bit build from
        // bytes 2 and 3, e.g. 0x21,0x00,0x0A gives "2.1.10"; byte 4 gives the bootloader version
        // the same way as byte 0.
        int flag3 = (data[2] << 8) | data[3];
        int flag4 = (data[4] & 0xf0) >> 4;
        int flag5 = data[4] & 0x0f;


        HashMap<Integer, String> cmdSerialNumberSetting = new HashMap<>();
        // Byte 10 selects the serial prefix; only code 1 is mapped.
        cmdSerialNumberSetting.put(1, "P11B");

        String sn;
        if (data[5] != 0) {
            // SN number is (data[5]*100 + data[6]) * 1000000 + the 24-bit value from bytes 7..9.
            // For example 1,2,0,0,5 gives 102000005. The result is held in a long.
            int snPrefix = data[5] * 100;
            int snSuffix = data[6];
            // Widened to long before the multiply because the product can exceed int, e.g. 25755 *
            // 1000000.
            long preSn = snPrefix + snSuffix;
            preSn *= 1000000;
            String midSn = cmdSerialNumberSetting.get(data[10]);

            int bitMorgin = data[7] << 16;
            int bitMidle = data[8] << 8;
            int bitSubfix = data[9];
            int subSn = bitMorgin | bitMidle | bitSubfix;

            long intSn = preSn + subSn;

            // With data[10] = 1 and the example above, sn is "P11B102000005".
            sn = midSn + intSn;
        } else {
            // A zero byte 5 means no serial is set.
            sn = "0000";
        }
        // Byte 11 is a bit mask: bit 0 is I2C, bit 1 GS and bit 2 4404, each shown as y or n.
        short[] bits = UtilsData.byteToBits((byte) data[11]);
        short i2c = bits[0];
        short gs = bits[1];
        short ld0404 = bits[2];
        String existInfo = "I2C[" + (i2c == 0? "n" :"y") + "] "
                + "GS[" + (gs == 0? "n" :"y") + "] "
                + "4404[" + (ld0404 == 0? "n" :"y") + "] ";

        String runStatus;
        // Any run code other than 0 or 1 is reported as pause, and isRunning is true for every
        // non-zero code, paused included.
        if (data[12] == 0) {
            runStatus ="off";
        } else if (data[12] == 1) {
            runStatus ="on";
        } else {
            runStatus ="pause";
        }

        boolean isRunning = data[12] != 0;

        String hwVer = String.format("%s.%s", map1, map2);
        String fwVer = String.format("%s.%s.%s", flag1, flag2, flag3);
        String blVer = String.format("%s.%s", flag4, flag5);

        String otherInfo = String.format("HW: v%s BL: v%s hwCheck: %s run: %s", hwVer, blVer, existInfo, runStatus);

        HashMap<String, String> versionInfo = new HashMap<>();
        versionInfo.put("otherInfo", otherInfo);
        versionInfo.put("hwVer", hwVer);
        versionInfo.put("fwVer", fwVer);
        versionInfo.put("blVer", blVer);
        versionInfo.put("sn", sn);

        versionInfo.put("isRunning", String.valueOf(isRunning));
        return versionInfo;
    }

    static String getDfuMac(String currentMac) {
        // DFU 模式的 MAC 为当前 MAC 最后一字节加 1
        String subPreMac = currentMac.substring(0, currentMac.length() - 2);
        String macHex = currentMac.substring(currentMac.length() - 2);
        int macDec = Integer.parseInt(macHex, 16) + 1;
        String dfuMacHex = String.format("%02X", macDec);
        dfuMacHex = dfuMacHex.substring(dfuMacHex.length() - 2);
        String dfuMac = subPreMac+ dfuMacHex;
        return dfuMac;
    }

    static String getMonitorStopReason(int type) {
        String result;
        switch (type) {
            case 1:
                result = "上次监测超时，已自动关闭";
                break;
            case 2:
                result = "上次监测由于戒指重启而关闭";
                break;
            case 3:
                result = "上次监测由于戒指内存溢出而关闭";
                break;
            case 4:
                result = "上次监测由于戒指低电而关闭";
                break;
            case 5:
                result = "上次监测由于戒指flash错误而关闭";
                break;
            default:
                // Codes outside 1..5, including 0, give an empty string.
                result = "";
                break;
        }
        return result;
    }
}
