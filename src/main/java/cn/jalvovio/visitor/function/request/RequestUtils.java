/*
 * Builds URL-encoded, signed query strings for requests. buildQuery first adds the common entries
 * to the caller's map: the cached app id, the device id, a millisecond timestamp, and then a sign
 * computed over all of these with the cached secret. It then joins every entry as key=value pairs.
 * The sign is the uppercase hex MD5 of the sorted non-empty pairs followed by the secret.
 */
package cn.jalvovio.visitor.function.request;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.visitor.function.DeviceIdUtils;
import cn.jalvovio.visitor.function.MiaoVisitorCacheUtils;
import cn.jalvovio.visitor.function.MiaoVisitorHexUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RequestUtils {

    public static String buildQuery(Context context, HashMap<String, Object> params) {
        // The map is changed in place, so the caller's map keeps the added keys after this
        // returns.
        addCommonParams(context, params);
        StringBuilder result = new StringBuilder();
        if (null != params && params.size() > 0) {
            // Pairs come out in HashMap iteration order, not sorted order; only the sign depends
            // on sorting.
            for (String key : params.keySet()) {
                if (result.length() > 0) {
                    result.append('&');
                }

                result.append(key).append('=');
                try {
                    result.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                } catch (Throwable e) {
                    e.printStackTrace();
                    // If encoding fails, the raw value is appended unescaped.
                    result.append(String.valueOf(params.get(key)));
                }
            }
        }
        return result.toString();
    }

    public static String sign(String secret, HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        Set<String> keys = params.keySet();
        List<String> parame = new ArrayList<String>(keys);
        // Sorting makes the digest independent of map order, e.g. {b=2, a=1} with secret s hashes
        // "a=1&b=2s".
        Collections.sort(parame);
        for (int i = 0; i < parame.size(); i++) {
            // String.valueOf turns null into "null", so only empty-string values are skipped,
            // while null values are signed as "null".
            if (!TextUtils.isEmpty(String.valueOf(params.get(parame.get(i))))) {
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(parame.get(i)).append("=").append(params.get(parame.get(i)));
            }
        }
        sb.append(secret);
        String result = "";
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("utf-8"));
            result = new String(MiaoVisitorHexUtils.encodeHex(bytes));
        } catch (Exception e) {
        }
        // If hashing throws, result stays "" and an empty sign is returned.
        return result.toUpperCase();
    }

    public static HashMap<String, String> defaultHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", " application/x-www-form-urlencoded");
        return headers;
    }

    private static void addCommonParams(Context context, HashMap<String, Object> params) {
        String appid = MiaoVisitorCacheUtils.readString(context, "appid");
        params.put("appId", appid);
        String deviceId = DeviceIdUtils.getDeviceUniqueId(context);
        params.put("gid", deviceId);
        // The timestamp changes on each call, so each call yields a different sign.
        params.put("timeStamp", System.currentTimeMillis());
        String secret = MiaoVisitorCacheUtils.readString(context, "secret");
        String sign = sign(secret, params);
        params.put("sign", sign);
    }
}
