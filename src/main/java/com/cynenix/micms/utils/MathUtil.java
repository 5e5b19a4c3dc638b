package com.cynenix.micms.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MathUtil {

    /** 心电样点的基线（12位样点的中值） */
    public static final int ECG_BASELINE = 2048;

    private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * 4 个字节（低位在前）转 int
     */
    public static int bytes2Int(byte[] bytes) {
        int value = 0;
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /**
     * int 转 4 个字节（低位在前）
     */
    public static byte[] int2bytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * 一组样点的最大值和最小值，按出现的先后排列，用于一个像素列内的竖线
     */
    public static List<Short> getMaxMinValue(List<Short> datas) {
        List<Short> res = new ArrayList<>(2);
        if (datas.isEmpty()) return res;
        int maxIndex = 0, minIndex = 0;
        for (int i = 1; i < datas.size(); i++) {
            if (datas.get(i) > datas.get(maxIndex)) maxIndex = i;
            if (datas.get(i) < datas.get(minIndex)) minIndex = i;
        }
        res.add(datas.get(Math.min(maxIndex, minIndex)));
        res.add(datas.get(Math.max(maxIndex, minIndex)));
        return res;
    }

    /**
     * 每次刷新到界面的点数：走速 25mm/s 时为 5
     */
    public static int getRefreshInterval(float speed) {
        return Math.max(1, (int) (speed / 5));
    }

    public static short[] convList2Arr(List<Short> list) {
        short[] arr = new short[list.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = list.get(i);
        return arr;
    }

    /**
     * 8 位短 UUID
     */
    public static String generateShortUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder shortBuffer = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            int x = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
            shortBuffer.append(CHARS[x % CHARS.length]);
        }
        return shortBuffer.toString();
    }

    /**
     * 样点减去基线，得到以 lsb（每个计数的微伏数，由绘制的纵向系数计入）为单位的幅值
     */
    public static short[] convertData(List<Short> datas, double lsb) {
        short[] res = new short[datas.size()];
        for (int i = 0; i < res.length; i++) res[i] = (short) (datas.get(i) - ECG_BASELINE);
        return res;
    }
}
