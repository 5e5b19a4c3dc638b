// Stand-in for the asynchronous HTTP helper that the glucose SDK (com.dortano) calls; no registry
// serves it. send() makes the request on its own thread and hands the answer to the callback on the
// main thread: onSuccess for a 2xx status, onFailure otherwise or when the host can't be reached.
package com.lidroid.sn;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.sn.http.RequestCallBack;
import com.lidroid.sn.http.RequestParams;
import com.lidroid.sn.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method.name());
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (params.getBodyEntity() != null) {
                        conn.setDoOutput(true);
                        try (OutputStream out = conn.getOutputStream()) {
                            params.getBodyEntity().writeTo(out);
                        }
                    }
                    final int status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                    }
                    final String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
                    conn.disconnect();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status / 100 == 2) {
                                callBack.onSuccess(status, text);
                            } else {
                                callBack.onFailure(null, status + " " + text);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, String.valueOf(e));
                        }
                    });
                }
            }
        }).start();
    }
}
