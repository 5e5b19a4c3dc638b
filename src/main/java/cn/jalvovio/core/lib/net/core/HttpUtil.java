/*
 * Runs one HTTP request as a prioritized task and reports the outcome through
 * OnHttpResponseListener callbacks. A subclass is built with the API id, URL, timeout and cache
 * settings, may add headers and a user agent, and is then run on its own thread through start or
 * by a pool, since it is a BasePriorityTask. run builds a connection with createHttpConnection,
 * retries non-200 responses after a pause, and on 200 passes the connection to handleResponse,
 * which wraps the body in a JSON object for the success callback. Failures go through
 * handleException; with caching on, a failed request is saved through FileManager, and a
 * successful resend of a saved one deletes the entry at mUrlPath.
 */
package cn.jalvovio.core.lib.net.core;

import android.text.TextUtils;

import cn.jalvovio.core.lib.cache.CacheDataRequestManager;
import cn.jalvovio.core.lib.cache.FileManager;
import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.utils.MiaoLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心http请求类
 *
 */
public abstract class HttpUtil extends BasePriorityTask {
    /** 因为IO异常而导致请求失败 **/
    public static final int HTTP_RESPONSE_FAIL_STATECODE_IOEXCEPTION = 1;
    /** 因为json解析异常而导致请求失败 **/
    public static final int HTTP_RESPONSE_FAIL_STATECODE_JSONEXCEPTION = 2;
    /** 因为连接connection为空而导致请求失败 **/
    public static final int HTTP_RESPONSE_FAIL_HTTPURLCONNECTION_NULL = 3;
    /**
     * Static and shared by every instance; run passes it to saveFailUrl only when no connection
     * was ever created.
     */
    public static String METHOD = "";
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();
    protected static final String UTF8 = "UTF-8";
    protected OnHttpResponseListener mOnHttpResponseListener;
    /** userAgent **/
    protected String mUserAgent = "";
    /** 完整的地址path **/
    protected String mUrl = "";
    /** 当前请求的线程的等级 **/
    protected int mPriority = 0;
    /** 请求等待的超时时间 **/
    protected int mTimeout = 1000 * 10;// 超时时间
    /** 编码字符集 **/
    protected String mCharset;
    /** 请求的id **/
    protected UUID mId;
    /** 回调时一并返回的Object **/
    protected Object mDataListener;
    /** 请求重试次数 **/
    protected int mRetryNumber = 2;
    /** 此次请求的标记 **/
    protected int mMark;
    /** api的id **/
    protected int mAPIId;
    /** 已缓存的失败请求文件地址，请求成功后删除 **/
    protected String mUrlPath;
    /** POST请求参数 **/
    protected String mData;
    /** 请求是否需要缓存 **/
    protected boolean mNeedCache = false;
    /** 上传地址 **/
    protected String uploadUrl = "";
    /** Header **/
    protected HashMap<String, String> headers = new HashMap<String, String>();

    /**
     * 初始化核心请求类HttpUtil
     * 
     * @param APIId
     * @param path
     * @param priority
     * @param timeout
     * @param charset
     * @param mark
     * @param dataListener
     * @param urlPath
     * @param needCache
     */
    protected HttpUtil(int APIId, String path, int priority, int timeout, String charset, int mark, OnHttpResponseListener onHttpResponseListener, Object dataListener, String urlPath,
            boolean needCache, String uploadUrl) {
        super();
        mAPIId = APIId;
        mUrl = path;
        mPriority = priority;
        // Copies the priority into the BasePriorityTask field, which compareTo reads to order
        // tasks in a priority queue; mPriority keeps its own copy.
        this.priority = priority;
        mTimeout = timeout;
        // A new random id per instance, so two requests to the same URL still differ.
        mId = UUID.randomUUID();
        mCharset = charset;
        mMark = mark;
        mDataListener = dataListener;
        mOnHttpResponseListener = onHttpResponseListener;
        mUrlPath = urlPath;
        mNeedCache = needCache;
        this.uploadUrl = uploadUrl;
    }

