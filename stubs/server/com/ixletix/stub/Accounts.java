/*
 * Stand-in for the app's backend: the account half. Users and sessions (sign-up, log-in, social log-in,
 * refresh, password reset and change, profile), favourites and favourite lists, sale alerts and the sale
 * notifications made from them, subscriptions, devices, cookie settings, legal-document consent,
 * shopping profiles, rewards, privacy attestation, product history and tracking events. State lives in memory.
 */
package com.ixletix.stub;

import static com.ixletix.stub.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {
    static final List<String> COOKIE_TYPES = List.of("ESSENTIAL", "PERFORMANCE", "FUNCTIONAL", "TARGETING");
    private static final Pattern AUTH = Pattern.compile("IxleTix (\\S+)\\|(\\S*)");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    static final class Fav { String id, imageId; long productId, created; Long listId; }
    static final class FavList { long id, created; String title; boolean priv; }
    static final class Alert { String id, title, query; long productId, created; }
    static final class Profile { long id; String category; final Set<Long> brands = new LinkedHashSet<>(); }

    static final class User {
        long id, created;
        String email, password, handle, firstName, lastName, description, authLevel, rewardsStatus = "Unenrolled",
                preferredCategoryId, rewardsEmail, attestation = "";
        final Map<Long, Fav> favs = new LinkedHashMap<>();
        final Map<Long, Long> brandFavs = new LinkedHashMap<>();
        final Map<Long, FavList> lists = new LinkedHashMap<>();
        final Map<String, Alert> productAlerts = new LinkedHashMap<>(), queryAlerts = new LinkedHashMap<>();
        final List<JsonObject> notifications = new ArrayList<>();
        final Set<String> notified = new HashSet<>(), unsubscribed = new HashSet<>();
        final List<JsonObject> subscriptions = new ArrayList<>();
        final List<String> cookies = new ArrayList<>();
        final Map<String, Integer> documents = new HashMap<>();
        final Map<String, Profile> profiles = new LinkedHashMap<>();
        final LinkedList<Long> history = new LinkedList<>();
    }

    final Catalog c;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> social = new HashMap<>();
    /** accessToken -> {user, secretToken}. */
    final Map<String, Object[]> tokens = new HashMap<>();
    final Map<String, Long> devices = new LinkedHashMap<>();
    final List<JsonObject> passwordResets = new ArrayList<>(), events = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long seq = 1000;

    Accounts(Catalog c) { this.c = c; }

    private String token() { return new java.math.BigInteger(130, random).toString(32); }
    private long next() { return ++seq; }

    // ---- identity

    /** The caller: the access token of a signed request (signature checked), else a userId parameter. */
    User identify(Req r, boolean required) {
        User u = null;
        if (r.auth != null) {
            Matcher m = AUTH.matcher(r.auth);
            Object[] t = m.matches() ? tokens.get(m.group(1)) : null;
            if (t == null) throw new ApiError(401, "InvalidToken", "Your session has expired. Please log in again.");
            if (!sign(r, (String) t[1]).equals(m.group(2))) throw new ApiError(401, "InvalidSignature", "The request signature does not match.");
            u = (User) t[0];
        }
        if (u == null && r.p("userId") != null) u = users.get(parseId(r.p("userId")));
        if (u == null && required) throw new ApiError(401, "AuthenticationRequired", "Please sign in to continue.");
        return u;
    }

    /** HMAC-SHA1 over method, path, query, body (not for GET/DELETE) and the Date header, as the app signs. */
    static String sign(Req r, String secret) {
        StringBuilder s = new StringBuilder(r.httpMethod).append(r.uriPath);
        if (r.rawQuery != null && !r.rawQuery.isEmpty()) s.append('?').append(r.rawQuery);
        if (!r.httpMethod.equals("GET") && !r.httpMethod.equals("DELETE")) s.append(r.bodyText);
        s.append(r.date == null ? "" : r.date);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The caller if the request identifies one; a stale or bad token counts as nobody (sign-up, log-in). */
    private User caller(Req r) {
        try {
            return identify(r, false);
        } catch (ApiError e) {
            return null;
        }
    }

    static long parseId(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "InvalidParameter", "Not an id: " + s);
        }
    }

    User self(Req r, String id) {
        User u = identify(r, true);
        if (u.id != parseId(id)) throw new ApiError(403, "Forbidden", "You can only change your own account.");
        return u;
    }

    private String hash(long id, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((id + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void checkEmail(String email) {
        if (email == null || !EMAIL.matcher(email.trim()).matches()) throw new ApiError(400, "InvalidEmail", "Please enter a valid email address.");
    }

    private static void checkPassword(String pw) {
        if (pw == null || pw.length() < 6) throw new ApiError(400, "InvalidPassword", "Passwords must be at least 6 characters.");
    }

    private User byEmail(String email) {
        return users.values().stream().filter(u -> u.email != null && u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private User newUser(String level) {
        User u = new User();
        u.id = next();
        u.created = System.currentTimeMillis();
        u.authLevel = level;
        users.put(u.id, u);
        return u;
    }

    JsonObject user(User u) {
        String name = ((u.firstName == null ? "" : u.firstName) + " " + (u.lastName == null ? "" : u.lastName)).trim();
        return o("id", u.id, "handle", u.handle, "email", u.email, "firstName", u.firstName, "lastName", u.lastName,
                "displayName", name.isEmpty() ? u.handle : name, "description", u.description, "authLevel", u.authLevel, "type", "Consumer",
                "rewardsStatus", u.rewardsStatus, "preferredCategoryId", u.preferredCategoryId,
                "saleAlertSubscription", u.subscriptions.isEmpty() ? "None" : "Daily");
    }

    /** A new session: the UserResponse the app stores (tokens for signing later requests). */
    JsonObject session(User u, boolean created) {
        String access = token(), secret = token();
        tokens.put(access, new Object[] {u, secret});
        return o("user", user(u), "accessToken", access, "secretToken", secret, "loginToken", token(),
                "loginTimestamp", String.valueOf(System.currentTimeMillis() / 1000), "newUser", created);
    }

    // ---- sign-up, log-in

    Object signUp(Req r) {
        String email = r.s("email"), pw = r.s("password");
        User current = caller(r);
        if (email == null && pw == null) return session(newUser("Anonymous"), true);
        checkEmail(email);
        checkPassword(pw);
        if (byEmail(email) != null) throw new ApiError(409, "EmailAlreadyUsed", "An account already exists for this email.");
        String handle = r.s("handle");
        if (handle != null && users.values().stream().anyMatch(x -> handle.equalsIgnoreCase(x.handle)))
            throw new ApiError(409, "HandleAlreadyUsed", "That username is taken.");
        User u = current != null && "Anonymous".equals(current.authLevel) ? current : newUser("Registered");
        u.authLevel = "Registered";
        u.email = email.trim();
        u.handle = handle != null ? handle : email.substring(0, email.indexOf('@'));
        u.password = hash(u.id, pw);
        return session(u, true);
    }

    Object login(Req r) {
        String email = r.s("email"), handle = r.s("handle"), pw = r.s("password");
        User u = email != null ? byEmail(email)
                : users.values().stream().filter(x -> handle != null && handle.equalsIgnoreCase(x.handle)).findFirst().orElse(null);
        if (u == null || pw == null || u.password == null || !u.password.equals(hash(u.id, pw)))
            throw new ApiError(401, "InvalidLogin", "The email or password you entered is incorrect.");
        return session(u, false);
    }

    /** Facebook and Google log-ins: the provider token stands for the person; first use creates the account. */
    Object socialLogin(Req r, String provider) {
        JsonElement tr = r.body.get("tokenResponse");
        String t = tr != null && tr.isJsonObject() ? str(tr.getAsJsonObject(), "accessToken") : r.s("accessToken") != null ? r.s("accessToken") : r.s("fbAccessToken");
        if (t == null || t.isBlank()) throw new ApiError(400, "InvalidToken", "The " + provider + " sign-in did not complete.");
        User u = social.get(provider + ":" + t);
        boolean created = u == null;
        if (created) {
            User current = caller(r);
            u = current != null && "Anonymous".equals(current.authLevel) ? current : newUser("Registered");
            u.authLevel = "Registered";
            social.put(provider + ":" + t, u);
        }
        return session(u, created);
    }

    Object refresh(Req r) { return session(identify(r, true), false); }

    Object resetPassword(Req r) {
        String email = r.s("email");
        checkEmail(email);
        User u = byEmail(email);
        if (u == null) throw new ApiError(404, "UnknownEmail", "We couldn't find an account for that email.");
        passwordResets.add(o("email", u.email, "userId", u.id, "token", token(), "requested", System.currentTimeMillis()));
        return new JsonObject();
    }

    // ---- profile

    /** With includeLocation, the caller's region too: a caller on the US site counts as in a CCPA region. */
    Object getUser(Req r, String id) {
        identify(r, false);
        User u = users.get(parseId(id));
        if (u == null) throw new ApiError(404, "UnknownUser", "No such user.");
        return put(user(u), "isCCPARegion", "true".equals(r.p("includeLocation")) && "en_US".equals(c.ctx(r, u).locale));
    }

    Object updateProfile(Req r, String id) {
        User u = self(r, id);
        String email = r.s("email"), cat = r.s("preferredCategoryId"), handle = r.s("handle");
        if (email != null && !email.equalsIgnoreCase(String.valueOf(u.email))) {
            checkEmail(email);
            if (byEmail(email) != null) throw new ApiError(409, "EmailAlreadyUsed", "An account already exists for this email.");
            u.email = email.trim();
        }
        if (handle != null && !handle.isBlank()) {
            if (users.values().stream().anyMatch(x -> x != u && handle.equalsIgnoreCase(x.handle))) throw new ApiError(409, "HandleAlreadyUsed", "That username is taken.");
            u.handle = handle;
        }
        if (cat != null) u.preferredCategoryId = c.category(cat).get("id").getAsString();
        if (r.body.has("firstName")) u.firstName = r.s("firstName");
        if (r.body.has("lastName")) u.lastName = r.s("lastName");
        if (r.body.has("description")) u.description = r.s("description");
        return user(u);
    }

    Object changePassword(Req r, String id) {
        User u = self(r, id);
        String cur = r.s("currentPassword"), pw = r.s("password"), confirm = r.s("newPasswordConfirm");
        if (u.password == null) throw new ApiError(400, "NoPassword", "Set an email and password first.");
        if (cur == null || !u.password.equals(hash(u.id, cur))) throw new ApiError(400, "InvalidCurrentPassword", "Your current password is incorrect.");
        checkPassword(pw);
        if (confirm != null && !confirm.equals(pw)) throw new ApiError(400, "PasswordMismatch", "The new passwords don't match.");
        u.password = hash(u.id, pw);
        return "3".equals(r.p("version")) ? session(u, false) : user(u);
    }

    Object activateRewards(Req r, String id, String email) {
        User u = self(r, id);
        checkEmail(email);
        u.rewardsEmail = email;
        u.rewardsStatus = "Active";
        return user(u);
    }

    Object attestation(Req r, String id, boolean record) {
        User u = record ? self(r, id) : users.get(parseId(id));
        if (u == null) throw new ApiError(404, "UnknownUser", "No such user.");
        if (record && u.attestation.isEmpty()) u.attestation = "ccpa-" + u.id + "-" + System.currentTimeMillis();
        return o("id", u.attestation);
    }

    // ---- legal documents and cookies

    Object documents(Req r, boolean accept) {
        User u = identify(r, accept);
        List<String> wanted = new ArrayList<>();
        if (accept) {
            JsonElement n = r.body.get("names");
            if (n == null || !n.isJsonArray()) throw new ApiError(400, "MissingParameter", "names is required");
            n.getAsJsonArray().forEach(e -> wanted.add(e.getAsString()));
        } else {
            r.q.getOrDefault("name", List.of()).forEach(v -> wanted.addAll(Arrays.asList(v.split("[,&]|name="))));
        }
        JsonObject res = new JsonObject();
        for (JsonElement e : c.data.getAsJsonArray("documents")) {
            JsonObject d = e.getAsJsonObject();
            String name = str(d, "name");
            if (!wanted.contains(name)) continue;
            JsonObject current = o("version", d.get("version"), "requiredVersion", d.get("requiredVersion"), "url", r.base + str(d, "path"),
                    "date", date(c.start - Catalog.lng(d, "days", 0) * Catalog.DAY));
            if (accept) u.documents.put(name, d.get("version").getAsInt());
            Integer mine = u == null ? null : u.documents.get(name);
            res.add(name, o("name", name, "locale", "en_US", "currentVersion", current, "userVersion", mine == null ? null : o("version", mine)));
        }
        return res;
    }

    Object cookies(Req r, boolean set) {
        User u = identify(r, true);
        if (set) {
            JsonElement t = r.body.get("types");
            if (t == null || !t.isJsonArray()) throw new ApiError(400, "MissingParameter", "types is required");
            Set<String> types = new LinkedHashSet<>(List.of("ESSENTIAL"));
            for (JsonElement e : t.getAsJsonArray()) {
                if ("ALL".equals(e.getAsString())) types.addAll(COOKIE_TYPES);
                else if (COOKIE_TYPES.contains(e.getAsString())) types.add(e.getAsString());
                else throw new ApiError(400, "InvalidCookieType", "Unknown cookie type " + e.getAsString());
            }
            u.cookies.clear();
            u.cookies.addAll(types);
        }
        return o("types", u.cookies);
    }

    // ---- products seen by a user

    Catalog.Ctx ctx(Req r, User u) { return c.ctx(r, "1".equals(r.p("includeFavorites")) ? u : null); }

    Object search(Req r) {
        User u = identify(r, false);
        Catalog.Ctx ctx = ctx(r, u);
        if (r.p("listId") == null) return c.search(r, ctx);
        long id = parseId(r.p("listId"));
        User owner = users.values().stream().filter(x -> x.lists.containsKey(id) && (x == u || !x.lists.get(id).priv)).findFirst()
                .orElseThrow(() -> new ApiError(404, "UnknownList", "No such list."));
        Catalog.Query q = c.parse(r.q);
        JsonObject res = c.results(q, c.select(favProducts(owner, id), q), r, ctx, "products", p -> c.render(p, ctx));
        put(res.getAsJsonObject("metadata"), "listId", String.valueOf(id));
        return res;
    }

    /** An open product page asks for its related items: that request records the view. */
    Object product(Req r, String id, String what) {
        User u = identify(r, false);
        long pid = parseId(id);
        c.product(pid);
        if (u != null && "related".equals(what)) {
            u.history.remove(pid);
            u.history.addFirst(pid);
            while (u.history.size() > 50) u.history.removeLast();
        }
        Catalog.Ctx ctx = c.ctx(r, u);
        return what == null ? c.render(c.product(pid), ctx) : what.equals("related") ? c.related(pid, r, ctx) : c.grouping(pid, r, ctx);
    }

    Object history(Req r) {
        User u = identify(r, false);
        List<JsonObject> ps = u == null ? List.of() : u.history.stream().map(c.products::get).collect(Collectors.toList());
        int lim = r.i("limit", 50);
        return o("metadata", meta(0, lim, ps.size()), "products", c.render(slice(ps, 0, lim), c.ctx(r, u)));
    }

    // ---- favourites

    JsonObject fav(Fav f, Catalog.Ctx ctx) {
        return o("id", f.id, "objectType", "Product", "objectId", String.valueOf(f.productId), "imageId", f.imageId,
                "listID", f.listId == null ? null : String.valueOf(f.listId), "created", date(f.created), "product", c.render(c.products.get(f.productId), ctx));
    }

    /** The user's favourite products (of one list if listId is set), most recent first. */
    private List<JsonObject> favProducts(User u, Long listId) {
        if (listId != null && (u == null || !u.lists.containsKey(listId))) throw new ApiError(404, "UnknownList", "No such list.");
        List<Fav> fs = u == null ? List.of() : new ArrayList<>(u.favs.values());
        Collections.reverse(fs);
        return fs.stream().filter(f -> listId == null || listId.equals(f.listId)).map(f -> c.products.get(f.productId)).collect(Collectors.toList());
    }

    Object favorites(Req r) {
        User u = identify(r, false);
        int off = r.i("offset", 0), lim = r.i("limit", 100);
        if ("Brand".equals(r.p("objectType"))) {
            List<Long> bs = u == null ? List.of() : new ArrayList<>(u.brandFavs.keySet());
            return o("metadata", meta(off, lim, bs.size()), "favorites",
                    slice(bs, off, lim).stream().map(b -> o("objectType", "Brand", "brand", c.brand(b))).collect(Collectors.toList()));
        }
        Catalog.Query q = c.parse(r.q);
        List<JsonObject> ps = favProducts(u, r.p("listId") == null ? null : parseId(r.p("listId")));
        if (q.sort != null) ps.sort(c.order(q));
        List<JsonObject> all = ps.stream().filter(p -> c.matches(p, q)).collect(Collectors.toList());
        Catalog.Ctx ctx = c.ctx(r, u);
        JsonObject res = c.results(q, all, r, ctx, "favorites", p -> fav(u.favs.get(p.get("id").getAsLong()), ctx));
        put(res.getAsJsonObject("metadata"), "listId", r.p("listId"));
        return res;
    }

    Object favoritesHistogram(Req r) {
        User u = identify(r, false);
        return c.histograms(r, favProducts(u, r.p("listId") == null ? null : parseId(r.p("listId"))), c.ctx(r, u));
    }

    Object feed(Req r) {
        List<Object[]> all = new ArrayList<>();
        users.values().forEach(u -> u.favs.values().forEach(f -> all.add(new Object[] {u, f})));
        all.sort(Comparator.comparingLong(x -> -((Fav) x[1]).created));
        int off = r.i("offset", 0), lim = r.i("limit", 36);
        Catalog.Ctx ctx = c.ctx(r, null);
        return o("metadata", meta(off, lim, all.size()), "favorites", slice(all, off, lim).stream()
                .map(x -> put(fav((Fav) x[1], ctx), "user", o("id", ((User) x[0]).id, "handle", ((User) x[0]).handle))).collect(Collectors.toList()));
    }

    private void count(long productId, int d) { c.userFaves.merge(productId, d, Integer::sum); }

    private Fav addFav(User u, long productId, String imageId, Long listId) {
        c.product(productId);
        if (listId != null && !u.lists.containsKey(listId)) throw new ApiError(404, "UnknownList", "No such list.");
        Fav f = u.favs.get(productId);
        if (f == null) {
            f = new Fav();
            f.id = String.valueOf(next());
            f.productId = productId;
            f.created = System.currentTimeMillis();
            u.favs.put(productId, f);
            count(productId, 1);
        }
        f.imageId = imageId != null ? imageId : productId + "-1";
        if (listId != null) f.listId = listId;
        return f;
    }

    Object addFavorite(Req r) {
        User u = identify(r, true);
        if ("Brand".equals(r.s("objectType"))) {
            long b = parseId(String.valueOf(r.s("brandId")));
            c.brand(b);
            u.brandFavs.putIfAbsent(b, System.currentTimeMillis());
            return o("objectType", "Brand", "brand", c.brand(b));
        }
        if (r.s("productId") == null) throw new ApiError(400, "MissingParameter", "productId is required");
        String list = r.s("listId");
        Fav f = addFav(u, parseId(r.s("productId")), r.s("imageId"), list == null ? null : parseId(list));
        return o("metadata", meta(0, 1, u.favs.size()), "favorites", List.of(fav(f, c.ctx(r, u))));
    }

    Object removeFavorite(Req r) {
        User u = identify(r, true);
        if ("Brand".equals(r.s("objectType"))) {
            u.brandFavs.remove(parseId(String.valueOf(r.s("brandId"))));
            return o("metadata", meta(0, u.brandFavs.size(), u.brandFavs.size()), "favorites",
                    u.brandFavs.keySet().stream().map(b -> o("objectType", "Brand", "brand", c.brand(b))).collect(Collectors.toList()));
        }
        if (r.s("productId") == null) throw new ApiError(400, "MissingParameter", "productId is required");
        long pid = parseId(r.s("productId"));
        if (u.favs.remove(pid) == null) throw new ApiError(404, "NotFavorited", "That item isn't in your favorites.");
        count(pid, -1);
        return new JsonObject();
    }

    JsonObject list(User u, FavList l, String base) {
        List<Fav> in = u.favs.values().stream().filter(f -> f.listId != null && f.listId == l.id).collect(Collectors.toList());
        return o("id", l.id, "title", l.title, "owner", o("id", u.id, "handle", u.handle), "favoriteCount", in.size(), "default", false,
                "private", l.priv, "created", date(l.created),
                "imageUrl", in.isEmpty() ? null : Catalog.imageUrl(base, 112, 140, in.get(in.size() - 1).imageId));
    }

    Object lists(Req r) {
        User u = identify(r, false);
        List<FavList> ls = u == null ? List.of() : new ArrayList<>(u.lists.values());
        int off = r.i("offset", 0), lim = r.i("limit", 50);
        return o("metadata", meta(off, lim, ls.size()), "lists", slice(ls, off, lim).stream().map(l -> list(u, l, r.base)).collect(Collectors.toList()));
    }

    private FavList ownList(User u, String id) {
        FavList l = u.lists.get(parseId(id));
        if (l == null) throw new ApiError(404, "UnknownList", "No such list.");
        return l;
    }

    private String title(User u, Req r, FavList self) {
        String t = r.s("title");
        if (t == null || t.isBlank()) throw new ApiError(400, "InvalidTitle", "Please give the list a name.");
        if (u.lists.values().stream().anyMatch(l -> l != self && l.title.equalsIgnoreCase(t.trim())))
            throw new ApiError(409, "ListAlreadyExists", "You already have a list with that name.");
        return t.trim();
    }

    Object createList(Req r) {
        User u = identify(r, true);
        FavList l = new FavList();
        l.title = title(u, r, null);
        l.id = next();
        l.created = System.currentTimeMillis();
        l.priv = "true".equals(r.s("private"));
        u.lists.put(l.id, l);
        return list(u, l, r.base);
    }

    Object renameList(Req r, String id) {
        User u = identify(r, true);
        FavList l = ownList(u, id);
        l.title = title(u, r, l);
        if (r.s("private") != null) l.priv = "true".equals(r.s("private"));
        return list(u, l, r.base);
    }

    Object deleteList(Req r, String id) {
        User u = identify(r, true);
        FavList l = ownList(u, id);
        JsonObject out = list(u, l, r.base);
        u.favs.values().stream().filter(f -> f.listId != null && f.listId == l.id).forEach(f -> f.listId = null);
        u.lists.remove(l.id);
        return out;
    }

    /** Adds a product to a list; a product already favourited moves to that list. */
    Object addToList(Req r, String id) {
        User u = identify(r, true);
        FavList l = ownList(u, id);
        if (r.s("productId") == null) throw new ApiError(400, "MissingParameter", "productId is required");
        return fav(addFav(u, parseId(r.s("productId")), r.s("imageId"), l.id), c.ctx(r, u));
    }

    // ---- sale alerts and notifications

    JsonObject productAlert(Alert a, Catalog.Ctx ctx) {
        return o("id", a.id, "created", date(a.created), "lastAlertDate", date(a.created), "imageID", c.image(ctx.base, a.productId + "-1"),
                "product", c.render(c.products.get(a.productId), ctx));
    }

    JsonObject queryAlert(Alert a, Catalog.Ctx ctx) {
        Catalog.Query q = c.parse(a.query);
        List<JsonObject> ps = c.select(c.products.values(), onSale(a.query));
        return o("id", a.id, "title", a.title, "queryString", a.query, "created", date(a.created), "totalProducts", ps.size(),
                "image", ps.isEmpty() ? null : c.image(ctx.base, ps.get(0).get("id") + "-1"),
                "query", o("category", q.cat == null ? null : c.category(q.cat), "filters", c.filters(q.in, ctx), "sort", q.sort, "freeTextSearches", q.fts));
    }

    private Object alertPage(Req r, User u, boolean product, List<Alert> as) {
        int off = r.i("offset", 0), lim = r.i("limit", 50);
        Catalog.Ctx ctx = c.ctx(r, u);
        return o("metadata", meta(off, lim, as.size()), product ? "productAlerts" : "queryAlerts",
                slice(as, off, lim).stream().map(a -> product ? productAlert(a, ctx) : queryAlert(a, ctx)).collect(Collectors.toList()));
    }

    Object alerts(Req r, boolean product) {
        User u = identify(r, false);
        List<Alert> as = u == null ? List.of() : new ArrayList<>((product ? u.productAlerts : u.queryAlerts).values());
        Collections.reverse(as);
        return alertPage(r, u, product, as);
    }

    private Alert newAlert(User u, String title, String query, long productId) {
        Alert a = new Alert();
        a.id = String.valueOf(next());
        a.title = title;
        a.query = query;
        a.productId = productId;
        a.created = System.currentTimeMillis();
        (query == null ? u.productAlerts : u.queryAlerts).put(a.id, a);
        return a;
    }

    Object createProductAlert(Req r) {
        User u = identify(r, true);
        if (r.s("productId") == null) throw new ApiError(400, "MissingParameter", "productId is required");
        long pid = parseId(r.s("productId"));
        c.product(pid);
        Alert a = u.productAlerts.values().stream().filter(x -> x.productId == pid).findFirst().orElseGet(() -> newAlert(u, null, null, pid));
        return alertPage(r, u, true, List.of(a));
    }

    private Alert queryAlertFrom(User u, JsonObject body) {
        String qs = str(body, "queryString"), title = str(body, "title");
        if (qs == null || title == null || title.isBlank()) throw new ApiError(400, "MissingParameter", "queryString and title are required");
        c.parse(qs);
        return newAlert(u, title.trim(), qs, 0);
    }

    Object createQueryAlerts(Req r, boolean batch) {
        User u = identify(r, true);
        List<Alert> made = new ArrayList<>();
        if (!batch) made.add(queryAlertFrom(u, r.body));
        else if (r.body.get("wrapper") instanceof JsonArray) r.body.getAsJsonArray("wrapper").forEach(e -> made.add(queryAlertFrom(u, e.getAsJsonObject())));
        else throw new ApiError(400, "MissingParameter", "wrapper is required");
        return alertPage(r, u, false, made);
    }

    Object deleteAlert(Req r, String id, boolean product) {
        User u = identify(r, true);
        Map<String, Alert> m = product ? u.productAlerts : u.queryAlerts;
        Alert a = m.containsKey(id) ? m.get(id) : m.values().stream().filter(x -> product && String.valueOf(x.productId).equals(id)).findFirst().orElse(null);
        if (a == null) throw new ApiError(404, "UnknownAlert", "No such alert.");
        m.remove(a.id);
        return new JsonObject();
    }

    private void notify(User u, String type, String message, JsonObject p, String objectId, JsonObject object, Catalog.Ctx ctx) {
        long now = System.currentTimeMillis();
        u.notifications.add(0, o("id", String.valueOf(next()), "type", type, "message", message, "unread", true, "date", date(now),
                "image", c.image(ctx.base, p.get("id").getAsLong() + "-1"), "nativeURL", object.has("url") ? object.get("url") : null,
                "messageTags", List.of(o("text", message, "type", type, "objectId", objectId, "object", object))));
    }

    /** An alert's query narrowed to items on sale (d0). */
    private Catalog.Query onSale(String query) {
        Catalog.Query q = c.parse(query);
        q.in.computeIfAbsent('d', k -> new TreeSet<>()).add(0L);
        return q;
    }

    /** New notifications for sale items the user's alerts match and that were not reported before. */
    void checkAlerts(User u, Catalog.Ctx ctx) {
        for (Alert a : u.productAlerts.values()) {
            JsonObject p = c.products.get(a.productId);
            if (c.onSale(p) && u.notified.add("p" + a.id))
                notify(u, "ProductSaleAlert", str(c.brands.get(p.get("brand").getAsLong()), "name") + " " + str(p, "name") + " is on sale for "
                        + Catalog.label(ctx, p.get("sale").getAsDouble()), p, String.valueOf(a.productId), c.render(p, ctx), ctx);
        }
        for (Alert a : u.queryAlerts.values()) {
            Catalog.Query q = onSale(a.query);
            List<JsonObject> fresh = c.select(c.products.values(), q).stream().filter(p -> u.notified.add("q" + a.id + ":" + p.get("id")))
                    .collect(Collectors.toList());
            if (fresh.isEmpty()) continue;
            notify(u, "QuerySaleAlert", fresh.size() + (fresh.size() == 1 ? " new markdown in " : " new markdowns in ") + a.title, fresh.get(0), a.query,
                    o("category", q.cat == null ? null : c.category(q.cat), "filters", c.filters(q.in, ctx), "url", Catalog.browseUrl(a.query)), ctx);
        }
    }

    Object notifications(Req r) {
        User u = identify(r, true);
        Catalog.Ctx ctx = c.ctx(r, null);
        checkAlerts(u, ctx);
        int off = r.i("offset", 0), lim = r.i("limit", 50);
        return o("metadata", put(meta(off, lim, u.notifications.size()), "unread", u.notifications.stream().filter(n -> n.get("unread").getAsBoolean()).count()),
                "notifications", slice(u.notifications, off, lim));
    }

    Object clearNotifications(Req r) {
        identify(r, true).notifications.forEach(n -> n.addProperty("unread", false));
        return new JsonObject();
    }

    // ---- subscriptions and devices

    Object subscriptions(Req r) {
        User u = identify(r, true);
        return o("metadata", meta(0, u.subscriptions.size(), u.subscriptions.size()), "subscriptions", u.subscriptions);
    }

    Object subscribe(Req r, boolean add) {
        User u = identify(r, true);
        String type = r.s("type"), method = r.s("deliveryMethod");
        if (type == null || method == null) throw new ApiError(400, "MissingParameter", "type and deliveryMethod are required");
        String key = type + "/" + method;
        boolean present = u.subscriptions.removeIf(s -> (str(s, "type") + "/" + str(s, "deliveryMethod")).equals(key));
        if (!add) {
            if (!present) throw new ApiError(404, "UnknownSubscription", "No such subscription.");
            u.unsubscribed.add(key);
            return new JsonObject();
        }
        if (!"true".equals(r.s("skipIfUnsubscribed")) || !u.unsubscribed.contains(key) || present) {
            u.subscriptions.add(o("id", String.valueOf(next()), "type", type, "deliveryMethod", method,
                    "frequency", r.s("frequency") == null ? "Daily" : r.s("frequency")));
            u.unsubscribed.remove(key);
        }
        return subscriptions(r);
    }

    Object registerDevice(Req r) {
        User u = identify(r, false);
        String t = r.s("token");
        if (t == null || t.isBlank()) throw new ApiError(400, "MissingParameter", "token is required");
        devices.put(t, u == null ? null : u.id);
        return new JsonObject();
    }

    Object deleteDevice(Req r, String token) {
        if (!devices.containsKey(token)) throw new ApiError(404, "UnknownDevice", "No such device.");
        devices.remove(token);
        return new JsonObject();
    }

    // ---- shopping profiles and brands

    JsonObject profile(Profile p) {
        return o("id", p.id, "primaryCategory", c.category(p.category), "brandsCount", p.brands.size(), "retailersCount", 0, "sizesCount", 0);
    }

    Object profiles(Req r) {
        User u = identify(r, true);
        return o("profiles", u.profiles.values().stream().map(this::profile).collect(Collectors.toList()));
    }

    Object saveProfile(Req r) {
        User u = identify(r, true);
        String cat = r.s("primaryCategoryId");
        if (cat == null) throw new ApiError(400, "MissingParameter", "primaryCategoryId is required");
        c.category(cat);
        Profile p = u.profiles.computeIfAbsent(cat, k -> {
            Profile n = new Profile();
            n.id = next();
            n.category = k;
            return n;
        });
        JsonElement ids = r.body.get("brandIds");
        if (ids != null && ids.isJsonArray()) {
            p.brands.clear();
            for (JsonElement e : ids.getAsJsonArray()) p.brands.add(c.brand(parseId(e.getAsString())).get("id").getAsLong());
        }
        return profile(p);
    }

    Object profileBrands(Req r, String id) {
        User u = identify(r, true);
        Profile p = u.profiles.values().stream().filter(x -> x.id == parseId(id)).findFirst()
                .orElseThrow(() -> new ApiError(404, "UnknownProfile", "No such shopping profile."));
        List<JsonObject> bs = p.brands.stream().map(c::brand).collect(Collectors.toList());
        return o("metadata", meta(0, bs.size(), bs.size()), "brands", bs);
    }

    /** Brands of a category the user does not follow yet, most favourited first. */
    Object suggestedBrands(Req r) {
        User u = identify(r, false);
        String cat = r.p("cat");
        Set<Long> mine = new HashSet<>();
        if (u != null) {
            mine.addAll(u.brandFavs.keySet());
            u.profiles.values().forEach(p -> mine.addAll(p.brands));
        }
        Map<Long, Integer> score = new HashMap<>();
        c.products.values().stream().filter(p -> cat == null || c.chain(str(p, "cat")).contains(cat))
                .forEach(p -> score.merge(p.get("brand").getAsLong(), c.faves(p), Integer::sum));
        return o("suggestedBrands", score.entrySet().stream().filter(e -> !mine.contains(e.getKey()))
                .sorted(Map.Entry.<Long, Integer>comparingByValue().reversed()).limit(10)
                .map(e -> o("brand", c.brand(e.getKey()), "score", e.getValue())).collect(Collectors.toList()));
    }

    // ---- tracking

    Object track(Req r) {
        JsonElement es = r.body.get("events");
        if (es == null || !es.isJsonArray()) throw new ApiError(400, "MissingParameter", "events is required");
        for (JsonElement e : es.getAsJsonArray()) events.add(put(e.getAsJsonObject().deepCopy(), "received", System.currentTimeMillis()));
        return o("received", es.getAsJsonArray().size());
    }
}
