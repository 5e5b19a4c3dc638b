/*
 * Holds the integer codes and storage paths shared across the app: result and switch flags, GPS
 * states, shortcut ids, reply codes for an app request to start a sport mode, language ids, dial
 * ids, sport types and target types. The codes are plain ints with no enum behind them, so the
 * same number repeats across groups and only has meaning inside its own group. The two path fields
 * are mutable statics worked out once, when the class is loaded.
 */
package com.solmeza.multi.util;

import android.os.Environment;

public class Constant {

    /**
     * SUCCESS is 0 and FAIL is 1, the same split that SHORT_CUT_SUCCESS and SHORT_CUT_FAIL use
     * further down.
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;

    /**
     * 计步和心率数据 不保存
     */
    public static final int SWITCH_DATA_NOT_SAVE = 0;
    public static final int SWITCH_DATA_SAVE = 1;

    /**
     * GPS数据
     */
    public static final int GPS_VALID = 0;
    public static final int GPS_INVALID = 1;
    public static final int GPS_BAD = 2;

    /**
     * 运动模式强制开启
     */
    public static final int FORCE_START_VALID = 1;
    /**
     * Unlike GPS_VALID, the valid case here is 1 and the invalid case is 0, so these flags can't
     * be read with the GPS codes' meaning.
     */
    public static final int FORCE_START_INVALID = 0;

    /**
     * 表面滚动快捷方式设置
     *
     * @see #SHORT_CUT_SPORT_MODE
     * @see #SHORT_CUT_TAKE_PHOTO
     * @see #SHORT_CUT_NO_DISTURB_SWITCH
     */
    public static final int SHORT_CUT_SPORT_MODE = 2;
    public static final int SHORT_CUT_TAKE_PHOTO = 1;
    public static final int SHORT_CUT_NO_DISTURB_SWITCH = 3;
    /**
     * SHORT_CUT_INVALID and SHORT_CUT_SUCCESS are both 0, so a bare 0 can't tell a shortcut id
     * from a result code. The shortcut ids themselves run from 1 to 3.
     */
    public static final int SHORT_CUT_INVALID = 0;
    public static final int SHORT_CUT_SUCCESS = 0;
    public static final int SHORT_CUT_FAIL = 1;

    /**
     * app请求设备开启第三方运动模式的状态
     */
    public static final int APP_SWITCH_START_REPLY_SUCCESS = 0;
    /**
     * A reply of 0 means the start went ahead; each other value names a reason it did not.
     */
    public static final int APP_SWITCH_START_REPLY_SPORT_FAIL = 1;
    public static final int APP_SWITCH_START_REPLY_LOW_POWER = 2;

    /**
     * Built from the external storage root when the class loads. The field is not final, so code
     * may reassign it, but LOG_PATH below keeps the value it got at load time.
     */
    public static String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solmeza2.2";
    public static String LOG_PATH = APP_ROOT_PATH + "/log";

    /**
     * 语言种类
     */
    public final static int LANG_CH = 1;
    /**
     * Language ids start at 1 and run without gaps up to 16; no constant has the value 0.
     */
    public final static int LANG_ENG = 2;
    public final static int LANG_FRENCH = 3;
    public final static int LANG_GERMAN = 4;
    public final static int LANG_ITALIAN = 5;
    public final static int LANG_SPANISH = 6;
    public final static int LANG_JAPANESE = 7;
    public final static int LANG_POLISH = 8;
    public final static int LANG_CZECH = 9;
    public final static int LANG_ROMANIAN = 10;
    public final static int LANG_LITHUANIAN = 11;
    public final static int LANG_DUTCH = 12;
    public final static int LANG_SLOVENIAN = 13;
    public final static int LANG_HUNGARIAN = 14;
    public final static int LANG_RUSSIAN = 15;
    public final static int LANG_UKRAINIAN = 16;


    /**
     * 表盘种类
     */
    public final static int WATCH_DIAL_INVALID = 0;
    /**
     * Dial ids run from 1 to 4, with 0 kept for no valid dial.
     */
    public final static int WATCH_DIAL_ONE = 1;
    public final static int WATCH_DIAL_TWO = 2;
    public final static int WATCH_DIAL_THREE = 3;
    public final static int WATCH_DIAL_FOUR = 4;

    /* 运动类型*/
    public static final int SPORT_TYPE_UNKNOWN = 0;//未知运动类型
    public static final int SPORT_TYPE_WALK = 1;//户外慢走
    public static final int SPORT_TYPE_RUN = 2; //户外跑步
    public static final int SPORT_TYPE_BIKE = 3;//单车
    public static final int SPORT_TYPE_HIKE = 4;//远足
    public static final int SPORT_TYPE_SWIM = 5;//游泳
    public static final int SPORT_TYPE_CLIMB = 6;//爬山
    public static final int SPORT_TYPE_BADMINTON = 7;//羽毛球
    public static final int SPORT_TYPE_OTHER = 8;//其它
    public static final int SPORT_TYPE_WORKOUT = 9;//健身
    public static final int SPORT_TYPE_SPINNING = 10;//动感单车
    public static final int SPORT_TYPE_ELLIPTICAL = 11;//椭圆机
    public static final int SPORT_TYPE_TREADMILL = 12;//跑步机
    public static final int SPORT_TYPE_SITUPS = 13;//仰卧起坐
    public static final int SPORT_TYPE_PUSHUP = 14;//俯卧撑
    public static final int SPORT_TYPE_DUMBELL = 15;//哑铃力量
    public static final int SPORT_TYPE_WEIGHTS = 16;//负重力量
    public static final int SPORT_TYPE_AEROBIC_EXERCISE = 17;//有氧运动
    public static final int SPORT_TYPE_OGA = 18;//瑜伽
    public static final int SPORT_TYPE_ROPE_SKIPPING = 19;//跳绳
    public static final int SPORT_TYPE_PINGPONG = 20;//乒乓球
    public static final int SPORT_TYPE_BASKETBALL = 21;//篮球
    public static final int SPORT_TYPE_SOCCER = 22;//足球
    public static final int SPORT_TYPE_VOLLEYBALL = 23;//排球
    public static final int SPORT_TYPE_TENNIS = 24;//网球
    public static final int SPORT_TYPE_GOLG = 25;//高尔夫球
    public static final int SPORT_TYPE_BASEBALL = 26;//棒球
    public static final int SPORT_TYPE_SKI = 27;//滑雪
    public static final int SPORT_TYPE_SKATING = 28;//轮滑
    public static final int SPORT_TYPE_DANCE = 29;//跳舞
    /**
     * Sport types jump from 29 to 31; no constant here has the value 30.
     */
    public static final int SPORT_TYPE_ROLLER_MACHINE = 31;//划艇机
    public static final int SPORT_TYPE_PILATES = 32;//普拉提
    public static final int SPORT_TYPE_CROSS_TRAIN = 33;//交叉训练
    public static final int SPORT_TYPE_CARDIO = 34;//有氧健身操
    public static final int SPORT_TYPE_ZUMBA = 35;//尊巴
    public static final int SPORT_TYPE_SQUARE_DANCE = 36;//广场舞
    public static final int SPORT_TYPE_PLANK = 37;//平板支撑
    public static final int SPORT_TYPE_GYM = 38;//训练室



    /* 目标类型 */
    public static final int TARGET_TYPE_NO = 0;//无目标
    public static final int TARGET_TYPE_REPEAT = 1;//次数
    public static final int TARGET_TYPE_DISTANCE = 2;//距离
    public static final int TARGET_TYPE_CALORIE = 3;//卡路里
    public static final int TARGET_TYPE_TIME = 4;//时间
}
