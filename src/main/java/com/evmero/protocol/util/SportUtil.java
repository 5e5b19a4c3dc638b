package com.evmero.protocol.util;

import java.math.BigDecimal;

/**
 * 计步换算：距离、卡路里
 */
public class SportUtil {

    /**
     * 四舍五入保留 position 位小数
     */
    public static double getPositionDouble(double value, int position) {
        return new BigDecimal(value).setScale(position, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 距离(公里)：步长取身高(厘米)的 0.415 倍
     */
    public static double getDistance3(int step, int height) {
        return getPositionDouble(step * height * 0.415d / 100000d, 3);
    }

    /**
     * 卡路里：新算法按距离，每公里 60 千卡；老算法每步 0.04 千卡
     */
    public static double getKcal1(int step, int height, boolean isNew) {
        if (isNew) {
            return getPositionDouble(getDistance3(step, height) * 60d, 1);
        }
        return getPositionDouble(step * 0.04d, 1);
    }
}
