package cn.jalvovio.core.lib.net.core;

import static org.junit.Assert.assertEquals;

import cn.jalvovio.core.lib.cache.CacheDataRequestManager;
import cn.jalvovio.core.lib.cache.FileManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String tmpdir;
    private HttpServer server;
    private final List<String> received = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private int failuresLeft;

    private final OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponseSuccess(int tag, int subtag, Object response, Object data) {
            events.add("ok " + tag + " " + ((JSONObject) response).optString("response").trim() + " " + data);
        }

        @Override
        public void onHttpResponseFail(int tag, int subtag, int code, String msg, Object data) {
            events.add("fail " + tag + " " + code);
        }

        @Override
        public void onHttpResponseReTry(int tag, int subtag, int tryNumber, int maxRetry) {
            events.add("retry " + tryNumber);
        }
    };

    @Before
    public void useOwnCacheDirectory() {
        tmpdir = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", tmp.getRoot().getAbsolutePath());
    }

    @After
    public void stop() {
        System.setProperty("java.io.tmpdir", tmpdir);
        if (server != null) {
            server.stop(0);
        }
    }

    private void startServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8));
            byte[] answer = "{\"status\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(failuresLeft-- > 0 ? 503 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void aRetrySendsTheRequestAgain() throws Exception {
        failuresLeft = 1;
        startServer(0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/open/data/upload/bp";
        new PostUtil(10012, url, "high_press=120", 0, listener, "caller", false, null).run();

        assertEquals(2, received.size());
        assertEquals("POST /open/data/upload/bp high_press=120", received.get(1));
        assertEquals(List.of("retry 1", "ok 10012 {\"status\":200} caller"), events);
    }

    @Test
    public void aReplayThatFailsAgainKeepsItsOneFile() throws Exception {
        String url = "http://127.0.0.1:" + freePort() + "/open/data/upload/temperature";
        new PostUtil(10016, url, "temperature=36.6", 0, listener, null, true, null).run();
        assertEquals(List.of("fail 10016 1"), events);
        String[] files = FileManager.getInstance().getUrlFileName();
        assertEquals(1, files.length);

        CacheDataRequestManager.getInstance().setPOSTRequset(files[0]);
        assertEquals(List.of(files), List.of(FileManager.getInstance().getUrlFileName()));
    }
}
