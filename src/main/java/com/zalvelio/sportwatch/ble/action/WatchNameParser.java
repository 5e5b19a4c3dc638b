package com.zalvelio.sportwatch.ble.action;

/**
 * Takes the watch's model prefix (e.g. "G1_") out of the text it sends: the text up to and including the first '_',
 * or the whole printable text with '_' appended when it has none.
 */
public final class WatchNameParser {
    private WatchNameParser() {
    }

    public static String parse(String text) {
        if (text == null) {
            return null;
        }
        int end = 0;
        while (end < text.length() && text.charAt(end) > ' ' && text.charAt(end) < 0x7f) {
            end++;
        }
        String name = text.substring(0, end);
        if (name.isEmpty()) {
            return null;
        }
        int underscore = name.indexOf('_');
        return underscore >= 0 ? name.substring(0, underscore + 1) : name + "_";
    }
}
