/*
 * Builds the raw byte frames written to the band. Each frame starts with a one-byte command code
 * and two length bytes that are always left at zero, and any parameters start at offset 3. Nine of
 * the builders return 20-byte frames, while reset and shutdown return 4 bytes. Unset trailing
 * bytes stay zero from array creation, and the static methods keep no state.
 */
package io.mega.megablelib;

/**
 * 制造蓝牙命令
 */
public class CmdMaker {

    /**
     * 制造[绑定设备 | 未连接过]指令
     */
    static byte[] makeBindMacPackage(String userId, String mac) {
        byte[] data = new byte[20];

        data[0] = (byte) 0xB0;  // CMD
        data[1] = 0x00;         // LEN_H
        data[2] = 0x00;         // LEN_L

        // Bytes 3–14 take the first 12 bytes of the encoded user id, and bytes 15–19 take the
        // first 5 bytes of the encrypted MAC, which fills the 20-byte frame exactly; arraycopy
        // throws IndexOutOfBoundsException if either source is shorter.
        System.arraycopy(UtilsData.userIdToBytes(userId), 0, data, 3, 12);
        System.arraycopy(UtilsAes.encryptMac(mac), 0, data, 15, 5);

        return data;
    }

    /**
     * 制造[绑定设备 | 已连接过] 指令
     */
    static byte[] makeBindTokenPackage(String userId, String token) {
        byte[] data = new byte[20];

        data[0] = (byte) 0xB0;  // CMD
        data[1] = 0x00;         // LEN_H
        data[2] = 0x00;         // LEN_L

        System.arraycopy(UtilsData.userIdToBytes(userId), 0, data, 3, 12);
        // Uses the same layout as the MAC bind frame, with the encrypted token in bytes 15–19
        // instead.
        System.arraycopy(UtilsAes.encryptToken(token), 0, data, 15, 5);

        return data;
    }


    /**
     * 制造[校时] 指令
     */
    static byte[] makeSetTimeCmd() {
        // Unix time in seconds; only its low 32 bits are sent.
        long current = System.currentTimeMillis() / 1000;

        byte[] data = new byte[20];

        data[0] = (byte) 0xE0;  // CMD
        data[1] = 0x00;         // LEN_H
        data[2] = 0x00;         // LEN_L

        // Writes the seconds big-endian into bytes 3–6, so 0x5F5E1000 becomes 5F 5E 10 00. The int
        // masks sign-extend to long, but the shift and byte cast keep only the intended eight
        // bits.
        data[3] = (byte) ((current & 0xff000000 ) >> 24);
        data[4] = (byte) ((current & 0x00ff0000 ) >> 16);
        data[5] = (byte) ((current & 0x0000ff00 ) >> 8);
        data[6] = (byte) (current & 0x000000ff);

        return data;
    }


    /**
     * 制造[复位] 指令
     */
    static byte[] makeResetCmd() {
        byte[] data = new byte[4];
        data[0] = (byte) 0xE2; // 命令字
        data[1] = 0x00;     // 长度字 高
        data[2] = 0x00;     // 长度字 低

        return data;
    }


    /**
     * 制造[安全关机] 命令
     */
    static byte[] makeShutdownCmd() {
        byte[] data = new byte[4];
        data[0] = (byte) 0xB2; // 命令字
        data[1] = 0x00;     // 长度字 高
        data[2] = 0x00;     // 长度字 低

        return data;
    }

    /**
     * 心跳命令
     */
    static byte[] makeHeartBeatCmd() {
        byte[] data = new byte[20];

        data[0] = (byte) 0xD3; // 命令字
        data[1] = 0x00;     // 长度字 高
        data[2] = 0x00;     // 长度字 低

        data[3] = 0x01;     // 周期

        return data;
    }


    /**
     * 制造[开启|关闭]测量命令
     */
    static byte[] makeLiveCmd(boolean enable) {
        byte[] data = new byte[20];

        data[0] = (byte) 0xED; // 命令字
        data[1] = 0x00;     // 长度字 高
        data[2] = 0x00;     // 长度字 低
        data[3] = (byte) (enable ? 0x00 : 0x01);

        return data;
    }


    /**
     * 制造[开启|关闭]监测的命令
     */
    static byte[] makeMonitorCmd(boolean enable) {
        byte[] data = new byte[20];

        data[0] = (byte) 0xD0; // 命令字
        data[1] = 0x00;     // 长度字 高
        data[2] = 0x00;     // 长度字 低
        data[3] = (byte) (enable ? 0x01 : 0x00);

        return data;
    }


    /**
     * 制造同步每日数据指令
     */
    static byte[] makeSyncDailyDataCmd() {
        byte[] data = new byte[20];

        data[0] = (byte) 0xEB; // 命令字
        data[1] = 0x00;     // 长度字 高
        data[2] = 0x00;     // 长度字 低
        // Byte 3 is the only difference from the monitor sync frame; MegaBleBigDataManager routes
        // a finished transfer whose input[0] is this same 0xF1 to onDailyDataComplete.
        data[3] = (byte) 0xF1;

        return data;
    }


    /**
     * 制造同步监测数据指令
     */
    static byte[] makeSyncMonitorDataCmd() {
        byte[] data = new byte[20];

        data[0] = (byte) 0xEB; // 命令字
        data[1] = 0x00;     // 长度字 高
        data[2] = 0x00;     // 长度字 低
        // MegaBleBigDataManager routes a finished transfer whose input[0] is 0xEF to
        // onMonitorDataComplete.
        data[3] = (byte) 0xEF;

        return data;
    }


    /**
     * 设置用户信息
     */
    static byte[] makeUserInfoCmd(byte sex, byte birthYearL, byte birthYearH, byte birthMonth, byte birthDay) {
        byte[] data = new byte[20];

        data[0] = (byte) 0xE3; // 命令字
        data[1] = 0x00;     // 长度字 高
        data[2] = 0x00;     // 长度字 低
        data[3] = sex;
        // The birth year is sent low byte first, then high byte.
        data[4] = birthYearL;
        data[5] = birthYearH;
        data[6] = birthMonth;
        data[7] = birthDay;

        return data;
    }

}
