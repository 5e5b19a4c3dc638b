package com.torvolio.temp.connector.bean;

/**
 * Patch thermometer models, told apart by the device id in the advertisement.
 */
public enum DeviceType {
    P02, P03, P04, P05
}
