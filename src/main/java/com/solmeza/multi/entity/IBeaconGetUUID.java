package com.solmeza.multi.entity;

/**
 * The iBeacon UUID as the band reports it.
 */
public class IBeaconGetUUID {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
