package cn.jalvovio.core.lib.net.core;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * GET 请求，参数已拼在 url 中
 */
public class GetUtil extends HttpUtil {

    /**
     * @param APIId        接口 id，回调时作为 tag
     * @param url          完整地址
     * @param mark         请求标记，回调时作为 subtag
     * @param dataListener 回调时一并返回的调用方监听
     * @param needCache    失败时是否缓存，以后重发
     */
    public GetUtil(int APIId, String url, int mark, OnHttpResponseListener onHttpResponseListener, Object dataListener, boolean needCache) {
        super(APIId, url, 0, 1000 * 10, mark, onHttpResponseListener, dataListener, needCache, null);
    }

    /**
     * 重发已缓存的失败请求，成功后删除缓存文件 urlPath
     */
    public GetUtil(int APIId, String url, int mark, String urlPath) {
        super(APIId, url, 0, 1000 * 10, mark, urlPath, true, null);
    }

    @Override
    protected HttpURLConnection createHttpConnection() throws IOException {
        HttpURLConnection httpURLConnection = super.createHttpConnection();
        httpURLConnection.setRequestMethod("GET");
        return httpURLConnection;
    }

    /**
     * 连接未建立时 HttpUtil 传入的是 METHOD，这里始终按 GET 保存
     */
    @Override
    public void saveFailUrl(String method) {
        super.saveFailUrl("GET");
    }
}
