package com.torvolio.temp.connector.bean;

import com.torvolio.temp.connector.interfaces.DataListener;

/**
 * The listener that reports of one connected patch go to.
 */
public class DeviceSession {

    public DataListener listener;

    public DeviceSession(DataListener listener) {
        this.listener = listener;
    }
}
