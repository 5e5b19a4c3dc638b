package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.BindDeviceListBean;

import java.util.ArrayList;

/**
 * 用户已绑定的设备列表
 */
public class BindDeviceListBeanImpl implements BindDeviceListBean {

    private ArrayList<BindDeviceBeanImpl> data;
    private int page_no;
    private int page_size;
    private int total;
    private int total_page;

    @Override
    public ArrayList getData() {
        return data;
    }

    @Override
    public int getTotal_page() {
        return total_page;
    }
}
