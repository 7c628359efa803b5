package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the app's own REST server (ApiInterface: device id, feedback, update check, share,
 * config, cleaning libraries, push token) and the ad server of com.syvitia.android.ad.ServerApi
 * (ad lists, ad config, reports) with the analytics "event/report", on 127.0.0.1 for tests.
 * Request bodies stay encrypted as the app makes them: a device is told apart by its RSA-wrapped
 * key ("secretkey"), which is never decrypted. Answers come from what the server holds (what a
 * test gave it) and what it received; everything is empty until given.
 */
public class AppServer {

    private final HttpServer http;
    private final Gson gson = new Gson();

    private final Map<String, String> snids = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, JsonObject> pushTokens = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private JsonObject latestVersion;
    private JsonObject share = new JsonObject();
    private JsonObject config = new JsonObject();
    private JsonElement langTexts = new JsonObject();
    private List<String> batterySaveBlacklist = new ArrayList<>();
    private final Map<String, JsonElement> promotions = new HashMap<>();
    /** Per library path: its version and its payload field name and content. */
    private final Map<String, Object[]> libraries = new HashMap<>();
    /** Per device and library path: the version last sent, so the next answer reads is_latest. */
    private final Map<String, Long> served = new HashMap<>();
    private final Map<Integer, JsonElement> adLists = new HashMap<>();
    private JsonElement adConfig = new com.google.gson.JsonArray();
    private final Map<String, int[]> failures = new HashMap<>();
    private final Map<String, String> failureMessages = new HashMap<>();
    private final List<String> received = new ArrayList<>();

    public AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Base URL for the app's setting, e.g. http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- what a test gives the server ----

    public synchronized void publishVersion(String version, String comment, int updateType, int forceType) {
        latestVersion = new JsonObject();
        latestVersion.addProperty("version", version);
        latestVersion.addProperty("comment", comment);
        latestVersion.addProperty("updateType", updateType);
        latestVersion.addProperty("forceType", forceType);
        latestVersion.addProperty("forceUpdate", forceType != 0);
    }

    public synchronized void setShare(String title, String content, String url) {
        share = new JsonObject();
        share.addProperty("title", title);
        share.addProperty("content", content);
        share.addProperty("url", url);
    }

    public synchronized void setConfig(Map<String, String> values) {
        config = gson.toJsonTree(values).getAsJsonObject();
    }

    public synchronized void setLangTexts(Map<String, Map<String, String>> texts) {
        langTexts = gson.toJsonTree(texts);
    }

    public synchronized void setBatterySaveBlacklist(List<String> packages) {
        batterySaveBlacklist = new ArrayList<>(packages);
    }

    public synchronized void setPromotions(String location, List<Map<String, String>> entries) {
        promotions.put(location, gson.toJsonTree(entries));
    }

    /** Path white list (paths relative to the storage root). */
    public synchronized void setWhiteList(long version, List<String> paths) {
        libraries.put("/garbage/loadWhitelist", new Object[]{version, "white_list", gson.toJsonTree(paths)});
    }

    public synchronized void setPackageWhiteList(long version, List<String> packages) {
        libraries.put("/garbage/loadPackageWhitelist", new Object[]{version, "white_list", gson.toJsonTree(packages)});
    }

    /** App cache library: package -> cache type -> paths. */
    public synchronized void setGarbageLibrary(long version, Map<String, Map<String, List<String>>> library) {
        libraries.put("/garbage/loadLibrary", new Object[]{version, "library", gson.toJsonTree(library)});
    }

    /** Ad garbage library: type -> cache type -> paths. */
    public synchronized void setAdsGarbageLibrary(long version, Map<String, Map<String, List<String>>> library) {
        libraries.put("/library/complex/update/ads_garbage", new Object[]{version, "library", gson.toJsonTree(library)});
    }

    /** Self ads of a unit, as ServerApi reads them (GetAdListItem fields). */
    public synchronized void setAdList(int unitId, List<Map<String, Object>> ads) {
        adLists.put(unitId, gson.toJsonTree(ads));
    }

    /** The next request to path is answered with this HTTP status and error body. */
    public synchronized void failNext(String path, int status, int code, String message) {
        failures.put(path, new int[]{status, code});
        failureMessages.put(path, message);
    }

    // ---- what the server received ----

