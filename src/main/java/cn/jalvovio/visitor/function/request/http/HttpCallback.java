package cn.jalvovio.visitor.function.request.http;

/**
 * Http请求监听回调
 */
public interface HttpCallback {
    /**
     * 请求进度回调
     */
    void onProgress(int code, int taskId, int retryCount, int maxRetry);

    /**
     * 请求成功的响应
     */
    void onSuccess(int code, int taskId, Object response, Object userData);

    /**
     * 请求错误的响应
     */
    void onError(int code, int taskId, int errCode, String des, Object userData);
}
