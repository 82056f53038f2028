// Stand-in for the game's SDK server and log host (the real ones can't be had here). It checks
// each signed request's sign with the MY_KEY it is started with, answers init with a device id,
// a token, the h5 url and the upgrade it is started with, answers order status as paid (the first
// report of an order with first_pay 1, later ones 0), takes logs, and prints every request.
// Run: java stubs/server/sdkserver/SdkServer.java PORT MY_KEY [h5_url [upgrade [upgrade_url]]]
package sdkserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {

    /** What every order costs here, in fen. */
    public static final int MONEY = 600;

    private final HttpServer server;
    private final String key;
    private final String h5Url;
    private final int upgrade;
    private final String upgradeUrl;
    private final Set<String> reportedOrders = ConcurrentHashMap.newKeySet();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();

    public SdkServer(int port, String key, String h5Url, int upgrade, String upgradeUrl) throws IOException {
        this.key = key;
        this.h5Url = h5Url;
        this.upgrade = upgrade;
        this.upgradeUrl = upgradeUrl;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> fields = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            System.out.println("SdkServer " + exchange.getRequestMethod() + " " + path + " " + fields);
            received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(fields);
            byte[] answer = answer(path, fields).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The form fields of each request received on path, oldest first. */
    public List<Map<String, String>> received(String path) {
        return received.getOrDefault(path, new ArrayList<>());
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(String path, Map<String, String> fields) {
        if (path.equals("/log/upload")) {
            return answer(0, "ok", "");
        }
        if (!sign(fields).equals(fields.get("sign"))) {
            return answer(1, "签名错误", "");
        }
        if (path.equals("/sdk/init")) {
            String deviceId = fields.getOrDefault("device_id", "");
            if (deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
            }
            return answer(0, "ok", "{\"device_id\":" + quote(deviceId)
                    + ",\"token\":" + quote(UUID.randomUUID().toString())
                    + ",\"h5_url\":" + quote(h5Url)
                    + ",\"upgrade\":" + upgrade
                    + ",\"upgrade_url\":" + quote(upgradeUrl) + "}");
        }
        if (path.equals("/sdk/order_status")) {
            int firstPay = reportedOrders.add(fields.get("order_id")) ? 1 : 0;
            return answer(0, "ok", "{\"status\":0,\"money\":" + MONEY + ",\"first_pay\":" + firstPay + "}");
        }
        return answer(1, "unknown path " + path, "");
    }

    private static String answer(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":[" + data + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The fields but sign, sorted, k=v joined with &, then &key=MY_KEY; MD5 in lower-case hex. */
    private String sign(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            if (!field.getKey().equals("sign")) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        text.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: SdkServer PORT MY_KEY [h5_url [upgrade [upgrade_url]]]");
            System.exit(2);
        }
        SdkServer server = new SdkServer(Integer.parseInt(args[0]), args[1],
                args.length > 2 ? args[2] : "https://h5.sdkhost.example/game/index.html",
                args.length > 3 ? Integer.parseInt(args[3]) : 0,
                args.length > 4 ? args[4] : "https://h5.sdkhost.example/download/game.apk");
        System.out.println("SdkServer listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
