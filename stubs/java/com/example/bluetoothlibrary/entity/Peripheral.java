// Stand-in for the Biolight "Wearcare" Bluetooth library (no served package): a known device.
package com.example.bluetoothlibrary.entity;

public class Peripheral {
    private String bluetooth;
    private String preipheralMAC;
    private String model;
    private int webMode;
    private String preipheralSN;
    private String name;
    private String brand;
    private String manufacturer;
    private int isActivation;
    private float protocolVer;
    private String remark;

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setPreipheralMAC(String preipheralMAC) {
        this.preipheralMAC = preipheralMAC;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setWebMode(int webMode) {
        this.webMode = webMode;
    }

    public String getPreipheralSN() {
        return preipheralSN;
    }

    public void setPreipheralSN(String preipheralSN) {
        this.preipheralSN = preipheralSN;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setIsActivation(int isActivation) {
        this.isActivation = isActivation;
    }

    public void setProtocolVer(float protocolVer) {
        this.protocolVer = protocolVer;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "Peripheral{" + bluetooth + ", " + preipheralMAC + ", " + model + ", " + preipheralSN + ", " + name + ", " + brand
                + ", " + manufacturer + ", webMode=" + webMode + ", activation=" + isActivation + ", ver=" + protocolVer + ", " + remark + "}";
    }
}
