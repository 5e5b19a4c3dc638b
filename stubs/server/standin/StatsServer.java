// Stand-in for the visitor statistics host (stats.example): registers visitors in memory.
// POST /statistics/register with appId, gid, timeStamp and sign (the visitor SDK's signature: MD5
// over the sorted fields plus the app's secret); answers {"status":200,"message":"ok","data":<profile id>},
// the same id again for the same app and gid, or status 40001 when the app or the sign is wrong.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StatsServer {

    private final HttpServer server;
    private final Map<String, String> secrets;
    private final Map<String, Long> profiles = new ConcurrentHashMap<>();
    private final AtomicLong nextProfile = new AtomicLong(1000);

    /** secrets: app id to app secret, the apps that may register visitors. */
    public StatsServer(int port, Map<String, String> secrets) throws IOException {
        this.secrets = secrets;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/statistics/register", this::register);
        server.start();
    }

    /** Base URL for the host setting -Dhost.stats.example */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String sign = form.remove("sign");
        String secret = secrets.get(form.get("appId"));
        String body;
        if (secret == null || sign == null || !sign.equals(sign(form, secret))) {
            body = "{\"status\":40001,\"message\":\"sign error\",\"data\":null}";
        } else {
            long id = profiles.computeIfAbsent(form.get("appId") + "/" + form.get("gid"), k -> nextProfile.incrementAndGet());
            body = "{\"status\":200,\"message\":\"ok\",\"data\":" + id + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Upper-case hex of the MD5 of "k=v&..." over the sorted non-empty fields, followed by the secret. */
    private static String sign(Map<String, String> sorted, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!e.getValue().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return CloudServer.md5(sb.append(secret).toString()).toUpperCase();
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> secrets = new ConcurrentHashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] app = args[i].split(":", 2);
            secrets.put(app[0], app[1]);
        }
        StatsServer server = new StatsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8484, secrets);
        System.out.println("statistics host stand-in at " + server.url() + ", apps " + secrets.keySet());
    }
}
