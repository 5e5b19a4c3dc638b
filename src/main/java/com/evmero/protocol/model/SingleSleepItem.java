package com.evmero.protocol.model;

/**
 * 一包睡眠数据：段数、类型、天、内容(16进制)
 */
public class SingleSleepItem {
    private int sleepCount;
    private int type;
    private int day;
    private String content;

    public SingleSleepItem(int sleepCount, int type, int day, String content) {
        this.sleepCount = sleepCount;
        this.type = type;
        this.day = day;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
