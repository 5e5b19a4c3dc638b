package cn.jalvovio.core.lib.cache;

import cn.jalvovio.core.lib.net.core.GetUtil;
import cn.jalvovio.core.lib.net.core.HttpUtil;
import cn.jalvovio.core.lib.net.core.PostUtil;
import cn.jalvovio.core.lib.utils.MiaoLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重发缓存的失败请求：由缓存文件中的 type、url、headers、APIId、mark、param 重建请求，
 * 成功后请求自己删除缓存文件，失败时文件保留，下次再发
 */
public class CacheDataRequestManager {

    private static final String TAG = "CacheDataRequestManager";
    private static CacheDataRequestManager instance;

    public static synchronized CacheDataRequestManager getInstance() {
        if (instance == null) {
            instance = new CacheDataRequestManager();
        }
        return instance;
    }

    public void setGETRequset(String file) {
        try {
            JSONObject json = new JSONObject(FileManager.getInstance().readUrl(file));
            String urlPath = FileManager.getInstance().getFile(file).getAbsolutePath();
            GetUtil getUtil = new GetUtil(json.optInt("APIId"), json.optString("url"), json.optInt("mark"), urlPath);
            send(getUtil, json);
        } catch (Exception e) {
            MiaoLog.e(TAG, "setGETRequset: " + e);
        }
    }

    public void setPOSTRequset(String file) {
        try {
            JSONObject json = new JSONObject(FileManager.getInstance().readUrl(file));
            String urlPath = FileManager.getInstance().getFile(file).getAbsolutePath();
            PostUtil postUtil = new PostUtil(json.optInt("APIId"), json.optString("url"), json.optString("param"), json.optInt("mark"), urlPath);
            send(postUtil, json);
        } catch (Exception e) {
            MiaoLog.e(TAG, "setPOSTRequset: " + e);
        }
    }

    /**
     * 在当前（重发）线程中依次发送
     */
    private void send(HttpUtil request, JSONObject json) throws JSONException {
        JSONObject headers = json.optJSONObject("headers");
        if (headers != null) {
            Iterator<String> keys = headers.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                request.addHeader(key, headers.getString(key));
            }
        }
        request.run();
    }

    public JSONObject hashMapToJson(HashMap<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            for (String key : map.keySet()) {
                try {
                    jsonObject.put(key, map.get(key));
                } catch (JSONException e) {
                    MiaoLog.e(TAG, "hashMapToJson: " + e);
                }
            }
        }
        return jsonObject;
    }
}
