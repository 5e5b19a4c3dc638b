package cn.jalvovio.core.lib.bluetooth.bean;

/**
 * DeviceType 表中的一项：设备名和扫描方式（1、2 为蓝牙设备）。
 */
public class DeviceBean {
    private String name;
    private int scanType = 1;

    public DeviceBean(String name) {
        this.name = name;
    }

    public DeviceBean(String name, int scanType) {
        this.name = name;
        this.scanType = scanType;
    }

    public String getName() {
        return name;
    }

    public int getScanType() {
        return scanType;
    }
}
