package cn.jalvovio.core.lib.net;

import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;

import standin.CloudServer;

/**
 * The SDK cloud stand-in for a test run, on the port of the host setting that surefire gives (the
 * Application already calls it at start). Urls reads host.sdk.example once, when it is first loaded,
 * so every test shares this one server.
 */
public final class SdkCloud {

    public static final CloudServer server = start();

    private static CloudServer start() {
        try {
            String host = System.getProperty("host.sdk.example");
            CloudServer server = new CloudServer(host == null ? 0 : URI.create(host).getPort());
            System.setProperty("host.sdk.example", server.url());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What one request answered: status is the body's status, or the failure code. */
    public static class Reply {
        public int tag;
        public int status;
        public String msg;
        public JSONObject body;
        public Object data;

        public JSONObject json() {
            return body.optJSONObject("data");
        }
    }

    /** The app registered in the stand-in's catalogue file. */
    public static void initApp() {
        server.url();
        Constants.saveOpenAppID(null, "demo-app", "demo-secret");
    }

    /** Registers a user and keeps its open_id and access_token, as MiaoHealthImpl does. */
    public static void register(String userId) throws Exception {
        JSONObject token = call(l -> NetRequestManager.getInstance().requestCreateUser(userId, l)).json();
        Constants.saveOpenID(null, token.getString("open_id"), token.getString("access_token"));
    }

    public static Reply call(Consumer<OnHttpResponseListener> request) throws Exception {
        Reply reply = new Reply();
        CountDownLatch done = new CountDownLatch(1);
        request.accept(new OnHttpResponseListener() {
            @Override
            public void onHttpResponseSuccess(int tag, int subtag, Object response, Object data) {
                try {
                    reply.tag = tag;
                    reply.body = new JSONObject(((JSONObject) response).getString("response"));
                    reply.status = reply.body.getInt("status");
                    reply.msg = reply.body.optString("msg");
                    reply.data = data;
                } catch (Exception e) {
                    reply.msg = e.toString();
                }
                done.countDown();
            }

            @Override
            public void onHttpResponseFail(int tag, int subtag, int code, String msg, Object data) {
                reply.tag = tag;
                reply.status = code;
                reply.msg = msg;
                reply.data = data;
                done.countDown();
            }

            @Override
            public void onHttpResponseReTry(int tag, int subtag, int tryNumber, int maxRetry) {
            }
        });
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("no answer");
        }
        return reply;
    }
}
