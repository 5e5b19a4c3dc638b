package com.torvolio.ecgcard.connector.callback;

import com.torvolio.ecgcard.algorithm.bean.RealECGData;

import java.util.List;

/**
 * What an ECG card reports. status of receiveEcgFilterData is the touch mode the samples were
 * taken in.
 */
public abstract class DataListener {

    public abstract void receiveEcgSourceData(List<Float> list);

    public void receiveEcgFilterData(RealECGData data, int status) {
    }

    public abstract void receiverHeartRate(int heart);

    public abstract void signalInterference(int dbm);

    public abstract void receiveBFR(Integer integer);

    public abstract void receiveBattery(Integer battery);

    public abstract void receiveSerial(String serial);

    public abstract void receiveHardVersion(String version);

    public abstract void receiveTouchMode(int touchMode);
}
