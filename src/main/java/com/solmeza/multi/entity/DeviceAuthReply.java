package com.solmeza.multi.entity;

/**
 * Reply to a bind authorisation.
 */
public class DeviceAuthReply {
    private int auth_ret_code;

    public int getAuth_ret_code() {
        return auth_ret_code;
    }
}
