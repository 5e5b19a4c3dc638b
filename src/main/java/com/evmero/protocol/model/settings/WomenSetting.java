package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.model.enums.EWomenStatus;

/**
 * 女性状态与经期、预产期、宝宝信息
 */
public class WomenSetting {
    private EWomenStatus womenStatus;
    private int menesInterval;
    private int menseLength;
    private TimeData menesLasterday;
    private TimeData confinementDay;
    private TimeData babyBirthday;
    private ESex babySex;

    public WomenSetting(EWomenStatus womenStatus, int menesInterval, int menseLength, TimeData menesLasterday, TimeData confinementDay, TimeData babyBirthday, ESex babySex) {
        this.womenStatus = womenStatus;
        this.menesInterval = menesInterval;
        this.menseLength = menseLength;
        this.menesLasterday = menesLasterday;
        this.confinementDay = confinementDay;
        this.babyBirthday = babyBirthday;
        this.babySex = babySex;
    }

    public EWomenStatus getWomenStatus() {
        return womenStatus;
    }

    public int getMenesInterval() {
        return menesInterval;
    }

    public int getMenseLength() {
        return menseLength;
    }

    public TimeData getMenesLasterday() {
        return menesLasterday;
    }

    public TimeData getConfinementDay() {
        return confinementDay;
    }

    public TimeData getBabyBirthday() {
        return babyBirthday;
    }

    public ESex getBabySex() {
        return babySex;
    }
}
