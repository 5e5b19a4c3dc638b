/*
 * Wraps a list of ElderAlertBeanImpl records so the whole list can pass through a Parcel as one
 * object. The getter never returns null, but writeToParcel reads the field directly.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderAlertsListBean;

import java.util.ArrayList;

public class ElderAlertsListBeanImpl implements ElderAlertsListBean,Parcelable{
    private ArrayList<ElderAlertBeanImpl> elderAlertBeanArrayList;

    @Override
    public ArrayList getElderAlertBeanArrayList() {
        // Lazily replaces a missing list with an empty one and keeps it, so later calls return the
        // same instance and additions made through it are kept.
        if (elderAlertBeanArrayList == null){
            elderAlertBeanArrayList = new ArrayList<>();
        }
        return elderAlertBeanArrayList;
    }

    @Override
    public void setElderAlertBeanArrayList(ArrayList list) {
        this.elderAlertBeanArrayList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each element through its own writeToParcel without a class name,
        // which is why the constructor must read with ElderAlertBeanImpl.CREATOR. A null field is
        // written as -1.
        dest.writeTypedList(this.elderAlertBeanArrayList);
    }

    public ElderAlertsListBeanImpl() {
    }

    protected ElderAlertsListBeanImpl(Parcel in) {
        // createTypedArrayList returns null when -1 was written, so a null list stays null after
        // the round trip until the getter replaces it.
        this.elderAlertBeanArrayList = in.createTypedArrayList(ElderAlertBeanImpl.CREATOR);
    }

    public static final Creator<ElderAlertsListBeanImpl> CREATOR = new Creator<ElderAlertsListBeanImpl>() {
        @Override
        public ElderAlertsListBeanImpl createFromParcel(Parcel source) {
            return new ElderAlertsListBeanImpl(source);
        }

        @Override
        public ElderAlertsListBeanImpl[] newArray(int size) {
            return new ElderAlertsListBeanImpl[size];
        }
    };
}
