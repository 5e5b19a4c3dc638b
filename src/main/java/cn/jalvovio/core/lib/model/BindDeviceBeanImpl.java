/*
 * Parcelable record of a bound device: identifiers, names, link and connect types, timestamps, a
 * tips text and a list of function entries. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and CREATOR wraps that constructor so Android can rebuild
 * instances. getDevcieId derives an id from connect_type alone, so two beans with the same connect
 * type return the same id.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.lib.model.BindDeviceBean;

import java.util.ArrayList;

public class BindDeviceBeanImpl implements BindDeviceBean {

	private String device_sn;
	private long create_time;
	private int type_id;
	private String device_no;

	private int link_type;
	private String device_name;

	private String connect_name;
	private long update_time;
	private String logo;
	private int connect_type;
	private int id;
	private long current_time;
	/**
	 * writeTypedList and createTypedArrayList both expect FunctionInfoBeanImpl elements.
	 */
	private ArrayList<FunctionInfoBeanImpl> function_info;
	
	private String tips;
	private long validity_date_sim;

	private int plat;

	private String device_name_en;
	private String device_des_en;
	private String buy_url;
	
	public String getDevice_sn() {
		return device_sn;
	}

	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getDevice_no() {
		return device_no;
	}

	public void setDevice_no(String device_no) {
		this.device_no = device_no;
	}

	public int getLink_type() {
		return link_type;
	}

	public void setLink_type(int link_type) {
		this.link_type = link_type;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getDevice_name_en() {
		return device_name_en;
	}

	public void setDevice_name_en(String device_name_en) {
		this.device_name_en = device_name_en;
	}

	public String getDevice_des_en() {
		return device_des_en;
	}

	public void setDevice_des_en(String device_des_en) {
		this.device_des_en = device_des_en;
	}

	public String getBuy_url() {
		return buy_url;
	}

	public void setBuy_url(String buy_url) {
		this.buy_url = buy_url;
	}

	public String getConnect_name() {
		return connect_name;
	}

	public void setConnect_name(String connect_name) {
		this.connect_name = connect_name;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getConnect_type() {
		return connect_type;
	}

	public void setConnect_type(int connect_type) {
		this.connect_type = connect_type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(long current_time) {
		this.current_time = current_time;
	}

	/**
	 * Raw type. Elements are FunctionInfoBeanImpl when the bean was unparcelled.
	 */
	public ArrayList getFunction_info() {
		return function_info;
	}

	/**
	 * The raw list is stored unchecked. Its elements must be FunctionInfoBeanImpl, or the typed
	 * parcel write and read won't match.
	 */
	public void setFunction_info(ArrayList function_info) {
		this.function_info = function_info;
	}

	/**
	 * Builds "MiaoHealth_" plus connect_type (for example "MiaoHealth_3") and returns
	 * DeviceHex.encodeHex of its UTF-8 bytes.
	 */
	public String getDevcieId(){
		StringBuffer sb = new StringBuffer();
		sb.append("MiaoHealth");
		sb.append("_");
		sb.append(this.connect_type);
		// getBytes with a charset name declares UnsupportedEncodingException, so the call must sit
		// inside a try.
		try {
			byte[] bytes = sb.toString().getBytes("utf-8");
			String hex = new String(DeviceHex.encodeHex(bytes));
			return hex;
		} catch (Exception e) {
			
		}
		// Fallback when encoding fails: the readable text, such as "MiaoHealth_3".
		return sb.toString();
	}
	
	
	public BindDeviceBeanImpl() {
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public long getValidity_date_sim() {
		return validity_date_sim;
	}

	public void setValidity_date_sim(long validity_date_sim) {
		this.validity_date_sim = validity_date_sim;
	}

	public int getPlat() {
		return plat;
	}

	public void setPlat(int plat) {
		this.plat = plat;
	}
	
	

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the wire format. Any field added, removed or reordered must
		// change the Parcel constructor the same way.
		dest.writeString(this.device_sn);
		dest.writeLong(this.create_time);
		dest.writeInt(this.type_id);
		dest.writeString(this.device_no);
		dest.writeInt(this.link_type);
		dest.writeString(this.device_name);
		dest.writeString(this.connect_name);
		dest.writeLong(this.update_time);
		dest.writeString(this.logo);
		dest.writeInt(this.connect_type);
		dest.writeInt(this.id);
		dest.writeLong(this.current_time);
		// A null list is written as -1, and the matching read gives back null.
		dest.writeTypedList(this.function_info);
		dest.writeString(this.tips);
		dest.writeLong(this.validity_date_sim);
		dest.writeInt(this.plat);
		dest.writeString(this.device_name_en);
		dest.writeString(this.device_des_en);
		dest.writeString(this.buy_url);
	}

	/**
	 * Reads the fields in writeToParcel's order. A mismatch would shift every later value.
	 */
	protected BindDeviceBeanImpl(Parcel in) {
		this.device_sn = in.readString();
		this.create_time = in.readLong();
		this.type_id = in.readInt();
		this.device_no = in.readString();
		this.link_type = in.readInt();
		this.device_name = in.readString();
		this.connect_name = in.readString();
		this.update_time = in.readLong();
		this.logo = in.readString();
		this.connect_type = in.readInt();
		this.id = in.readInt();
		this.current_time = in.readLong();
		// CREATOR builds each element, so the elements come back as FunctionInfoBeanImpl.
		this.function_info = in.createTypedArrayList(FunctionInfoBeanImpl.CREATOR);
		this.tips = in.readString();
		this.validity_date_sim = in.readLong();
		this.plat = in.readInt();
		this.device_name_en = in.readString();
		this.device_des_en = in.readString();
		this.buy_url = in.readString();
	}

	/**
	 * Android uses this to rebuild beans and arrays of beans from a Parcel.
	 */
	public static final Parcelable.Creator<BindDeviceBeanImpl> CREATOR = new Parcelable.Creator<BindDeviceBeanImpl>() {
		@Override
		public BindDeviceBeanImpl createFromParcel(Parcel source) {
			return new BindDeviceBeanImpl(source);
		}

		@Override
		public BindDeviceBeanImpl[] newArray(int size) {
			return new BindDeviceBeanImpl[size];
		}
	};
}
