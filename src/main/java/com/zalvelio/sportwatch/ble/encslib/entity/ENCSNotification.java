package com.zalvelio.sportwatch.ble.encslib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone notification (call, SMS or app message) on its way to the watch.
 */
public class ENCSNotification implements Parcelable {
    private String title = "";
    private String content = "";
    private String phoneNumber = "";
    private String packageName;
    private byte categoryId;
    private long time;

    public ENCSNotification() {
    }

    protected ENCSNotification(Parcel in) {
        title = in.readString();
        content = in.readString();
        phoneNumber = in.readString();
        packageName = in.readString();
        categoryId = in.readByte();
        time = in.readLong();
    }

    public static final Creator<ENCSNotification> CREATOR = new Creator<ENCSNotification>() {
        @Override
        public ENCSNotification createFromParcel(Parcel in) {
            return new ENCSNotification(in);
        }

        @Override
        public ENCSNotification[] newArray(int size) {
            return new ENCSNotification[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public byte getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(byte categoryId) {
        this.categoryId = categoryId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ENCSNotification{" + packageName + ", category " + categoryId + ", " + title + ": " + content + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(phoneNumber);
        dest.writeString(packageName);
        dest.writeByte(categoryId);
        dest.writeLong(time);
    }
}
