package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 使用流程说明的一步
 */
public class ProcDetailBeanImpl implements Parcelable {

    private String title;
    private String content;
    private String img;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ProcDetailBeanImpl() {
    }

    protected ProcDetailBeanImpl(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.img = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.img);
    }

    public static final Parcelable.Creator<ProcDetailBeanImpl> CREATOR = new Parcelable.Creator<ProcDetailBeanImpl>() {
        @Override
        public ProcDetailBeanImpl createFromParcel(Parcel source) {
            return new ProcDetailBeanImpl(source);
        }

        @Override
        public ProcDetailBeanImpl[] newArray(int size) {
            return new ProcDetailBeanImpl[size];
        }
    };
}
