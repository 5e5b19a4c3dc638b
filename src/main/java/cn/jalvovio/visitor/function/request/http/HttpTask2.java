/*
 * Runs one HTTP request as a PriorityTask on a thread pool and reports through HttpCallback. run
 * opens a connection via openConnection2, which subclasses override to set the method and body,
 * then checks the response code: a 200 goes to readResponse, which delivers onSuccess or onError,
 * while any other code triggers a 3 second pause, a fresh connection and onProgress until maxRetry
 * is passed. Every failure ends in notifyError with an HTTP code or one of the local codes 1, 2 or
 * 3.
 */
package cn.jalvovio.visitor.function.request.http;

import android.text.TextUtils;

import cn.jalvovio.visitor.function.threadpool.PriorityTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http任务，可传递到线程池中执行
 */
public abstract class HttpTask2 extends PriorityTask {
    /**
     * Static, so one value is shared by every task and overwritten by each PostRequest connection.
     */
    public static String method = "";
    private final String tag = getClass().getSimpleName();
    //用户userAgent
    protected String userAgent = "";
    //请求的URL地址
    protected String url = "";
    //异常重试次数
    protected int retryCount = 0;
    //请求超时时间
    protected int timeout = 5000;
    //最多重试的尝试
    protected int maxRetry = 2;
    //http请求body，由PostRequest进行赋值
    protected String body;
    //是否开启
    protected boolean enabled = false;
    //额外数据
    protected String extra;
    //请求头
    protected HashMap<String, String> headers = new HashMap<>();
    //请求的类型
    protected int code;
    //请求任务标示
    protected UUID uuid;
    //http字符集
    protected String charset;
    //基本任务ID
    protected int taskId;
    //上下文的数据
    protected Object userData;
    //http请求响应回调
    protected HttpCallback callback;

    /**
     * @param code    请求类型
     * @param url     请求的url
     * @param retry   异常重试次数
     * @param timeout 超时时间
     * @param taskId  任务ID
     * @param cb      请求响应回调
     * @param ud      上下文参数数据
     */
    protected HttpTask2(int code, String url, int retry, int timeout, int taskId, HttpCallback cb, Object ud,
                        boolean enabled) {
        // Uses UTF-8 as charset and no extra data.
        this(code, url, retry, timeout, "UTF-8", taskId, cb, ud, null, enabled);
    }

    /**
     * @param code    请求类型
     * @param url     请求的url
     * @param retry   异常重试次数
     * @param timeout 超时时间
     * @param charset http内容字符集
     * @param taskId  任务ID
     * @param cb      请求响应回调
     * @param ud      上下文参数数据
     * @param extra   额外数据
     */
    protected HttpTask2(int code, String url, int retry, int timeout, String charset, int taskId, HttpCallback cb,
                        Object ud, String extra, boolean enabled) {
        this.code = code;
        this.url = url;
        this.retryCount = retry;
        // The retry argument doubles as the queue priority, so a task passing 0 sorts behind any
        // task with a higher priority value.
        this.priority = retry;
        this.timeout = timeout;
        this.uuid = UUID.randomUUID();
        this.charset = charset;
        this.taskId = taskId;
        this.userData = ud;
        this.callback = cb;
        this.extra = extra;
        this.enabled = enabled;
    }

    /**
     * 设置请求header
     */
    public HttpTask2 setHeaders(HashMap<String, String> headers) {
        // Merges into the existing headers, so a key given twice keeps the later value; returns
        // this for chaining.
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.putAll(headers);
        return this;
    }

    /**
     * 获取打开URL链接
     *
     * @return 已配置的连接
     */
    protected HttpURLConnection openConnection2() throws IOException {
        // Every call opens a new connection, so retries in run never reuse one; connect and read
        // timeouts both use the same timeout value.
        URL urlInstance = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) urlInstance.openConnection();
        conn.setConnectTimeout(this.timeout);
        conn.setReadTimeout(this.timeout);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        if (this.headers != null && !this.headers.isEmpty()) {
            for (String key : headers.keySet()) {
                conn.addRequestProperty(key, headers.get(key));
            }
        }
        // User-Agent is set only when one is configured and the headers do not already name it in
        // either spelling.
        if (!TextUtils.isEmpty(this.userAgent)
                && (!this.headers.containsKey("User-Agent") && !this.headers.containsKey("user-agent"))) {
            conn.setRequestProperty("User-Agent", userAgent);
        }

