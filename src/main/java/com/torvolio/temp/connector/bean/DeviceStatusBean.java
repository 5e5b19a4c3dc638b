package com.torvolio.temp.connector.bean;

/**
 * A status report of a patch: -1 and null mark the parts it does not carry.
 */
public class DeviceStatusBean {

    public int cacheTotal = -1;

    public String cacheData;

    public String tempData;

    public int battery = -1;

    public String hardVersion;

    public String serial;
}
