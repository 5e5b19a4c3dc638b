package cn.jalvovio.lib.model;

import java.util.ArrayList;

/**
 * 分页的设备列表
 */
public interface DeviceListBean {

    ArrayList<DeviceBean> getData();

    int getPage_no();

    int getTotal();

    int getTotal_page();

}
