// Stand-in for the wristband SDK's firmware host (dl.vendor.example:8380, com.garmetor.wristband): an
// in-memory firmware store on this machine. PUT /firmware/<file>?from=<64-char version>&to=<64-char
// version>&name=<hardware name>&note=<text> publishes a firmware for bands that run version "from";
// GET /open/updateVersionNew.action?hardwareInfo=<64-char version> answers the firmware published for
// that version (status 1) or status 0; GET /firmware/<file> serves the file.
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WristbandFirmwareServer {

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** published firmware by the version it replaces: path, to, name, note */
    private final Map<String, Map<String, String>> updates = new ConcurrentHashMap<>();

    public WristbandFirmwareServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL to put in the host setting, e.g. -Dhost.dl.vendor.example=http://127.0.0.1:8384 */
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
            if ("PUT".equals(exchange.getRequestMethod()) && path.matches("/firmware/[^/]+")
                    && query.containsKey("from") && query.containsKey("to")) {
                files.put(path, exchange.getRequestBody().readAllBytes());
                Map<String, String> update = new HashMap<>(query);
                update.put("path", path);
                updates.put(query.get("from"), update);
                status = 201;
            } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/open/updateVersionNew.action")) {
                body = check(query.get("hardwareInfo")).toString().getBytes(StandardCharsets.UTF_8);
            } else if ("GET".equals(exchange.getRequestMethod())) {
                body = files.get(path);
                status = body == null ? 404 : 200;
            } else {
                status = 405;
            }
        } catch (JSONException e) {
            status = 500;
        }
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private JSONObject check(String hardwareInfo) throws JSONException {
        JSONObject answer = new JSONObject();
        Map<String, String> update = hardwareInfo == null ? null : updates.get(hardwareInfo);
        if (update == null) {
            answer.put("status", 0);
            answer.put("errCode", 404);
            answer.put("msg", "no newer firmware");
            return answer;
        }
        JSONObject object = new JSONObject();
        object.put("hardwareName", update.getOrDefault("name", ""));
        object.put("hardwareUrl", url() + update.get("path"));
        object.put("hardwareInfo", update.get("to"));
        object.put("note", update.getOrDefault("note", ""));
        answer.put("status", 1);
        answer.put("object", object);
        return answer;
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
        WristbandFirmwareServer server = new WristbandFirmwareServer(args.length > 0 ? Integer.parseInt(args[0]) : 8384);
        System.out.println("wristband firmware host stand-in at " + server.url() + " (PUT /firmware/<file>?from=..&to=.. to publish)");
    }
}
