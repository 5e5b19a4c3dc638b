// Stand-in for the health SDK's cloud (host sdk.example, paths in cn.jalvovio.core.lib.net.Urls): an
// HTTP server on this machine that keeps apps, users, bindings, readings and elder-watch data in memory.
// The device catalogue and the registered apps come from stubs/server/standin/cloud-catalogue.json.
// Every /open/ call must carry the SDK's signed headers of a registered app; calls for a user need its
// open_id and access_token. Answers are {status, msg, data}; status 200 is success.
// The elder watch itself reports positions, alerts and wear time with POST /watch/report.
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudServer {

    /** Reading kinds by upload path, with the field an upload must carry and the functional id. */
    private static final Map<String, Object[]> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("sport", new Object[]{"steps", 1});
        KINDS.put("sleep", new Object[]{"duration", 2});
        KINDS.put("bp", new Object[]{"high_press", 3});
        KINDS.put("glucose", new Object[]{"glucose_value", 4});
        KINDS.put("temperature", new Object[]{"temperature", 5});
        KINDS.put("slimming", new Object[]{"weight", 7});
        KINDS.put("heart", new Object[]{"heart", 8});
        KINDS.put("spo2", new Object[]{"blood_oxygen", 9});
        KINDS.put("urinalysis", new Object[]{"measure_time", 10});
        KINDS.put("sleepPro", new Object[]{"duration", 11});
        KINDS.put("fetalHr", new Object[]{"heart_rate", 12});
        KINDS.put("ecg", new Object[]{"begin_time", 13});
    }

    /** Fields kept as text even when they look like numbers. */
    private static final Set<String> TEXT = Set.of("device_sn", "device_no", "date_time", "start_at", "end_at", "mobile",
            "name", "nickname", "content", "start_time", "pro", "ph", "bld", "sg", "ma", "cr", "acr", "report_day", "wear_day");

    private HttpServer server;
    private int port;
    private final JsonObject catalogue;
    private final Map<String, JsonObject> apps = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Binding> bindings = new LinkedHashMap<>();
    private final Map<String, Elder> elders = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);

    static class User {
        String appid, userId, openId, token;
        List<JsonObject> records = new ArrayList<>();
        Map<Integer, String> dataSources = new HashMap<>();
    }

    static class Binding {
        /** warned: the user whose check was told that another user holds the binding. */
        User user, warned;
        String sn, no;
        int id;
        long created;
    }

    static class Elder {
        User user;
        String name, nickname, mobile;
        List<JsonObject> contacts = new ArrayList<>(), reminds = new ArrayList<>(), positions = new ArrayList<>(),
                alerts = new ArrayList<>(), wear = new ArrayList<>(), encourages = new ArrayList<>();
    }

    static class Answer extends RuntimeException {
        final int status;

        Answer(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public CloudServer(int port, Path catalogueFile) throws IOException {
        catalogue = JsonParser.parseString(Files.readString(catalogueFile)).getAsJsonObject();
        for (JsonElement app : catalogue.getAsJsonArray("apps")) {
            apps.put(app.getAsJsonObject().get("open_appid").getAsString(), app.getAsJsonObject());
        }
        this.port = port;
        start();
    }

    /** Starts listening (again, after stop, on the same port and with the same data). */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    /** The catalogue file beside this source, as seen from the project's folder. */
    public CloudServer(int port) throws IOException {
        this(port, Paths.get("stubs", "server", "standin", "cloud-catalogue.json"));
    }

    /** Base URL to put in the host setting, e.g. -Dhost.sdk.example=http://127.0.0.1:8390 */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            if (path.startsWith("/open/")) {
                JsonObject app = checkApp(exchange);
                JsonElement data = open(path, p, app);
                reply(exchange, 200, "application/json", answer(200, "ok", data));
            } else if (path.startsWith("/h5/bind")) {
                page(exchange, path, p);
            } else if (path.equals("/watch/report")) {
                watchReport(p);
                reply(exchange, 200, "application/json", answer(200, "ok", new JsonObject()));
            } else if (files.containsKey(path)) {
                reply(exchange, 200, "image/png", files.get(path));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Answer e) {
            reply(exchange, 200, "application/json", answer(e.status, e.getMessage(), null));
        }
    }

    private JsonElement open(String path, Map<String, String> p, JsonObject app) {
        String appid = app.get("open_appid").getAsString();
        switch (path) {
            case "/open/app/config": {
                JsonObject data = new JsonObject();
                data.addProperty("open_key", app.get("open_key").getAsString());
                return data;
            }
            case "/open/user/create": {
                String userId = need(p, "user_id");
                User user = users.values().stream().filter(u -> u.appid.equals(appid) && u.userId.equals(userId)).findFirst().orElse(null);
                if (user == null) {
                    user = new User();
                    user.appid = appid;
                    user.userId = userId;
                    user.openId = md5(appid + "/" + userId);
                    users.put(user.openId, user);
                }
                user.token = UUID.randomUUID().toString().replace("-", "");
                JsonObject data = new JsonObject();
                data.addProperty("open_id", user.openId);
                data.addProperty("access_token", user.token);
                return data;
            }
            case "/open/device/types":
                return catalogue.getAsJsonArray("types");
            case "/open/device/list":
                return page(devices(Integer.parseInt(need(p, "type_id")), 0, null), p);
            case "/open/device/listByFunction":
                return page(devices(0, num(p, "functional_type"), null), p);
            case "/open/device/search": {
                JsonArray found = devices(num(p, "type_id"), 0, need(p, "name"));
                JsonArray limited = new JsonArray();
                for (int i = 0; i < found.size() && i < Math.max(num(p, "page_size"), 1); i++) {
                    limited.add(found.get(i));
                }
                return limited;
            }
            case "/open/device/detail":
                return device(need(p, "device_sn"), true);
            default:
                break;
        }
        User user = user(p);
        if (path.startsWith("/open/bind/")) {
            return bind(path.substring("/open/bind/".length()), p, user);
        } else if (path.startsWith("/open/data/upload/")) {
            upload(path.substring("/open/data/upload/".length()), p, user);
            return status(1);
        } else if (path.equals("/open/data/get/all")) {
            return all(p, user);
        } else if (path.startsWith("/open/data/get/")) {
            return history(path.substring("/open/data/get/".length()), p, user);
        } else if (path.startsWith("/open/elder/")) {
            return elder(path.substring("/open/elder/".length()), p, user);
        }
        throw new Answer(404, "unknown path " + path);
    }

    // ---- catalogue

    private JsonArray devices(int typeId, int function, String name) {
        JsonArray result = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            boolean functionMatches = function == 0;
            for (JsonElement f : d.getAsJsonArray("function_info")) {
                functionMatches |= f.getAsJsonObject().get("functional_id").getAsInt() == function;
            }
            if ((typeId == 0 || d.get("type_id").getAsInt() == typeId) && functionMatches
                    && (name == null || d.get("device_name").getAsString().toLowerCase().contains(name.toLowerCase()))) {
                result.add(device(d.get("device_sn").getAsString(), false));
            }
        }
        return result;
    }

    private JsonObject device(String sn, boolean detail) {
        for (JsonElement e : catalogue.getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("device_sn").getAsString().equals(sn)) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                if (!detail) {
                    d.remove("measure_guide");
                    d.remove("proc_details");
                    d.remove("bind_guide");
                }
                d.addProperty("bindnum", bindings.values().stream().filter(b -> b.sn.equals(sn)).count());
                return d;
            }
        }
        throw new Answer(40004, "设备不存在");
    }

    private JsonObject page(JsonArray all, Map<String, String> p) {
        int size = Math.max(num(p, "page_size"), 1);
        int no = Math.max(num(p, "page_no"), 1);
        JsonArray data = new JsonArray();
        for (int i = (no - 1) * size; i < all.size() && i < no * size; i++) {
            data.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.addProperty("page_no", no);
        page.addProperty("page_size", size);
        page.addProperty("total", all.size());
        page.addProperty("total_page", (all.size() + size - 1) / size);
        return page;
    }

    // ---- bindings

    private JsonElement bind(String action, Map<String, String> p, User user) {
        if (action.equals("unbindAll")) {
            bindings.values().removeIf(b -> b.user == user);
            JsonObject data = new JsonObject();
            data.addProperty("summary_rst", 1);
            return data;
        }
        if (action.equals("list")) {
            int function = num(p, "functional_type");
            JsonArray list = new JsonArray();
            for (Binding b : bindings.values()) {
                JsonObject d = device(b.sn, false);
                if (b.user == user && (function == 0 || devices(0, function, null).contains(d))) {
                    d.addProperty("device_no", b.no);
                    d.addProperty("id", b.id);
                    d.addProperty("create_time", b.created);
                    d.addProperty("update_time", b.created);
                    d.addProperty("current_time", System.currentTimeMillis());
                    d.addProperty("plat", 1);
                    list.add(d);
                }
            }
            return page(list, p);
        }
        String sn = need(p, "device_sn");
        String no = need(p, "device_no");
        device(sn, false);
        Binding binding = bindings.get(sn + "\n" + no);
        switch (action) {
            case "check":
                if (binding != null && binding.user != user) {
                    binding.warned = user;
                }
                return status(binding == null ? 1 : binding.user == user ? 3 : 2);
            case "bind": {
                JsonObject data = new JsonObject();
                if (binding != null && binding.warned == user) {
                    // a bind confirmed after the check: the binding passes to this user
                    binding.user = user;
                }
                if (binding == null) {
                    binding = new Binding();
                    binding.user = user;
                    binding.sn = sn;
                    binding.no = no;
                    binding.id = ids.getAndIncrement();
                    binding.created = System.currentTimeMillis();
                    bindings.put(sn + "\n" + no, binding);
                }
                if (binding.user == user) {
                    data.addProperty("device_no", no);
                }
                return data;
            }
            case "unbind":
                if (binding != null && binding.user == user) {
                    bindings.remove(sn + "\n" + no);
                    return status(1);
                }
                return status(0);
            case "dataSource": {
                if (binding == null || binding.user != user) {
                    throw new Answer(40005, "设备未绑定");
                }
                int function = num(p, "functional_type");
                if (num(p, "trigger") == 1) {
                    user.dataSources.put(function, sn + "\n" + no);
                } else {
                    user.dataSources.remove(function, sn + "\n" + no);
                }
                return status(1);
            }
            default:
                throw new Answer(404, "unknown path /open/bind/" + action);
        }
    }

    // ---- readings

    private void upload(String kind, Map<String, String> p, User user) {
        Object[] k = KINDS.get(kind);
        if (k == null) {
            throw new Answer(404, "unknown path /open/data/upload/" + kind);
        }
        String sn = need(p, "device_sn");
        String no = need(p, "device_no");
        if (!kind.equals("urinalysis")) {
            need(p, (String) k[0]);
        }
        List<JsonObject> rows = new ArrayList<>();
        if (kind.equals("heart")) {
            for (JsonElement e : JsonParser.parseString(p.get("heart")).getAsJsonArray()) {
                JsonObject sample = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("heart_rate", sample.get("value"));
                row.add("breath_times", sample.get("breath_times"));
                row.add("measure_time", sample.get("time"));
                rows.add(row);
            }
        } else {
            JsonObject row = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().equals("open_id") && !e.getKey().equals("access_token") && !e.getKey().equals("ecg_img")) {
                    addValue(row, e.getKey(), e.getValue());
                }
            }
            if (kind.equals("ecg")) {
                String file = "/files/ecg/" + ids.getAndIncrement() + ".png";
                files.put(file, Base64.getUrlDecoder().decode(p.getOrDefault("ecg_img", "").replaceAll("\\s", "")));
                row.addProperty("ecg_img_url", url() + file);
            }
            rows.add(row);
        }
        for (JsonObject row : rows) {
            row.addProperty("kind", kind);
            row.addProperty("device_sn", sn);
            row.addProperty("device_no", no);
            row.addProperty("data_source", sn.equals("-1") ? "本机" : device(sn, false).get("device_name").getAsString());
            row.addProperty("time", time(row));
            user.records.add(row);
        }
    }

    private JsonElement history(String kind, Map<String, String> p, User user) {
        if (!KINDS.containsKey(kind)) {
            throw new Answer(404, "unknown path /open/data/get/" + kind);
        }
        String sn = need(p, "device_sn");
        String no = need(p, "device_no");
        JsonArray rows = new JsonArray();
        for (JsonObject row : user.records) {
            if (row.get("kind").getAsString().equals(kind) && row.get("device_sn").getAsString().equals(sn)
                    && row.get("device_no").getAsString().equals(no) && inRange(row, p)) {
                rows.add(shown(row));
            }
        }
        if (kind.equals("heart") || kind.equals("fetalHr")) {
            JsonObject data = new JsonObject();
            data.add("data", rows);
            return data;
        }
        return rows;
    }

    /** Every device's readings of the user; for a function with a chosen data source, only that device's. */
    private JsonElement all(Map<String, String> p, User user) {
        Map<String, JsonObject> byDevice = new LinkedHashMap<>();
        for (JsonObject row : user.records) {
            int function = (Integer) KINDS.get(row.get("kind").getAsString())[1];
            String device = row.get("device_sn").getAsString() + "\n" + row.get("device_no").getAsString();
            String source = user.dataSources.get(function);
            if (function > 9 || !inRange(row, p) || (source != null && !source.equals(device))) {
                continue;
            }
            JsonObject entry = byDevice.computeIfAbsent(device, key -> {
                JsonObject e = new JsonObject();
                e.add("device_sn", row.get("device_sn"));
                e.add("device_no", row.get("device_no"));
                e.add("data_source", row.get("data_source"));
                e.add("data", new JsonArray());
                return e;
            });
            JsonObject shown = shown(row);
            shown.addProperty("functional_id", function);
            entry.getAsJsonArray("data").add(shown);
        }
        JsonArray result = new JsonArray();
        byDevice.values().forEach(result::add);
        return result;
    }

    private boolean inRange(JsonObject row, Map<String, String> p) {
        long t = row.get("time").getAsLong();
        long start = lng(p, "start_time");
        long end = lng(p, "end_time");
        return t >= start && (end <= 0 || t <= end);
    }

    private static JsonObject shown(JsonObject row) {
        JsonObject shown = row.deepCopy();
        shown.remove("kind");
        shown.remove("time");
        return shown;
    }

    private static long time(JsonObject row) {
        for (String key : new String[]{"measure_time", "begin_time"}) {
            if (row.has(key) && row.get(key).getAsLong() > 0) {
                return row.get(key).getAsLong();
            }
        }
        if (row.has("date_time")) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(row.get("date_time").getAsString()).getTime();
            } catch (ParseException ignored) {
                // an upload with an unreadable date counts at its arrival
            }
        }
        return System.currentTimeMillis();
    }

    // ---- elder watch

    private JsonElement elder(String action, Map<String, String> p, User user) {
        String key = need(p, "device_sn") + "\n" + need(p, "device_no");
        Elder elder = elders.get(key);
        if (action.equals("bind")) {
            if (elder != null && elder.user != null && elder.user != user) {
                throw new Answer(40006, "设备已被其他用户绑定");
            }
            elder = elder == null ? new Elder() : elder;
            elder.user = user;
            elder.name = need(p, "name");
            elder.nickname = p.get("nickname");
            elder.mobile = need(p, "mobile");
            elders.put(key, elder);
            return status(1);
        }
        if (elder == null || elder.user != user) {
            if (action.equals("unbind")) {
                return status(0);
            }
            throw new Answer(40005, "设备未绑定");
        }
        switch (action) {
            case "unbind":
                elders.remove(key);
                return status(1);
            case "contact/add":
                return add(elder.contacts, "relation_id", p, "name", "mobile");
            case "contact/list":
                return array(elder.contacts);
            case "contact/update":
                return update(elder.contacts, "relation_id", p, "name", "mobile");
            case "contact/delete":
                return status(elder.contacts.removeIf(c -> c.get("relation_id").getAsString().equals(need(p, "relation_id"))) ? 1 : 0);
            case "remind/add":
                return add(elder.reminds, "remind_id", p, "start_at", "start_time", "remind_type", "repeat_type", "content");
            case "remind/list":
                return array(elder.reminds);
            case "remind/update":
                return update(elder.reminds, "remind_id", p, "start_at", "start_time", "remind_type", "repeat_type", "content");
            case "remind/delete":
                return status(elder.reminds.removeIf(c -> c.get("remind_id").getAsString().equals(need(p, "remind_id"))) ? 1 : 0);
            case "encourage": {
                JsonObject row = new JsonObject();
                addValue(row, "type", need(p, "type"));
                row.addProperty("time", System.currentTimeMillis());
                elder.encourages.add(row);
                return status(1);
            }
            case "position":
                return array(elder.positions);
            case "alert":
                return array(elder.alerts);
            case "wearInfo":
                return array(onDay(elder.wear, "start_time", need(p, "wear_day")));
            case "dailyPaper":
                return dailyPaper(elder, p.get("device_sn"), p.get("device_no"), need(p, "report_day"));
            default:
                throw new Answer(404, "unknown path /open/elder/" + action);
        }
    }

    private JsonObject dailyPaper(Elder elder, String sn, String no, String day) {
        int steps = 0, heartSum = 0, hearts = 0;
        for (JsonObject row : elder.user.records) {
            if (row.get("device_sn").getAsString().equals(sn) && row.get("device_no").getAsString().equals(no)
                    && day(row.get("time").getAsLong()).equals(day)) {
                if (row.get("kind").getAsString().equals("sport")) {
                    steps += row.get("steps").getAsInt();
                } else if (row.get("kind").getAsString().equals("heart")) {
                    heartSum += row.get("heart_rate").getAsInt();
                    hearts++;
                }
            }
        }
        long wear = 0;
        for (JsonObject w : onDay(elder.wear, "start_time", day)) {
            wear += (w.get("end_time").getAsLong() - w.get("start_time").getAsLong()) / 1000;
        }
        JsonObject paper = new JsonObject();
        paper.addProperty("report_day", day);
        paper.addProperty("steps", steps);
        paper.addProperty("avg_heart_rate", hearts == 0 ? 0 : heartSum / hearts);
        paper.addProperty("wear_duration", wear);
        paper.addProperty("alert_times", onDay(elder.alerts, "alert_time", day).size());
        paper.addProperty("encourage_times", onDay(elder.encourages, "time", day).size());
        return paper;
    }

    /** What the watch sends: kind position, alert or wear, with that record's fields; kept for whoever binds the watch. */
    private void watchReport(Map<String, String> p) {
        Elder elder = elders.computeIfAbsent(need(p, "device_sn") + "\n" + need(p, "device_no"), key -> new Elder());
        JsonObject row = new JsonObject();
        p.forEach((k, v) -> {
            if (!k.equals("kind") && !k.equals("device_sn") && !k.equals("device_no")) {
                addValue(row, k, v);
            }
        });
        String kind = need(p, "kind");
        if (kind.equals("position")) {
            elder.positions.add(0, row);
        } else if (kind.equals("alert")) {
            elder.alerts.add(0, row);
        } else if (kind.equals("wear")) {
            row.addProperty("wear_day", day(row.get("start_time").getAsLong()));
            elder.wear.add(row);
        } else {
            throw new Answer(40001, "未知的上报类型 " + kind);
        }
    }

    private JsonObject add(List<JsonObject> list, String idKey, Map<String, String> p, String... fields) {
        JsonObject row = new JsonObject();
        row.addProperty(idKey, ids.getAndIncrement());
        for (String f : fields) {
            addValue(row, f, need(p, f));
        }
        list.add(row);
        return status(1);
    }

    private JsonObject update(List<JsonObject> list, String idKey, Map<String, String> p, String... fields) {
        for (JsonObject row : list) {
            if (row.get(idKey).getAsString().equals(need(p, idKey))) {
                for (String f : fields) {
                    addValue(row, f, need(p, f));
                }
                return status(1);
            }
        }
        return status(0);
    }

    private static List<JsonObject> onDay(List<JsonObject> rows, String timeKey, String day) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : rows) {
            if (day(row.get(timeKey).getAsLong()).equals(day)) {
                result.add(row);
            }
        }
        return result;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(millis);
    }

    // ---- the web bind page

    private void page(HttpExchange exchange, String path, Map<String, String> p) throws IOException {
        if (path.equals("/h5/bind")) {
            User user = users.get(p.get("open_id"));
            if (user == null || !user.token.equals(p.get("access_token")) || !user.appid.equals(p.get("open_appid"))) {
                redirect(exchange, "/h5/bind/fail?reason=token");
                return;
            }
            html(exchange, "<form action=\"/h5/bind/submit\"><p>" + device(need(p, "device_sn"), false).get("device_name").getAsString()
                    + "</p><input type=\"hidden\" name=\"open_id\" value=\"" + user.openId + "\">"
                    + "<input type=\"hidden\" name=\"access_token\" value=\"" + user.token + "\">"
                    + "<input type=\"hidden\" name=\"device_sn\" value=\"" + p.get("device_sn") + "\">"
                    + "设备号 <input name=\"device_no\"> <button type=\"submit\">绑定</button></form>");
        } else if (path.equals("/h5/bind/submit")) {
            try {
                JsonObject data = (JsonObject) bind("bind", p, user(p));
                if (data.has("device_no")) {
                    redirect(exchange, "/h5/bind/success?device_no=" + p.get("device_no") + "&device_sn=" + p.get("device_sn"));
                } else {
                    redirect(exchange, "/h5/bind/fail?reason=bound");
                }
            } catch (Answer e) {
                redirect(exchange, "/h5/bind/fail?reason=" + e.status);
            }
        } else if (path.equals("/h5/bind/success")) {
            html(exchange, "<p>绑定成功</p>");
        } else {
            html(exchange, "<p>绑定失败</p>");
        }
    }

    private void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().add("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void html(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, "text/html; charset=UTF-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- checks and helpers

    /** The SDK's headers: a registered open_appid, and sign over the other headers with the app secret. */
    private JsonObject checkApp(HttpExchange exchange) {
        String appid = exchange.getRequestHeaders().getFirst("open_appid");
        JsonObject app = appid == null ? null : apps.get(appid);
        if (app == null) {
            throw new Answer(40002, "应用不存在");
        }
        TreeMap<String, String> signed = new TreeMap<>();
        for (String name : new String[]{"open_appid", "sdk_version", "plat", "sequence_no", "timestamp"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null && !value.isEmpty()) {
                signed.put(name, value);
            }
        }
        StringBuilder sb = new StringBuilder();
        signed.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(k).append("=").append(v));
        sb.append(app.get("secret").getAsString());
        if (!md5(sb.toString()).toUpperCase().equals(exchange.getRequestHeaders().getFirst("sign"))) {
            throw new Answer(40003, "签名错误");
        }
        return app;
    }

    private User user(Map<String, String> p) {
        User user = users.get(need(p, "open_id"));
        if (user == null || !user.token.equals(need(p, "access_token"))) {
            throw new Answer(40101, "access_token 无效");
        }
        return user;
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Answer(40001, "缺少参数 " + key);
        }
        return value;
    }

    private static int num(Map<String, String> p, String key) {
        return (int) lng(p, key);
    }

    private static long lng(Map<String, String> p, String key) {
        try {
            return (long) Double.parseDouble(p.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            throw new Answer(40001, "参数 " + key + " 不是数字");
        }
    }

    private static void addValue(JsonObject row, String key, String value) {
        if (!TEXT.contains(key)) {
            try {
                double d = Double.parseDouble(value);
                if (d == Math.rint(d) && !value.contains(".")) {
                    row.addProperty(key, (long) d);
                } else {
                    row.addProperty(key, d);
                }
                return;
            } catch (NumberFormatException ignored) {
                // kept as text below
            }
        }
        row.addProperty(key, value);
    }

    private static JsonObject status(int status) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        return data;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> p = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return p;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // a raw value with a stray '%' is kept as sent
            }
            p.put(key, value);
        }
        return p;
    }

    private static byte[] answer(int status, String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("msg", msg);
        if (data != null) {
            body.add("data", data);
        }
        return new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 8390);
        System.out.println("SDK cloud stand-in at " + server.url() + " (app demo-app, secret demo-secret)");
    }
}
