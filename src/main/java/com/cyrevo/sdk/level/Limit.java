package com.cyrevo.sdk.level;

import java.util.ArrayList;
import java.util.List;

/**
 * 区间 (min, max),两端都不含;可以有下级区间,末级区间带有等级
 */
public class Limit {
	public static final int LEVEL_TOO_LOW = -2;
	public static final int LEVEL_LOW = -1;
	public static final int LEVEL_STANDARD = 0;
	public static final int LEVEL_HIGH = 1;
	public static final int LEVEL_TOO_HIGH = 2;

	private final int min;
	private final int max;
	private int level;
	private final List<Limit> subs = new ArrayList<>();

	public Limit(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public Limit addSub(int min, int max) {
		Limit sub = new Limit(min, max);
		subs.add(sub);
		return sub;
	}

	/**
	 * 第一个包含 value 的下级区间,没有时返回 null
	 */
	public Limit findSubLimit(int value) {
		for (Limit sub : subs) {
			if (sub.min < value && value < sub.max) {
				return sub;
			}
		}
		return null;
	}

	public int getLevel() {
		return level;
	}

	private Limit addLevel(int min, int max, int level) {
		Limit sub = addSub(min, max);
		sub.level = level;
		return sub;
	}

	public Limit addTooLow(int min, int max) {
		return addLevel(min, max, LEVEL_TOO_LOW);
	}

	public Limit addLow(int min, int max) {
		return addLevel(min, max, LEVEL_LOW);
	}

	public Limit addStandard(int min, int max) {
		return addLevel(min, max, LEVEL_STANDARD);
	}

	public Limit addHigh(int min, int max) {
		return addLevel(min, max, LEVEL_HIGH);
	}

	public Limit addTooHigh(int min, int max) {
		return addLevel(min, max, LEVEL_TOO_HIGH);
	}
}
