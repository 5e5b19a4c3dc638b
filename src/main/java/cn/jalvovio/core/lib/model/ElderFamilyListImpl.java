package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.DataBean;

import java.util.ArrayList;

/**
 * 家人提醒列表
 */
public class ElderFamilyListImpl implements DataBean {

    private ArrayList<ElderFamilyImpl> data;

    public ArrayList<ElderFamilyImpl> getData() {
        return data;
    }

    public void setData(ArrayList<ElderFamilyImpl> data) {
        this.data = data;
    }
}
