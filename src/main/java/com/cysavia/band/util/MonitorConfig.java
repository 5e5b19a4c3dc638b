/*
 * Holds fixed monitor-plan settings as static state. The static initializer fills it once, when
 * the class loads, with a one-item type list, six plan names and six numeric ids, alongside a
 * 12-hour constant.
 */
package com.cysavia.band.util;

import java.util.ArrayList;
import java.util.List;

public class MonitorConfig {
	
	public static List<String> monitorTypes;
	public static List<String> monitorNames;
	public static List<Integer> monitorIds;
	public static final int monitorTimeHours = 12;
	
	/**
	 * Numeric plan ids; ZDY_MONITORID (7) goes with the personalized plan, the last of the six
	 * names.
	 */
	public interface MONITORID {
		int HZ_MONITORID = 16;
		int HZGL_MONITORID = 12;
		int MZF_MONITORID = 10;
		int DYXGL_MONITORID = 13;
		int DYX_MONITORID = 11;
		int ZDY_MONITORID = 7;//个性化方案
	}
	
	static {
		monitorTypes = new ArrayList<String>();
		monitorTypes.add("呼吸道疾病类");
		monitorNames = new ArrayList<String>();
		monitorNames.add("睡眠呼吸暂停综合征初筛");
		monitorNames.add("睡眠呼吸暂停综合征管理");
		monitorNames.add("慢性阻塞性肺疾病管理");
		monitorNames.add("夜间低氧血症初筛");
		monitorNames.add("夜间低氧血症管理");
		monitorNames.add("个性化方案");
		monitorIds = new ArrayList<Integer>();
		monitorIds.add(MONITORID.HZ_MONITORID);
		monitorIds.add(MONITORID.HZGL_MONITORID);
		monitorIds.add(MONITORID.MZF_MONITORID);
		// Ids are added by list position, not in numeric order (11 before 13), so index i here
		// lines up with the i-th name in monitorNames.
		monitorIds.add(MONITORID.DYX_MONITORID);
		monitorIds.add(MONITORID.DYXGL_MONITORID);
		monitorIds.add(MONITORID.ZDY_MONITORID);//个性化方案
	}
}
