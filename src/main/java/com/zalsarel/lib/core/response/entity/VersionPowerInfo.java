package com.zalsarel.lib.core.response.entity;

/**
 * Versions and battery levels of the scale and its display, as VersionInfoResponse reads them.
 */
public class VersionPowerInfo {

    public String scaleHWVersion;
    public String scaleSWVersion;
    public int scalePower;
    public String displayHWVersion;
    public String displaySWVersion;
    public int displayPower;
    public String displayMacAddress;
    public String wifiVersion;

    @Override
    public String toString() {
        return "VersionPowerInfo [scaleHWVersion=" + scaleHWVersion + ", scaleSWVersion=" + scaleSWVersion
                + ", scalePower=" + scalePower + ", displayHWVersion=" + displayHWVersion
                + ", displaySWVersion=" + displaySWVersion + ", displayPower=" + displayPower
                + ", displayMacAddress=" + displayMacAddress + ", wifiVersion=" + wifiVersion + "]";
    }
}
