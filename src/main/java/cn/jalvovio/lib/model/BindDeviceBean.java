/*
 * Describes a bound device as getter and setter pairs: identifiers, connection and link codes,
 * display texts, a function list and timestamps. Every getter except getDevcieId has a matching
 * setter, so the bound identifier can only be read through this interface. Because it extends
 * Parcelable, an implementation must write and read each of these values itself so they survive
 * being passed between Android components.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 绑定设备详情
 *
 */
public interface BindDeviceBean extends Parcelable {

    /**
     * 实际绑定对象
     *
     * @return
     */
    String getDevcieId();

    /**
     * 连接方式：ble或tcp
     *
     * @return
     */
    String getConnect_name();

    /**
     * 设备标识
     *
     * @return
     */
    String getDevice_name();

    /**
     * 设备英文标识
     *
     * @return
     */
    String getDevice_name_en();

    /**
     * 设备编号：ID或者IMEI
     *
     * @return
     */
    String getDevice_no();

    /**
     * 设备标识
     *
     * @return
     */
    String getDevice_sn();

    /**
     * 设备英文描述
     *
     * @return
     */
    String getDevice_des_en();

    /**
     * 购买链接
     *
     * @return
     */
    String getBuy_url();

    /**
     * 功能详情
     *
     * @return
     */
    ArrayList<FunctionInfoBean> getFunction_info();

    /**
     * id
     */
    int getId();

    /**
     * 连接方式：ble=1，tcp=2
     */
    int getConnect_type();

    /**
     * 设备连接类型：藏入式=1，穿戴式=2，拆卸式=3
     */
    int getType_id();

    /**
     * 链路方式:单链路=1，双链路=2
     */
    int getLink_type();

    /**
     * 平台类型：跟创建设备时候的type一致
     */
    int getPlat();

    /**
     * 提示信息
     */
    String getTips();

    /**
     * logo
     */
    String getLogo();

    /**
     * 创建时间
     */
    long getCreate_time();

    /**
     * 更新时间
     */
    long getUpdate_time();

    /**
     * 到期时间（SIM卡类需要）
     */
    long getValidity_date_sim();

    /**
     * 当前时间
     */
    long getCurrent_time();

    /**
     * The setters mirror the getters above, and the int setters take the same codes listed there.
     */
    void setDevice_sn(String device_sn);

    void setDevice_no(String device_no);

    void setConnect_name(String connect_name);

    void setDevice_name(String device_name);

    void setDevice_name_en(String device_name_en);

    void setDevice_des_en(String device_des_en);

    void setId(int id);

    /**
     * connect_type and connect_name both describe the ble or tcp choice but are separate values,
     * and nothing in this interface keeps them in step.
     */
    void setConnect_type(int connect_type);

    void setType_id(int type_id);

    void setLink_type(int link_type);

    void setPlat(int plat);

    void setTips(String tips);

    void setLogo(String logo);

    void setCreate_time(long create_time);

    void setUpdate_time(long update_time);

    /**
     * Only meaningful for SIM-based devices, as the getter notes; other devices may leave it
     * unset.
     */
    void setValidity_date_sim(long validity_date_sim);

    void setCurrent_time(long current_time);

    void setBuy_url(String buy_url);
    /**
     * Takes the same list type that getFunction_info returns.
     */
    void setFunction_info(ArrayList<FunctionInfoBean> function_info);

}
