package com.zalsarel.android.api.net.dto;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the cloud's data objects; toString gives the object's JSON.
 */
public class BaseObject implements Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
