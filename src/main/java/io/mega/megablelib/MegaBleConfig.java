package io.mega.megablelib;

import java.util.UUID;

/**
 * GATT of the ring: the root service with its indicate, notify, read, write and write-no-response
 * pipes, and the DFU service it shows as "DfuTarg". The ring's own UUIDs are not in the project;
 * the root service's are this SDK's choice, the DFU ones are Nordic's legacy DFU service.
 */
public class MegaBleConfig {

    public static final UUID ROOT = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID INDICATE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID READ = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_N = UUID.fromString("0000ff05-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static final UUID DFU_CTRL_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
}