    /**
     * 
     * @param APIId
     * @param path
     * @param priority
     * @param timeout
     * @param mark
     * @param dataListener
     * @param needCache
     */
    protected HttpUtil(int APIId, String path, int priority, int timeout, int mark, OnHttpResponseListener onHttpResponseListener, Object dataListener, boolean needCache, String uploadUrl) {
        // Defaults the charset to UTF8 and leaves urlPath null, so a failure can be saved by
        // saveFailUrl while deleteUrl does nothing.
        this(APIId, path, priority, timeout, UTF8, mark, onHttpResponseListener, dataListener, null, needCache, uploadUrl);
    }

    /**
     * 
     * @param APIId
     * @param path
     * @param priority
     * @param timeout
     * @param mark
     * @param urlPath
     * @param needCache
     */
    protected HttpUtil(int APIId, String path, int priority, int timeout, int mark, String urlPath, boolean needCache, String uploadUrl) {
        // This form passes no listener; it is used to resend a cached request.
        this(APIId, path, priority, timeout, UTF8, mark, null, null, urlPath, needCache, uploadUrl);
    }

    /**
     * Returns this for chaining; the value is sent only when the headers map holds no User-Agent
     * entry.
     */
    public HttpUtil setUserAgent(String userAgent) {
        mUserAgent = userAgent;
        return this;
    }

    /**
     * 为core设置监听
     * 
     * @param onHttpResponseListener
     */
    public void setOnHttpResponseListener(OnHttpResponseListener onHttpResponseListener) {
        mOnHttpResponseListener = onHttpResponseListener;
    }

    /**
     * 获取监听
     */
    public OnHttpResponseListener getOnHttpResponseListener() {
        return mOnHttpResponseListener;
    }

    /**
     * A later value for the same key replaces the earlier one; headers are copied onto every new
     * connection, so they must be set before run.
     */
    public HttpUtil addHeader(String key, String value) {
        if (headers == null)
            headers = new HashMap<String, String>();
        headers.put(key, value);
        return this;
    }

    /**
     * 设置头信息
     * 
     * @param headers
     */
    public HttpUtil addHeaders(HashMap<String, String> headers) {
        // Merges into the existing map; HashMap.putAll throws NullPointerException when the
        // argument is null.
        if (this.headers == null)
            this.headers = new HashMap<String, String>();
        this.headers.putAll(headers);
        return this;
    }

