/*
 * Static byte and string conversions for building packets and decoding replies: hex and decimal
 * text to bytes, bytes to hex or joined text, signed bytes to unsigned ints, bit splitting, array
 * concatenation and slicing, and little-endian four-byte integers.
 */
package io.mega.megablelib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

class UtilsData {

    /**
     * Expects at least 24 hex digits with no separators; each pair becomes one byte, e.g. a string
     * starting "0aff" gives 0x0a, 0xff, and shorter input throws StringIndexOutOfBoundsException.
     */
    static byte[] userIdToBytes(String userid) {
        byte[] uid = new byte[12];
        for (int j = 0; j < uid.length; j++) {
            uid[j] = (byte) Integer.parseInt(userid.substring(j * 2, j * 2 + 2), 16);
        }
        return uid;
    }

    /**
     * Expects the "AA:BB:CC:DD:EE:FF" layout: byte i is read from characters 3i and 3i+1, so the
     * separator characters themselves are never checked.
     */
    static byte[] macToBytes(String mac) {
        byte[] result = new byte[6];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(mac.substring(i * 3, i * 3 + 2), 16);
        }
        return result;
    }

    /**
     * Parses comma-separated decimals such as "12,0,255,3,4,5", and values above 127 wrap when
     * cast, so 255 becomes -1; fewer than six parts leave trailing zeros, and more than six throw
     * ArrayIndexOutOfBoundsException.
     */
    static byte[] randomToBytes(String random) {
        byte[] result = new byte[6];
        String[] array = random.split(",");
        for (int i = 0; i < array.length; i++) {

            result[i] = (byte) Integer.parseInt(array[i].trim());
        }
        return result;
    }

    /**
     * Each byte prints as two lowercase hex digits plus a space, e.g. {0x0a, (byte) 0xff} gives
     * "0a ff "; an empty array yields null, not an empty string.
     */
    static String bytesToHexString(byte[] data) {
        if (data.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (byte b : data) {
                builder.append(String.format("%02x ", b));
            }
            return builder.toString();
        } else {
            return null;
        }
    }

    static String intsJoin(int[] data, String divide) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i ++) {
            builder.append(data[i]);
            if (i < data.length - 1) builder.append(divide);
        }
        return builder.toString();
    }

    /**
     * Bytes are appended as signed decimals, so 0xff shows as -1, unlike intsJoin over
     * bytesToUint8Array output.
     */
    static String bytesJoin(byte[] data, String divide) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i ++) {
            builder.append(data[i]);
            if (i < data.length - 1) builder.append(divide);
        }
        return builder.toString();
    }

    static String stampToDate(long stamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The stamp is in seconds and is formatted in the default time zone.
        return simpleDateFormat.format(new Date(stamp * 1000));
    }

    /**
     * 把byte[]里符号转为正数
     */
    static int[] bytesToUint8Array(byte[] data) {
        int[] positiveData = new int[data.length];
        for (int i  = 0; i < data.length; i++) {
            positiveData[i] = data[i] & 0xff;
        }
        return positiveData;
    }

    /**
     * 把1个byte拆成8个bit，下标0为最低位
     */
    static short[] byteToBits(byte data) {
        short[] bits = new short[8];
        int temp;
        for (int i = 7; i >= 0; i --) {
            // The byte is sign-extended against the int mask, but the masks only cover bits 0..7,
            // so e.g. 0x05 gives {1,0,1,0,0,0,0,0}.
            temp = (1 << i) & data;
            bits[i] = temp == 0 ? (short) 0 : (short) 1;
        }
        return bits;
    }

    /**
     * 拼接字节数组
     * @return data
     */
    static byte[] concat(byte[]... data) {
        int length = 0;
        for (byte[] datum : data) {
            length += datum.length;
        }
        byte[] result = new byte[length];
        int start = 0;
        for (byte[] datum : data) {
            System.arraycopy(datum, 0, result, start, datum.length);
            start += datum.length;
        }
        return result;
    }

    /**
     * Keys must be exactly 0..size-1; pieces are copied in key order rather than map order, and a
     * missing key throws NullPointerException.
     */
    static byte[] concat(HashMap<Integer, byte[]> data) {
        int length = 0;
        for (byte[] datum : data.values()) {
            length += datum.length;
        }
        byte[] result = new byte[length];
        int start = 0;
        for (int i = 0; i < data.size(); i ++) {
            byte[] datum = data.get(i);
            System.arraycopy(datum, 0, result, start, datum.length);
            start += datum.length;
        }
        return result;
    }

    /**
     * 提取子数组
     */
    static byte[] subBytes(byte[] data, int begin, int length) {
        byte[] array = new byte[length];
        System.arraycopy(data, begin, array, 0, length);
        return array;
    }

    /**
     * 4个byte 转为int
     * 注意：将数字 & 0xff 再提升为正数。
     */
    static int byte4ToInt(byte[] data) {
        // Little-endian: data[0] is the lowest byte, e.g. {0x01,0x02,0,0} gives 0x0201 = 513.
        return ((data[3] & 0xff) << 24) | ((data[2] & 0xff) << 16) | ((data[1] & 0xff) << 8) | ((data[0] & 0xff));
    }

    /**
     * int转4个byte
     */
    static byte[] intToByte4(int value) {
        byte[] intByte = new byte[4];
        intByte[0] = (byte) (0xff & value);
        intByte[1] = (byte) ((0xff00 & value) >> 8);
        intByte[2] = (byte) ((0xff0000 & value) >> 16);
        // 0xff000000 is a negative int, so this shift is arithmetic, but the byte cast keeps only
        // the low eight bits; the result is the reverse of byte4ToInt.
        intByte[3] = (byte) ((0xff000000 & value) >> 24);
        return intByte;
    }

}
