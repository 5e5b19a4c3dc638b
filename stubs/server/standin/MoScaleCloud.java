// Stand-in for the scale SDK's cloud (mo.vendor.example, com.zalsarel): issues a client token for any key and
// secret and keeps it, keeps each scale's display configuration and battery, and analyses weighings (BMI,
// body fat, water, muscle, bone, metabolism) from the guest's profile, keeping each user's history in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MoScaleCloud {
    private static final long TOKEN_SECONDS = 7200;

    private final HttpServer server;
    /** access token -> client id */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** scale MAC -> its configuration, battery and id */
    private final Map<String, JsonObject> configurations = new ConcurrentHashMap<>();
    private final Map<String, Float> batteries = new ConcurrentHashMap<>();
    /** external user id -> weights (kg) and body fat, oldest first */
    private final Map<String, List<double[]>> history = new ConcurrentHashMap<>();

    public MoScaleCloud(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Base URL to put in -Dhost.mo.vendor.example */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        try {
            if (method.equals("POST") && path[0].equals("clients")) {
                String id = string(body, "clientId");
                String secret = string(body, "clientSecret");
                if (id == null || id.isEmpty() || secret == null || secret.isEmpty()) {
                    error(exchange, 400, 1001, "client authentication failed");
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, id);
                JsonObject answer = new JsonObject();
                answer.addProperty("accessToken", token);
                answer.addProperty("expiresIn", TOKEN_SECONDS);
                send(exchange, 200, answer);
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !tokens.containsKey(auth.replace("Bearer ", ""))) {
                error(exchange, 401, 1005, "unauthorized");
                return;
            }
            if (method.equals("POST") && path[0].equals("measurements")) {
                send(exchange, 200, analyse(body));
            } else if (path[0].equals("devices") && path.length == 3 && path[2].equals("configurations")) {
                if (method.equals("PUT")) {
                    configurations.put(path[1], body);
                    send(exchange, 200, JsonParser.parseString(String.valueOf(System.currentTimeMillis())));
                } else if (configurations.containsKey(path[1])) {
                    send(exchange, 200, configurations.get(path[1]));
                } else {
                    error(exchange, 400, 3001, "device does not exist");
                }
            } else if (path[0].equals("devices") && path.length == 3 && path[2].equals("battery") && method.equals("PUT")) {
                batteries.put(path[1], body.get("battery").getAsFloat());
                send(exchange, 200, new JsonObject());
            } else if (path[0].equals("devices") && path.length == 2 && method.equals("GET")) {
                if (!configurations.containsKey(path[1]) && !batteries.containsKey(path[1])) {
                    error(exchange, 400, 3001, "device does not exist");
                    return;
                }
                JsonObject device = new JsonObject();
                device.addProperty("deviceId", path[1].replace(":", ""));
                device.addProperty("macAddress", path[1]);
                device.addProperty("battery", batteries.getOrDefault(path[1], 0f));
                send(exchange, 200, device);
            } else {
                error(exchange, 404, 0, "no such resource");
            }
        } catch (RuntimeException e) {
            error(exchange, 400, 4001, String.valueOf(e));
        }
    }

    /**
     * BMI from the weight (grams) and the guest's height (m); body fat by Deurenberg's formula from BMI, age
     * and sex; water 73% of the lean mass; bone 5% of the lean mass and muscle the rest of it; metabolism by
     * Mifflin-St Jeor.
     */
    private JsonObject analyse(JsonObject request) {
        JsonObject guest = request.getAsJsonObject("guest");
        double grams = request.get("weight").getAsDouble();
        double kg = grams / 1000;
        double height = guest.get("height").getAsDouble();
        int age = guest.get("age").getAsInt();
        boolean male = "MALE".equals(string(guest, "gender"));
        double bmi = kg / (height * height);
        double bfp = 1.2 * bmi + 0.23 * age - 10.8 * (male ? 1 : 0) - 5.4;
        double lean = kg * (1 - bfp / 100);
        String user = string(request, "externalUserId");
        List<double[]> mine = history.computeIfAbsent(user == null ? "" : user, u -> new ArrayList<>());
        JsonArray weights = new JsonArray();
        JsonArray fats = new JsonArray();
        synchronized (mine) {
            mine.add(new double[] {grams, bfp});
            for (double[] m : mine.subList(Math.max(0, mine.size() - 5), mine.size())) {
                weights.add(m[0]);
                fats.add(m[1]);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("weight", grams);
        data.addProperty("measureTime", System.currentTimeMillis());
        data.addProperty("bmi", bmi);
        data.addProperty("bfp", bfp);
        data.addProperty("bodyWater", (100 - bfp) * 0.73);
        data.addProperty("bodyBone", lean * 0.05);
        data.addProperty("bodyMuscle", lean * 0.95);
        data.addProperty("basalMetabolism", 10 * kg + 625 * height - 5 * age + (male ? 5 : -161));
        data.add("scaleMode", request.get("scaleMode"));
        data.addProperty("scaleImpFlag", request.has("scaleImpFlag") && request.get("scaleImpFlag").getAsBoolean());
        data.add("latestWeightList", weights);
        data.add("latestBfpList", fats);
        JsonObject summary = new JsonObject();
        summary.addProperty("bmi", bmi < 18.5 ? "LOW" : bmi < 24 ? "NORMAL" : "HIGH");
        data.add("statusSummary", summary);
        return data;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(exchange, status, body);
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] answer = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        MoScaleCloud server = new MoScaleCloud(args.length > 0 ? Integer.parseInt(args[0]) : 8183);
        System.out.println("scale SDK cloud stand-in at " + server.url());
    }
}
