/*
 * Float helpers that round through the value's decimal string, so 2.675f becomes 2.68 rather than
 * following its binary value, and that convert a value by a numeric type code.
 */
package com.torvavio.ble.utils;

import java.math.BigDecimal;

public class NumberConverter {
    public static float roundToTwoDecimals(float value) {
        BigDecimal bd = new BigDecimal(String.valueOf(value));
        BigDecimal rounded = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return rounded.floatValue();
    }

    // 格式化显示到一位小数
    public static float roundToOneDecimal(float value) {
        BigDecimal bd = new BigDecimal(String.valueOf(value));
        float result = bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return result;
    }


    public static float convertByType(int type, float value) {
        switch (type) {
            case 0:
                return value;
            case 1:
                // 按 2.2046 倍换算, 结果为 0.2 的整数倍
                return (((int) (value * 100.0F) * 11023 + 50000) / 100000 << 1) / 10.0F;
            case 2:
                return value * 2f;
            default:
                return value;
        }
    }
}
