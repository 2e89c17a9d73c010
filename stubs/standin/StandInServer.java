// Stand-in for every outside server the code calls (the app API, the image API, the talrevo SDK API, the ad
// SDK's servers): one JDK HttpServer on this machine, answering from each request and from what it holds. The
// code reaches it through the system property outside.server (app.util.OutsideServer), which start() sets.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {
    static final Gson GSON = new Gson();

    private final HttpServer server;
    private String previousSetting;
    private final Map<String, Deque<Integer>> scripted = new ConcurrentHashMap<>();
    public final TalrevoApi talrevo = new TalrevoApi();
    public final AppApi app = new AppApi();
    public final ImageApi image = new ImageApi();
    public final AdApi ad = new AdApi();
    /** How far the timestamp API's clock is ahead of this machine's, in ms. */
    public volatile long clockSkewMillis;
    /** Hosts that do not resolve: the code's request for one fails as an unknown host. */
    public final Set<String> unknownHosts = ConcurrentHashMap.newKeySet();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        talrevo.register(this);
        app.register(this);
        image.register(this);
        ad.register(this);
        raw("rest/api3.do", e -> send(e, 200, "application/json", ("{\"api\":\"mtop.common.getTimestamp\",\"data\":{\"t\":\""
                + (System.currentTimeMillis() + clockSkewMillis) + "\"}}").getBytes(StandardCharsets.UTF_8))); // the timestamp API
    }

    /** Starts the server (port 0: any free port) and points the code's outside hosts at it. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        s.previousSetting = System.setProperty("outside.server", s.url());
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (previousSetting == null) {
            System.clearProperty("outside.server");
        } else {
            System.setProperty("outside.server", previousSetting);
        }
    }

    /** The next {@code times} calls of path answer the envelope code {@code code} instead. */
    public void failNext(String path, int code, int times) {
        Deque<Integer> queue = scripted.computeIfAbsent(path, p -> new ArrayDeque<>());
        for (int i = 0; i < times; i++) {
            queue.add(code);
        }
    }

    /** A JSON endpoint of the SDK's envelope {code, message, data}: the handler gives data, or throws Refused. */
    void json(String path, JsonHandler handler) {
        raw(path, exchange -> {
            Deque<Integer> queue = scripted.get(path);
            Integer code = queue == null ? null : queue.poll();
            JsonObject answer = new JsonObject();
            try {
                if (code != null) {
                    throw new Refused(code, "scripted failure");
                }
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                answer.add("data", GSON.toJsonTree(handler.handle(request, exchange)));
                answer.addProperty("code", 200);
                answer.addProperty("message", "success");
            } catch (Refused e) {
                answer.addProperty("code", e.code);
                answer.addProperty("message", e.getMessage());
            }
            send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A plain endpoint; requests meant for an unknown host answer 421, which the code's side takes as one. */
    void raw(String path, HttpHandler handler) {
        server.createContext("/" + path, exchange -> {
            String host = exchange.getRequestHeaders().getFirst("X-Outside-Host");
            if (host != null && unknownHosts.contains(host)) {
                send(exchange, 421, "text/plain", new byte[0]);
            } else {
                handler.handle(exchange);
            }
        });
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    interface JsonHandler {
        Object handle(JsonObject request, HttpExchange exchange) throws Refused;
    }

    /** A request the server turns down with an envelope code. */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.url());
    }
}
