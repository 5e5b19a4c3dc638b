/*
 * Fixed switches: standard time formatting is on, log events are off.
 */
package com;

public class ExportJarFileConfig {
    //时间格式化为标准形式
    public static boolean isShowNormalTimeFormat() {
        return true;
    }
    public static boolean isOpenLogEvent() {
        return false;
    }
}
