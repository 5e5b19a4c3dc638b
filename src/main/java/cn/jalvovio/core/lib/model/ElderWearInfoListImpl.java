package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.DataBean;

import java.util.ArrayList;

/**
 * 佩戴记录列表
 */
public class ElderWearInfoListImpl implements DataBean {

    private ArrayList<ElderWearInfoImpl> data;

    public ArrayList<ElderWearInfoImpl> getData() {
        return data;
    }

    public void setData(ArrayList<ElderWearInfoImpl> data) {
        this.data = data;
    }
}
