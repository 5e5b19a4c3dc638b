package com.cynenix.micms.interfaces;

/**
 * 心电数据流观察者
 */
public interface IBLEWatcher {
    void update(short rawEcg, short tempreture, boolean isFallDown, int stepCount);
}
