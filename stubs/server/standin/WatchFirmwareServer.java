// Stand-in for the watch SDK's firmware host (api.vendor.example, com.evmero.protocol): an
// in-memory firmware store on this machine. PUT /firmware/<device type>/<version>?des=<text>
// publishes a firmware file; GET /api/Version/GetVersionForSport?devicetype=<type> answers the
// newest version of that type with its MD5, size and download URL; GET /firmware/... serves it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WatchFirmwareServer {

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> descriptions = new ConcurrentHashMap<>();

    public WatchFirmwareServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL to put in the host setting, e.g. -Dhost.api.vendor.example=http://127.0.0.1:8383 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = null;
        int status = 200;
        try {
            if ("PUT".equals(exchange.getRequestMethod()) && path.matches("/firmware/[^/]+/[^/]+")) {
                files.put(path, exchange.getRequestBody().readAllBytes());
                descriptions.put(path, query.getOrDefault("des", ""));
                status = 201;
            } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/api/Version/GetVersionForSport")) {
                body = newest(query.get("devicetype")).toString().getBytes(StandardCharsets.UTF_8);
            } else if ("GET".equals(exchange.getRequestMethod())) {
                body = files.get(path);
                status = body == null ? 404 : 200;
            } else {
                status = 405;
            }
        } catch (JSONException | NoSuchAlgorithmException e) {
            status = 500;
        }
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** The highest version published for the device type (versions compare part by part), or {} */
    private JSONObject newest(String deviceType) throws JSONException, NoSuchAlgorithmException {
        String best = null;
        String prefix = "/firmware/" + deviceType + "/";
        for (String path : files.keySet()) {
            if (path.startsWith(prefix) && (best == null || number(path) > number(best))) {
                best = path;
            }
        }
        JSONObject answer = new JSONObject();
        if (best != null) {
            byte[] file = files.get(best);
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(file)) {
                md5.append(String.format("%02x", b & 0xff));
            }
            JSONObject version = new JSONObject();
            version.put("DeviceType", deviceType);
            version.put("NewVersion", best.substring(prefix.length()));
            version.put("NewMD5", md5.toString());
            version.put("NewUrl", url() + best);
            version.put("NewSize", String.valueOf(file.length));
            version.put("Des", descriptions.get(best));
            answer.put("Version3", version);
        }
        return answer;
    }

    private static long number(String path) {
        long value = 0;
        for (String part : path.substring(path.lastIndexOf('/') + 1).split("\\.")) {
            String digits = part.replaceAll("[^0-9]", "");
            value = value * 1000 + (digits.isEmpty() ? 0 : Long.parseLong(digits));
        }
        return value;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        WatchFirmwareServer server = new WatchFirmwareServer(args.length > 0 ? Integer.parseInt(args[0]) : 8383);
        System.out.println("watch firmware host stand-in at " + server.url() + " (PUT /firmware/<type>/<version> to publish)");
    }
}
