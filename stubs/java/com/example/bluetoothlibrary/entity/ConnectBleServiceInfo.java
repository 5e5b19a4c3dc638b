// Stand-in for the Biolight "Wearcare" Bluetooth library (no served package): the service and
// characteristics a model is read through.
package com.example.bluetoothlibrary.entity;

public class ConnectBleServiceInfo {
    private String serviceUUID;
    private String charateReadUUID;
    private String charateUUID;

    public String getServiceUUID() {
        return serviceUUID;
    }

    public String getCharateReadUUID() {
        return charateReadUUID;
    }

    public String getCharateUUID() {
        return charateUUID;
    }

    @Override
    public String toString() {
        return "ConnectBleServiceInfo{service=" + serviceUUID + ", read=" + charateReadUUID + ", char=" + charateUUID + "}";
    }
}
