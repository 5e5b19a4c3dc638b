package com.belvetia.open.sdk.bluetooth;

/**
 * 异常类型
 */
public enum ExceptionType {
    TYPE_NO_AVAILABLE_BT("没有可用的蓝牙"),
    TYPE_BT_ENABLED_FAILED("蓝牙打开失败"),
    TYPE_CONNECT_DISRUPTED("连接中断"),
    TYPE_NOT_CONNECTED("血压计未连接"),
    TYPE_MEASURE_ERROR_0("测量出错"),
    TYPE_MEASURE_ERROR_2("测量出错：袖带过松或漏气"),
    TYPE_MEASURE_ERROR_4("测量出错：测量中移动或说话"),
    TYPE_MEASURE_ERROR_5("测量出错：压力过高"),
    TYPE_MEASURE_ERROR_6("测量出错：信号过弱"),
    TYPE_MEASURE_ERROR_7("测量出错：电量不足");

    private String message;

    private ExceptionType(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return this.message;
    }
}
