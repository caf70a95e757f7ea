// A stand-in of the app's back end, written for the tests and the start:
// one HTTP server on 127.0.0.1 that the app reaches through Java's proxy setting, whatever host its URLs name.
// It routes each path to the handlers (Users, Goods, Agency, Shops), serves /img/* pictures, and answers 404 to other paths.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackEnd {
    /** One call: the request's JSON body and query parameters in, a JsonObject (JSON) or a String (HTML page) out. */
    interface Route {
        Object answer(Store s, JsonObject in);
    }

    static final Map<String, Route> ROUTES = new HashMap<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static {
        Users.routes(ROUTES);
        Goods.routes(ROUTES);
        Agency.routes(ROUTES);
        Shops.routes(ROUTES);
    }

    private static HttpServer server;
    private static Store store;
    private static byte[] placeholder;

    /** Starts the server once on a free loopback port and points Java's http proxy setting at it; returns the port. */
    public static synchronized int start() {
        if (server == null) {
            try (InputStream in = BackEnd.class.getResourceAsStream("placeholder.png")) {
                placeholder = in.readAllBytes();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            store = new Store("http://127.0.0.1:" + port());
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", BackEnd::handle);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        return port();
    }

    public static synchronized int port() { return server.getAddress().getPort(); }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The store the server answers from (tests read and change it while holding its lock, e.g. synchronized (BackEnd.store())). */
    public static synchronized Store store() { return store; }

    /** Puts the store back to the seed. */
    public static synchronized void reset() {
        store = new Store(store.base);
    }

    /** The last text-message code /send gave for that phone, or null. */
    public static String lastCode(String phone) {
        Store s = store();
        synchronized (s) {
            return s.lastCode(phone);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path == null ? "/" : path.trim();
            Store s = store();
            if (path.startsWith("/img/")) {
                byte[] pic;
                synchronized (s) {
                    pic = s.images.getOrDefault(path.substring(5).replaceAll("\\.png$", ""), placeholder);
                }
                send(ex, 200, "image/png", pic);
                return;
            }
            Route r = ROUTES.get(path);
            if (r == null) {
                send(ex, 404, "application/json;charset=UTF-8",
                        GSON.toJson(Store.o("code", "404", "msg", "no such path: " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject in = request(ex);
            Object out;
            synchronized (s) {
                out = r.answer(s, in);
            }
            if (out instanceof String)
                send(ex, 200, "text/html;charset=UTF-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            else
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON body (UTF-8; empty or not an object reads as {}) with the query parameters added. */
    private static JsonObject request(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject in = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) in = e.getAsJsonObject();
        } catch (Exception ignored) {
            // not JSON: no body values
        }
        String q = ex.getRequestURI().getRawQuery();
        if (q != null)
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    in.addProperty(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        return in;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("back end on 127.0.0.1:" + start());
        Thread.currentThread().join();
    }
}
