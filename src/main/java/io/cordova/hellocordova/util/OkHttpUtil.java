package io.cordova.hellocordova.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求工具类
 */
public class OkHttpUtil {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 同步GET请求, 返回响应体文本; 非2xx状态抛出IOException
     */
    public static String syncGetString(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }
}
