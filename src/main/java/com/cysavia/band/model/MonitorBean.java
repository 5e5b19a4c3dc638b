package com.cysavia.band.model;

import java.io.Serializable;

/**
 * 监测方案
 */
public class MonitorBean implements Serializable {

    private int timeinterval;
    private int startTime;
    private int endTime;
    private int isPause;
    private int monitorID;
    private int paramType;
    private int emergencyParamID;
    private int deviceRemoteType;

    public int getTimeinterval() {
        return timeinterval;
    }

    public void setTimeinterval(int timeinterval) {
        this.timeinterval = timeinterval;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public int getMonitorID() {
        return monitorID;
    }

    public void setMonitorID(int monitorID) {
        this.monitorID = monitorID;
    }

    public int getParamType() {
        return paramType;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public int getEmergencyParamID() {
        return emergencyParamID;
    }

    public void setEmergencyParamID(int emergencyParamID) {
        this.emergencyParamID = emergencyParamID;
    }

    public int getDeviceRemoteType() {
        return deviceRemoteType;
    }

    public void setDeviceRemoteType(int deviceRemoteType) {
        this.deviceRemoteType = deviceRemoteType;
    }
}
