/*
 * Holds one alert record behind the ElderAlertBean interface and lets it travel through an Android
 * Parcel; the record has a time, coordinates, place text, an alert type and a status.
 * writeToParcel and the Parcel constructor move the seven fields in one shared order, and CREATOR
 * rebuilds instances from that stream. ElderAlertsListBeanImpl relies on this CREATOR to read
 * whole lists of alerts.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderAlertBean;

public class ElderAlertBeanImpl implements ElderAlertBean,Parcelable{
    /**
     * Stored as a long with no unit conversion, and writeLong and readLong keep the full 64-bit
     * value.
     */
    private long alert_time;
    private double latitude;
    private String name;
    private String position;
    private String alert_type;
    private double longitude;
    private int status;

    @Override
    public long getAlert_time() {
        return alert_time;
    }

    @Override
    public void setAlert_time(long alert_time) {
        this.alert_time = alert_time;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPosition() {
        return position;
    }

    @Override
    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String getAlert_type() {
        return alert_type;
    }

    @Override
    public void setAlert_type(String alert_type) {
        this.alert_type = alert_type;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude and longitude are not adjacent in this order, and the constructor must mirror
        // it exactly. Reading a double where a string was written would misalign everything after
        // it.
        dest.writeLong(this.alert_time);
        dest.writeDouble(this.latitude);
        dest.writeString(this.name);
        dest.writeString(this.position);
        dest.writeString(this.alert_type);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.status);
    }

    public ElderAlertBeanImpl() {
    }

    protected ElderAlertBeanImpl(Parcel in) {
        this.alert_time = in.readLong();
        this.latitude = in.readDouble();
        this.name = in.readString();
        this.position = in.readString();
        this.alert_type = in.readString();
        this.longitude = in.readDouble();
        this.status = in.readInt();
    }

    public static final Creator<ElderAlertBeanImpl> CREATOR = new Creator<ElderAlertBeanImpl>() {
        @Override
        public ElderAlertBeanImpl createFromParcel(Parcel source) {
            return new ElderAlertBeanImpl(source);
        }

        @Override
        public ElderAlertBeanImpl[] newArray(int size) {
            return new ElderAlertBeanImpl[size];
        }
    };

    @Override
    public String toString() {
        // Strings are wrapped in single quotes while numeric fields print bare, so a null name
        // shows as 'null' inside quotes.
        return "ElderAlertBeanImpl{" +
                "alert_time=" + alert_time +
                ", latitude=" + latitude +
                ", name='" + name + '\'' +
                ", position='" + position + '\'' +
                ", alert_type='" + alert_type + '\'' +
                ", longitude=" + longitude +
                ", status=" + status +
                '}';
    }
}
