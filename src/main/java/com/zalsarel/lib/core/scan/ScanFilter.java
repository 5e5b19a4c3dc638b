package com.zalsarel.lib.core.scan;

import java.util.ArrayList;
import java.util.List;

/**
 * Which scales a scan reports: the MAC addresses given, or every scale when none is given.
 */
public class ScanFilter {

    private List<String> targetDevices = new ArrayList<String>();

    public void setTargetDevices(List<String> targetDevices) {
        this.targetDevices = targetDevices;
    }

    public boolean accept(String mac) {
        if (targetDevices == null || targetDevices.isEmpty()) {
            return true;
        }
        for (String target : targetDevices) {
            if (target.equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }
}
