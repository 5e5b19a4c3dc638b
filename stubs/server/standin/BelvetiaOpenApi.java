// Stand-in for the blood-pressure SDK's open API (openapi.vendor.example, and the demo activity's
// registration host): a licence server, so it refuses every app key check and every registration.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class BelvetiaOpenApi {
    private final HttpServer server;
    private final AtomicInteger refused = new AtomicInteger();

    public BelvetiaOpenApi(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL to put in -Dhost.openapi.vendor.example and -Dhost.203.0.113.10 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests were refused. */
    public int refused() {
        return refused.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        refused.incrementAndGet();
        byte[] body = "{\"code\":403,\"message\":\"app key refused\"}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BelvetiaOpenApi server = new BelvetiaOpenApi(args.length > 0 ? Integer.parseInt(args[0]) : 8186);
        System.out.println("blood-pressure SDK open API stand-in at " + server.url() + " (refuses every app key)");
    }
}
