package com.telnovan.diebetes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One glucose record of the meter as the bridge sends it: "r.value,time", the value in
 * hundredths of mmol/L and the time as yyyyMMddHHmm (e.g. "r.560,202412140730" is 5.6 mmol/L).
 */
public class DiebetesPlusData {
    private final float value;
    private final Date time;

    public DiebetesPlusData(String record) {
        String text = record.trim();
        if (text.startsWith("r.")) {
            text = text.substring(2);
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            throw new IllegalArgumentException("not a record: " + record);
        }
        value = Float.parseFloat(parts[0].trim());
        try {
            time = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(parts[1].trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a record time: " + record, e);
        }
    }

    public float getValue() {
        return value;
    }

    public Date getTime() {
        return time;
    }
}