        // Falls back to a UTF-8 form Content-Type only when no header in either spelling supplies
        // one.
        if (!(this.headers.containsKey("Content-Type") || this.headers.containsKey("content-type"))) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        return conn;
    }

    /**
     * The callback is optional; with none, errors are dropped.
     */
    protected void notifyError(int err, String message, Object ud) {
        if (null != callback) {
            callback.onError(code, taskId, err, message, ud);
        }
    }

    /**
     * 读取服务器返回的流信息
     *
     * @param conn 已打开的连接
     */
    protected void readResponse(HttpURLConnection conn) {
        // For a 200 the result is a JSONObject with stateCode 200 and, when the body is not empty,
        // response holding the text read in 4096-byte chunks and decoded with charset.
        try {
            JSONObject jresult = new JSONObject();
            if (null != conn) {
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    jresult.put("stateCode", responseCode);
                    InputStream is = conn.getInputStream();
                    byte[] buffer = new byte[4096];
                    int len = -1;
                    StringBuilder resultStr = new StringBuilder();
                    while ((len = is.read(buffer)) != -1) {
                        String tmp = new String(buffer, 0, len, charset);
                        resultStr.append(tmp);
                    }
                    is.close();
                    String result = resultStr.toString();
                    if (!TextUtils.isEmpty(result)) {
                        jresult.put("response", result);
                    }
                    if (null != callback) {
                        callback.onSuccess(code, taskId, jresult, userData);
                    }
                } else {
                    // For any other code the error stream text becomes the description and the
                    // HTTP code the error code.
                    InputStream is = conn.getErrorStream();
                    byte[] buffer = new byte[4096];
                    int len = -1;
                    StringBuilder resultStr = new StringBuilder();
                    while ((len = is.read(buffer)) != -1) {
                        String tmp = new String(buffer, 0, len, charset);
                        resultStr.append(tmp);
                    }
                    is.close();
                    //错误码为HTTP的错误码
                    //错误的详细描述为服务器返回结果
                    notifyError(responseCode, resultStr.toString(), userData);
                }
            } else {
                //错误码为3，连接为空
                notifyError(3, "httpURLConnection NULL", userData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            // The line number is that of the new Throwable created here, not the line where e was
            // thrown.
            sb.append("http:").append(new Throwable().getStackTrace()[0].getLineNumber()).append(":")
                    .append(e.toString());
            //错误码为2，JSON转换异常
            //错误的详细描述为异常描述与对应的行号
            notifyError(2, sb.toString(), userData);
        } catch (Throwable t) {
            t.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append("http:").append(new Throwable().getStackTrace()[0].getLineNumber()).append(":")
                    .append(t.toString());
            //错误码为1，读取异常
            //错误的详细描述为读取异常与对应的行号
            notifyError(1, sb.toString(), userData);
        }
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = openConnection2();
            int responseCode;
            int retry = 0;
            //已重试的次数
            int retried = 0;
            // With maxRetry 2 and a server that keeps failing: each pass sleeps 3 s, increments
            // retried and reopens, so responses from three connections are checked, onProgress
            // reports 1, 2 and 3, and the loop stops when retried reaches 3; a fourth connection
            // is opened but not read.
            do {
                responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    retry = 0;
                    readResponse(conn);
                } else {
                    retry = 1;
                    try {
                        // An interrupt only cuts the pause short; the retry still goes ahead.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //重试次数+1
                    retried++;
                    conn.disconnect();
                    // For a PostRequest, reopening also writes the body again.
                    conn = openConnection2();
                    //通知进度，重试次数，最大重试次数
                    if (callback != null) {
                        callback.onProgress(code, taskId, retried, maxRetry);
                    }
                }
            } while (retried <= maxRetry && retry != 0);
            // Reached with retry still 1 only after the loop gave up; the code reported is the
            // last one checked.
            if (retry != 0) {
                notifyError(responseCode, "网络请求失败", userData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            //连接或读取异常，捕捉异常，并记录行号
            StringBuilder strBld = new StringBuilder();
            strBld.append("http").append(":").append(new Throwable().getStackTrace()[0].getLineNumber()).append(":")
                    .append(e.toString());
            // Covers connection and stream failures, including a failing reopen inside the loop,
            // with error code 1.
            notifyError(1, strBld.toString(), userData);
        }
        // Placed after the catch, which takes every Throwable, so an exception from the request
        // does not skip the disconnect.
        if (null != conn) {
            conn.disconnect();
        }
    }
}
