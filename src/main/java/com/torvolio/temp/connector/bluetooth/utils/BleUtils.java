package com.torvolio.temp.connector.bluetooth.utils;

import com.torvolio.temp.connector.bean.TempDataBean;

import java.util.ArrayList;
import java.util.List;

public class BleUtils {

    /**
     * Samples as hex, two bytes each, little-endian, in hundredths of a degree:
     * "8E0E" is 0x0E8E = 3726, 37.26.
     */
    public static List<TempDataBean> parseMqttTemp(String data) {
        List<TempDataBean> list = new ArrayList<>();
        for (int i = 0; i + 4 <= data.length(); i += 4) {
            int low = Integer.parseInt(data.substring(i, i + 2), 16);
            int high = Integer.parseInt(data.substring(i + 2, i + 4), 16);
            list.add(new TempDataBean(((high << 8) | low) / 100f));
        }
        return list;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }
}
