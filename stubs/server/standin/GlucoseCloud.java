// Stand-in for the glucose SDK's cloud (glucose.vendor.example, com.dortano ApiConfig): /auth is the
// SDK's licence check and always refuses; with no access token ever issued, /upload refuses too.
// It keeps each request it got (path and body) in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlucoseCloud {
    private final HttpServer server;
    /** "path body" of each request */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public GlucoseCloud(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL to put in -Dhost.glucose.vendor.example */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestURI().getPath() + " " + body);
        byte[] reply = "{\"errorCode\":403,\"error\":\"access key refused\"}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(403, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    public static void main(String[] args) throws Exception {
        GlucoseCloud cloud = new GlucoseCloud(args.length > 0 ? Integer.parseInt(args[0]) : 8185);
        System.out.println("glucose cloud stand-in: " + cloud.url());
    }
}
