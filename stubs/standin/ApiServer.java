/*
 * Serves JSON answers and pictures over HTTP on the loopback interface from catalogue.json and
 * images/ on the class path. The constructor parses the catalogue, indexes its products by id and
 * starts the server; port 0 lets the system choose a free port, which url() then reports. In
 * handle, picture paths are answered at once. Any other path first waits in awaitRelease while
 * hold(true) is in force, then answers with the fail message if one is set. A RuntimeException
 * thrown while building a list, such as for an unknown product id or a missing query parameter,
 * becomes an ERROR answer carrying its message. A posted view log is checked into a separate map
 * and merged into the counts that views() reads only when no entry is rejected, so a bad log adds
 * nothing.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's API server, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers every call of ApiClient.WardahApiInterface from the made-up data in
 * catalogue.json beside it, and serves the pictures in images/. Every answer is a ResultModel:
 * status "OK" with the list in "wardah", or status "ERROR" with error.msg.
 */
public class ApiServer {
    private final JsonObject data;
    private final Map<String, JsonObject> products = new HashMap<>();
    private final Map<String, Integer> views = new ConcurrentHashMap<>();
    private final int port;
    private final HttpServer server;
    private volatile String failure;
    private boolean held;

    public ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement product : data.getAsJsonArray("products")) {
            products.put(product.getAsJsonObject().get("id").getAsString(), product.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address for ApiClient's wardah.server setting. */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** While msg is not null, every API call is answered with that error, as in an outage. */
    public void fail(String msg) {
        failure = msg;
    }

    /** While held, API calls wait for their answers, as on a slow network. */
    public synchronized void hold(boolean held) {
        this.held = held;
        notifyAll();
    }

    private synchronized void awaitRelease() throws InterruptedException {
        while (held) {
            wait();
        }
    }

    /** Views counted for a product from the logs the app sent. */
    public int views(String id) {
        return views.getOrDefault(id, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        try {
            if (path.startsWith("/images/")) {
                try (InputStream in = ApiServer.class.getResourceAsStream("images/" + path.substring(8))) {
                    if (in == null) {
                        send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, "image/png", readAll(in));
                    }
                }
                return;
            }
            awaitRelease();
            if (failure != null) {
                throw new IllegalStateException(failure);
            }
            JsonArray list = new JsonArray();
            String[] parts = path.split("/");
            if (path.equals("/api/list.php")) {
                list = entries(data.getAsJsonArray("catalogue"), base);
            } else if (path.equals("/api/detail.php")) {
                String id = query(exchange.getRequestURI().getRawQuery(), "id");
                JsonObject folder = findFolder(data.getAsJsonArray("catalogue"), id);
                if (folder == null) {
                    throw new IllegalArgumentException("Folder " + id + " tidak ditemukan");
                }
                list = entries(folder.getAsJsonArray("entries"), base);
            } else if (path.matches("/api/wardah/detail/id/[^/]+/isProduk/1")) {
                list.add(full(product(parts[5]), base));
            } else if (path.equals("/api/wardah/listslider")) {
                for (JsonElement slide : data.getAsJsonArray("slides")) {
                    JsonObject copy = new JsonObject();
                    for (Map.Entry<String, JsonElement> field : slide.getAsJsonObject().entrySet()) {
                        copy.addProperty(field.getKey(), base + field.getValue().getAsString());
                    }
                    list.add(copy);
                }
            } else if (path.equals("/api/wardah/categories")) {
                list = data.getAsJsonArray("categories");
            } else if (path.equals("/api/wardah/product_full")) {
                for (JsonElement product : data.getAsJsonArray("products")) {
                    list.add(summary(product.getAsJsonObject(), base));
                }
            } else if (path.equals("/api/wardah/manual_log_product") && "POST".equals(exchange.getRequestMethod())) {
                countViews(query(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), "params"));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            answer(exchange, list, null);
        } catch (RuntimeException e) {
            answer(exchange, new JsonArray(), e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Adds up a log, a JSON list of {id, count_views}, only when every entry of it is valid. */
    private void countViews(String params) {
        JsonArray log;
        try {
            log = new JsonParser().parse(params).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Log tidak valid");
        }
        Map<String, Integer> counted = new HashMap<>();
        for (JsonElement entry : log) {
            JsonObject view = entry.isJsonObject() ? entry.getAsJsonObject() : new JsonObject();
            if (!view.has("id") || !view.has("count_views")) {
                throw new IllegalArgumentException("Log tidak valid");
            }
            String id = product(view.get("id").getAsString()).get("id").getAsString();
            int count = view.get("count_views").getAsInt();
            if (count < 1) {
                throw new IllegalArgumentException("Jumlah tidak valid untuk " + id);
            }
            counted.merge(id, count, Integer::sum);
        }
        counted.forEach((id, count) -> views.merge(id, count, Integer::sum));
    }

    private JsonObject product(String id) {
        JsonObject product = products.get(id);
        if (product == null) {
            throw new IllegalArgumentException("Produk " + id + " tidak ditemukan");
        }
        return product;
    }

    private static JsonObject findFolder(JsonArray entries, String id) {
        for (JsonElement entry : entries) {
            if (entry.isJsonObject()) {
                JsonObject folder = entry.getAsJsonObject();
                if (folder.get("id").getAsString().equals(id)) {
                    return folder;
                }
                JsonObject inner = findFolder(folder.getAsJsonArray("entries"), id);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** A folder's entries as the app lists them: folders by name, products in short. */
    private JsonArray entries(JsonArray entries, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement entry : entries) {
            if (entry.isJsonObject()) {
                JsonObject folder = new JsonObject();
                folder.add("id", entry.getAsJsonObject().get("id"));
                folder.add("name", entry.getAsJsonObject().get("name"));
                folder.addProperty("is_folder", 1);
                list.add(folder);
            } else {
                list.add(summary(product(entry.getAsString()), base));
            }
        }
        return list;
    }

    private static JsonObject summary(JsonObject product, String base) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "name", "desc", "size", "price", "category_id"}) {
            item.add(field, product.get(field));
        }
        item.addProperty("is_folder", 0);
        JsonArray images = new JsonArray();
        for (JsonElement image : product.getAsJsonArray("images")) {
            images.add(base + image.getAsString());
        }
        item.add("images", images);
        return item;
    }

    /** A product in full: its colours, colour numbers and related products as well. */
    private JsonObject full(JsonObject product, String base) {
        JsonObject item = summary(product, base);
        item.add("color", product.has("color") ? product.get("color") : new JsonArray());
        item.add("colorno", product.has("colorno") ? product.get("colorno") : new JsonArray());
        JsonArray related = new JsonArray();
        if (product.has("related")) {
            for (JsonElement id : product.getAsJsonArray("related")) {
                related.add(summary(product(id.getAsString()), base));
            }
        }
        item.add("related", related);
        return item;
    }

    private static String query(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    try {
                        return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("Parameter " + name + " tidak ada");
    }

    private static void answer(HttpExchange exchange, JsonArray list, String error) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", error == null ? "OK" : "ERROR");
        body.add("wardah", list);
        if (error != null) {
            JsonObject msg = new JsonObject();
            msg.addProperty("msg", error);
            body.add("error", msg);
        }
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
