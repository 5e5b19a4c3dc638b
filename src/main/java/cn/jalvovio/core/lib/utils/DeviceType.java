package cn.jalvovio.core.lib.utils;

import java.nio.charset.StandardCharsets;

/**
 * 设备编码解析：设备编码是 "MiaoHealth_" + connect_type 的 UTF-8 十六进制串（见 DeviceBeanImpl.getDevcieId），
 * 解码后得到连接类型，与 bluetooth.DeviceType 中的设备 id 一致，90 为手机睡眠监测
 */
public class DeviceType {

    private static final String PREFIX = "MiaoHealth_";

    /**
     * @param deviceCode 设备编码
     * @return 连接类型，无法解析时为 -1
     */
    public static int getDeviceConnectType(String deviceCode) {
        if (deviceCode == null) {
            return -1;
        }
        String code = deviceCode.trim();
        // getDevcieId falls back to the plain text when encoding fails, so both forms are read
        if (!code.startsWith(PREFIX)) {
            code = decodeHex(code);
        }
        if (code == null || !code.startsWith(PREFIX)) {
            return -1;
        }
        try {
            return Integer.parseInt(code.substring(PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String decodeHex(String hex) {
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
