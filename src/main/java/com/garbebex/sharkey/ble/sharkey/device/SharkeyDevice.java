package com.garbebex.sharkey.ble.sharkey.device;

import android.bluetooth.BluetoothDevice;

import com.garbebex.sharkey.ble.conn.device.DeviceType;
import com.garbebex.sharkey.ble.sharkey.state.impl.TimedConnState;

/**
 * One band: its address and type, what its hand-shake told (SN, version) and the link's flags.
 * Speed mode: 0 normal, 1 switching to fast, 3 fast.
 */
public class SharkeyDevice {
    private final DeviceConfig config = new DeviceConfig();
    private final DeviceState deviceState = new DeviceState(this);
    private String macAddress;
    private String name;
    private int deviceType;
    private String serNum;
    private String version;
    private volatile boolean linked;
    private volatile boolean inited;
    private volatile boolean paired;
    private volatile boolean connected;
    private boolean checkSerNum;
    private volatile int speedMode;

    public SharkeyDevice(String macAddress, String name, int deviceType) {
        this.macAddress = macAddress;
        this.name = name;
        this.deviceType = deviceType;
    }

    public static SharkeyDevice create(BluetoothDevice device, int deviceType) {
        return new SharkeyDevice(device.getAddress(), device.getName(), deviceType);
    }

    public DeviceConfig getConfig() {
        return config;
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getMotionType() {
        DeviceType type = DeviceType.valueOf(deviceType);
        return type == null ? 0 : type.getMotionType();
    }

    public String getSerNum() {
        return serNum;
    }

    public void setSerNum(String serNum) {
        this.serNum = serNum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
        if (!linked) {
            connected = false;
        }
    }

    /**
     * Set once the paired band is read out and ready for commands.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public boolean isPaired() {
        return paired;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    /**
     * Linked but not paired yet: only the hand-shake and pairing commands may go out.
     */
    public boolean isReady() {
        return linked && !paired;
    }

    public boolean isCheckSerNum() {
        return checkSerNum;
    }

    public void setCheckSerNum(boolean checkSerNum) {
        this.checkSerNum = checkSerNum;
    }

    public int getSpeedMode() {
        return speedMode;
    }

    public void setSpeedMode(int speedMode) {
        this.speedMode = speedMode;
    }

    /**
     * 0 disconnected, 1 connected, 2 connecting (hand-shake or pairing under way).
     */
    public int getConnStatus() {
        if (!linked) {
            return 0;
        }
        return connected ? 1 : 2;
    }

    public void initState(TimedConnState state) {
        state.setDevInited(inited);
        state.setPaired(paired);
    }
}
