/*
 * Static wrapper over the private SharedPreferences file "MiaoVisitor", which holds the visitor
 * SDK's appid, secret, profile id and other keyed values. Each call reopens the preferences by
 * name. Reads return a default when a key is absent, and writes commit synchronously.
 */
package cn.jalvovio.visitor.function;

import android.content.Context;
import android.content.SharedPreferences;

public class MiaoVisitorCacheUtils {
    private static final String SPNAME = "MiaoVisitor";
    public static final String SP_KET_APPID = "appid";
    public static final String SP_KET_SECRET = "secret";
    public static final String SP_KET_PARAMS = "params";
    public static final String SP_KET_SIGN = "sign";
    public static final String SP_KET_PROFILEID = "profileid";
    public static final String SP_KET_PN = "pn";
    public static final String SP_KET_ORGANIZATION = "organization";
    public static final String USER_ID = "countly_user_id";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
    }

    /**
     * Absent keys read as -1.
     */
    public static int readInt(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(key, -1);
    }

    /**
     * MiaoVisitorApiImpl and InitResponseHandler treat this -1L default as meaning no profile id
     * is cached.
     */
    public static long readLong(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getLong(key, -1L);
    }

    public static String readString(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(key, "");
    }

    /**
     * commit writes on the calling thread, and its boolean result is ignored, so a failed write
     * goes unreported; the other save methods work the same way.
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences mySharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences mySharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences mySharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
