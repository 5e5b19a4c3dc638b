/*
 * Holds one scan hit (device, advertised name and signal strength) and carries it across Parcel
 * boundaries, writing and reading name, rssi and device in the same order. The name is treated as
 * "<type>_<rest>". compare, getType and getUUid cut it at the first underscore, while the prefix
 * checks read only its leading letters. Heart-rate support is handed to DeviceCapability along
 * with this whole object.
 */
package com.zalvelio.sportwatch.ble.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.util.DeviceCapability;

public class BluetoothDeviceSearchResult implements Parcelable {
    private BluetoothDevice device;

    private String name;

    private int rssi;

    public BluetoothDeviceSearchResult() {
    }

    protected BluetoothDeviceSearchResult(Parcel in) {
        name = in.readString();
        rssi = in.readInt();
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public static final Creator<BluetoothDeviceSearchResult> CREATOR = new Creator<BluetoothDeviceSearchResult>() {
        @Override
        public BluetoothDeviceSearchResult createFromParcel(Parcel in) {
            return new BluetoothDeviceSearchResult(in);
        }

        @Override
        public BluetoothDeviceSearchResult[] newArray(int size) {
            return new BluetoothDeviceSearchResult[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Matches only when the name has text on both sides of an underscore. For "G2_AB_1", split
     * gives ["G2","AB","1"] and deviceName is "AB_1", so compare("G2","AB_1") is true. "G2_"
     * splits to just ["G2"] because trailing empty strings are dropped, so it returns false.
     */
    public boolean compare(String protocolType, String icon) {
        if ((TextUtils.isEmpty(protocolType)) || TextUtils.isEmpty(icon))
            return false;

        // name has the form <type>_<uuid>
        if (TextUtils.isEmpty(this.name))
            return false;
        String[] split = this.name.split("_");
        if (split.length < 2)
            return false;

        String deviceName = name.substring(name.indexOf("_") + 1);
        if ((split[0].equals(protocolType)) && (deviceName.equals(icon))) {
            return true;
        }
        return false;
    }

    public String getType(){
        if (TextUtils.isEmpty(this.name))
            return "";
        int end = name.indexOf("_");
        // With no underscore the whole name counts as the type, so "G3" gives "G3".
        return end < 0 ? name : name.substring(0, end);
    }

    public String getUUid(){
        // With no underscore, indexOf yields -1 and substring(0) returns the whole name.
        return name.substring(name.indexOf("_") + 1);
    }

    public boolean isGSerise(){
        if (TextUtils.isEmpty(this.name))
            return false;
        return (name.startsWith("G") || name.startsWith("E"));
    }


    public boolean isHaveHeartRate(){
        return DeviceCapability.hasHeartRate(this);
    }

    public boolean isAltitudeSetEnable(){
        if (TextUtils.isEmpty(this.name))
            return false;
        return (name.startsWith("G2") || name.startsWith("G3"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must stay identical to the Parcel constructor, which reads name,
        // rssi, then device; any mismatch shifts every later field.
        dest.writeString(name);
        dest.writeInt(rssi);
        dest.writeParcelable(device, flags);
    }
}
