// Stand-in for the Mio band SDK (no served package): a bike sensor's settings.
package com.mioglobal.android.ble.sdk;

public class MioBikeSensorSetting {
}
