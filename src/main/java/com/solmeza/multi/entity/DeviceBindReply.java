package com.solmeza.multi.entity;

/**
 * Reply to a bind request.
 */
public class DeviceBindReply {
    private int bind_ret_code;
    private int auth_length;

    public int getBind_ret_code() {
        return bind_ret_code;
    }

    public int getAuth_length() {
        return auth_length;
    }
}
