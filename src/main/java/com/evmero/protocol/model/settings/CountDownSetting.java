package com.evmero.protocol.model.settings;

/**
 * 倒计时：编号、秒数、是否手表计时、是否打开手表界面
 */
public class CountDownSetting {
    private int countDownID;
    private int countDownSecond;
    private boolean testByWatch;
    private boolean openWatchUI;

    public CountDownSetting(int countDownID, int countDownSecond, boolean testByWatch, boolean openWatchUI) {
        this.countDownID = countDownID;
        this.countDownSecond = countDownSecond;
        this.testByWatch = testByWatch;
        this.openWatchUI = openWatchUI;
    }

    public int getCountDownID() {
        return countDownID;
    }

    public int getCountDownSecond() {
        return countDownSecond;
    }

    public boolean isTestByWatch() {
        return testByWatch;
    }

    public boolean isOpenWatchUI() {
        return openWatchUI;
    }
}
