package cn.jalvovio.visitor;

import static org.junit.Assert.*;

import android.content.Context;

import cn.jalvovio.visitor.function.request.RequestUtils;
import cn.jalvovio.visitor.function.request.http.HttpCallback;
import cn.jalvovio.visitor.function.request.http.PostRequest;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class MiaoVisitorManagerTest {

    private static StatsServer statsHost;

    private static void startStatsHost() throws Exception {
        if (statsHost == null) {
            // on the port of the host setting that surefire gives: the Application called it at start
            String host = System.getProperty("host.stats.example");
            statsHost = new StatsServer(host == null ? 0 : URI.create(host).getPort(), Collections.singletonMap("app-1", "secret-1"));
            System.setProperty("host.stats.example", statsHost.url());
        }
    }

    /** What an init callback heard: "ok:<profile id>" or "error:<status>:<message>". */
    private static BlockingQueue<String> init(String appid, String secret) {
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        MiaoVisitorManager.init(RuntimeEnvironment.getApplication(), appid, secret, new OnMiaoInitCallback() {
            @Override
            public void onSuccess(int status, long profileId) {
                heard.add("ok:" + profileId);
            }

            @Override
            public void onError(int status, String message) {
                heard.add("error:" + status + ":" + message);
            }
        });
        return heard;
    }

    @Test
    public void registersOnceThenReusesTheProfileIdAndBuildsTheGid() throws Exception {
        startStatsHost();
        String first = init("app-1", "secret-1").poll(10, TimeUnit.SECONDS);
        assertTrue(first, first.matches("ok:\\d+"));
        long profileId = Long.parseLong(first.substring(3));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(profileId, MiaoVisitorManager.getProfileId(context));

        // cached: answered at once, with the same id
        assertEquals(first, init("app-1", "secret-1").poll());

        // "02", environment flag 2 on an emulator-like build (no serial, no MAC, no GPS), MD5 hex
        assertTrue(MiaoVisitorManager.getGID(context).matches("022[0-9a-f]{32}"));

        // the sign is a digest of the fields and the secret: the secret is not sent
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("appId", "app-1");
        assertTrue(RequestUtils.sign("secret-1", fields).matches("[0-9A-F]{32}"));
    }

    @Test
    public void aWrongSecretIsRefusedAndNothingIsKept() throws Exception {
        startStatsHost();
        assertEquals("error:40001:sign error", init("app-2", "secret-1").poll(10, TimeUnit.SECONDS));
        assertEquals(-1L, MiaoVisitorManager.getProfileId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aFailedRequestIsSentAgain() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        flaky.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"status\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(requests.incrementAndGet() == 1 ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        flaky.start();
        BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        new PostRequest(1000, "http://127.0.0.1:" + flaky.getAddress().getPort() + "/", "a=1", 0, new HttpCallback() {
            @Override
            public void onSuccess(int reqCode, int flag, Object result, Object extra) {
                heard.add(result);
            }

            @Override
            public void onError(int errorType, int reqCode, int errorCode, String errorMsg, Object extra) {
                heard.add("error " + errorCode);
            }

            @Override
            public void onProgress(int reqCode, int progress, int total, int flag) {
            }
        }, null, false).run();
        flaky.stop(0);

        assertEquals(2, requests.get());
        assertEquals("{\"status\":200}", ((JSONObject) heard.poll()).getString("response"));
    }
}
