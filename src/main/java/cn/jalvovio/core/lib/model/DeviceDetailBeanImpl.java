/*
 * Holds one device description record behind the DeviceDetailBean interface and carries it across
 * Android Parcels. Plain getters and setters store text, integer flags and four lists of nested
 * beans. getDevcieId is the only derived value, and it is built from connect_type. writeToParcel
 * and the Parcel constructor handle the twenty fields in the same fixed order, and CREATOR is how
 * Android rebuilds an instance, so adding or moving a field means changing both in step.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.lib.model.DeviceDetailBean;

import java.util.ArrayList;

public class DeviceDetailBeanImpl implements DeviceDetailBean,Parcelable{
    private String device_sn;
    private String device_name;
    private String device_des;
    private String des_url;
    private String device_name_en;
    private String device_des_en;
    private String buy_url;
    private int bindnum;
    private int isbind;
    private int ishot;
    private int connect_type;
    private String connect_name;
    private String logo;
    private int sort_no;
    /**
     * The four list fields are typed by element here but exposed through raw ArrayList getters and
     * setters. The setters store whatever list they are given, keeping that same reference with no
     * copy and no check of element types.
     */
    private ArrayList<FunctionInfoBeanImpl> function_info;
    private ArrayList<MeasureGuideBeanImpl> measure_guide;
    private ArrayList<ProcDetailBeanImpl> proc_details;
    private ArrayList<BindGuideBeanImpl> bind_guide;
    private int link_type;
    private int type_id;

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    @Override
    public String getDevice_name() {
        return device_name;
    }

    @Override
    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    @Override
    public String getDevice_name_en() {
        return device_name_en;
    }

    @Override
    public void setDevice_name_en(String device_name_en) {
        this.device_name_en = device_name_en;
    }

    @Override
    public String getDevice_des() {
        return device_des;
    }

    @Override
    public void setDevice_des(String device_des) {
        this.device_des = device_des;
    }

    @Override
    public String getDevice_des_en() {
        return device_des_en;
    }

    @Override
    public void setDevice_des_en(String device_des_en) {
        this.device_des_en = device_des_en;
    }

    @Override
    public String getDes_url() {
        return des_url;
    }

    @Override
    public void setDes_url(String des_url) {
        this.des_url = des_url;
    }

    @Override
    public String getBuy_url() {
        return buy_url;
    }

    @Override
    public void setBuy_url(String buy_url) {
        this.buy_url = buy_url;
    }

    @Override
    public int getBindnum() {
        return bindnum;
    }

    @Override
    public void setBindnum(int bindnum) {
        this.bindnum = bindnum;
    }

    @Override
    public int getIsbind() {
        return isbind;
    }

    @Override
    public void setIsbind(int isbind) {
        this.isbind = isbind;
    }

    @Override
    public int getIshot() {
        return ishot;
    }

    @Override
    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    @Override
    public int getConnect_type() {
        return connect_type;
    }

    @Override
    public void setConnect_type(int connect_type) {
        this.connect_type = connect_type;
    }

    @Override
    public String getDevcieId() {
        // Derives the id from connect_type alone by joining a fixed prefix with its decimal value,
        // so connect_type 3 gives the prefix followed by "3". Two beans with the same connect_type
        // therefore get the same id whatever their device_sn.
        String deciveId="MiaoHealth_"+this.connect_type;
        try {
            // The UTF-8 bytes of that text are handed to DeviceHex.encodeHex, and the returned
            // characters become the result. getBytes with a charset name is declared to throw,
            // which is why the call sits in the try block.
            byte[] bytesTemp = deciveId.toString().getBytes("utf-8");
            return new String(DeviceHex.encodeHex(bytesTemp));
        } catch (Exception e) {
            // fall back to the unencoded id
        }
        // Reached only when something in the try block throws, so callers may get either the
        // encoded or the readable form and should not assume one.
        return deciveId;
    }

    @Override
    public String getConnect_name() {
        return connect_name;
    }

    @Override
    public void setConnect_name(String connect_name) {
        this.connect_name = connect_name;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public int getSort_no() {
        return sort_no;
    }

    @Override
    public void setSort_no(int sort_no) {
        this.sort_no = sort_no;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this bean and in what
     * writeToParcel later writes. It is null on a bean built with the no-argument constructor
     * until the setter is called.
     */
    @Override
    public ArrayList getFunction_info() {
        return function_info;
    }

    @Override
    public void setFunction_info(ArrayList list) {
        this.function_info = list;
    }

    @Override
    public ArrayList getBindGuide_info() {
        return bind_guide;
    }

    @Override
    public void setBindGuide_info(ArrayList list) {
        this.bind_guide = list;
    }

    @Override
    public ArrayList getMeasureGuide_info() {
        return measure_guide;
    }

    @Override
    public void setMeasureGuide_info(ArrayList list) {
        this.measure_guide =list;
    }

    @Override
    public ArrayList getProcDetail_info() {
        return proc_details;
    }

    @Override
    public void setProcDetail_info(ArrayList list) {
        this.proc_details = list;
    }

    @Override
    public int getLink_type() {
        return link_type;
    }

    @Override
    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    @Override
    public int getType_id() {
        return type_id;
    }

    @Override
    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format, and the Parcel constructor reads the fields in
        // exactly this sequence. Parcel keeps no field names, so a swapped or inserted line shifts
        // every later value into the wrong field.
        dest.writeString(this.device_sn);
        dest.writeString(this.device_name);
        dest.writeString(this.device_des);
        dest.writeString(this.des_url);
        dest.writeString(this.device_name_en);
        dest.writeString(this.device_des_en);
        dest.writeString(this.buy_url);
        dest.writeInt(this.bindnum);
        dest.writeInt(this.isbind);
        dest.writeInt(this.ishot);
        dest.writeInt(this.connect_type);
        dest.writeString(this.connect_name);
        dest.writeString(this.logo);
        dest.writeInt(this.sort_no);
        // writeList writes each element through Parcel.writeValue, so every element must be a type
        // Parcel can write, such as a Parcelable. A null list is written as a length of -1.
        dest.writeList(this.function_info);
        dest.writeList(this.measure_guide);
        dest.writeList(this.proc_details);
        dest.writeList(this.bind_guide);
        dest.writeInt(this.link_type);
        dest.writeInt(this.type_id);
    }

    /**
     * Leaves every field at its Java default: strings and lists null, ints 0.
     */
    public DeviceDetailBeanImpl() {
    }

    protected DeviceDetailBeanImpl(Parcel in) {
        this.device_sn = in.readString();
        this.device_name = in.readString();
        this.device_des = in.readString();
        this.des_url = in.readString();
        this.device_name_en = in.readString();
        this.device_des_en = in.readString();
        this.buy_url = in.readString();
        this.bindnum = in.readInt();
        this.isbind = in.readInt();
        this.ishot = in.readInt();
        this.connect_type = in.readInt();
        this.connect_name = in.readString();
        this.logo = in.readString();
        this.sort_no = in.readInt();
        // Each list is created fresh before readList fills it, so a list that was null on the
        // writing side comes back empty rather than null.
        this.function_info = new ArrayList<FunctionInfoBeanImpl>();
        // The element class's loader is passed so Parcel can find the concrete bean classes named
        // in the stream when it rebuilds each element.
        in.readList(this.function_info, FunctionInfoBeanImpl.class.getClassLoader());
        this.measure_guide = new ArrayList<MeasureGuideBeanImpl>();
        in.readList(this.measure_guide, MeasureGuideBeanImpl.class.getClassLoader());
        this.proc_details = new ArrayList<ProcDetailBeanImpl>();
        in.readList(this.proc_details, ProcDetailBeanImpl.class.getClassLoader());
        this.bind_guide = new ArrayList<BindGuideBeanImpl>();
        in.readList(this.bind_guide, BindGuideBeanImpl.class.getClassLoader());
        this.link_type = in.readInt();
        this.type_id = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances, for example from an Intent
     * or Bundle. newArray only allocates the empty array.
     */
    public static final Creator<DeviceDetailBeanImpl> CREATOR = new Creator<DeviceDetailBeanImpl>() {
        @Override
        public DeviceDetailBeanImpl createFromParcel(Parcel source) {
            return new DeviceDetailBeanImpl(source);
        }

        @Override
        public DeviceDetailBeanImpl[] newArray(int size) {
            return new DeviceDetailBeanImpl[size];
        }
    };
}
