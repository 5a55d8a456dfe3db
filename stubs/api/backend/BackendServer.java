package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teltator.hd.Utils.Constants;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine,
 * at the address that Constants.API_URL names, answering the app's routes from the catalogue in
 * catalogo.json. Run it alone with the README's command.
 */
public class BackendServer {

    private static BackendServer running;

    private final HttpServer server;
    private JsonObject data;
    /** The config that /api/config answers; tests may change it. */
    public JsonObject config;
    /** The bodies of the report POSTs received. */
    public final List<String> reports = new ArrayList<>();
    /** Bodies that tests set for a route, answered as they are in its place. */
    public final Map<String, String> answers = new HashMap<>();

    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer(URI.create(Constants.API_URL).getPort());
        }
        running.reset();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in on " + Constants.API_URL);
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Reloads the catalogue and its config, and forgets the reports and the set answers. */
    public void reset() {
        data = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/catalogo.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        config = data.getAsJsonObject("config");
        reports.clear();
        answers.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", placeholder(path));
                return;
            }
            String route = path.replaceFirst("^/api/", "");
            if (answers.containsKey(route)) {
                send(exchange, 200, "application/json", answers.get(route).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement answer = answer(exchange.getRequestMethod(), route, exchange);
            if (answer == null) {
                send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonElement answer(String method, String route, HttpExchange exchange) throws IOException {
        String[] parts = route.split("/");
        if (method.equals("POST")) {
            if (route.equals("report")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reports.add(URLDecoder.decode(body, StandardCharsets.UTF_8));
                System.out.println("Report: " + reports.get(reports.size() - 1));
                return result(true);
            }
            if (parts.length == 2 && parts[0].equals("video")) {
                JsonElement files = data.getAsJsonObject("videos").get(parts[1]);
                JsonObject answer = result(files != null);
                if (files != null) answer.add("data", files);
                return answer;
            }
            return null;
        }
        switch (route) {
            case "config":
                return config;
            case "generos":
                return generos();
            case "search":
                String query = exchange.getRequestURI().getRawQuery();
                String text = query == null ? "" : URLDecoder.decode(query.replaceFirst("^s=", ""), StandardCharsets.UTF_8);
                return items(post -> post.get("post_title").getAsString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)));
            case "slider":
            case "destacado":
                return items(post -> post.get(route).getAsBoolean());
            case "movies/recent":
                return recent("movie");
            case "series/recent":
                return recent("serie");
        }
        if (parts.length == 2 && parts[0].equals("posts")) {
            return items(post -> post.get("post_type").getAsString().equals(parts[1]));
        }
        if (parts.length == 2 && parts[0].equals("generos")) {
            return items(post -> post.getAsJsonArray("generos").contains(new JsonPrimitive(parts[1])));
        }
        if (parts.length == 2 && parts[1].startsWith("post-")) {
            return detail(parts[0], parts[1].substring("post-".length()));
        }
        return null;
    }

    private static JsonObject result(boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        return answer;
    }

    private interface Filter {
        boolean test(JsonObject post);
    }

    private List<JsonObject> posts(Filter filter) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : data.getAsJsonArray("posts")) {
            if (filter.test(post.getAsJsonObject())) posts.add(post.getAsJsonObject());
        }
        return posts;
    }

    private JsonArray items(Filter filter) {
        return items(posts(filter));
    }

    /** Posts in the form that the lists read: title, pid, post_type, imagen. */
    private static JsonArray items(List<JsonObject> posts) {
        JsonArray items = new JsonArray();
        for (JsonObject post : posts) {
            JsonObject item = new JsonObject();
            item.addProperty("title", post.get("post_title").getAsString());
            item.addProperty("pid", post.get("ID").getAsString());
            item.addProperty("post_type", post.get("post_type").getAsString());
            item.addProperty("imagen", post.get("foto").getAsString());
            items.add(item);
        }
        return items;
    }

    /** The newest ten posts of a type, newest first. */
    private JsonArray recent(String type) {
        List<JsonObject> posts = posts(post -> post.get("post_type").getAsString().equals(type));
        posts.sort((a, b) -> b.get("fecha").getAsString().compareTo(a.get("fecha").getAsString()));
        return items(posts.subList(0, Math.min(10, posts.size())));
    }

    private JsonArray generos() {
        JsonArray generos = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("generos")) {
            JsonObject genero = element.getAsJsonObject().deepCopy();
            JsonElement id = genero.get("term_id");
            genero.addProperty("count", posts(post -> post.getAsJsonArray("generos").contains(id)).size());
            generos.add(genero);
        }
        return generos;
    }

    private JsonObject detail(String type, String id) {
        List<JsonObject> found = posts(post -> post.get("post_type").getAsString().equals(type) && post.get("ID").getAsString().equals(id));
        if (found.isEmpty()) return null;
        JsonObject post = found.get(0).deepCopy();
        JsonArray ids = post.getAsJsonArray("generos");
        JsonArray generos = new JsonArray();
        for (JsonElement genero : data.getAsJsonArray("generos")) {
            if (ids.contains(genero.getAsJsonObject().get("term_id"))) {
                JsonObject name = new JsonObject();
                name.add("name", genero.getAsJsonObject().get("name"));
                generos.add(name);
            }
        }
        post.add("generos", generos);
        if (type.equals("movie")) {
            JsonArray related = new JsonArray();
            for (JsonObject other : posts(other -> other.get("post_type").getAsString().equals("movie") && !other.get("ID").getAsString().equals(id))) {
                boolean shares = false;
                for (JsonElement genero : other.getAsJsonArray("generos")) shares |= ids.contains(genero);
                if (shares) {
                    JsonObject item = new JsonObject();
                    item.add("id", other.get("ID"));
                    item.add("imagen", other.get("foto"));
                    related.add(item);
                }
            }
            post.add("related", related);
        }
        return post;
    }

    /** A plain image, one colour a name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(120, 170, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.7f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
