package cn.brisavan.stepcounter.lib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the step records' "date_str" form.
 */
public class DateUtils {

    static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String getTodayDate() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date());
    }
}
