package cn.jalvovio.lib.listeners;

/**
 * @Description: H5 绑定结果及成功时的设备号：1 成功，-1 失败，-2 页面出错
 */
public interface WebBindResultNewListener {

    void setBindResult(int result, String deviceNo);

}
