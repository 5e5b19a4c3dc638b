// Stand-in for the band SDK's server (api.band.example:9091): refuses every SDK licence check (an expiry
// in the past), and keeps published firmware modules in memory for the firmware check and download.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BandSdkServer {
    private final HttpServer server;
    /** firmware file name -> bytes */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** firmware file name -> version */
    private final Map<String, String> versions = new ConcurrentHashMap<>();
    /** the last firmware check's parameters */
    public volatile String lastQuery;

    public BandSdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/plugins/healthmanage/bluetoothsdkauth", this::auth);
        server.createContext("/plugins/ictService/getmultfirmware", this::firmwareCheck);
        server.createContext("/firmware/", this::firmwareFile);
        server.start();
    }

    /** Base URL to put in -Dhost.api.band.example */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void auth(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        reply(exchange, 200, "{\"info\":\"0\"}".getBytes(StandardCharsets.UTF_8));
    }

    /** Offers each published module whose version differs from the one the band reports. */
    private void firmwareCheck(HttpExchange exchange) throws IOException {
        Gson gson = new Gson();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        lastQuery = exchange.getRequestURI().getQuery();
        JsonObject device = gson.fromJson(gson.fromJson(body, JsonObject.class).get("parameters").getAsString(), JsonObject.class);
        List<Map<String, String>> info = new ArrayList<>();
        for (Map.Entry<String, String> file : versions.entrySet()) {
            String key = moduleKey(file.getKey());
            if (key != null && (!device.has(key) || device.get(key).isJsonNull()
                    || !file.getValue().equals(device.get(key).getAsString()))) {
                info.add(Map.of("downURL", url() + "/firmware/" + file.getKey()));
            }
        }
        Map<String, Object> reply = Map.of("result", "0", "info", info);
        reply(exchange, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** PUT /firmware/<name>?version=<v> publishes a module (name as redhare_MA_APP_...), GET fetches it. */
    private void firmwareFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/firmware/".length());
        if ("PUT".equals(exchange.getRequestMethod())) {
            String query = exchange.getRequestURI().getQuery();
            files.put(name, exchange.getRequestBody().readAllBytes());
            versions.put(name, query != null && query.startsWith("version=") ? query.substring(8) : "");
            reply(exchange, 200, new byte[0]);
        } else {
            byte[] file = files.get(name);
            reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
        }
    }

    private static String moduleKey(String name) {
        String[] parts = name.split("_");
        if (parts.length < 3) {
            return null;
        }
        String part = parts[2].toUpperCase();
        String module = part.equals("APP") ? "App" : part.equals("BOOT") ? "Boot" : part.equals("SD") ? "SD" : null;
        return module == null ? null : "redhare_" + parts[1].toUpperCase() + "_" + module;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BandSdkServer server = new BandSdkServer(8184);
        System.out.println("band SDK server stand-in on " + server.url());
    }
}
