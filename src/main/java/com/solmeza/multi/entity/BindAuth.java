package com.solmeza.multi.entity;

/**
 * The authorisation code of a bind, replayed when the band asks for it.
 */
public class BindAuth {
    private int[] auth_code;

    public BindAuth() {
    }

    public BindAuth(int[] auth_code) {
        this.auth_code = auth_code;
    }

    public int[] getAuth_code() {
        return auth_code;
    }
}
