package com.garbebex.sharkey.sdk.api.sleep;

import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDataBean;

public interface ISharkeySleepApi {
    /**
     * Finds the sleep periods in the bean's samples and fills its details and totals (minutes).
     */
    SleepDataBean analysisSleepData(SleepDataBean sleepDataBean);
}
