package com.torvolio.temp.connector.interfaces;

import com.torvolio.temp.connector.bean.TempDataBean;

import java.util.List;

/**
 * Readings of one patch. New samples end with the current temperature.
 */
public abstract class DataListener {

    public abstract void receiveCurrentTemp(float currentTemp);

    public void receiveTemp(List<TempDataBean> temps) {
        if (temps != null && !temps.isEmpty()) {
            receiveCurrentTemp(temps.get(temps.size() - 1).temp);
        }
    }

    public void receiveCacheTotal(int total) {
    }

    public void receiveCacheTemp(List<TempDataBean> temps) {
    }

    public abstract void receiveBattery(Integer battery);

    public abstract void receiveCharge(boolean state);

    public abstract void receiveHardVersion(String hardVersion);

    public abstract void receiveSerial(String serial);
}
