package com.evmero.protocol.util;

/**
 * 蓝牙数据的字节转换
 */
public class VpBleByteUtil {

    /**
     * 显示用：每个字节两位大写16进制，空格分隔
     */
    public static String byte2HexForShow(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 每个字节转为无符号整数，0xFF 得 255
     */
    public static int[] byte2HexToIntArr(byte[] value) {
        int[] result = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            result[i] = value[i] & 0xff;
        }
        return result;
    }

    /**
     * 每个字节转为两位大写16进制字符串
     */
    public static String[] byte2HexToStrArr(byte[] value) {
        String[] result = new String[value.length];
        for (int i = 0; i < value.length; i++) {
            result[i] = String.format("%02X", value[i] & 0xff);
        }
        return result;
    }

    /**
     * 高位在前的4个字节，[3] 是最低字节
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte loUint16(short value) {
        return (byte) (value & 0xff);
    }

    public static byte hiUint16(short value) {
        return (byte) ((value >> 8) & 0xff);
    }

    /**
     * 16进制字符串每两位一组拆开，"0A1B" 得 {"0A","1B"}
     */
    public static String[] spilt2word(String hex) {
        String[] result = new String[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = hex.substring(i * 2, i * 2 + 2);
        }
        return result;
    }

    /**
     * 16进制字符串转字节，"07e2" 得 {0x07, 0xe2}
     */
    public static byte[] HexStringToBinary(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /**
     * 整数数组用逗号连接
     */
    public static String intArrtoString(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
