package com.solmeza.multi.inter;

/**
 * Told when the band's text log has been received.
 */
public interface IGetStrDeviceLog {
    void getStrDeviceLogSuccess();
}
