package cn.jalvovio.core.lib.model;

import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;

import java.util.HashMap;

/**
 * Request holder for an upload or an elder-watch call: url, tag, device identifiers, the form
 * parameters and the listeners. The data listener is any caller listener and comes back as the
 * data argument of the response callbacks.
 */
public class NetPostParameter {
    private String url;
    private int tag;
    private String device_sn;
    private String device_no;
    private HashMap<String, Object> params;
    private Object dataListener;
    private OnHttpResponseListener onHttpResponseListener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getDevice_no() {
        return device_no;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public Object getDataListener() {
        return dataListener;
    }

    public void setDataListener(Object dataListener) {
        this.dataListener = dataListener;
    }

    public OnHttpResponseListener getOnHttpResponseListener() {
        return onHttpResponseListener;
    }

    public void setOnHttpResponseListener(OnHttpResponseListener onHttpResponseListener) {
        this.onHttpResponseListener = onHttpResponseListener;
    }
}
