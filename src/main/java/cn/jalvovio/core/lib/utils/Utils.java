package cn.jalvovio.core.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 通用工具
 */
public class Utils {

    /**
     * 是否正式环境：发布版 SDK 固定为正式环境
     */
    public static Boolean getReal() {
        return true;
    }

    /**
     * 毫秒时间戳字符串按 pattern 格式化，如 getTime("1700000000000", "yyyy-MM-dd")
     */
    public static String getTime(String millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date(Long.parseLong(millis)));
    }

    /**
     * 血糖测量时段：0 凌晨（0-5 点），1 早晨（5-10 点），2 中午（10-15 点），3 下午（15-19 点），4 晚上（19-24 点）
     */
    public static int getPartOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 5) {
            return 0;
        } else if (hour < 10) {
            return 1;
        } else if (hour < 15) {
            return 2;
        } else if (hour < 19) {
            return 3;
        }
        return 4;
    }
}
