// Stand-in for the band SDK's XML server (sharkey.vendor.example): services 9901 bind, 9902 unbind,
// 9904 device check and 9905 device info kept in memory; 9906, the SDK's licence check, always refuses.
package standin;

import com.garbebex.sharkey.net.util.DesCipher;
import com.garbebex.sharkey.net.util.DigestUtil;
import com.garbebex.sharkey.net.util.HexCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SharkeyServer {
    public static final String OK = "0000";
    public static final String REFUSED = "1000";
    public static final String MAC_ERROR = "1001";
    public static final String BOUND_ELSEWHERE = "2001";
    public static final String NOT_BOUND = "2002";

    private final HttpServer server;
    /** device SN -> mobile it is bound to */
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    /** device SN -> last uploaded "city code;firmware version" */
    private final Map<String, String> deviceInfo = new ConcurrentHashMap<>();

    public SharkeyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/service/", this::handle);
        server.start();
    }

    /** Base URL to put in -Dhost.sharkey.vendor.example */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String deviceInfo(String sn) {
        return deviceInfo.get(sn);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String head = find(request, "Head");
        String service = find(head, "ServiceCode");
        String keyIndex = find(head, "KeyIndex");
        String code;
        try {
            String key = key(Integer.parseInt(keyIndex));
            String mac = hex(digest("<Head>" + head + "</Head><Body>" + find(request, "Body") + "</Body>"));
            if (!mac.equalsIgnoreCase(find(request, "Mac"))) {
                code = MAC_ERROR;
            } else {
                String body = decrypt(key, find(request, "Body"));
                // the SDK sends the device type code as SessionToken and the SN as SessionKey
                code = serve(service, find(head, "SessionKey"), body);
            }
            byte[] answer = answer(service, keyIndex, key, code).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    private String serve(String service, String sn, String body) {
        String mobile = find(body, "Mobile");
        String boundTo = sn == null ? null : bindings.get(sn);
        switch (service) {
            case "9901":
                if (boundTo != null && !boundTo.equals(mobile)) {
                    return BOUND_ELSEWHERE;
                }
                bindings.put(sn, mobile);
                return OK;
            case "9902":
                if (boundTo == null || !boundTo.equals(mobile)) {
                    return NOT_BOUND;
                }
                bindings.remove(sn);
                deviceInfo.remove(sn);
                return OK;
            case "9904":
                return boundTo == null || boundTo.equals(mobile) ? OK : BOUND_ELSEWHERE;
            case "9905":
                if (boundTo == null || !boundTo.equals(mobile)) {
                    return NOT_BOUND;
                }
                deviceInfo.put(sn, find(body, "CityCode") + ";" + find(body, "FirmWareVersion"));
                return OK;
            default:
                return REFUSED;
        }
    }

    private String answer(String service, String keyIndex, String key, String code) throws Exception {
        String head = "<Head><ServiceCode>" + service + "</ServiceCode><KeyIndex>" + keyIndex
                + "</KeyIndex><ResultCode>" + code + "</ResultCode></Head>";
        // an empty body: the 0x80 marker padded to 8 bytes
        String body = "<Body>" + DesCipher.encrypt(key, "8000000000000000") + "</Body>";
        return "<AppData type=\"Response\">" + head + body + "<Mac>" + hex(digest(head + body)) + "</Mac></AppData>";
    }

    private static String decrypt(String key, String hex) throws Exception {
        String plain = DesCipher.decrypt(key, hex);
        return new String(HexCodec.fromHex(plain.substring(0, plain.lastIndexOf("80"))), StandardCharsets.UTF_8);
    }

    /** the SDK's own key table, as its messaging code holds it */
    private static String key(int index) throws Exception {
        Field keys = Class.forName("com.garbebex.sharkey.messaging.XmlBase").getDeclaredField("keys");
        keys.setAccessible(true);
        return ((String[]) keys.get(null))[index - 1];
    }

    private static byte[] digest(String text) {
        return DigestUtil.digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] data) {
        return HexCodec.toHex(data);
    }

    private static String find(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    public static void main(String[] args) throws IOException {
        SharkeyServer server = new SharkeyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8182);
        System.out.println("band SDK server stand-in at " + server.url());
    }
}
