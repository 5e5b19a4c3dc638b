package cc.norvaria.sdk.ble.utils;

/**
 * 命令帧:帧头(写 0xA0, 读 0xB0),命令字(低位在前两字节),长度,数据,CRC8。
 * 核心板的回应使用同样的帧头和命令字:写命令回应的数据是一个结果码(0 成功),读命令回应的数据为所读内容
 */
public class BleUtils {
    public static final byte HEAD_WRITE = (byte) 0xA0;
    public static final byte HEAD_READ = (byte) 0xB0;

    public static boolean isCMDReadResponse(byte[] response) {
        return response != null && response.length >= 5 && response[0] == HEAD_READ;
    }

    public static boolean isCMDWriteResponse(byte[] response) {
        return response != null && response.length >= 5 && response[0] == HEAD_WRITE;
    }

    public static boolean isCurrentCommandData(byte[] response, short command) {
        byte[] cmdBytes = DataUtils.shortToByteArray(command);
        return response[1] == cmdBytes[1] && response[2] == cmdBytes[0];
    }

    /**
     * 结果码不为0,或回应没有结果码
     */
    public static boolean isCMDWriteError(byte[] response) {
        return response.length < 6 || response[3] < 1 || response[4] != 0;
    }

    /**
     * 回应的数据长度不是命令应有的长度
     */
    public static boolean isCMDReadError(byte[] response, byte payloadLength) {
        return response[3] != payloadLength || response.length < payloadLength + 5;
    }

    /**
     * 校时命令的数据:当前时间的秒数,低位在前4字节
     */
    public static byte[] get_BleCmd_time() {
        long seconds = System.currentTimeMillis() / 1000L;
        return new byte[]{(byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24)};
    }

    /**
     * 绑定口令:SN的后6个字节
     */
    public static byte[] generateSNPassWord(byte[] sn) {
        byte[] password = new byte[6];
        System.arraycopy(sn, sn.length - 6, password, 0, 6);
        return password;
    }
}
