/*
 * Holds the shared integer and string codes for device settings, sport types, weather, languages,
 * message sources, alarms, blood-pressure states and similar fields, plus static Calendar helpers
 * for weeks and months. The codes only compare equal to values produced elsewhere; nothing here
 * checks them. getWeeks reads the configured week start from BleSharedPreferences, while
 * getStartdayThisWeek takes the week start as a Calendar DAY_OF_WEEK argument, so the two expect
 * different inputs. Every helper starts from Calendar.getInstance(), so results follow the default
 * time zone and locale and keep the current time of day.
 */
package com.solmeza.multi.config;

import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Constants {
    public static final int DB_VERSION = 1;
    public static final String BLUEE_TOOTH_STATUS_CLOSE = "blueetooth.close";
    public static final String BLUEE_TOOTH_STATUS_CONNECT = "blueetooth.connect";
    public static final String HEART_UPDATA = "heart.updata";
    public static final String SLEEP_UPDATA = "sleep.updata";
    public static final String SPORT_UPDATA = "sport.updata";
    public static final String SPORT_LIVEDATA = "sport.livedata";
    public static final String UPDATA_FINISH = "updata.finish";

    //是否有效  0：有效，1：无效
    public static int SPORT_FLAG_VALID = 0x00;
    public static int SPORT_FLAG_INVALID = 0x01;

    //有无轨迹  0：有轨迹，1：无轨迹
    public static int SPORT_ORBIT = 0x00;//有轨迹
    public static int SPORT_MORE = 0x01;//无轨迹

    //是否保存此组数据 0-不保存  1-保存
    public static int SWITCH_DATA_NOT_SAVE = 0x00;
    public static int SWITCH_DATA_SAVE = 0x01;

    /**
     * These values are compared with getWeekStart() in getWeeks; they are not Calendar DAY_OF_WEEK
     * numbers, so they must not be passed as getStartdayThisWeek's weekstart.
     */
    public static int WEEK_START_SATURDAY = 0x00;
    public static int WEEK_START_SUNDAY = 0x01;
    public static int WEEK_START_MONDAY = 0x02;
    //运动类型

    public static int SPORT_TYPE_NULL = 0x00;
    public static int SPORT_TYPE_WALK = 0x01;
    public static int SPORT_TYPE_RUN = 0x02;
    public static int SPORT_TYPE_CYCLING = 0x03;//骑行
    public static int SPORT_TYPE_ONFOOT = 0x04;//徒步
    public static int SPORT_TYPE_SWIM = 0x05;//游泳
    public static int SPORT_TYPE_CLIMB = 0x06;//登山
    public static int SPORT_TYPE_BADMINTON = 0x07;//羽毛球
    public static int SPORT_TYPE_OTHER = 0x08;//其他
    public static int SPORT_TYPE_FITNESS = 0x09;//健身
    public static int SPORT_TYPE_DYNAMIC = 0x0a;//动感单车
    public static int SPORT_TYPE_ELLIPOSID = 0x0b;//椭圆机
    public static int SPORT_TYPE_TREADMILL = 0x0c;//跑步机
    public static int SPORT_TYPE_SIT_UP = 0x0d;//仰卧起坐
    public static int SPORT_TYPE_PUSHUP = 0x0e;//俯卧撑
    public static int SPORT_TYPE_DUMBBELLS = 0x0f;//哑铃
    public static int SPORT_TYPE_LIFTING = 0x10;//举重
    public static int SPORT_TYPE_AEROBICS = 0x11;//有氧运动
    public static int SPORT_TYPE_YOGA = 0x12;//瑜伽
    public static int SPORT_TYPE_ROPE = 0x13;//跳绳
    public static int SPORT_TYPE_PINGPONG = 0x14;//乒乓球
    public static int SPORT_TYPE_BASKETBALL = 0x15;//篮球
    public static int SPORT_TYPE_SOCKER = 0x16;//足球
    public static int SPORT_TYPE_VOLLEYBALL = 0x17;//排球
    public static int SPORT_TYPE_TENNISBALL = 0x18;//网球
    public static int SPORT_TYPE_GOLF = 0x19;//高尔夫
    public static int SPORT_TYPE_BASEBALL = 0x1a;//棒球
    public static int SPORT_TYPE_SKI = 0x1b;//滑雪
    public static int SPORT_TYPE_ROLLER = 0x1c;//溜冰
    public static int SPORT_TYPE_DANCING = 0x1d;//跳舞


    //温度单位

    public static int TEMP_C = 0x01;
    public static int TEMP_F = 0x02;

    //天气类型
    public static int WEATHER_TYPE_UNKNOWN = 0x00;
    public static int WEATHER_TYPE_CLEAR = 0x01;//晴天
    public static int WEATHER_TYPE_CLOUDY = 0x02;//多云
    public static int WEATHER_TYPE_OVERCASTSKY = 0x03;//阴天
    public static int WEATHER_TYPE_RAIN = 0x04;//雨天
    public static int WEATHER_TYPE_RAINSTORM = 0x05;//暴雨
    public static int WEATHER_TYPE_SHOWER = 0x06;//阵雨
    public static int WEATHER_TYPE_SNOW = 0x07;//雪天
    public static int WEATHER_TYPE_SLEET = 0x08;//雨夹雪
    public static int WEATHER_TYPE_TYPHOON = 0x09;//台风
    public static int WEATHER_TYPE_SANDSTORMS = 0x0a;//沙暴
    public static int WEATHER_TYPE_CLEAR_NIGHT = 0x0b;//晴夜
    public static int WEATHER_TYPE_CLOUDY_NIGHT = 0x0c;//多云夜
    public static int WEATHER_TYPE_HOT = 0x0d;//热
    public static int WEATHER_TYPE_COLD = 0x0e;//冷
    public static int WEATHER_TYPE_BREEZE = 0x0f;//微风
    public static int WEATHER_TYPE_GALE = 0x10;//大风
    public static int WEATHER_TYPE_HAZE = 0x11;//雾霾
    public static int WEATHER_TYPE_ZHENYU = 0x12;//阵雨
    public static int WEATHER_TYPE_YUN = 0x13;//云


    //睡眠模式类型
    public static final int SLEEP_AWAKE = 1;
    public static final int SLEEP_LIGHR = 2;
    public static final int SLEEP_DEEP = 3;


    /**
     * The sensor flags use 0xaa for off and 0x55 for on, the reverse of the sleep-monitor pair
     * below, so the two sets cannot be swapped.
     */
    public static final int SENSOR_FLAG_OFF = 0xaa;//关
    public static final int SENSOR_FLAG_ON = 0x55;//开
    public static final int SENSOR_FLAG_IAVALID = 0x00;//无效

    public static final int USER_ID = 1;
    //睡眠监测：0x55-关，0xaa-开
    public static final int SLEEP_MONITOER_OFF = 0x55;
    public static final int SLEEP_MONITOER_ON = 0xaa;

    public static int HEARTRATE_MODE_AUTOMATIC = 0x88;
    public static int HEARTRATE_MODE_MANUAL = 0xaa;

    public static final int MALE = 0x00;
    public static final int FEMALE = 0x01;

    public static final int METRIC = 0x01;//公制
    public static final int BRITISH = 0x02;//英制

    public static final int LOSE_MODE_NO_ANTI = 0x00;//不防丢
    public static final int LOSE_MODE_NEAR_ANTI = 0x01;//近距防丢
    public static final int LOSE_MODE_MID_ANTI = 0x02;//中距防丢
    public static final int LOSE_MODE_FAR_ANTI = 0x03;//远距防丢

    //语言
    public static final int LANG_CH = 0x01;//中文
    public static final int LANG_ENG = 0x02;//英文
    public static final int LANG_FRENCH = 0x03;//法语
    public static final int LANG_GERMAN = 0x04;//德语
    public static final int LANG_ITALIAN = 0x05;//意大利语
    public static final int LANG_SPANISH = 0x06;//西班牙语
    public static final int LANG_JAPANESE = 0x07;//日语
    public static final int LANG_POLISH = 0x08;//波兰
    public static final int LANG_CZECH = 0x09;//捷克语
    public static final int LANG_ROMANIAN = 0x0a;//罗马尼亚语
    public static final int LANG_LITHUANIAN = 0x0b;//立陶宛语
    public static final int LANG_DUTCH = 0x0c;//荷兰语
    public static final int LANG_SLOVENIAN = 0x0d;//斯洛文尼亚语
    public static final int LANG_HUNGARIAN = 0x0e;//匈牙利
    public static final int LANG_RUSSIAN = 0x0f;//俄语
    public static final int LANG_UKRAINIAN = 0x10;//乌克兰语


    /**
     * The message codes jump from 0x0D to 0x10; no constant here uses 0x0E or 0x0F.
     */
    public static final int MSG_TYPE_MSG = 0x01;
    public static final int MSG_TYPE_EMAIL = 0x02;
    public static final int MSG_TYPE_WX = 0x03;
    public static final int MSG_TYPE_QQ = 0x04;
    public static final int MSG_TYPE_WEIBO = 0x05;
    public static final int MSG_TYPE_FACEBOOK = 0x06;
    public static final int MSG_TYPE_TWITTER = 0x07;
    public static final int MSG_TYPE_WHATSAPP = 0x08;
    public static final int MSG_TYPE_MESSENGER = 0x09;
    public static final int MSG_TYPE_INSTAGRAM = 0x0A;
    public static final int MSG_TYPE_LINKEDIN = 0x0B;
    public static final int MSG_TYPE_CALENDAR = 0x0C;
    public static final int MSG_TYPE_SKEY = 0x0D;
    public static final int MES_TYPE_VK = 0x10;
    public static final int MES_TYPE_LINE = 0x11;
    public static final int MES_TYPE_VIBER = 0x12;
    public static final int MES_TYPE_KAKAO_TALK = 0x13;
    public static final int MES_TYPE_GMAIL = 0x14;
    public static final int MES_TYPE_OUTLOOK = 0x15;
    public static final int MES_TYPE_SNAPCHAT = 0x16;


    /**
     * Returns true only for walk, run, cycling and on-foot (0x01 to 0x04 as declared); every other
     * code, including SPORT_TYPE_NULL, gives false. The fields are read at call time, so
     * reassigning one changes the result.
     */
    public static boolean isOrbit(int type){
        if(type==SPORT_TYPE_WALK||type==SPORT_TYPE_RUN||type==SPORT_TYPE_CYCLING||type==SPORT_TYPE_ONFOOT){
            return true;
        }
        return false;
    }

    /**
     * 某一天及其后n天
     *
     * @param calendar 起始日期，会被修改
     * @param n 往后的天数
     * @return
     */
    public static ArrayList<Date> printDates(Calendar calendar, int n) {
        // Returns n + 1 dates, starting with the calendar's current date; n of zero or less
        // returns just that one date. The loop leaves the caller's calendar n days later. For
        // example, n = 6 gives seven consecutive days.
        ArrayList<Date> weekdays = new ArrayList<Date>();
        weekdays.add(calendar.getTime());
        for (int i = 0; i < n; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            weekdays.add(calendar.getTime());
        }
        return weekdays;
    }

    /**
     * 获取某一周
     *
     * @param n 0/-1/-2:最近/前1周/前2周
     * @return
     */
    public static Calendar getWeeks(int n) {
        Calendar calendar = Calendar.getInstance();
        // Only the first comparison uses this local; the later branches read the preference again.
        // Any unmatched value leaves temp at 0, the Sunday behaviour.
        int week_start = BleSharedPreferences.getInstance().getWeekStart();
        int temp = 0;

        if (week_start == WEEK_START_SATURDAY) {
            temp = -1;
        } else if (BleSharedPreferences.getInstance().getWeekStart() == WEEK_START_MONDAY) {
            temp = 1;
        } else if (BleSharedPreferences.getInstance().getWeekStart() == WEEK_START_SUNDAY) {
            temp = 0;
        }
        // Shifts DAY_OF_WEEK (Sunday = 1 to Saturday = 7) so the configured first day maps to 1.
        // With a Monday start (temp = 1) on a Wednesday (4), day = 3 and flag = -2, which steps
        // back to Monday.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - temp;
        int flag = -day + 1;

        // On a Sunday with a Monday start, day = 0 and flag = 1; subtracting 7 gives -6, the
        // Monday before.
        if (flag > 0) {
            flag = flag - 7;
        }

        // With a Saturday start (temp = -1) on a Saturday, day = 8 and flag = -7; resetting it to
        // 0 keeps today. After both checks flag lies in -6..0.
        if (flag <= -7) {
            flag = 0;
        }

        // Each step of n moves a whole week, so -1 gives the start of the previous week.
        calendar.add(Calendar.DATE, flag + n * 7);
        DebugLog.d(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        DebugLog.d(BleSharedPreferences.getInstance().getWeekStart() + "");
        return calendar;
    }

    /**
     * 获取某一周的起始日期
     *
     * @param format
     * @param n
     * @param weekstart :1(sunday) ,7(storday),2(monday)
     */
    public static String getStartdayThisWeek(
            SimpleDateFormat format, int n, int weekstart) {

        Calendar calendar = Calendar.getInstance();
        // weekstart is a DAY_OF_WEEK value, and day_of_week counts today from 1 on that day.
        // getWeeks uses its own temp offsets instead, so the two methods take different kinds of
        // input.
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - weekstart + 1;
        // flag to get week first date
        int offDay = -day_of_week + 1;
        // Prints to standard output, not through DebugLog.
        System.out.println("getStartdayThisWeek day_of_week:" + day_of_week
                + ",offDay:" + offDay);
        // With weekstart = 2 (Monday) on a Sunday (1), day_of_week = 0 and offDay = 1, which
        // becomes -6, the Monday before. With weekstart = 7 on a Friday (6), day_of_week = 0 and
        // the same rule gives -6, the Saturday before.
        if (offDay > 0) {
            offDay = offDay - 7;
        }
        // Keeps offDay within -6..0, so the week's first day is today or up to six days back.
        if (offDay <= -7) {
            offDay = 0;
        }

        System.out.println("getStartdayThisWeek 往前推....:" + day_of_week
                + ",offDay....:" + offDay);
        // The returned string uses whatever pattern the caller's format holds.
        calendar.add(Calendar.DATE, offDay + n * 7);

        return format.format(calendar.getTime());
    }

    /**
     * 获得某个月的天数
     *
     * @return
     */


    public static int getLastDay(int year, int month) {
        // month is 1 to 12. Because Calendar is lenient by default, 0 or 13 roll into the previous
        // or next year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // All three fields are set before getActualMaximum computes the date, so the current day
        // of the month cannot carry into the next month. Without this, on the 31st, asking for
        // February would resolve to March. February of a leap year returns 29.
        calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
        int maxDate = calendar.getActualMaximum(Calendar.DATE);
        System.out.println(maxDate);
        return maxDate;
    }


    /**
     *  获取某个月
     * @param m 当前月为0，前一个月为-1
     * @return
     */
    public static Calendar getMonth(int m){
        // add runs before set, and it clamps the day. On the 31st, m = -1 lands on the last day of
        // the previous month, and setting day 1 keeps it in that month. The time of day is not
        // cleared.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, m);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }
    /**
     * 获取指定日期的那一周第一天（周日）
     *
     * @param year
     * @param month 1-12
     * @param day
     * @return
     */
    public static Calendar getFirstDayOfWeek(int year, int month, int day) {
        // Always moves back to Sunday, whatever week start is configured. A Wednesday (DAY_OF_WEEK
        // 4) goes back 3 days; a Sunday stays the same day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DATE, day);
        c.add(Calendar.DATE, -(c.get(Calendar.DAY_OF_WEEK) - 1));
        return c;
    }



       /**
        * Alarm kinds run from 0 to 7.
        */
       public static final int ALARM_TYPE_GETUP = 0;
       public static final int ALARM_TYPE_SLEEP = 1;
       public static final int ALARM_TYPE_EXERCISE = 2;
       public static final int ALARM_TYPE_MEDICINE = 3;
       public static final int ALARM_TYPE_ENGAGEMENT= 4;
       public static final int ALARM_TYPE_GETTOGETHER = 5;
       public static final int ALARM_TYPE_MEETIING = 6;
       public static final int ALARM_TYPE_CUSTOMIZE = 7;

       public static final int TIME_MODE_24 = 1;
       public static final int  TIME_MODE_12 = 2;

       /**
        * These equal LANG_CH and LANG_ENG (1 and 2).
        */
       public static final int LANGUAGE_ZH = 1;
       public static final int LANGUAGE_EN = 2;


    /**
     * 左右手方向
     */
    public static int HAND_MODE_LEFT = 0;
    public static int HAND_MODE_RIGHT = 1;


    /**
     * Several names share a value: START and ING are both 1, END and SUCCESS are both 2, FAIL and
     * DATA_GET are both 3. A received number alone cannot tell which of a pair it stands for.
     */
    public static final int BP_MEASURE_NO_SUPPORT = 0;
    public static final int  BP_MEASURE_START = 1;
    public static final int  BP_MEASURE_END = 2;
    public static final int  BP_MEASURE_FAIL = 3;
    public static final int  BP_MEASURE_ING = 1;
    public static final int  BP_MEASURE_SUCCESS = 2;
    public static final int  BP_MEASURE_DATA_GET = 3;
    public static final int  BP_MEASURE_SPORTING_MODE = 4;


    /**
     * Calibration result codes are not contiguous: 2 and 5 have no constant here.
     */
    public static final int BLOOD_PRESSED_CALIBRATION_SUCCESS = 0;
    public static final int BLOOD_PRESSED_CALIBRATION_ING = 1;
    public static final int BLOOD_PRESSED_CALIBRATION_BUSY = 3;
    public static final int  BLOOD_PRESSED_CALIBRATION_INVALID = 4 ;
    public static final int  BLOOD_PRESSED_CALIBRATION_FAIL = 6 ;

    //指令码：1 设置校准；2 获取校准结果
    public static final int BLOOD_PRESSED_CALIBRATION_SET_CMD = 1;
    public static final int BLOOD_PRESSED_CALIBRATION_GET_CMD = 2;
    /**
     * This shares the value 2 with BLOOD_PRESSED_CALIBRATION_GET_CMD.
     */
    public static final int BLOOD_PRESSED_CALIBRATION_SPORT_MODE = 2;


    //电机状态的值: 0 开始, 1 停止
    public static final int MOTOR_STATUS_START = 0;
    public  static final int MOTOR_STATUS_STOP = 1;


    //水平 垂直
    public  static int VERTICAL_SCREEN_MODE = 2;
    public  static int HORIZONTAL_SCREEN_MODE = 1;
    
    //数据刷新频率(Hz)
  public static final int HZ_25 = 25;
    public static final int HZ_40 = 40;
    public static final int  HZ_50 = 50;


    //步长单位类型
    public static final int UNIT_STRIDE_CM = 1;
    public static final int UNIT_STRIDE_CMXX = 2;

    /**
     * 快捷方式类型
     */
    public static class  ShortCut{

        public static final int  SHORT_CUT_PHOTO = 1 ;

        public static final int  SHORT_CUT_RUN_MODE = 2 ;

        public static final int  SHORT_CUT_NO_DISTURB = 3 ;


    }

        /**
         * These operate codes sit after the nested class closes, so despite the indentation they
         * belong to Constants itself, as Constants.OPERATE_TYPE_CLICK and so on.
         */
        public static final int OPERATE_TYPE_CLICK = 1 ;

        public static final int OPERATE_TYPE_LONG_CLICK = 2 ;

        public static final int OPERATE_TYPE_TAP = 3 ;

        public static final int OPERATE_TYPE_DOUBLE_TAP = 4 ;


    public static final int  LED_OPTION_OFF = 0 ;
    public static final int  LED_OPTION_ON = 1 ;

    public static final int ST = 3;


}
