package com.cynenix.micms.interfaces;

import android.content.Intent;

/**
 * 回传数据的接口
 */
public interface IWaveUpdateListener {
    void updateWave(Intent intent);
}
