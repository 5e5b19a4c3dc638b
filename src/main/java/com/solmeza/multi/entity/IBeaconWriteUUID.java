package com.solmeza.multi.entity;

/**
 * Writes the iBeacon UUID.
 */
public class IBeaconWriteUUID {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
