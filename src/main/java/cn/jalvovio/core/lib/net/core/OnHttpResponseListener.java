package cn.jalvovio.core.lib.net.core;

/**
 * HttpUtil 请求结果回调；tag 为接口 id，subtag 为请求标记，data 为请求时带上的调用方监听
 */
public interface OnHttpResponseListener {

    /**
     * @param response JSONObject：stateCode 与响应正文 response
     */
    void onHttpResponseSuccess(int tag, int subtag, Object response, Object data);

    void onHttpResponseFail(int tag, int subtag, int code, String msg, Object data);

    void onHttpResponseReTry(int tag, int subtag, int tryNumber, int maxRetry);
}
