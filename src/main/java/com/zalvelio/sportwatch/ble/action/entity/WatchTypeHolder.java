package com.zalvelio.sportwatch.ble.action.entity;

/**
 * The watch's model code and its current status byte.
 */
public class WatchTypeHolder {
    private final String type;
    private final int status;

    public WatchTypeHolder(String type, int status) {
        this.type = type;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * S-series models speak the new GPS count format.
     */
    public boolean isNewWatch() {
        return type != null && type.startsWith("S");
    }
}
