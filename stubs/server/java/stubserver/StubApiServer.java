/*
 * Stub HTTP API server: a stand-in for the video-status app's remote API server, which is not
 * available here. Serves the JSON API (/api/...), the language feeds (/app/Video Category/...),
 * images and video files, all computed from stubdata/data.json on the class path.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubApiServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern FEED =
            Pattern.compile("/app/Video Category/([^/]+) Video/\\1 FullScreen Video\\.json");
    private static final Pattern IMAGE = Pattern.compile("/images/([^/]+)\\.png");
    private static final Pattern VIDEO = Pattern.compile("/videos/([^/]+)");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;

    private StubApiServer(int port) throws IOException {
        try (InputStream in = StubApiServer.class.getResourceAsStream("/stubdata/data.json")) {
            if (in == null) {
                throw new IOException("stubdata/data.json not found on the class path");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static StubApiServer start(int port) throws IOException {
        StubApiServer s = new StubApiServer(port);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The data that every answer is computed from; a test may change it between requests. */
    public JsonObject data() {
        return data;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            boolean get = "GET".equals(method);
            Matcher m;
            if (get && path.equals("/api/app_version")) {
                String json = gson.toJson(data.get("app_version")).replace("{BASE}", baseUrl());
                sendJson(ex, ok(JsonParser.parseString(json)));
            } else if (get && path.equals("/api/languages")) {
                sendJson(ex, ok(data.get("languages")));
            } else if (get && path.equals("/api/categories")) {
                sendJson(ex, ok(data.get("categories")));
            } else if (get && path.equals("/api/videos")) {
                sendJson(ex, ok(videos(params(ex.getRequestURI().getRawQuery()))));
            } else if ((get || "POST".equals(method)) && (m = FEED.matcher(path)).matches()) {
                feed(ex, m.group(1));
            } else if (get && (m = IMAGE.matcher(path)).matches()) {
                send(ex, 200, "image/png", png(m.group(1)));
            } else if (get && (m = VIDEO.matcher(path)).matches()) {
                send(ex, 200, "video/mp4", video(m.group(1)));
            } else {
                send(ex, 404, null, new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, null, new byte[0]);
        } finally {
            ex.close();
        }
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", "ok");
        o.add("data", payload);
        return o;
    }

    private JsonArray videos(Map<String, String> p) {
        int category = intParam(p, "category_id", 0);
        int language = intParam(p, "language_id", 0);
        int orientation = intParam(p, "orientation", -1);
        String query = p.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if ((category == 0 || v.get("category_id").getAsInt() == category)
                    && (language == 0 || v.get("language_id").getAsInt() == language)
                    && (orientation < 0 || v.get("orientation").getAsInt() == orientation)
                    && v.get("title").getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                list.add(v);
            }
        }
        Comparator<JsonObject> byId = Comparator.comparingInt(v -> v.get("id").getAsInt());
        int sort = intParam(p, "sort", 1);
        list.sort(sort == 2 ? byId : sort == 3
                ? Comparator.<JsonObject>comparingInt(v -> v.get("views").getAsInt()).reversed()
                : byId.reversed());
        int limit = intParam(p, "limit", 0);
        int page = Math.max(1, intParam(p, "page", 1));
        JsonArray out = new JsonArray();
        long from = limit > 0 ? (long) (page - 1) * limit : 0;
        for (long i = from; i < list.size() && (limit <= 0 || i < from + limit); i++) {
            out.add(list.get((int) i));
        }
        return out;
    }

    private void feed(HttpExchange ex, String language) throws IOException {
        int languageId = -1;
        for (JsonElement e : data.getAsJsonArray("languages")) {
            if (e.getAsJsonObject().get("language").getAsString().equals(language)) {
                languageId = e.getAsJsonObject().get("id").getAsInt();
            }
        }
        if (languageId < 0) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        JsonArray array = new JsonArray();
        for (JsonElement e : videos(Map.of("language_id", String.valueOf(languageId), "sort", "2"))) {
            JsonObject v = e.getAsJsonObject(), item = new JsonObject();
            item.addProperty("Name", v.get("title").getAsString());
            item.addProperty("Video", baseUrl() + "videos/" + v.get("video").getAsString());
            item.addProperty("Image", baseUrl() + "images/" + v.get("image").getAsString());
            array.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("array", array);
        sendJson(ex, o);
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> p = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return p;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static int intParam(Map<String, String> p, String name, int fallback) {
        try {
            return Integer.parseInt(p.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static byte[] png(String name) {
        int hue = Math.floorMod(name.hashCode(), 360);
        double c = 0.7, x = c * (1 - Math.abs((hue / 60.0) % 2 - 1)), mn = 0.2;
        double[][] sectors = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
        double[] rgb = sectors[hue / 60];
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int i = 0; i < size * 3; i++) {
                raw[y * (1 + size * 3) + 1 + i] = (byte) Math.round((rgb[i % 3] + mn) * 255);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(t);
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] video(String name) {
        byte[] bytes = new byte[2048];
        new Random(name.hashCode()).nextBytes(bytes);
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
        System.arraycopy(ftyp, 0, bytes, 0, ftyp.length);
        return bytes;
    }

    private void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
