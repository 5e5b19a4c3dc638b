/*
 * Holds the details read for one device as a serializable bean with plain getters and setters. The
 * details are its name, serial number, MAC, five firmware version strings, protocol and hardware
 * versions, maker, capability, connection state, an integer charge level and pwd. Two beans count
 * as equal when their serial number and MAC match, whatever the other fields hold. The nested
 * OperateState interface supplies the text labels meant for operateState.
 */
package com.cysavia.band.model;

import java.io.Serializable;

public class ICTDeviceDetailsBean implements Serializable {
	
	private static final long serialVersionUID = -3101610455273965670L;
	
	private String deviceName;
    private String serialNumber;
    
    private String macAddress;					//MAC
    private String firmwareMAVersion;
    private String firmwareMBVersion;
    private String firmwareMCVersion;
    private String firmwareMDVersion;
    private String firmwareMEVersion;
    private String protocolVersion;				//协议版本号.
    private String manufacture;					//生产商
    private String capability;					//能力值.
    private String hWVersion;					//硬件版本.
    /**
     * Meant to hold one of the OperateState labels, but the setter accepts any string without
     * checking it.
     */
    private String operateState;				//连接状态.
    /**
     * A plain int with no range check; it stays 0 until the setter is called.
     */
    private int elecLevel;						//电量.
    private String pwd;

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

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getFirmwareMAVersion() {
		return firmwareMAVersion;
	}

	public void setFirmwareMAVersion(String firmwareMAVersion) {
		this.firmwareMAVersion = firmwareMAVersion;
	}

	public String getFirmwareMBVersion() {
		return firmwareMBVersion;
	}

	public void setFirmwareMBVersion(String firmwareMBVersion) {
		this.firmwareMBVersion = firmwareMBVersion;
	}

	public String getFirmwareMCVersion() {
		return firmwareMCVersion;
	}

	public void setFirmwareMCVersion(String firmwareMCVersion) {
		this.firmwareMCVersion = firmwareMCVersion;
	}

	public String getFirmwareMDVersion() {
		return firmwareMDVersion;
	}

	public void setFirmwareMDVersion(String firmwareMDVersion) {
		this.firmwareMDVersion = firmwareMDVersion;
	}

	public String getFirmwareMEVersion() {
		return firmwareMEVersion;
	}

	public void setFirmwareMEVersion(String firmwareMEVersion) {
		this.firmwareMEVersion = firmwareMEVersion;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public String getManufacture() {
		return manufacture;
	}

	public void setManufacture(String manufacture) {
		this.manufacture = manufacture;
	}

	public String getCapability() {
		return capability;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

	public String gethWVersion() {
		return hWVersion;
	}

	public void sethWVersion(String hWVersion) {
		this.hWVersion = hWVersion;
	}

	public String getOperateState() {
		return operateState;
	}

	public void setOperateState(String operateState) {
		this.operateState = operateState;
	}

	public int getElecLevel() {
		return elecLevel;
	}

	public void setElecLevel(int elecLevel) {
		this.elecLevel = elecLevel;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument gives false before any field is read.
		if(o==null){
			return false;
		}
		// Only serial number and MAC take part in the match, so firmware, state, charge level and
		// the rest are ignored. A bean with a fresh state still equals an older bean for the same
		// device.
		if(o instanceof ICTDeviceDetailsBean){
			ICTDeviceDetailsBean bean=(ICTDeviceDetailsBean) o;
			
			// Both equals calls run on this bean's values, so serial number and MAC must be set on
			// this bean first, or a NullPointerException follows. Null values on the other bean
			// only produce false.
			if (this.getSerialNumber().equals(bean.getSerialNumber())
					&& this.getMacAddress().equals(bean.getMacAddress())) {
				return true;
			}
		}
		return false;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	//设备当前状态
	public interface OperateState{
		String CONNECTING="连接中";
		String FINDED_YES="未连接";
		String CONNECTED="已连接";
	}
}
