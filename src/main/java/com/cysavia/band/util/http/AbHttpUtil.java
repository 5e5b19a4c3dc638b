package com.cysavia.band.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP 客户端（HttpURLConnection）：请求在后台线程执行，回调在主线程
 */
public class AbHttpUtil {

    private static AbHttpUtil mAbHttpUtil;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AbHttpUtil(Context context) {
    }

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (mAbHttpUtil == null) {
            mAbHttpUtil = new AbHttpUtil(context);
        }
        return mAbHttpUtil;
    }

    public void post(final String url, final AbRequestParams params,
                     final AbStringHttpResponseListener responseListener) {
        responseListener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String content = null;
                Throwable error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    StringEntity entity = params == null ? null : params.getmStringEntity();
                    if (entity != null && entity.getContentType() != null) {
                        conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    }
                    OutputStream out = conn.getOutputStream();
                    if (entity != null) {
                        entity.writeTo(out);
                    }
                    out.close();
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            body.write(buffer, 0, len);
                        }
                        in.close();
                    }
                    content = body.toString("UTF-8");
                } catch (Exception e) {
                    error = e;
                    content = String.valueOf(e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int statusCode = code;
                final String result = content;
                final Throwable failure = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null && statusCode >= 200 && statusCode < 300) {
                            responseListener.onSuccess(statusCode, result);
                        } else {
                            responseListener.onFailure(statusCode, result, failure);
                        }
                        responseListener.onFinish();
                    }
                });
            }
        }).start();
    }
}
