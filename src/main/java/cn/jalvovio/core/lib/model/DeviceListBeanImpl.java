package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.DeviceListBean;

import java.util.ArrayList;

/**
 * 分页的设备列表
 */
public class DeviceListBeanImpl implements DeviceListBean {

    private ArrayList<DeviceBeanImpl> data;
    private int page_no;
    private int page_size;
    private int total;
    private int total_page;

    @Override
    public ArrayList getData() {
        return data;
    }

    @Override
    public int getPage_no() {
        return page_no;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public int getTotal_page() {
        return total_page;
    }
}
