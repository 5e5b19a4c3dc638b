package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.DeviceTypeBean;

/**
 * 设备类型
 */
public class DeviceTypeBeanImpl implements DeviceTypeBean {

    private int type_id;
    private String type_name;
    private String type_desc;
    private String logo;

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
