package com.cysavia.band.model;

import java.io.Serializable;
import java.util.List;

/**
 * 固件版本查询结果
 */
public class MultFiremareVersionInfo implements Serializable {

    private String result;
    private List<FiremareModBean> info;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<FiremareModBean> getInfo() {
        return info;
    }

    public void setInfo(List<FiremareModBean> info) {
        this.info = info;
    }
}
