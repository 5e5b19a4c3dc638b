package cn.jalvovio.core.lib.model;

/**
 * 长辈设备联系人
 */
public class ElderContactBeanImpl {

    private int relation_id;
    private String name;
    private String mobile;

    public int getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(int relation_id) {
        this.relation_id = relation_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
