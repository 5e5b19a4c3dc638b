package cn.jalvovio.visitor;

/**
 * Result of init; onSuccess gets 200 and the cached id when one is already stored.
 */
public interface OnMiaoInitCallback {

    /**
     * 请求成功回调
     *
     * @param status
     * @param profileId
     */
    void onSuccess(int status, long profileId);

    /**
     * 请求失败回调
     *
     * @param status
     * @param message
     */
    void onError(int status, String message);

}
