package com.landicorp.protocol.command;

/**
 * Device info read by DeviceInfoCommand (FF03), one field per tag.
 */
public class DeviceInfo {
    public String valueFF0C;
    public String valueFF04;
    public String valueFF05;
    public String valueFF06;
    public String valueFF07;
    public String valueFF08;
    public String valueFF0D;
    public String valueFF0F;
    public String valueFF1F;
    public String valueFF0A;
    public DeviceCapability capability;
}
