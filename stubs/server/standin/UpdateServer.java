// Stand-in for the app's update host (app.example) and privacy page host (privacy.example): an
// in-memory file host on this machine. A release is published by PUT of its files (update.json,
// the APK), the privacy page by PUT of /huodong/pdf/yinsi.html; GET serves what was put.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServer {

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public UpdateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL to put in the host setting, e.g. -Dhost.app.example=http://127.0.0.1:8181 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status;
        if ("PUT".equals(exchange.getRequestMethod())) {
            files.put(path, exchange.getRequestBody().readAllBytes());
            body = new byte[0];
            status = 201;
        } else if ("GET".equals(exchange.getRequestMethod())) {
            body = files.get(path);
            status = body == null ? 404 : 200;
        } else {
            body = null;
            status = 405;
        }
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(args.length > 0 ? Integer.parseInt(args[0]) : 8181);
        System.out.println("update host stand-in at " + server.url() + " (PUT files to publish, GET to fetch)");
    }
}
