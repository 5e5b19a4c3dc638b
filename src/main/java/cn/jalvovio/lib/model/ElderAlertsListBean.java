/*
 * Wraps a list of ElderAlertBean so a whole alert list travels as one DataBean.
 */
package cn.jalvovio.lib.model;

import java.util.ArrayList;

public interface ElderAlertsListBean extends DataBean {

    ArrayList<ElderAlertBean> getElderAlertBeanArrayList();

    void setElderAlertBeanArrayList(ArrayList<ElderAlertBean> list);

}
