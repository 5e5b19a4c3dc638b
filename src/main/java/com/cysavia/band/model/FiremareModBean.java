package com.cysavia.band.model;

import java.io.Serializable;

/**
 * 固件模块
 */
public class FiremareModBean implements Serializable {

    private String downURL;

    public String getDownURL() {
        return downURL;
    }

    public void setDownURL(String downURL) {
        this.downURL = downURL;
    }
}
