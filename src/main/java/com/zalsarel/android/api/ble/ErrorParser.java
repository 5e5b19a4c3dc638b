/*
 * Maps error codes -1, -2 and -5 to -9 to Chinese log messages; any other code, including -3 and
 * -4, returns null.
 */
package com.zalsarel.android.api.ble;

public class ErrorParser {
  
  public static String parse(int error) {
	switch (error){
	case -7:
	  return "蓝牙未打开或不可用";
	case -5:
	  return "开启通知出错(enable notification)";
	case -6:
	  return "无法写入改设备";
	case -9:
		return "无法连接设备";
	case -2:
	  return "无法找到指定service(A400)";
	case -1:
		return "无法启用发现服务";
	case -8:
		return "无法启动服务发现";
	}
	return null;
  }
}
