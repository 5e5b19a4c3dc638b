package cn.jalvovio.lib.model;

import java.util.ArrayList;

/**
 * 用户已绑定的设备列表（分页）
 */
public interface BindDeviceListBean {

    ArrayList<BindDeviceBean> getData();

    int getTotal_page();

}
