package com.solmeza.multi.jsonprotocol;

/**
 * Live data of the band.
 */
public class GetLiveDataReply {
    public int heartRate;
    public int totalStep;
    public int totalCalories;
    public int totalDistances;
    public int totalActiveTime;
}
