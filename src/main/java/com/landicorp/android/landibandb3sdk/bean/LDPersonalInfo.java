package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The wearer: height (cm), weight (kg), sex and birthday ("yyyyMMdd").
 */
public class LDPersonalInfo implements Parcelable {
    public enum SEX {
        SEX_MALE, SEX_FEMALE
    }

    private int height;
    private int weight;
    private SEX sex;
    private String birthday;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public SEX getSex() {
        return sex;
    }

    public void setSex(SEX sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeInt(sex == null ? -1 : sex.ordinal());
        dest.writeString(birthday);
    }

    public static final Creator<LDPersonalInfo> CREATOR = new Creator<LDPersonalInfo>() {
        @Override
        public LDPersonalInfo createFromParcel(Parcel in) {
            LDPersonalInfo info = new LDPersonalInfo();
            info.height = in.readInt();
            info.weight = in.readInt();
            int sex = in.readInt();
            info.sex = sex < 0 ? null : SEX.values()[sex];
            info.birthday = in.readString();
            return info;
        }

        @Override
        public LDPersonalInfo[] newArray(int size) {
            return new LDPersonalInfo[size];
        }
    };
}
