package com.landicorp.android.ldlklsdkcontroller;

import android.content.Context;

import com.landicorp.android.landibandb3sdk.LDBandControllerProxy;
import com.landicorp.android.landibandb3sdk.bean.LDCalCalorieParameter;
import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;
import com.landicorp.lklB3.BluetoothConnectListener;

import java.util.HashMap;

/**
 * The Lakala-side face of the band SDK: the connect parameters ("btaddr") and the readings the
 * app syncs, each handed on to LDBandControllerProxy.
 */
public class LDLKLBandControllerAdapter {
    private final LDBandControllerProxy proxy;
    private HashMap<String, String> connectParams = new HashMap<String, String>();

    public LDLKLBandControllerAdapter(Context context) {
        proxy = new LDBandControllerProxy(context);
    }

    public void setConnectParams(HashMap<String, String> connectParams) {
        this.connectParams = connectParams;
    }

    public void connectBLEBlueTooth(BluetoothConnectListener listener) {
        proxy.connectDevice(connectParams.get("btaddr"), listener);
    }

    public void disConnect() {
        proxy.disconnectDevice();
    }

    public byte[] effectiveSleepTaglist() {
        return proxy.getEffectiveSleepTagIndexs();
    }

    public LDSleepRecord getHistorySleepRecord(int tag) {
        return proxy.getHistorySleepRecord(tag);
    }

    public LDSleepRecord getCurrentSleepRecord() {
        return proxy.getCurrentSleepReocrd();
    }

    public LDSportRecord getCurrentSportRecord() {
        return proxy.getCurrentSportRecord();
    }

    public LDStepSize getStepSize() {
        return proxy.getStepLength();
    }

    public int getHeartRate() {
        return proxy.getHeartRate();
    }

    /**
     * The app's sex 1 is male, anything else female.
     */
    public int getCalorie(int sex, int height, int weight, int age, int runSteps, int walkSteps) {
        return proxy.getCalorie(new LDCalCalorieParameter(sex != 1, height, weight, age, runSteps, walkSteps));
    }
}
