package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.DataBean;

import java.util.ArrayList;

/**
 * 长辈设备联系人列表
 */
public class ElderContactsListBeanImpl implements DataBean {

    private ArrayList<ElderContactBeanImpl> elderContactsBeen;

    public ArrayList<ElderContactBeanImpl> getElderContactsBeen() {
        return elderContactsBeen;
    }

    public void setElderContactsBeen(ArrayList<ElderContactBeanImpl> elderContactsBeen) {
        this.elderContactsBeen = elderContactsBeen;
    }
}
