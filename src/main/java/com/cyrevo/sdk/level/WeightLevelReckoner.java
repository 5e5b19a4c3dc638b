/*
 * Builds one weight-band tree per sex range around a reference weight derived from height. Bands
 * go in after height is set, because the base constructor's init would see height as 0.
 */
package com.cyrevo.sdk.level;

/**
 * 体重过高或者不足
 * 
 * 
 */
public class WeightLevelReckoner extends BaseLevelReckoner {

	private int height;

	public WeightLevelReckoner(int height) {
		super();
		this.height = height;
		_init(this.rootLimit);
	}

	private void _init(Limit limit) {
		// 性别区间 (-1, 1)，年龄区间 (0, 99)
		int bxl = (height - 80) * 70;
		int too_low = (int) (bxl * 0.8);
		int low = (int) (bxl * 0.9);
		int high = (int) (bxl * 1.1);
		int too_high = (int) (bxl * 1.2);
		// 体重条件的 limit
		Limit root20To59 = limit.addSub(-1, 1).addSub(0, 99).addSub(0, 99999);
		root20To59.addTooLow(0, too_low + 1);
		root20To59.addLow(too_low, low + 1);
		root20To59.addStandard(low, high);
		root20To59.addHigh(high - 1, too_high);
		root20To59.addTooHigh(too_high - 1, 99999);

		// 性别区间 (0, 2)，年龄区间 (0, 99)
		int bxl1 = (height - 70) * 60;
		int too_low1 = (int) (bxl1 * 0.8);
		int low1 = (int) (bxl1 * 0.9);
		int high1 = (int) (bxl1 * 1.1);
		int too_high1 = (int) (bxl1 * 1.2);
		Limit root60To85 = limit.addSub(0, 2).addSub(0, 99).addSub(0, 99999);
		root60To85.addTooLow(0, too_low1 + 1);
		root60To85.addLow(too_low1, low1 + 1);
		root60To85.addStandard(low1, high1);
		root60To85.addHigh(high1 - 1, too_high1);
		root60To85.addTooHigh(too_high1 - 1, 99999);
	}

	@Override
	protected void init(Limit rootLimit) {
	}

	/**
	 * Walks from the sex tier through the age and height tiers using key 1, landing on the node
	 * that holds the weight bands; returns null when sex matches no range.
	 */
	public Limit getWeightLimit(int sex) {
		Limit limit = rootLimit.findSubLimit(sex);
		if (limit != null) {
			limit = limit.findSubLimit(1);
			limit = limit.findSubLimit(1);
		}
		return limit;
	}
}
