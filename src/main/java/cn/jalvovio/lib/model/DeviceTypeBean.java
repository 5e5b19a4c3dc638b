package cn.jalvovio.lib.model;

/**
 * 设备类型
 */
public interface DeviceTypeBean {

    int getType_id();

    String getType_name();

    String getType_desc();

    String getLogo();

}
