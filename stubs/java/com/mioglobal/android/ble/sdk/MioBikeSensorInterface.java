// Stand-in for the Mio band SDK (no served package): the bike-sensor types the SDK reports.
package com.mioglobal.android.ble.sdk;

public class MioBikeSensorInterface {

    public enum VeloAppType {
        VELO_APP_NONE
    }

    public enum BikeNum {
        BIKE_NONE
    }
}
