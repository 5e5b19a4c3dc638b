package com.solmeza.multi.inter;

/**
 * Progress and end of a health data sync.
 */
public interface ISyncHealthDataInter {
    void syncHealthDataProgress(int progress);

    void syncHealthDataComplete();
}
