package com.cynenix.mirhythm.algthm;

/**
 * 心律失常分析结果（由 librtalgthm 的 getArrhymiaInfo 填写）
 */
public class SArrhymiaResult {
    /** 心律失常代码：0 无，1 心动过速，2 心动过缓，3 停搏（RR 间期 > 2 s） */
    private int eArrhymiaCode;
    /** 平均心率 */
    private int heartRate;

    public int geteArrhymiaCode() {
        return eArrhymiaCode;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
