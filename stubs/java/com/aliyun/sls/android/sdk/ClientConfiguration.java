// Stand-in for the log-service SDK's client settings (no served package has this API).
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {
    int connectionTimeout = 15000;
    int socketTimeout = 15000;

    public void setConnectionTimeout(int ms) {
        connectionTimeout = ms;
    }

    public void setSocketTimeout(int ms) {
        socketTimeout = ms;
    }

    public void setMaxConcurrentRequest(int max) {
    }

    public void setMaxErrorRetry(int max) {
    }
}
