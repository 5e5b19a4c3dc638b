/*
 * Wraps a list of ElderPositionBeanImpl records so the list travels through a Parcel as one
 * object. It follows the same pattern as the alert list: an empty list is created lazily on get,
 * and the list is written as a typed list.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderPositionsListBean;

import java.util.ArrayList;

public class ElderPositionsListBeanImpl implements ElderPositionsListBean,Parcelable{
    private ArrayList<ElderPositionBeanImpl> elderPositionBeanArrayList;

    @Override
    public ArrayList getElderPositionBeanArrayList() {
        // Creates and keeps an empty list on first access when none was set or the Parcel held
        // null, so callers can add to it without a null check.
        if (elderPositionBeanArrayList == null){
            elderPositionBeanArrayList = new ArrayList<>();
        }
        return elderPositionBeanArrayList;
    }

    @Override
    public void setElderPositionBeanArrayList(ArrayList list) {
        this.elderPositionBeanArrayList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Elements are written without class names, so every element must be an
        // ElderPositionBeanImpl for the constructor's CREATOR-based read to rebuild them. A null
        // list is written as -1.
        dest.writeTypedList(this.elderPositionBeanArrayList);
    }

    public ElderPositionsListBeanImpl() {
    }

    protected ElderPositionsListBeanImpl(Parcel in) {
        // Returns null for a list written as null, and otherwise a new ArrayList of rebuilt
        // positions.
        this.elderPositionBeanArrayList = in.createTypedArrayList(ElderPositionBeanImpl.CREATOR);
    }

    public static final Creator<ElderPositionsListBeanImpl> CREATOR = new Creator<ElderPositionsListBeanImpl>() {
        @Override
        public ElderPositionsListBeanImpl createFromParcel(Parcel source) {
            return new ElderPositionsListBeanImpl(source);
        }

        @Override
        public ElderPositionsListBeanImpl[] newArray(int size) {
            return new ElderPositionsListBeanImpl[size];
        }
    };
}
