package cc.norvaria.sdk.ble.utils;

public class DataUtils {
    /**
     * 高位在前: 0x0130 -> {0x01, 0x30}
     */
    public static byte[] shortToByteArray(short s) {
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    /**
     * 低位在前的字节读成整数: {0x2C, 0x01} -> 300
     */
    public static int byteArrayToIntHto(byte[] bs) {
        int value = 0;
        for (int i = bs.length - 1; i >= 0; i--) {
            value = (value << 8) | (bs[i] & 0xFF);
        }
        return value;
    }
}
