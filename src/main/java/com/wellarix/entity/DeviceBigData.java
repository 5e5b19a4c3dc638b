package com.wellarix.entity;

/**
 * 合并后的一条大数据: 时间, 温度1, 睡眠状态, 体动次数
 */
public class DeviceBigData {

	private String dateTime;
	private String T1;
	private int sleepState;
	private int moveTimes;

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setT1(String t1) {
		T1 = t1;
	}

	public void setSleepState(int sleepState) {
		this.sleepState = sleepState;
	}

	public void setMoveTimes(int moveTimes) {
		this.moveTimes = moveTimes;
	}
}
