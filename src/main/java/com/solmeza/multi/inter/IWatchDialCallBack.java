package com.solmeza.multi.inter;

/**
 * Reply of setWatchDial.
 */
public interface IWatchDialCallBack {
    void watchDialCallBack(int error);
}
