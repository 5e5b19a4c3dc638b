/*
 * Carries the inputs for one network request as a mutable holder. It holds a URL and an int tag,
 * device identifiers, a start and end time, and up to four listener objects that receive results.
 * It has no logic of its own: whatever code builds the request sets the fields it needs, and the
 * rest stay null or 0.
 */
package cn.jalvovio.core.lib.model;

import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;

public class NetParameter {
    private String url;
    /**
     * An int chosen by the caller, which nothing here checks or interprets.
     */
    private int tag;
    private MiaoElderLinstener elderLinstener;
    private MiaoElderDataLinstener elderDataLinstener;
    private MiaoQueryApiDataListener dataListener;
    private String device_sn;
    /**
     * Start and end times are plain longs with no ordering check, so a range whose end_time comes
     * before start_time is stored as given.
     */
    private long start_time;
    private String device_no;
    private long end_time;
    /**
     * Kept alongside the three listener fields. All four are stored by reference, and none is
     * required.
     */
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

    public MiaoElderLinstener getElderLinstener() {
        return elderLinstener;
    }

    public void setElderLinstener(MiaoElderLinstener elderLinstener) {
        this.elderLinstener = elderLinstener;
    }

    public MiaoElderDataLinstener getElderDataLinstener() {
        return elderDataLinstener;
    }

    public void setElderDataLinstener(MiaoElderDataLinstener elderDataLinstener) {
        this.elderDataLinstener = elderDataLinstener;
    }

    public MiaoQueryApiDataListener getDataListener() {
        return dataListener;
    }

    /**
     * Pairs with getDataListener even though the two names differ, so search for both when tracing
     * where this listener is set.
     */
    public void setDataLuistener(MiaoQueryApiDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getDevice_no() {
        return device_no;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public OnHttpResponseListener getOnHttpResponseListener() {
        return onHttpResponseListener;
    }

    public void setOnHttpResponseListener(OnHttpResponseListener onHttpResponseListener) {
        this.onHttpResponseListener = onHttpResponseListener;
    }
}
