/*
 * Holds one position fix behind the ElderPositionBean interface and moves it through an Android
 * Parcel; the fix has a coordinate system code, latitude, longitude, accuracy, place and state
 * text, and a timestamp. The fields have no checks or derived values. writeToParcel and the Parcel
 * constructor share one fixed field order, and CREATOR is the factory that Android and
 * ElderPositionsListBeanImpl use to rebuild instances.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderPositionBean;

public class ElderPositionBeanImpl implements ElderPositionBean,Parcelable{
    /**
     * An int code kept as given, with no check that ties it to any set of values.
     */
    private int coordinate_system;
    private double latitude;
    /**
     * Accuracy is an int, so a fractional value must be converted by whoever calls the setter.
     */
    private int accuracy;
    private String position;
    private String state;
    private double longitude;
    private long position_time;

    @Override
    public int getCoordinate_system() {
        return coordinate_system;
    }

    @Override
    public void setCoordinate_system(int coordinate_system) {
        this.coordinate_system = coordinate_system;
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
    public int getAccuracy() {
        return accuracy;
    }

    @Override
    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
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
    public String getState() {
        return state;
    }

    @Override
    public void setState(String state) {
        this.state = state;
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
    public long getPosition_time() {
        return position_time;
    }

    @Override
    public void setPosition_time(long position_time) {
        this.position_time = position_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The mix of int, double, string and long writes means each read in the constructor must
        // use the matching method at the same position. Using readLong where an int was written
        // would consume extra bytes and shift every later field.
        dest.writeInt(this.coordinate_system);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.accuracy);
        dest.writeString(this.position);
        dest.writeString(this.state);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.position_time);
    }

    public ElderPositionBeanImpl() {
    }

    protected ElderPositionBeanImpl(Parcel in) {
        this.coordinate_system = in.readInt();
        this.latitude = in.readDouble();
        this.accuracy = in.readInt();
        this.position = in.readString();
        this.state = in.readString();
        this.longitude = in.readDouble();
        this.position_time = in.readLong();
    }

    /**
     * Declared here as Parcelable.Creator, the same type the sibling classes reach as Creator
     * through the Parcelable interface they implement.
     */
    public static final Parcelable.Creator<ElderPositionBeanImpl> CREATOR = new Parcelable.Creator<ElderPositionBeanImpl>() {
        @Override
        public ElderPositionBeanImpl createFromParcel(Parcel source) {
            return new ElderPositionBeanImpl(source);
        }

        @Override
        public ElderPositionBeanImpl[] newArray(int size) {
            return new ElderPositionBeanImpl[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field, including the raw coordinates and place text, so anything that logs
        // this output logs those values too.
        return "ElderPositionBeanImpl{" +
                "coordinate_system=" + coordinate_system +
                ", latitude=" + latitude +
                ", accuracy=" + accuracy +
                ", position='" + position + '\'' +
                ", state='" + state + '\'' +
                ", longitude=" + longitude +
                ", position_time=" + position_time +
                '}';
    }
}
