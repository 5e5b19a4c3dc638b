package com.cysavia.band.util.http;

/**
 * 文本响应的回调，在主线程调用
 */
public abstract class AbStringHttpResponseListener {

    public void onStart() {
    }

    /**
     * 2xx 响应
     */
    public abstract void onSuccess(int statusCode, String content);

    /**
     * 其它状态码，或网络错误（statusCode 为 0）
     */
    public abstract void onFailure(int statusCode, String content, Throwable error);

    public void onFinish() {
    }
}
