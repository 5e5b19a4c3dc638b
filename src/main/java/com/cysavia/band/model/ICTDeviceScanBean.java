/*
 * Carries what a Bluetooth scan reports about one device as a serializable bean with plain getters
 * and setters. The values are the device's name, serial number, signal strength, MAC and an
 * integer device type. Two scan results are equal when device type, serial number and MAC all
 * match, so results for one device compare equal even when name or signal strength differ.
 */
package com.cysavia.band.model;

import java.io.Serializable;

/**
 * 蓝牙扫描的基本信息
 */
public class ICTDeviceScanBean implements Serializable {
	
	private static final long serialVersionUID = -3101610455273965670L;
	
	private String deviceName;
    private String serialNumber;
    /**
     * Stored exactly as given, with no unit conversion or range check.
     */
    private int deviceRSSI;
    private String macAddress;					//MAC
    private int mICTDeviceType;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getDeviceRSSI() {
        return deviceRSSI;
    }

    public void setDeviceRSSI(int deviceRSSI) {
        this.deviceRSSI = deviceRSSI;
    }

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public int getmICTDeviceType() {
		return mICTDeviceType;
	}

	public void setmICTDeviceType(int mICTDeviceType) {
		this.mICTDeviceType = mICTDeviceType;
	}
    
    @Override
    public boolean equals(Object o) {
        if(o==null){
            return false;
        }
        if(o instanceof ICTDeviceScanBean){
            ICTDeviceScanBean bean=(ICTDeviceScanBean) o;
            //设备类型、序列号、MAC一致
            if (this.getmICTDeviceType()==bean.getmICTDeviceType()
            		&& this.getSerialNumber().equals(bean.getSerialNumber())
                    && this.getMacAddress().equals(bean.getMacAddress())) {
                return true;
            }
        }
        return false;
    }
}
