package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;
import cn.jalvovio.lib.model.FunctionInfoBean;

/**
 * 设备功能项
 */
public class FunctionInfoBeanImpl implements FunctionInfoBean, Parcelable {

    private int functional_id;
    private String functional_name;

    public int getFunctional_id() {
        return functional_id;
    }

    public void setFunctional_id(int functional_id) {
        this.functional_id = functional_id;
    }

    public String getFunctional_name() {
        return functional_name;
    }

    public void setFunctional_name(String functional_name) {
        this.functional_name = functional_name;
    }

    public FunctionInfoBeanImpl() {
    }

    protected FunctionInfoBeanImpl(Parcel in) {
        this.functional_id = in.readInt();
        this.functional_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.functional_id);
        dest.writeString(this.functional_name);
    }

    public static final Parcelable.Creator<FunctionInfoBeanImpl> CREATOR = new Parcelable.Creator<FunctionInfoBeanImpl>() {
        @Override
        public FunctionInfoBeanImpl createFromParcel(Parcel source) {
            return new FunctionInfoBeanImpl(source);
        }

        @Override
        public FunctionInfoBeanImpl[] newArray(int size) {
            return new FunctionInfoBeanImpl[size];
        }
    };
}
