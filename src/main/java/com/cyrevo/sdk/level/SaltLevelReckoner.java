package com.cyrevo.sdk.level;

/**
 * 盐过量
 * 
 * 
 */
public class SaltLevelReckoner extends BaseLevelReckoner {
	private int height;

	public SaltLevelReckoner(int height) {
		this.height = height;
		// init ran from the base constructor before height was set, so the ranges are built again
		// with it.
		rootLimit = new Limit(0, 0);
		init(rootLimit);
	}

	@Override
	protected void init(Limit rootLimit) {
		// 性别区间 (-1, 1) 的根 limit
		Limit sexLimit0 = rootLimit.addSub(-1, 1);
		// 年龄区间 (9, 61)
		Limit root9To60 = sexLimit0.addSub(9, 61);
		// Example: height 170 gives (170-80)*70 = 6300, so the low/standard boundary is 25200 and
		// the standard/high boundary is 37800.
		int bxl = (height - 80) * 70;
		Limit henNanXin = root9To60.addSub(0, 99999);
		henNanXin.addLow(0, bxl * 4);
		// The standard range starts one below the low upper bound and ends one above the high
		// lower bound, so neighbouring ranges overlap at the edges.
		henNanXin.addStandard(bxl * 4 - 1, bxl * 6 + 1);
		henNanXin.addHigh(bxl * 6, 99999);

		// 年龄区间 (59, 81)
		int bxl1 = (height - 80) * 70;
		Limit mon20To59 = sexLimit0.addSub(59, 81).addSub(0, 99999);
		mon20To59.addLow(0, bxl1 * 3);
		mon20To59.addStandard(bxl1 * 3 - 1, bxl1 * 5 + 1);
		mon20To59.addHigh(bxl1 * 5, 99999);

		// 性别区间 (0, 2) 的根 limit
		Limit sexLimit1 = rootLimit.addSub(0, 2);
		// 年龄区间 (9, 56)
		Limit root9To55 = sexLimit1.addSub(9, 56);
		int bxl2 = (height - 70) * 60;
		Limit henNanXin2 = root9To55.addSub(0, 99999);
		henNanXin2.addLow(0, bxl2 * 4);
		henNanXin2.addStandard(bxl2 * 4 - 1, bxl2 * 6 + 1);
		henNanXin2.addHigh(bxl2 * 6, 99999);

		// 年龄区间 (54, 81)
		int bxl3 = (height - 70) * 60;
		Limit mon20To59_2 = sexLimit1.addSub(54, 81).addSub(0, 99999);
		mon20To59_2.addLow(0, bxl3 * 3);
		mon20To59_2.addStandard(bxl3 * 3 - 1, bxl3 * 5 + 1);
		mon20To59_2.addHigh(bxl3 * 5, 99999);
	}
}
