/*
 * Finds a level by walking a Limit tree four tiers deep (sex, age, height, weight), each tier
 * picked by findSubLimit on the one before.
 */
package com.cyrevo.sdk.level;

public abstract class BaseLevelReckoner {
	protected Limit rootLimit;

	public BaseLevelReckoner() {
		rootLimit = new Limit(0, 0);
		// Runs before subclass fields are assigned, so ranges that use them must be built again
		// after super().
		init(rootLimit);
	}

	protected abstract void init(Limit rootLimit);

	protected void afterInit() {
	}

	/**
	 * 依次按性别、年龄、身高、体重查找等级，找不到时返回 -999
	 */
	public int getLevel(int sex, int age, int height, int weight) {
		Limit sexLimit = rootLimit.findSubLimit(sex);
		if (sexLimit == null) {
			return -999;
		}
		Limit ageLimit = sexLimit.findSubLimit(age);
		if (ageLimit == null) {
			return -999;
		}
		Limit heightLimit = ageLimit.findSubLimit(height);
		if (heightLimit == null) {
			return -999;
		}
		Limit weightLimit = heightLimit.findSubLimit(weight);
		if (weightLimit == null) {
			return -999;
		}
		return weightLimit.getLevel();
	}
}
