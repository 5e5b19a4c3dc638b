package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 绑定指引的一步
 */
public class BindGuideBeanImpl implements Parcelable {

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

    public BindGuideBeanImpl() {
    }

    protected BindGuideBeanImpl(Parcel in) {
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

    public static final Parcelable.Creator<BindGuideBeanImpl> CREATOR = new Parcelable.Creator<BindGuideBeanImpl>() {
        @Override
        public BindGuideBeanImpl createFromParcel(Parcel source) {
            return new BindGuideBeanImpl(source);
        }

        @Override
        public BindGuideBeanImpl[] newArray(int size) {
            return new BindGuideBeanImpl[size];
        }
    };
}
