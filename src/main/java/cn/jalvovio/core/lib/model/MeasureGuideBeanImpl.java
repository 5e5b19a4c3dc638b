package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 测量指引的一步
 */
public class MeasureGuideBeanImpl implements Parcelable {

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

    public MeasureGuideBeanImpl() {
    }

    protected MeasureGuideBeanImpl(Parcel in) {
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

    public static final Parcelable.Creator<MeasureGuideBeanImpl> CREATOR = new Parcelable.Creator<MeasureGuideBeanImpl>() {
        @Override
        public MeasureGuideBeanImpl createFromParcel(Parcel source) {
            return new MeasureGuideBeanImpl(source);
        }

        @Override
        public MeasureGuideBeanImpl[] newArray(int size) {
            return new MeasureGuideBeanImpl[size];
        }
    };
}
