package cn.jalvovio.core.lib.net;

import android.text.TextUtils;

import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.utils.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数、请求头与签名。参数值按调用方给出的原样拼接，需要编码的值（如 device_no）由调用方先做 URL 编码
 */
public class NetUtils {

    /**
     * GET 地址：url?k=v&k=v
     */
    public static String makeURL(String url, HashMap<String, Object> params) {
        String query = makePostParameter(params);
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * 表单正文：k=v&k=v，值为 null 的参数不发送
     */
    public static String makePostParameter(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() != 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * 公共请求头：应用 id、SDK 版本、平台、请求序号、时间戳及这些值的签名
     *
     * @param sequence_no 请求序号
     */
    public static HashMap<String, String> makeHeader(long sequence_no) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("open_appid", Constants.getOpenAppId());
        headers.put("sdk_version", String.valueOf(Constants.SDK_VERSION));
        headers.put("plat", String.valueOf(Constants.PLAT));
        headers.put("sequence_no", String.valueOf(sequence_no));
        headers.put("timestamp", String.valueOf(System.currentTimeMillis()));
        headers.put("sign", getSign(new JSONObject(headers)));
        return headers;
    }

    /**
     * 签名：按参数名排序的非空参数 k=v 以 & 连接，加上应用密钥，取 MD5 的大写十六进制
     */
    public static String getSign(JSONObject params) {
        List<String> keys = new ArrayList<String>();
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.optString(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() != 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }
        sb.append(Constants.getOpenSecret());
        return DeviceInfoUtil.md5(sb.toString()).toUpperCase();
    }
}
