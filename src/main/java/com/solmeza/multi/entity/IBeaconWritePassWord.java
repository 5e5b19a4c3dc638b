package com.solmeza.multi.entity;

/**
 * Writes the iBeacon password.
 */
public class IBeaconWritePassWord {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