    public synchronized Map<String, String> snids() {
        return new HashMap<>(snids);
    }

    /** The raw multipart bodies of feedback/submit, as sent. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** push/setToken bodies (encrypted), by device key. */
    public synchronized Map<String, JsonObject> pushTokens() {
        return new HashMap<>(pushTokens);
    }

    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The paths asked since the last call, in order. */
    public synchronized List<String> received() {
        List<String> out = new ArrayList<>(received);
        received.clear();
        return out;
    }

    // ---- the endpoints ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        String answer;
        synchronized (this) {
            received.add(path);
            int[] failure = failures.remove(path);
            if (failure != null) {
                JsonObject error = new JsonObject();
                error.addProperty("code", failure[1]);
                error.addProperty("message", failureMessages.remove(path));
                status = failure[0];
                answer = error.toString();
            } else {
                answer = answer(path, new String(body, StandardCharsets.UTF_8));
                if (answer == null) {
                    status = 404;
                    answer = "{\"code\":404,\"message\":\"no such endpoint\"}";
                }
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, String body) {
        if (path.startsWith("/functionPromotion/list/")) {
            JsonElement list = promotions.get(path.substring("/functionPromotion/list/".length()));
            return flat(list != null ? list : new com.google.gson.JsonArray());
        }
        switch (path) {
            case "/device/getsnid": {
                String device = deviceKey(body);
                String snid = snids.get(device);
                if (snid == null) {
                    snid = UUID.randomUUID().toString().replace("-", "");
                    snids.put(device, snid);
                }
                JsonObject user = new JsonObject();
                user.addProperty("snid", snid);
                return envelope(user);
            }
            case "/feedback/submit":
                feedback.add(body);
                return envelope(null);
            case "/sys/update": {
                JsonObject version = latestVersion != null ? latestVersion.deepCopy() : new JsonObject();
                version.addProperty("isLastest", latestVersion == null);
                return envelope(version);
            }
            case "/sys/share":
                return envelope(share);
            case "/device/run":
                return envelope(null);
            case "/push/setToken":
                pushTokens.put(deviceKey(body), parse(body));
                return flat(null);
            case "/app/config":
                return flat(config);
            case "/i18nText/allLangText":
                return envelope(langTexts);
            case "/library/all/battery_save_blacklist":
                return flat(gson.toJsonTree(batterySaveBlacklist));
            case "/garbage/loadWhitelist":
            case "/garbage/loadPackageWhitelist":
            case "/garbage/loadLibrary":
            case "/library/complex/update/ads_garbage":
                return envelope(library(path, deviceKey(body)));
            case "/ad/list": {
                JsonElement unit = parse(body).get("unit_id");
                JsonElement ads = unit != null ? adLists.get(unit.getAsInt()) : null;
                return data(ads != null ? ads : new com.google.gson.JsonArray());
            }
            case "/ad/config":
                return data(adConfig);
            case "/ad/report":
            case "/event/report":
                reports.add(parse(body));
                return data(null);
            default:
                return null;
        }
    }

    /**
     * is_latest when the server holds no library, or already sent this device the version it
     * holds; otherwise the library with its version.
     */
    private JsonObject library(String path, String device) {
        JsonObject out = new JsonObject();
        Object[] held = libraries.get(path);
        if (held == null) {
            out.addProperty("is_latest", true);
            out.addProperty("version", 0);
            return out;
        }
        long version = (Long) held[0];
        Long sent = served.put(device + path, version);
        out.addProperty("version", version);
        out.addProperty("is_latest", sent != null && sent == version);
        if (sent == null || sent != version) {
            out.add((String) held[1], (JsonElement) held[2]);
        }
        return out;
    }

    private String deviceKey(String body) {
        JsonElement key = parse(body).get("secretkey");
        return key != null && key.isJsonPrimitive() ? key.getAsString() : "";
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement element = new JsonParser().parse(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** ResponseModel: {code, message, data}. */
    private static String envelope(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.addProperty("message", "ok");
        out.add("data", data);
        return out.toString();
    }

    /** The models read without ResponseModel: {code, success, data}. */
    private static String flat(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.addProperty("success", true);
        out.add("data", data);
        return out.toString();
    }

    /** The ad server's answers: {data}. */
    private static String data(JsonElement data) {
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
