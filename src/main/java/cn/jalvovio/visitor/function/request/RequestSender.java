/*
 * Sends a signed registration POST: send builds the form body with RequestUtils, wraps it in a
 * PostRequest for ApiConfig.registerUrl and queues it on the NET_THREAD_POOL entry from
 * ThreadPoolManager2; results reach only the caller's HttpCallback.
 */
package cn.jalvovio.visitor.function.request;

import android.content.Context;

import cn.jalvovio.visitor.function.request.http.HttpCallback;
import cn.jalvovio.visitor.function.request.http.HttpTask2;
import cn.jalvovio.visitor.function.request.http.PostRequest;
import cn.jalvovio.visitor.function.threadpool.PriorityTask;
import cn.jalvovio.visitor.function.threadpool.ThreadPoolManager2;

import java.util.HashMap;

public class RequestSender {

    private static RequestSender instance;
    private final String tag = getClass().getSimpleName();

    private RequestSender() {
    }

    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    private void submitTask(PriorityTask task) {
        ThreadPoolManager2.getInstance().getPool("NET_THREAD_POOL").execute(task);
    }

    public void send(Context context, HashMap<String, Object> params, HttpCallback callback) {
        String query = RequestUtils.buildQuery(context, params);
        // Task id 0 and null user data are echoed back in every callback.
        HttpTask2 task = new PostRequest(1000, ApiConfig.registerUrl, query, 0, callback, null, false);
        // Supplying Content-Type here keeps openConnection2 from adding its own default one.
        task.setHeaders(RequestUtils.defaultHeaders());
        submitTask(task);
    }
}
