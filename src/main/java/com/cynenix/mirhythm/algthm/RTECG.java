package com.cynenix.mirhythm.algthm;

/**
 * 实时心电分析（native 库 librtalgthm）
 */
public class RTECG {

    static {
        System.loadLibrary("rtalgthm");
    }

    /**
     * @param sampleRate 采样率
     * @param lsb        每个计数的微伏数
     * @param leadNum    导联数
     */
    public static native void initRTECGAnly(int sampleRate, double lsb, short leadNum);

    /**
     * 取出上次取出后得到的分析结果；没有新的结果时返回 false
     */
    public static native boolean getArrhymiaInfo(SArrhymiaResult result);

    /** 就地滤波（去基线漂移） */
    public static native void filter(short[] wave, int len);

    /**
     * 送入一个样点；state[0] 返回当前心率（未知时为 0）
     */
    public static native void diagnose(short[] wave, boolean isLeadOff, short[] state);
}
