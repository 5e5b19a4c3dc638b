package cn.jalvovio.visitor;

import android.content.Context;

import cn.jalvovio.visitor.function.MiaoVisitorApiImpl;

/**
 * Static entry point; every call goes to the one shared MiaoVisitorApiImpl instance.
 */
public class MiaoVisitorManager {

    /**
     * Global flag, readable and writable from anywhere in the process.
     */
    public static boolean Debug = false;

    public static void setDebug(boolean debug) {
        Debug = debug;
    }

    /**
     * 初始化
     *
     * @param context
     * @param appid
     * @param secret
     */
    public static void init(Context context, String appid, String secret) {
        // Without a callback, the result of init is not reported anywhere.
        MiaoVisitorApiImpl.getInstance(context).init(appid, secret, null);
    }

    /**
     * 初始化 带回调
     *
     * @param context
     * @param appid
     * @param secret
     * @param onMiaoInitCallback
     */
    public static void init(Context context, String appid, String secret, OnMiaoInitCallback onMiaoInitCallback) {
        // The context given on the first call across all these methods decides the instance; later
        // contexts are ignored.
        MiaoVisitorApiImpl.getInstance(context).init(appid, secret, onMiaoInitCallback);
    }

    /**
     * 获取GID
     *
     * @param context
     * @return
     */
    public static String getGID(Context context) {
        // Returns an empty string when the first context given was null.
        return MiaoVisitorApiImpl.getInstance(context).getGID();
    }

    /**
     * 获取ProfileId
     * @param context
     * @return
     */
    public static long getProfileId(Context context) {
        // Returns -1 when no profile id is stored for the current appid or the context was null.
        return MiaoVisitorApiImpl.getInstance(context).getProfileId();
    }

}
