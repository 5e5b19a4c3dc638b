package cn.jalvovio.core.lib.net.core;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * POST 请求，data 为表单正文
 */
public class PostUtil extends HttpUtil {

    /**
     * @param APIId        接口 id，回调时作为 tag
     * @param url          完整地址
     * @param data         表单正文 k=v&k=v
     * @param mark         请求标记，回调时作为 subtag
     * @param dataListener 回调时一并返回的调用方监听
     * @param needCache    失败时是否缓存，以后重发
     * @param uploadUrl    上传地址
     */
    public PostUtil(int APIId, String url, String data, int mark, OnHttpResponseListener onHttpResponseListener, Object dataListener, boolean needCache, String uploadUrl) {
        super(APIId, url, 0, 1000 * 10, mark, onHttpResponseListener, dataListener, needCache, uploadUrl);
        mData = data;
    }

    /**
     * 重发已缓存的失败请求，成功后删除缓存文件 urlPath
     */
    public PostUtil(int APIId, String url, String data, int mark, String urlPath) {
        super(APIId, url, 0, 1000 * 10, mark, urlPath, true, null);
        mData = data;
    }

    @Override
    protected HttpURLConnection createHttpConnection() throws IOException {
        HttpURLConnection httpURLConnection = super.createHttpConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
        if (mData != null) {
            OutputStream out = httpURLConnection.getOutputStream();
            out.write(mData.getBytes(UTF8));
            out.flush();
            out.close();
        }
        return httpURLConnection;
    }

    /**
     * 连接未建立时 HttpUtil 传入的是 METHOD，这里始终按 POST 保存
     */
    @Override
    public void saveFailUrl(String method) {
        super.saveFailUrl("POST");
    }
}
