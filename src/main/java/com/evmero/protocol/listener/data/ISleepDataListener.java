package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.SleepData;

public interface ISleepDataListener extends IListener {
    void onSleepDataChange(SleepData sleepData);

    void onSleepProgress(float progress);

    void onSleepProgressDetail(String day, int packagenumber);

    void onReadSleepComplete();
}
