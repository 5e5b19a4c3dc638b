package com.dortano.Impl;

/**
 * 电量的回调 (百分比)
 */
public interface SC_BatteryCallBack {
    void onBatteryCallBack(int battery);
}
