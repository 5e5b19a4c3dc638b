// Stand-in for the log-service SDK's client: posts a log group as JSON to the endpoint's logstore.
package com.aliyun.sls.android.sdk;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LOGClient {
    private final String endpoint;
    private final PlainTextAKSKCredentialProvider provider;
    private final ClientConfiguration conf;

    public LOGClient(String endpoint, PlainTextAKSKCredentialProvider provider, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.provider = provider;
        this.conf = conf;
    }

    public void asyncPostLog(final PostLogRequest request, final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        final URL url;
        try {
            url = new URL(System.getProperty("host." + endpoint, "https://" + endpoint)
                    + "/" + request.project + "/logstores/" + request.logStore);
        } catch (Exception e) {
            throw new LogException("bad endpoint " + endpoint, e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(conf.connectionTimeout);
                    conn.setReadTimeout(conf.socketTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("x-log-accesskeyid", provider.accessKeyId);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(request.logGroup.toJson().getBytes(StandardCharsets.UTF_8));
                    }
                    int code = conn.getResponseCode();
                    if (code / 100 == 2) {
                        callback.onSuccess(request, new PostLogResult(code));
                    } else {
                        callback.onFailure(request, new LogException("HTTP " + code, null));
                    }
                } catch (Exception e) {
                    callback.onFailure(request, new LogException(e.getMessage(), e));
                }
            }
        }).start();
    }
}
