/*
 * Singleton visitor API. init caches the appid and secret, then either reports the cached profile
 * id or sends a request whose reply InitResponseHandler parses and caches. The profile id is
 * stored in preferences under a key built from the appid, so each appid has its own cached id.
 */
package cn.jalvovio.visitor.function;

import android.content.Context;

import cn.jalvovio.visitor.MiaoVisitiorAPI;
import cn.jalvovio.visitor.OnMiaoInitCallback;
import cn.jalvovio.visitor.function.request.RequestSender;

import java.util.HashMap;

public class MiaoVisitorApiImpl implements MiaoVisitiorAPI {

    private static MiaoVisitiorAPI instance;
    private static final Object lock = new Object();
    Context context;

    /**
     * Keeps the application context. Only the context from the first getInstance call is used, so
     * a null there makes every later init fail with 20025.
     */
    private MiaoVisitorApiImpl(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public static MiaoVisitiorAPI getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                synchronized (lock) {
                    if (instance == null) {
                        instance = new MiaoVisitorApiImpl(context);
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void init(String appid, String secret, OnMiaoInitCallback callback) {
        // The appid must be saved before getProfileId runs, because the cached id's key is built
        // from it.
        if (context != null) {
            MiaoVisitorCacheUtils.saveString(context, MiaoVisitorCacheUtils.SP_KET_SECRET, secret);
            MiaoVisitorCacheUtils.saveString(context, MiaoVisitorCacheUtils.SP_KET_APPID, appid);
            if (getProfileId() == -1L) {
                // -1 is readLong's default and means no id is cached for this appid. The request
                // carries an empty parameter map.
                RequestSender.getInstance().send(context, new HashMap<String, Object>(),
                        new InitResponseHandler(this, callback));
            } else if (callback != null) {
                callback.onSuccess(200, getProfileId());
            }
        } else if (callback != null) {
            callback.onError(20025, "context为null");
        }
    }

    @Override
    public String getGID() {
        if (context != null) {
            return DeviceIdUtils.getDeviceUniqueId(context);
        }
        return "";
    }

    @Override
    public long getProfileId() {
        if (context != null) {
            return MiaoVisitorCacheUtils.readLong(context, MiaoVisitorCacheUtils.SP_KET_PROFILEID + "_" +
                    MiaoVisitorCacheUtils.readString(context, MiaoVisitorCacheUtils.SP_KET_APPID));
        }
        return -1L;
    }

}
