// Stand-in for the log-service SDK's public-address lookup: fetches the text at the URL and hands it to the handler.
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IPService {
    public static final int HANDLER_MESSAGE_GETIP_CODE = 1530101;
    private static final IPService instance = new IPService();

    public static IPService getInstance() {
        return instance;
    }

    public void asyncGetIp(final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    String ip = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                    handler.sendMessage(Message.obtain(handler, HANDLER_MESSAGE_GETIP_CODE, ip));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
