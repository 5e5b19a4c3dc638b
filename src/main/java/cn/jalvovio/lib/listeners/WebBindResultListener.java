package cn.jalvovio.lib.listeners;

/**
 * @Description: H5 绑定结果：1 成功，-1 失败，-2 页面出错
 */
public interface WebBindResultListener {

    void setBindResult(int result);

}
