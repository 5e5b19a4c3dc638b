// Stand-in for the Mio band SDK (no served package): the kinds of command the SDK reports on.
package com.mioglobal.android.ble.sdk;

public class MioDeviceInterface {

    public enum CMD_TYPE {
        CMD_TYPE_NONE
    }
}