    /**
     * 创建连接
     * 
     * @throws IOException
     */
    protected HttpURLConnection createHttpConnection() throws IOException {
        // A malformed mUrl throws MalformedURLException, an IOException, which run handles as an
        // immediate failure with no retry.
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(mUrl).openConnection();
        // 设置超时时间
        httpURLConnection.setConnectTimeout(mTimeout);
        // mTimeout is in milliseconds and bounds both connect and read; exceeding it throws
        // SocketTimeoutException, which also ends run without a retry.
        httpURLConnection.setReadTimeout(mTimeout);
        // 设置是否从httpUrlConnection读入，默认情况下是true;
        httpURLConnection.setDoInput(true);
        // Post请求不能使用缓存
        httpURLConnection.setUseCaches(false);
        // Caller headers are added first, so the checks below can see which defaults they already
        // cover.
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpURLConnection.addRequestProperty(key, headers.get(key));
            }
        }
        if (!TextUtils.isEmpty(mUserAgent)) {
            // HashMap keys are case-sensitive, so only these two exact spellings suppress the
            // default; "USER-AGENT" would be sent alongside it.
            if (!headers.containsKey("User-Agent") && !headers.containsKey("user-agent")) {
                httpURLConnection.setRequestProperty("User-Agent", mUserAgent);
            }
        }
        if (!headers.containsKey("Content-Type") && !headers.containsKey("content-type")) {
            // Only the spellings "Content-Type" and "content-type" count as already set.
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        // setRequestProperty replaces any value for this key, so an Accept-Charset from the
        // headers map is overwritten.
        httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
        return httpURLConnection;
    }

    @Override
    public void run() {
        HttpURLConnection httpURLConnection = null;
        try {
            // Counts failed responses. With mRetryNumber 2, failures raise it to 1, 2 and then 3;
            // only at 3 does it exceed the limit, so the request is sent at most three times.
            int tempRetry = 0;
            while (true) {
                // Each pass opens a new connection, so a retry sends the request again.
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
                httpURLConnection = createHttpConnection();
                // getResponseCode connects and sends the request; no request method is set by
                // createHttpConnection, so HttpURLConnection's default applies unless it is
                // changed elsewhere.
                int code = httpURLConnection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // handleResponse catches everything itself, so deleteUrl below runs even when
                    // reading the body failed.
                    handleResponse(httpURLConnection);
                    // 成功后删除该条
                    deleteUrl(mUrlPath);
                    break;
                } else {// 失败后再去请求
                    tempRetry += 1;
                    try {
                        // The three-second pause also runs after the last failed attempt, before
                        // the failure is reported.
                        Thread.sleep(1000 * 3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mOnHttpResponseListener != null) {
                        // Fires on every failed response, including the final one, where tempRetry
                        // is already greater than mRetryNumber.
                        mOnHttpResponseListener.onHttpResponseReTry(mAPIId, mMark, tempRetry, mRetryNumber);
                    }
                    if (tempRetry > mRetryNumber) {
                        // Reports the HTTP status itself as the failure code, e.g. 500 or 404,
                        // rather than one of the constants above.
                        handleException(code, "网络请求失败", mDataListener);
                        if (httpURLConnection != null)
                            saveFailUrl(httpURLConnection.getRequestMethod());
                        else
                            saveFailUrl(METHOD);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The message holds the position of this handler, taken from a fresh Throwable rather
            // than from the exception, followed by the exception's text.
            handleException(HTTP_RESPONSE_FAIL_STATECODE_IOEXCEPTION, "http:" + new Throwable().getStackTrace()[0].getLineNumber() + ":" + e.toString(), mDataListener);
            if (httpURLConnection != null)
                saveFailUrl(httpURLConnection.getRequestMethod());
            else
                saveFailUrl(METHOD);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any other throwable is also reported with the IO-exception code.
            handleException(HTTP_RESPONSE_FAIL_STATECODE_IOEXCEPTION, "http:" + new Throwable().getStackTrace()[0].getLineNumber() + ":" + e.toString(), mDataListener);
            if (httpURLConnection != null)
                saveFailUrl(httpURLConnection.getRequestMethod());
            else
                saveFailUrl(METHOD);
        }
        // Runs after success, final failure or an exception alike, closing the last connection
        // opened by the loop.
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

    /**
     * 处理http的结果
     */
    protected void handleResponse(HttpURLConnection httpURLConnection) {
        // Set just before the success callback, so an exception thrown inside the listener's
        // success method does not also trigger a failure callback.
        boolean delivered = false;
        try {
            StringBuffer result = new StringBuffer();
            JSONObject jsonObj = new JSONObject();
            if (httpURLConnection != null) {
                // The same connection already returned its code in run, so this call reads the
                // stored status instead of sending again.
                int stateCode = httpURLConnection.getResponseCode();
                if (stateCode == HttpURLConnection.HTTP_OK) {
                    jsonObj.put("stateCode", stateCode);

                    InputStream in = httpURLConnection.getInputStream();
                    // Always decodes as UTF-8; mCharset is not used here.
                    BufferedReader inReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line = inReader.readLine();
                    // Each line gets "\r\n" appended, so a body "ok" arrives as "ok\r\n" and a
                    // final line always ends with a line break.
                    while (line != null) {
                        result.append(line);
                        result.append("\r\n");
                        line = inReader.readLine();
                    }
                    in.close();
                    inReader.close();
                    String resultStr = new String(result.toString());
                    // For an empty body the "response" key is left out, and the listener receives
                    // only stateCode.
                    if (!TextUtils.isEmpty(resultStr))
                        jsonObj.put("response", resultStr);
                    MiaoLog.i(TAG, "response====" + "ok" + "===" + httpURLConnection.getURL() + "     result============" + resultStr);
                    delivered = true;
                    if (mOnHttpResponseListener != null)
                        mOnHttpResponseListener.onHttpResponseSuccess(mAPIId, mMark, jsonObj, mDataListener);
                } else {
                    // getErrorStream returns null when the server sent no error body; the reader
                    // then fails with a NullPointerException, which the Throwable handler reports
                    // with the IO-exception code.
                    InputStream inputStream = httpURLConnection.getErrorStream();
                    BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line = inputStreamReader.readLine();
                    while (line != null) {
                        result.append(line);
                        result.append("\r\n");
                        line = inputStreamReader.readLine();
                    }
                    inputStream.close();
                    inputStreamReader.close();
                    String resultStr = new String(result.toString());
                    MiaoLog.i(TAG, "response====" + "error" + "===" + resultStr);
                    handleException(stateCode, resultStr, mDataListener);
                }
            } else {
                // Code 3 means no connection was passed in.
                handleException(HTTP_RESPONSE_FAIL_HTTPURLCONNECTION_NULL, "httpURLConnection NULL", mDataListener);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (!delivered) {
                handleException(HTTP_RESPONSE_FAIL_STATECODE_JSONEXCEPTION, "http:" + new Throwable().getStackTrace()[0].getLineNumber() + ":" + e.toString(), mDataListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (!delivered) {
                handleException(HTTP_RESPONSE_FAIL_STATECODE_IOEXCEPTION, "http:" + new Throwable().getStackTrace()[0].getLineNumber() + ":" + e.toString(), mDataListener);
            }
        }
    }

    /**
     * 将请求信息封装为json：type、url、headers、APIId、mark，POST请求时附带param
     */
    public String getUrlData(String type) {
        // Builds the record that saveFailUrl stores; if a put fails, the exception is printed and
        // the fields added so far are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("url", mUrl);
            jsonObject.put("headers", CacheDataRequestManager.getInstance().hashMapToJson(headers));
            jsonObject.put("APIId", mAPIId);
            jsonObject.put("mark", mMark);
            // The comparison is case-sensitive, so "post" leaves out the parameters.
            if ("POST".equals(type))
                jsonObject.put("param", mData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 保存失败出去的url
     * 
     * @param method
     */
    public void saveFailUrl(String method) {
        // Saves only when caching is on and the request is not already a saved one; a resend with
        // mUrlPath set is never saved again.
        if (TextUtils.isEmpty(mUrlPath) && mNeedCache) {
            // 存储失败文件，以后重新请求
            FileManager.getInstance().saveUrl(getUrlData(method), method);
        }
    }

    /**
     * 删除网络请求之前请求过的地址
     * 
     * @param urlPath
     */
    public void deleteUrl(String urlPath) {
        // Tests mUrlPath but deletes the path given as the argument; run passes mUrlPath, so both
        // are the same there.
        if (!TextUtils.isEmpty(mUrlPath) && mNeedCache) {
            FileManager.getInstance().deleteDirectory(urlPath);
        }
    }

    /**
     * 处理异常返回
     * 
     * @param stateCode
     * @param result
     * @param dataListener
     */
    protected void handleException(final int stateCode, final String result, final Object dataListener) {
        // With no listener set, failures are dropped without any other signal.
        if (mOnHttpResponseListener != null)
            mOnHttpResponseListener.onHttpResponseFail(mAPIId, mMark, stateCode, result, dataListener);
    }

    /**
     * 开始任务
     */
    public void start() {
        // Each call starts another thread outside any pool, so calling it twice sends the request
        // twice.
        Thread thread = new Thread(this);
        thread.start();
    }
}
