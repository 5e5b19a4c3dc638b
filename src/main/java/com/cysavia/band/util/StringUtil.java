package com.cysavia.band.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isMacAddress(String mac) {
        return mac != null && MAC.matcher(mac).matches();
    }

    /**
     * 去掉设备字符串中的不可见字符（如补位的 0x00）
     */
    public static String getSpecString(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("[^\\x21-\\x7E]", "");
    }
}
