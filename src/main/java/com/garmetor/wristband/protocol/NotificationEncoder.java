package com.garmetor.wristband.protocol;

import com.garmetor.wristband.bean.WristbandNotification;

import java.nio.charset.StandardCharsets;

/**
 * Notification payload: the length of the name, the name and then the content, both UTF-8; the
 * name is cut at 32 bytes and the content at 200.
 */
public class NotificationEncoder {
    private static final int MAX_NAME = 32;
    private static final int MAX_CONTENT = 200;

    private static byte[] cut(String text, int max) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length <= max) {
            return bytes;
        }
        byte[] cut = new byte[max];
        System.arraycopy(bytes, 0, cut, 0, max);
        return cut;
    }

    public static byte[] encode(WristbandNotification notification) {
        byte[] name = cut(notification.getName(), MAX_NAME);
        byte[] content = cut(notification.getContent(), MAX_CONTENT);
        byte[] data = new byte[1 + name.length + content.length];
        data[0] = (byte) name.length;
        System.arraycopy(name, 0, data, 1, name.length);
        System.arraycopy(content, 0, data, 1 + name.length, content.length);
        return data;
    }
}
