package com.garbebex.sharkey.ble.sharkey.device;

import java.util.HashSet;
import java.util.UUID;

/**
 * The band's GATT layout: one characteristic in one service carries the command frames both
 * ways, written by the phone and notified by the band.
 */
public class DeviceConfig {
    public static final String SERVICE_UUID = "0000ff00-0000-1000-8000-00805f9b34fb";
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    public String getServiceUuid() {
        return SERVICE_UUID;
    }

    public String getDescriptorUuid() {
        return DESCRIPTOR_UUID;
    }

    public UUID getCharacteristicUuid() {
        return CHARACTERISTIC_UUID;
    }

    public HashSet<UUID> getNotifyUuids() {
        HashSet<UUID> uuids = new HashSet<UUID>();
        uuids.add(CHARACTERISTIC_UUID);
        return uuids;
    }
}
