// Stand-in for the SDK kit's sign-in and billing server (the HJR_SDKKIT_SERVERURL meta-data points at
// it on 127.0.0.1). Runs on its own: java stubs/sdkkit/server/SdkKitServer.java PORT
// It answers the six ServerApi calls from the posted form values as
// {"info":{"result":0|n,"errorinfo":".."},"data":{..}}. No payment is ever taken here: an order stays
// unpaid unless a test marks it paid.
package sdkkit.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkKitServer {
    private final HttpServer server;
    private volatile String latestVersion = "3.1.0";
    private int accounts = 0;
    private int orderNumbers = 0;
    /** The game's order id -> the order number given for it. */
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    /** The game's order ids that are paid. */
    private final Map<String, Boolean> paid = new ConcurrentHashMap<>();

    public SdkKitServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = answer(exchange.getRequestURI().getPath(), form(exchange.getRequestBody()))
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        });
    }

    public static void main(String[] args) throws IOException {
        SdkKitServer server = new SdkKitServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("SDK kit server stand-in on http://127.0.0.1:" + args[0]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The SDK version the latestVersion call names. */
    public void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** A test's own call: the game's order is paid from now on. */
    public void markPaid(String appOrderId) {
        paid.put(appOrderId, Boolean.TRUE);
    }

    synchronized String answer(String path, Map<String, String> form) {
        switch (path) {
            case "/sdk/latestVersion":
                return reply(0, "", "latest_version", latestVersion);
            case "/sdk/init":
                return form.getOrDefault("gamekey", "").isEmpty() ? reply(1, "game key missing") : reply(0, "");
            case "/user/login":
                accounts++;
                return reply(0, "", "uid", "u" + accounts, "token", UUID.randomUUID().toString(), "openid",
                        "open" + accounts, "nickname", Base64.getEncoder().encodeToString(
                                ("player" + accounts).getBytes(StandardCharsets.UTF_8)));
            case "/order/create": {
                int amount;
                try {
                    amount = Integer.parseInt(form.getOrDefault("amount", ""));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    return reply(1, "amount must be above 0");
                }
                String appOrderId = new String(Base64.getMimeDecoder().decode(form.getOrDefault("order_no", "")),
                        StandardCharsets.UTF_8);
                orderNumbers++;
                String orderNumber = "SK" + orderNumbers;
                orders.put(appOrderId, orderNumber);
                return reply(0, "", "order_number", orderNumber);
            }
            case "/order/modify":
                for (Map.Entry<String, String> order : orders.entrySet()) {
                    if (order.getValue().equals(form.get("orderid"))) {
                        return paid.containsKey(order.getKey()) ? reply(0, "") : reply(2, "unpaid");
                    }
                }
                return reply(1, "no such order");
            case "/order/info":
                if (!orders.containsKey(form.get("orderid"))) {
                    return reply(1, "no such order");
                }
                return paid.containsKey(form.get("orderid")) ? reply(0, "", "status", "4", "desc", "paid")
                        : reply(0, "", "status", "1", "desc", "unpaid");
            default:
                return reply(404, "unknown call " + path);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** data holds key, value pairs. */
    private static String reply(int result, String errorinfo, String... data) {
        StringBuilder sb = new StringBuilder("{\"info\":{\"result\":").append(result).append(",\"errorinfo\":")
                .append(quote(errorinfo)).append("},\"data\":{");
        for (int i = 0; i < data.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(data[i])).append(':').append(quote(data[i + 1]));
        }
        return sb.append("}}").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
