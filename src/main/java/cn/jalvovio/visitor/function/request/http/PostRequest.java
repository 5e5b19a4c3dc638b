/*
 * HttpTask2 variant that sends body as a POST, writing it while the connection is opened, so every
 * open, including each retry in run, sends it again.
 */
package cn.jalvovio.visitor.function.request.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * Http Post请求
 */
public class PostRequest extends HttpTask2 {
    /**
     * @param code 请求类型
     * @param url Post请求的URL
     * @param body Post参数
     * @param taskId 任务id
     * @param cb 回调监听
     * @param ud 上下文参数数据
     */
    public PostRequest(int code, String url, String body, int taskId, HttpCallback cb, Object ud,
                       boolean enabled) {
        // Retry 0 also makes the queue priority 0; the timeout is 20000 ms for both connect and
        // read.
        super(code, url, 0, 20000, taskId, cb, ud, enabled);
        this.body = body;
    }

    @Override
    protected HttpURLConnection openConnection2() throws IOException {
        method = "POST";
        HttpURLConnection conn = super.openConnection2();
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        // An empty or null body sends no output; otherwise Content-Length is the byte count in
        // charset, e.g. 12 ASCII characters in UTF-8 give 12.
        if (!TextUtils.isEmpty(body)) {
            byte[] data = body.getBytes(charset);
            try {
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                conn.getOutputStream().write(data);
                conn.getOutputStream().flush();
                conn.getOutputStream().close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return conn;
    }
}
