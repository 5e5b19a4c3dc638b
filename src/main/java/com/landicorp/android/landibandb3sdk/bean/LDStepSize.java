package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Walking and running step length in centimetres.
 */
public class LDStepSize implements Parcelable {
    private int walkStep;
    private int runStep;

    public int getWalkStep() {
        return walkStep;
    }

    public void setWalkStep(int walkStep) {
        this.walkStep = walkStep;
    }

    public int getRunStep() {
        return runStep;
    }

    public void setRunStep(int runStep) {
        this.runStep = runStep;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(walkStep);
        dest.writeInt(runStep);
    }

    public static final Creator<LDStepSize> CREATOR = new Creator<LDStepSize>() {
        @Override
        public LDStepSize createFromParcel(Parcel in) {
            LDStepSize size = new LDStepSize();
            size.walkStep = in.readInt();
            size.runStep = in.readInt();
            return size;
        }

        @Override
        public LDStepSize[] newArray(int size) {
            return new LDStepSize[size];
        }
    };
}
