package com.landicorp.lklB3;

/**
 * Told when the band reports that its health data changed (a message frame from the band).
 */
public interface HeathDataChangeListener {
    void onHeathDataChange(byte[] data);
}
