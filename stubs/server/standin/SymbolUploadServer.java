// Stand-in for the symbol tool's upload host (api.bugly.qq.com, and api.rqd-upload.example with -rqd):
// keeps each uploaded symbol or mapping file with its form fields in memory and answers with "reponseCode".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SymbolUploadServer {

    /** One stored upload: the form fields, the file part's content type and bytes. */
    public static class Upload {
        public final Map<String, String> fields = new HashMap<>();
        public String contentType;
        public byte[] file;
    }

    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public SymbolUploadServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/openapi/file/upload/symbol", this::handle);
        server.start();
    }

    /** Base URL to put in the host setting, e.g. -Dhost.api.bugly.qq.com=http://127.0.0.1:8282 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Upload upload = new Upload();
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.contains("boundary=")) {
            // multipart/form-data, read byte for byte through ISO-8859-1
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(boundary)) {
                int headEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
                String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                if (head.contains("filename=")) {
                    int typeAt = head.indexOf("Content-Type:");
                    upload.contentType = typeAt < 0 ? null : head.substring(typeAt + 13).trim();
                    upload.file = value.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    upload.fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        String problem = check(query, upload);
        if (problem == null) {
            uploads.add(upload);
            System.out.println("stored " + upload.fields.get("fileName") + " (" + upload.file.length + " bytes) " + upload.fields);
        }
        String reply = "{\"rtcode\":0,\"msg\":\"" + (problem == null ? "success" : problem) + "\",\"data\":{\"reponseCode\":\""
                + (problem == null ? 0 : 1) + "\",\"fileName\":\"" + upload.fields.get("fileName") + "\"}}";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Why the upload can't be stored, or null when it can. */
    private static String check(Map<String, String> query, Upload upload) {
        for (String key : new String[]{"app_id", "app_key", "symbolType", "fileName"}) {
            if (upload.fields.get(key) == null || upload.fields.get(key).isEmpty()) {
                return "missing " + key;
            }
        }
        if (!upload.fields.get("app_id").equals(query.get("app_id")) || !upload.fields.get("app_key").equals(query.get("app_key"))) {
            return "app_id or app_key differs from the URL";
        }
        if (!upload.fields.get("symbolType").matches("[123]")) {
            return "unknown symbolType";
        }
        return upload.file == null || upload.file.length == 0 ? "empty file" : null;
    }

    public static void main(String[] args) throws IOException {
        SymbolUploadServer server = new SymbolUploadServer(args.length > 0 ? Integer.parseInt(args[0]) : 8282);
        System.out.println("symbol upload host stand-in at " + server.url());
    }
}
