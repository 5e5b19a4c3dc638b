// Stand-in for the UTE band SDK (no served package): the commands to the band. The band's command and
// data protocol is nowhere in the project, so no frame is written: each sync hands on the data that a
// run has played as the band's (playSteps, playSleep, playRates, playRate), stores it as the SDK's
// database does and reports the step the SDK reports: 8 when the user settings are taken, 2 when steps,
// 5 when sleep and 23 when heart rates are synced. Commands are answered only while the band is connected.
package com.yc.pedometer.sdk;

import android.content.Context;

import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;

import java.util.ArrayList;
import java.util.List;

public class WriteCommandToBLE {
    private static final int SETTINGS_OK = 8;
    private static final int STEP_SYNC_OK = 2;
    private static final int SLEEP_SYNC_OK = 5;
    private static final int RATE_SYNC_OK = 23;
    private static final List<StepOneDayAllInfo> playedSteps = new ArrayList<>();
    private static final List<SleepTimeInfo> playedSleeps = new ArrayList<>();
    private static final List<RateOneDayInfo> playedRates = new ArrayList<>();
    private static final List<Integer> playedRate = new ArrayList<>();
    private static WriteCommandToBLE instance;
    private final UTESQLOperate store;

    private WriteCommandToBLE(Context context) {
        store = UTESQLOperate.getInstance(context);
    }

    public static synchronized WriteCommandToBLE getInstance(Context context) {
        if (instance == null) {
            instance = new WriteCommandToBLE(context);
        }
        return instance;
    }

    private static BluetoothLeService connected() {
        BluetoothLeService service = BLEServiceOperate.service();
        return service != null && service.isReady() ? service : null;
    }

    public void sendStepLenAndWeightToBLE(int height, int weight, int offScreenTime, int stepTarget,
            boolean raiseHandBrightScreen, boolean highestRateWarning, int highestRate) {
        BluetoothLeService service = connected();
        if (service != null) {
            service.result(true, SETTINGS_OK);
        }
    }

    public void syncAllStepData() {
        BluetoothLeService service = connected();
        if (service == null) {
            return;
        }
        DataProcessing processing = DataProcessing.get();
        for (StepOneDayAllInfo day : take(playedSteps)) {
            store.putStep(new StepInfo(day.getCalendar(), day.getStep(), day.getDistance(), day.getCalories()));
            if (processing != null && processing.stepChangeListener != null) {
                processing.stepChangeListener.onStepChange(day);
            }
        }
        service.result(true, STEP_SYNC_OK);
    }

    public void syncAllSleepData() {
        BluetoothLeService service = connected();
        if (service == null) {
            return;
        }
        List<SleepTimeInfo> nights = take(playedSleeps);
        for (SleepTimeInfo night : nights) {
            store.putSleep(night);
        }
        DataProcessing processing = DataProcessing.get();
        if (!nights.isEmpty() && processing != null && processing.sleepChangeListener != null) {
            processing.sleepChangeListener.onSleepChange();
        }
        service.result(true, SLEEP_SYNC_OK);
    }

    public void syncAllRateData() {
        BluetoothLeService service = connected();
        if (service == null) {
            return;
        }
        for (RateOneDayInfo day : take(playedRates)) {
            store.putRate(day);
        }
        service.result(true, RATE_SYNC_OK);
    }

    /** Starts a live heart-rate test; the band reports each rate it measures. */
    public void sendRateTestCommand(int command) {
        DataProcessing processing = DataProcessing.get();
        if (connected() == null || processing == null || processing.rateChangeListener == null) {
            return;
        }
        for (int rate : take(playedRate)) {
            processing.rateChangeListener.onRateChange(rate, rate);
        }
    }

    public void sendQQWeChatVibrationCommand(int times) {
    }

    public void sendAPDUToBLE(byte[] apdu) {
    }

    public void closeBLEchannel() {
    }

    public static byte[] hexString2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    private static <T> List<T> take(List<T> played) {
        synchronized (played) {
            List<T> taken = new ArrayList<>(played);
            played.clear();
            return taken;
        }
    }

    /** A run plays a day of steps that the band holds. */
    public static void playSteps(StepOneDayAllInfo day) {
        synchronized (playedSteps) {
            playedSteps.add(day);
        }
    }

    /** A run plays a night of sleep that the band holds. */
    public static void playSleep(SleepTimeInfo night) {
        synchronized (playedSleeps) {
            playedSleeps.add(night);
        }
    }

    /** A run plays a day of heart rates that the band holds. */
    public static void playRates(RateOneDayInfo day) {
        synchronized (playedRates) {
            playedRates.add(day);
        }
    }

    /** A run plays a rate that the band's live test measures. */
    public static void playRate(int rate) {
        synchronized (playedRate) {
            playedRate.add(rate);
        }
    }
}
