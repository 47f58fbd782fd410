/*
 * Stand-in for the app's backend, for runs and tests where the real servers can't be reached. One HTTP
 * server (JDK com.sun.net.httpserver) answers the shop API (api/v2/...), the app-config host
 * (appConfig.{locale}.json), the trending-content host (trendingContent.json), the tracking POST
 * (track/v1/user) and product images, from the catalogue in catalog.json and state kept in memory.
 * Start: StubServer.start(port) (0 = a free port), or main [port] (default 8080).
 */
package com.ixletix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern CONFIG = Pattern.compile("appConfig\\.([\\w-]+)\\.json$");

    final Catalog catalog;
    final Accounts accounts;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<Object[]> routes = new ArrayList<>();

    interface Action { Object run(Req r, String[] g) throws Exception; }

    private StubServer(int port) throws IOException {
        catalog = new Catalog(loadData());
        accounts = new Accounts(catalog);
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.port() + "/");
    }

    /** catalog.json: -Dstub.data=path, else beside this class on the class path, else under stubs/server/. */
    static JsonObject loadData() throws IOException {
        String path = System.getProperty("stub.data");
        InputStream in = path != null ? new FileInputStream(path) : StubServer.class.getResourceAsStream("catalog.json");
        if (in == null) in = new FileInputStream("stubs/server/com/ixletix/stub/catalog.json");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void on(String method, String path, Action a) { routes.add(new Object[] {method, Pattern.compile(path), a}); }

    /** Paths under api/v2/ ("mobile/" dropped); {…} groups are passed to the action. */
    private void routes() {
        Catalog c = catalog;
        Accounts a = accounts;
        on("GET", "products", (r, g) -> a.search(r));
        on("GET", "products/histogram", (r, g) -> c.histograms(r, c.products.values(), c.ctx(r, null)));
        on("GET", "products/autoComplete", (r, g) -> c.autoComplete(r));
        on("GET", "products/(\\d+)", (r, g) -> a.product(r, g[0], null));
        on("GET", "products/(\\d+)/(related|grouping)", (r, g) -> a.product(r, g[0], g[1]));
        on("GET", "categories", (r, g) -> c.categories());
        on("GET", "retailers", (r, g) -> c.retailers(r));
        on("GET", "brands", (r, g) -> c.brands(r));
        on("GET", "recommendations/brands", (r, g) -> a.suggestedBrands(r));
        on("GET", "countries", (r, g) -> c.countries());
        on("GET", "shops", (r, g) -> c.shops(r));
        on("GET", "internal/sponsors", (r, g) -> c.sponsors(r));
        on("GET", "deals/featuredSearch", (r, g) -> c.featuredDeals(r));
        on("GET", "trendPages", (r, g) -> c.trends(r));
        on("GET", "trendPages/([^/]+)", (r, g) -> c.trendPage(g[0], r));

        on("POST", "users", (r, g) -> a.signUp(r));
        on("POST", "login", (r, g) -> a.login(r));
        on("POST", "login/facebook", (r, g) -> a.socialLogin(r, "facebook"));
        on("POST", "login/googleToken", (r, g) -> a.socialLogin(r, "google"));
        on("POST", "login/refresh", (r, g) -> a.refresh(r));
        on("POST", "login/sendResetPasswordEmail", (r, g) -> a.resetPassword(r));
        on("GET", "users/productHistory", (r, g) -> a.history(r));
        on("GET", "users/(\\d+)", (r, g) -> a.getUser(r, g[0]));
        on("PUT|POST", "users/(\\d+)", (r, g) -> a.updateProfile(r, g[0]));
        on("PUT|POST", "users/(\\d+)/password", (r, g) -> a.changePassword(r, g[0]));
        on("PUT|POST", "rewards/activate/(\\d+)/([^/]+)", (r, g) -> a.activateRewards(r, g[0], g[1]));
        on("GET", "userprivacy/attestation/CCPA/user/(\\d+)", (r, g) -> a.attestation(r, g[0], false));
        on("POST", "userprivacy/attestation/CCPA/user/(\\d+)", (r, g) -> a.attestation(r, g[0], true));
        on("GET", "documentVersions", (r, g) -> a.documents(r, false));
        on("POST", "documentVersions", (r, g) -> a.documents(r, true));
        on("GET", "cookieSettings", (r, g) -> a.cookies(r, false));
        on("POST|PUT", "cookieSettings", (r, g) -> a.cookies(r, true));

        on("GET", "favorites", (r, g) -> a.favorites(r));
        on("GET", "favorites/histogram", (r, g) -> a.favoritesHistogram(r));
        on("GET", "favorites/feed", (r, g) -> a.feed(r));
        on("POST", "favorites", (r, g) -> a.addFavorite(r));
        on("DELETE", "favorites", (r, g) -> a.removeFavorite(r));
        on("GET", "lists", (r, g) -> a.lists(r));
        on("POST", "lists", (r, g) -> a.createList(r));
        on("PUT|POST", "lists/(\\d+)", (r, g) -> a.renameList(r, g[0]));
        on("DELETE", "lists/(\\d+)", (r, g) -> a.deleteList(r, g[0]));
        on("GET", "lists/(\\d+)/favorites", (r, g) -> {
            r.q.put("listId", List.of(g[0]));
            return a.favorites(r);
        });
        on("POST", "lists/(\\d+)/favorites", (r, g) -> a.addToList(r, g[0]));

        on("GET", "productAlerts", (r, g) -> a.alerts(r, true));
        on("POST", "productAlerts", (r, g) -> a.createProductAlert(r));
        on("DELETE", "productAlerts/(\\d+)", (r, g) -> a.deleteAlert(r, g[0], true));
        on("GET", "queryAlerts", (r, g) -> a.alerts(r, false));
        on("POST", "queryAlerts", (r, g) -> a.createQueryAlerts(r, false));
        on("POST", "queryAlerts/batch", (r, g) -> a.createQueryAlerts(r, true));
        on("DELETE", "queryAlerts/(\\d+)", (r, g) -> a.deleteAlert(r, g[0], false));
        on("GET", "notifications", (r, g) -> a.notifications(r));
        on("POST", "notifications/clear", (r, g) -> a.clearNotifications(r));
        on("POST", "notifications/devices", (r, g) -> a.registerDevice(r));
        on("DELETE", "notifications/devices/([^/]+)", (r, g) -> a.deleteDevice(r, g[0]));
        on("GET", "subscriptions", (r, g) -> a.subscriptions(r));
        on("POST", "subscriptions", (r, g) -> a.subscribe(r, true));
        on("DELETE", "subscriptions", (r, g) -> a.subscribe(r, false));

        on("GET", "shoppingProfiles", (r, g) -> a.profiles(r));
        on("POST|PUT", "shoppingProfiles", (r, g) -> a.saveProfile(r));
        on("GET", "shoppingProfiles/(\\d+)/brands", (r, g) -> a.profileBrands(r, g[0]));
    }

    private Object dispatch(Req r) throws Exception {
        Matcher cfg = CONFIG.matcher(r.path);
        if (cfg.find()) return catalog.appConfig(cfg.group(1));
        if (r.path.endsWith("trendingContent.json")) return catalog.trendingContent();
        if (r.path.endsWith("track/v1/user") && r.method.equals("POST")) return accounts.track(r);
        if (r.path.startsWith("img/")) return catalog.image(r.path);
        Matcher click = Pattern.compile("click/(\\d+)").matcher(r.path);
        if (click.matches()) {
            JsonObject p = catalog.product(Long.parseLong(click.group(1)));
            return ("<html><body><h1>" + str(p, "name") + "</h1><p>Continue to " + str(catalog.retailerOf(p), "name") + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        int at = r.path.indexOf("api/v2/");
        String rest = at < 0 ? "" : r.path.substring(at + 7).replaceFirst("^mobile/", "").replaceFirst("/$", "");
        boolean known = false;
        for (Object[] rt : routes) {
            Matcher m = ((Pattern) rt[1]).matcher(rest);
            if (at < 0 || !m.matches()) continue;
            known = true;
            if (!r.method.matches((String) rt[0])) continue;
            String[] g = new String[m.groupCount()];
            for (int i = 0; i < g.length; i++) g[i] = URLDecoder.decode(m.group(i + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
            return ((Action) rt[2]).run(r, g);
        }
        if (known) throw new ApiError(405, "MethodNotAllowed", r.method + " is not allowed on /" + r.path);
        throw new ApiError(404, "NotFound", "No such resource: /" + r.path);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                out = dispatch(r);
            }
        } catch (ApiError e) {
            status = e.status;
            out = o("errorCode", e.status, "errorName", e.name, "errorMessage", e.getMessage());
        } catch (Exception e) {
            status = e instanceof com.google.gson.JsonParseException || e instanceof IllegalStateException || e instanceof NumberFormatException
                    || e instanceof UnsupportedOperationException || e instanceof ClassCastException ? 400 : 500;
            out = o("errorCode", status, "errorName", status == 400 ? "InvalidRequest" : "ServerError", "errorMessage", String.valueOf(e));
            if (status == 500) e.printStackTrace();
        }
        boolean bytes = out instanceof byte[];
        byte[] body = bytes ? (byte[]) out : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", !bytes ? "application/json; charset=utf-8"
                : ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** One request: query (repeated keys kept), JSON or form body, the caller's Authorization and Date headers. */
    static final class Req {
        final String method, httpMethod, path, uriPath, rawQuery, bodyText, auth, date, base;
        final Map<String, List<String>> q = new LinkedHashMap<>();
        final JsonObject body;

        Req(HttpExchange ex) throws IOException {
            URI u = ex.getRequestURI();
            uriPath = u.getPath();
            rawQuery = u.getRawQuery();
            parse(rawQuery, q);
            path = uriPath.replaceFirst("^/+", "");
            httpMethod = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String override = p("api-method");
            method = override != null ? override.toUpperCase(Locale.ROOT) : httpMethod;
            bodyText = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject b = new JsonObject();
            if (bodyText.trim().startsWith("{")) b = JsonParser.parseString(bodyText).getAsJsonObject();
            else if (!bodyText.isBlank()) {
                Map<String, List<String>> form = new LinkedHashMap<>();
                parse(bodyText, form);
                for (Map.Entry<String, List<String>> e : form.entrySet()) b.addProperty(e.getKey(), e.getValue().get(0));
            }
            body = b;
            auth = ex.getRequestHeaders().getFirst("Authorization");
            date = ex.getRequestHeaders().getFirst("Date");
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "127.0.0.1" : host) + "/";
        }

        /** Splits a query string; "%%26"/"%%3D" (joined repeated keys) count as "&"/"=". */
        static void parse(String raw, Map<String, List<String>> into) {
            if (raw == null) return;
            raw = raw.replace("%%26", "&").replace("%%3D", "=").replace("%25%26", "&").replace("%25%3D", "=");
            for (String part : raw.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
                into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        String p(String k) { return Catalog.first(q, k); }

        /** A body field, else the query parameter. */
        String s(String k) {
            JsonElement e = body.get(k);
            if (e == null || e.isJsonNull()) return p(k);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k, int def) {
            String v = p(k);
            try {
                return v == null ? def : Math.max(0, Integer.parseInt(v));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "InvalidParameter", k + " must be a number");
            }
        }
    }

    /** An error answer in the shape the app's error helpers read: errorCode, errorName, errorMessage. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String name;

        ApiError(int status, String name, String message) {
            super(message);
            this.status = status;
            this.name = name;
        }
    }

    // ---- JSON helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
        return j;
    }

    /** Sets a field unless the value is null; returns the object. */
    static JsonObject put(JsonObject j, String k, Object v) {
        if (v != null) j.add(k, el(v));
        return j;
    }

    static JsonElement el(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        throw new IllegalArgumentException("Not JSON: " + v);
    }

    static String str(JsonObject j, String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject meta(int offset, int limit, int total) { return o("offset", offset, "limit", limit, "total", total); }

    static <T> List<T> slice(List<T> l, int offset, int limit) {
        int from = Math.min(offset, l.size());
        return l.subList(from, Math.min(l.size(), from + limit));
    }

    /** A date as the app's models read it: "yyyy-MM-dd", a friendly form and the time in seconds. */
    static JsonObject date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long days = Math.floorDiv(System.currentTimeMillis() - ms, Catalog.DAY);
        String friendly = days < 0 ? "in " + -days + " days" : days == 0 ? "Today" : days == 1 ? "Yesterday" : days + " days ago";
        return o("date", f.format(new Date(ms)), "friendly", friendly, "timestamp", ms / 1000);
    }
}
