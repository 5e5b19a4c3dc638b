/*
 * Wraps a list of ElderPositionBean so several position fixes travel as one DataBean.
 */
package cn.jalvovio.lib.model;

import java.util.ArrayList;

public interface ElderPositionsListBean extends DataBean {

    ArrayList<ElderPositionBean> getElderPositionBeanArrayList();

    void setElderPositionBeanArrayList(ArrayList<ElderPositionBean> list);

}
