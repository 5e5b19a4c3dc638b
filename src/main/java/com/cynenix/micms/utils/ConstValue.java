package com.cynenix.micms.utils;

/**
 * 串口导出的文件名后缀
 */
public class ConstValue {
    public static final String SP_INF_FILENAME = ".inf";
    public static final String SP_ECG_FILENAME = ".ecg";
    public static final String SP_STEP_COUNTER_FILENAME = ".stp";
}
