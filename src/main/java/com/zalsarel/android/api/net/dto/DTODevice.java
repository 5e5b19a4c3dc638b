package com.zalsarel.android.api.net.dto;

/**
 * A scale as the cloud knows it.
 */
public class DTODevice extends BaseObject {

    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String macAddress;
    private float battery;
}
