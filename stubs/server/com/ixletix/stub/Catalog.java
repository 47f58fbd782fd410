/*
 * Stand-in for the app's backend: the catalogue half. Loads catalog.json and answers product search,
 * filters, sort, paging, histograms, suggestions, categories, brands, retailers, deals, sponsors,
 * trend pages, app config and trending content, all computed from the request and the catalogue.
 */
package com.ixletix.stub;

import static com.ixletix.stub.StubServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

final class Catalog {
    static final long DAY = 86_400_000L;
    static final String ROOT = "clothes-shoes-and-jewelry";
    /** fl prefix, filter type in metadata, histogram field; "filters=" names the type. */
    static final String[][] FACETS = {{"b", "Brand", "brandHistogram"}, {"r", "Retailer", "retailerHistogram"},
            {"c", "Color", "colorHistogram"}, {"p", "Price", "priceHistogram"}, {"s", "Size", "sizeHistogram"},
            {"h", "HeelHeight", "heelHeightHistogram"}, {"d", "Discount", "discountHistogram"}, {"o", "Deal", "dealHistogram"},
            {"t", "ProductState", "productStateHistogram"}, {"n", "MaterialTag", "materialTagHistogram"}};
    private static final Pattern FL = Pattern.compile("([!-]?)([a-z])(-?)(\\d+)(?::(\\d+))?");

    final JsonObject data;
    final long start = System.currentTimeMillis();
    final Map<Long, JsonObject> products = new LinkedHashMap<>(), brands = new LinkedHashMap<>(), retailers = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final Map<Character, Map<Long, String>> names = new HashMap<>();
    /** Favourites by app users per product, added to the catalogue's own count. */
    final Map<Long, Integer> userFaves = new HashMap<>();
    /** Search terms seen, for trending searches and suggestions. */
    final Map<String, Integer> searches = new HashMap<>();

    Catalog(JsonObject d) {
        data = d;
        for (JsonElement e : d.getAsJsonArray("products")) products.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("brands")) brands.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("retailers")) retailers.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("categories")) categories.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        String[] lists = {"ccolors", "ssizes", "hheels", "nmaterials", "tconditions", "ddiscounts"};
        for (String l : lists) {
            Map<Long, String> m = new LinkedHashMap<>();
            d.getAsJsonObject(l.substring(1)).entrySet().forEach(e -> m.put(Long.parseLong(e.getKey()), e.getValue().getAsString()));
            names.put(l.charAt(0), m);
        }
    }

    // ---- categories

    List<String> chain(String cat) {
        List<String> out = new ArrayList<>();
        for (String c = cat; c != null && categories.containsKey(c); c = str(categories.get(c), "parentId")) out.add(c);
        return out;
    }

    boolean flag(String cat, String f) {
        return chain(cat).stream().anyMatch(c -> categories.get(c).has(f));
    }

    JsonObject category(String id) {
        JsonObject c = categories.get(id);
        if (c == null) throw new ApiError(404, "UnknownCategory", "No category " + id);
        String parent = str(c, "parentId");
        return o("id", id, "name", str(c, "name"), "shortName", str(c, "shortName"), "parentId", ROOT.equals(parent) ? null : parent,
                "hasSizeFilter", flag(id, "size"), "hasHeelHeightFilter", flag(id, "heel"), "hasColorFilter", flag(id, "color"),
                "hasMaterialFilter", flag(id, "material"));
    }

    Object categories() {
        return o("categories", categories.keySet().stream().filter(c -> !ROOT.equals(c))
                .map(c -> put(category(c), "count", products.values().stream().filter(p -> chain(str(p, "cat")).contains(c)).count())).collect(Collectors.toList()),
                "metaData", o("root", category(ROOT)));
    }

    // ---- products

    static long lng(JsonObject j, String k, long def) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    static Set<Long> ids(JsonObject j, String k) {
        Set<Long> s = new LinkedHashSet<>();
        if (j.has(k)) j.getAsJsonArray(k).forEach(e -> s.add(e.getAsLong()));
        return s;
    }

    boolean onSale(JsonObject p) { return p.has("sale"); }
    boolean inStock(JsonObject p) { return !p.has("stock") || p.get("stock").getAsBoolean(); }
    double usd(JsonObject p) { return (onSale(p) ? p.get("sale") : p.get("price")).getAsDouble(); }
    long saleStart(JsonObject p) { return start - lng(p, "saleDays", 0) * DAY; }
    int faves(JsonObject p) { return (int) lng(p, "faves", 0) + userFaves.getOrDefault(p.get("id").getAsLong(), 0); }
    JsonObject retailerOf(JsonObject p) { return retailers.get(p.get("retailer").getAsLong()); }

    int percentOff(JsonObject p) {
        double price = p.get("price").getAsDouble();
        return onSale(p) ? (int) Math.round((price - p.get("sale").getAsDouble()) * 100 / price) : 0;
    }

    List<JsonObject> activeDeals() {
        List<JsonObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("deals")) {
            JsonObject d = e.getAsJsonObject();
            if (start - lng(d, "start", 0) * DAY <= now && now < start - lng(d, "end", 0) * DAY) out.add(d);
        }
        return out;
    }

    JsonObject product(long id) {
        JsonObject p = products.get(id);
        if (p == null) throw new ApiError(404, "UnknownProduct", "No product " + id);
        return p;
    }

    /** Values a product has for one filter prefix (discounts are matched by has()). */
    Set<Long> facet(JsonObject p, char k) {
        switch (k) {
            case 'b': return Set.of(p.get("brand").getAsLong());
            case 'r': return Set.of(p.get("retailer").getAsLong());
            case 'c': return ids(p, "colors");
            case 's': return ids(p, "sizes");
            case 'h': return p.has("heel") ? Set.of(p.get("heel").getAsLong()) : Set.of();
            case 'n': return p.has("mat") ? Set.of(p.get("mat").getAsLong()) : Set.of();
            case 't': return Set.of(lng(p, "cond", 0));
            case 'p':
                for (JsonElement e : data.getAsJsonArray("prices")) {
                    JsonObject r = e.getAsJsonObject();
                    if (usd(p) >= lng(r, "min", 0) && usd(p) < lng(r, "max", Long.MAX_VALUE)) return Set.of(r.get("id").getAsLong());
                }
                return Set.of();
            case 'o':
                return activeDeals().stream().filter(d -> d.get("retailer").equals(p.get("retailer")))
                        .map(d -> d.get("id").getAsLong()).collect(Collectors.toSet());
            default: return Set.of();
        }
    }

    /** d0 on sale, d1..d99 at least that percent off, d100 marked down today, d101 this week. */
    boolean has(JsonObject p, char k, long v) {
        if (k != 'd') return facet(p, k).contains(v);
        if (!onSale(p)) return false;
        if (v >= 100) return System.currentTimeMillis() - saleStart(p) < (v == 100 ? 1 : 7) * DAY;
        return v == 0 || percentOff(p) >= v;
    }

    /** Every value a filter prefix can take, in display order. */
    Collection<Long> domain(char k) {
        switch (k) {
            case 'b': return brands.keySet();
            case 'r': return retailers.keySet();
            case 'p': return data.getAsJsonArray("prices").asList().stream().map(e -> e.getAsJsonObject().get("id").getAsLong()).collect(Collectors.toList());
            case 'o': return activeDeals().stream().map(d -> d.get("id").getAsLong()).collect(Collectors.toList());
            default: return names.getOrDefault(k, Map.of()).keySet();
        }
    }

    String text(JsonObject p) {
        StringBuilder s = new StringBuilder(str(p, "name")).append(' ').append(str(brands.get(p.get("brand").getAsLong()), "name"))
                .append(' ').append(str(p, "desc")).append(' ').append(str(retailerOf(p), "name"));
        chain(str(p, "cat")).forEach(c -> s.append(' ').append(str(categories.get(c), "name")));
        ids(p, "colors").forEach(c -> s.append(' ').append(names.get('c').get(c)));
        return s.toString().toLowerCase(Locale.ROOT);
    }

    // ---- queries

    static final class Query {
        String cat, sort, shipping;
        boolean inStock;
        Set<Long> look;
        Long pdd, epdd;
        final List<String> fts = new ArrayList<>(), terms = new ArrayList<>();
        final Map<Character, Set<Long>> in = new TreeMap<>(), out = new TreeMap<>();
    }

    static String first(Map<String, List<String>> q, String k) {
        List<String> v = q.get(k);
        return v == null || v.isEmpty() || v.get(0).isBlank() ? null : v.get(0).trim();
    }

    Query parse(Map<String, List<String>> q) {
        Query r = new Query();
        r.cat = first(q, "cat");
        if (r.cat != null && !categories.containsKey(r.cat)) throw new ApiError(400, "InvalidCategory", "Unknown category " + r.cat);
        r.sort = first(q, "sort");
        r.shipping = first(q, "shipping");
        r.inStock = "true".equals(first(q, "inStock")) || "1".equals(first(q, "inStock"));
        r.pdd = longParam(q, "pdd");
        Long look = longParam(q, "lookid");
        if (look != null) r.look = Catalog.ids(shop(look), "products");
        r.epdd = longParam(q, "epdd");
        for (String f : q.getOrDefault("fts", List.of())) {
            if (f.isBlank()) continue;
            r.fts.add(f.trim());
            for (String t : f.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) if (!t.isEmpty()) r.terms.add(t);
        }
        for (String v : q.getOrDefault("fl", List.of())) {
            for (String f : v.split(",")) {
                if (f.isBlank()) continue;
                Matcher m = FL.matcher(f.trim());
                if (!m.matches() || !"bcdhnoprst".contains(m.group(2))) throw new ApiError(400, "InvalidFilter", "Unknown filter " + f);
                Map<Character, Set<Long>> to = m.group(1).isEmpty() && m.group(3).isEmpty() ? r.in : r.out;
                long lo = Long.parseLong(m.group(4)), hi = m.group(5) == null ? lo : Long.parseLong(m.group(5));
                for (long i = lo; i <= hi && i - lo < 1000; i++) to.computeIfAbsent(m.group(2).charAt(0), x -> new TreeSet<>()).add(i);
            }
        }
        return r;
    }

    Query parse(String queryString) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        StubServer.Req.parse(queryString, q);
        return parse(q);
    }

    private static Long longParam(Map<String, List<String>> q, String k) {
        String v = first(q, k);
        try {
            return v == null ? null : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "InvalidParameter", k + " must be a number");
        }
    }

    boolean matches(JsonObject p, Query q) {
        if (q.cat != null && !chain(str(p, "cat")).contains(q.cat)) return false;
        if (q.inStock && !inStock(p)) return false;
        if (q.look != null && !q.look.contains(p.get("id").getAsLong())) return false;
        if (q.shipping != null && !retailerOf(p).getAsJsonArray("shipsTo").toString().contains('"' + q.shipping + '"')) return false;
        if (q.pdd != null || q.epdd != null) {
            if (!onSale(p)) return false;
            if (q.pdd != null && saleStart(p) < millis(q.pdd) || q.epdd != null && saleStart(p) > millis(q.epdd)) return false;
        }
        String text = q.terms.isEmpty() ? "" : text(p);
        for (String t : q.terms) if (!text.contains(t)) return false;
        for (Map.Entry<Character, Set<Long>> e : q.in.entrySet()) if (e.getValue().stream().noneMatch(v -> has(p, e.getKey(), v))) return false;
        for (Map.Entry<Character, Set<Long>> e : q.out.entrySet()) if (e.getValue().stream().anyMatch(v -> has(p, e.getKey(), v))) return false;
        return true;
    }

    private static long millis(long t) { return t < 100_000_000_000L ? t * 1000 : t; }

    /** Sort names: Popular/Favorite, PriceLoHi, PriceHiLo, Recency, PriceDropDate; otherwise relevance. */
    Comparator<JsonObject> order(Query q) {
        Comparator<JsonObject> pop = Comparator.comparingInt(p -> -faves(p));
        switch (q.sort == null ? "" : q.sort.toLowerCase(Locale.ROOT)) {
            case "pricelohi": return Comparator.<JsonObject>comparingDouble(this::usd).thenComparing(pop);
            case "pricehilo": return Comparator.<JsonObject>comparingDouble(p -> -usd(p)).thenComparing(pop);
            case "recency": return Comparator.<JsonObject>comparingLong(p -> lng(p, "added", 0)).thenComparing(pop);
            case "pricedropdate": return Comparator.<JsonObject>comparingLong(p -> onSale(p) ? -saleStart(p) : Long.MAX_VALUE).thenComparing(pop);
            case "favorite": case "popular": return pop;
            default:
                return Comparator.<JsonObject>comparingLong(p -> -q.terms.stream().filter(t -> str(p, "name").toLowerCase(Locale.ROOT).contains(t)).count())
                        .thenComparing(pop);
        }
    }

    List<JsonObject> select(Collection<JsonObject> pool, Query q) {
        return pool.stream().filter(p -> matches(p, q)).sorted(order(q)).collect(Collectors.toList());
    }

    // ---- rendering

    /** What a response is rendered for: server address, currency, deal display, the user for favourite marks. */
    static final class Ctx {
        String base, currency, symbol, locale;
        double rate;
        boolean deals;
        Accounts.User user;
    }

    Ctx ctx(StubServer.Req r, Accounts.User user) {
        Ctx c = new Ctx();
        c.base = r.base;
        String site = r.p("site") == null ? "" : r.p("site");
        for (JsonElement e : data.getAsJsonArray("sites")) {
            if (site.contains(str(e.getAsJsonObject(), "match"))) {
                c.currency = str(e.getAsJsonObject(), "currency");
                c.locale = str(e.getAsJsonObject(), "locale");
                break;
            }
        }
        if (r.p("currency") != null) c.currency = r.p("currency");
        if (r.p("locale") != null) c.locale = r.p("locale");
        JsonObject cur = data.getAsJsonObject("currencies").getAsJsonObject(c.currency);
        if (cur == null) throw new ApiError(400, "InvalidCurrency", "Unknown currency " + c.currency);
        c.symbol = str(cur, "symbol");
        c.rate = cur.get("rate").getAsDouble();
        c.deals = "1".equals(r.p("showDeal"));
        c.user = user;
        return c;
    }

    static double money(Ctx c, double usd) { return Math.round(usd * c.rate * 100) / 100.0; }
    static String label(Ctx c, double usd) { return c.symbol + String.format(Locale.US, "%,.2f", money(c, usd)); }

    static String imageUrl(String base, int w, int h, String name) {
        return base + "img/" + Integer.toHexString(w) + "-" + Integer.toHexString(h) + "/" + name + ".png";
    }

    JsonObject image(String base, String id) {
        JsonObject sizes = new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("imageSizes").entrySet()) {
            int w = e.getValue().getAsJsonArray().get(0).getAsInt(), h = e.getValue().getAsJsonArray().get(1).getAsInt();
            sizes.add(e.getKey(), o("sizeName", e.getKey(), "url", imageUrl(base, w, h, id), "width", w, "height", h));
        }
        return o("id", id, "sizes", sizes);
    }

    JsonObject brand(long id) {
        JsonObject b = brands.get(id);
        if (b == null) throw new ApiError(404, "UnknownBrand", "No brand " + id);
        return o("id", id, "name", str(b, "name"));
    }

    JsonObject retailer(long id) {
        JsonObject r = retailers.get(id);
        if (r == null) throw new ApiError(404, "UnknownRetailer", "No retailer " + id);
        return o("id", id, "name", str(r, "name"), "score", r.get("score"), "hostDomain", str(r, "hostDomain"),
                "mainUrl", "https://" + str(r, "hostDomain") + "/", "cashBack", r.get("cashBack"));
    }

    JsonObject deal(JsonObject d) {
        return o("id", d.get("id"), "title", str(d, "title"), "shortTitle", str(d, "shortTitle"), "retailer", retailer(d.get("retailer").getAsLong()),
                "featured", str(d, "featured"), "type", str(d, "type"), "checkoutCode", str(d, "checkoutCode"),
                "startDate", date(start - lng(d, "start", 0) * DAY), "endDate", date(start - lng(d, "end", 0) * DAY),
                "featuredStartDate", date(start - lng(d, "start", 0) * DAY), "url", "https://" + str(retailers.get(d.get("retailer").getAsLong()), "hostDomain") + "/deals/" + d.get("id"));
    }

    JsonObject render(JsonObject p, Ctx c) {
        long id = p.get("id").getAsLong();
        List<JsonObject> cats = new ArrayList<>();
        List<String> chain = chain(str(p, "cat"));
        for (int i = chain.size() - 2; i >= 0; i--) cats.add(category(chain.get(i)));
        JsonObject r = retailerOf(p);
        JsonObject j = o("id", id, "name", str(p, "name"), "description", str(p, "desc"), "brand", brand(p.get("brand").getAsLong()),
                "retailer", retailer(p.get("retailer").getAsLong()), "cashBack", r.get("cashBack"), "categories", cats,
                "currency", c.currency, "price", money(c, p.get("price").getAsDouble()), "priceLabel", label(c, p.get("price").getAsDouble()),
                "inStock", inStock(p), "favoriteCount", faves(p), "image", image(c.base, id + "-1"),
                "alternateImages", List.of(image(c.base, id + "-2")),
                "colors", ids(p, "colors").stream().map(k -> o("name", names.get('c').get(k), "image", image(c.base, id + "-c" + k),
                        "canonicalColors", List.of(o("id", k, "name", names.get('c').get(k))))).collect(Collectors.toList()),
                "sizes", ids(p, "sizes").stream().map(k -> o("name", names.get('s').get(k), "canonicalSize", o("id", k, "name", names.get('s').get(k))))
                        .collect(Collectors.toList()),
                "clickUrl", c.base + "click/" + id, "pageUrl", "https://" + str(r, "hostDomain") + "/p/" + id);
        if (onSale(p)) {
            put(j, "salePrice", money(c, p.get("sale").getAsDouble()));
            put(j, "salePriceLabel", label(c, p.get("sale").getAsDouble()));
            put(j, "discount", percentOff(p));
            put(j, "priceDropDate", date(saleStart(p)));
        }
        if (c.deals) activeDeals().stream().filter(d -> d.get("retailer").equals(p.get("retailer"))).findFirst()
                .ifPresent(d -> put(j, "promotionalDeal", deal(d)));
        if (c.user != null) {
            Accounts.Fav f = c.user.favs.get(id);
            put(j, "favorited", f != null);
            if (f != null) {
                put(j, "favoriteId", f.id);
                put(j, "favoriteImageId", f.imageId);
                put(j, "favoriteListId", f.listId == null ? null : String.valueOf(f.listId));
            }
        }
        return j;
    }

    List<JsonObject> render(List<JsonObject> ps, Ctx c) {
        return ps.stream().map(p -> render(p, c)).collect(Collectors.toList());
    }

    String valueName(char k, long v, Ctx c) {
        switch (k) {
            case 'b': return str(brands.get(v), "name");
            case 'r': return str(retailers.get(v), "name");
            case 'o':
                return data.getAsJsonArray("deals").asList().stream().filter(d -> d.getAsJsonObject().get("id").getAsLong() == v)
                        .map(d -> str(d.getAsJsonObject(), "title")).findFirst().orElse(null);
            case 'p':
                for (JsonElement e : data.getAsJsonArray("prices")) {
                    JsonObject r = e.getAsJsonObject();
                    if (r.get("id").getAsLong() != v) continue;
                    String lo = c.symbol + Math.round(lng(r, "min", 0) * c.rate), hi = c.symbol + Math.round(lng(r, "max", 0) * c.rate);
                    return !r.has("min") ? "Under " + hi : !r.has("max") ? lo + " & above" : lo + " - " + hi;
                }
                return null;
            default: return names.getOrDefault(k, Map.of()).get(v);
        }
    }

    JsonObject facetValue(char k, long v, Ctx c) {
        JsonObject j = k == 'b' ? brand(v) : k == 'r' ? retailer(v) : o("id", v, "name", valueName(k, v, c));
        if (j.get("name") == null) throw new ApiError(400, "InvalidFilter", "Unknown filter value " + k + v);
        return j;
    }

    List<JsonObject> filters(Map<Character, Set<Long>> m, Ctx c) {
        List<JsonObject> out = new ArrayList<>();
        m.forEach((k, vs) -> vs.forEach(v -> {
            JsonObject f = facetValue(k, v, c);
            out.add(o("type", Arrays.stream(FACETS).filter(x -> x[0].charAt(0) == k).findFirst().get()[1], "id", String.valueOf(v), "name", f.get("name")));
        }));
        return out;
    }

    JsonObject metadata(Query q, int offset, int limit, int total, Ctx c) {
        JsonObject m = meta(offset, limit, total);
        String cat = q.cat == null ? ROOT : q.cat;
        if (q.cat != null) m.add("category", category(q.cat));
        put(m, "filters", filters(q.in, c));
        put(m, "exclusionFilters", filters(q.out, c));
        put(m, "freeTextSearches", q.fts);
        put(m, "showSizeFilter", flag(cat, "size"));
        put(m, "showHeelHeightFilter", flag(cat, "heel"));
        put(m, "showColorFilter", flag(cat, "color"));
        put(m, "showMaterialFilter", flag(cat, "material"));
        return m;
    }

    /** A product page: metadata, the page under {@code key}, and the extras the request asks for. */
    JsonObject results(Query q, List<JsonObject> all, StubServer.Req r, Ctx c, String key, Function<JsonObject, JsonObject> item) {
        int off = r.i("offset", 0), lim = r.i("limit", 36);
        JsonObject res = o("metadata", metadata(q, off, lim, all.size(), c), key, slice(all, off, lim).stream().map(item).collect(Collectors.toList()));
        if ("true".equals(r.p("suggestion"))) res.add("quickFilters", el(quickFilters(q, all)));
        if ("true".equals(r.p("includeSponsoredProducts")) && off == 0) {
            List<JsonObject> sp = all.stream().filter(p -> retailerOf(p).has("sponsored")).limit(3).collect(Collectors.toList());
            res.add("sponsoredProducts", el(render(sp, c)));
            if (!sp.isEmpty()) {
                JsonObject rt = retailerOf(sp.get(0));
                res.getAsJsonObject("metadata").add("sponsoredProductsAd", o("name", "Sponsored by " + str(rt, "name"), "retailerId", rt.get("id")));
            }
        }
        return res;
    }

    JsonObject search(StubServer.Req r, Ctx c) {
        Query q = parse(r.q);
        if (r.i("offset", 0) == 0) q.fts.forEach(t -> searches.merge(t.toLowerCase(Locale.ROOT), 1, Integer::sum));
        return results(q, select(products.values(), q), r, c, "products", p -> render(p, c));
    }

    private long count(List<JsonObject> ps, char k, long v) { return ps.stream().filter(p -> has(p, k, v)).count(); }

    /** Chips under the search box: subcategories, colours and brands the result could be narrowed to. */
    List<JsonObject> quickFilters(Query q, List<JsonObject> ps) {
        List<JsonObject> out = new ArrayList<>();
        String cat = q.cat == null ? ROOT : q.cat;
        categories.values().stream().filter(x -> cat.equals(str(x, "parentId")))
                .map(x -> Map.entry(str(x, "id"), ps.stream().filter(p -> chain(str(p, "cat")).contains(str(x, "id"))).count()))
                .filter(e -> e.getValue() > 0).sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(4)
                .forEach(e -> out.add(o("id", e.getKey(), "name", str(categories.get(e.getKey()), "shortName"), "type", "CATEGORY")));
        for (String[] t : new String[][] {{"c", "COLOR"}, {"b", "BRAND"}}) {
            char k = t[0].charAt(0);
            domain(k).stream().filter(v -> !q.in.getOrDefault(k, Set.of()).contains(v)).map(v -> Map.entry(v, count(ps, k, v)))
                    .filter(e -> e.getValue() > 0 && e.getValue() < ps.size()).sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(3)
                    .forEach(e -> out.add(o("id", String.valueOf(e.getKey()), "name", valueName(k, e.getKey(), null), "type", t[1])));
        }
        return out;
    }

    /** Histograms named by {@code filters} (comma list), counted over the products the query matches. */
    JsonObject histograms(StubServer.Req r, Collection<JsonObject> pool, Ctx c) {
        Query q = parse(r.q);
        List<JsonObject> ps = select(pool, q);
        JsonObject res = o("metadata", metadata(q, 0, ps.size(), ps.size(), c));
        String filters = r.p("filters") == null ? "Category" : r.p("filters");
        for (String f : filters.split(",")) {
            f = f.trim();
            if (f.equals("Category")) {
                boolean prune = "true".equals(r.p("pruneCategoryHistogram"));
                List<JsonObject> cats = new ArrayList<>();
                for (String id : categories.keySet()) {
                    long n = ps.stream().filter(p -> chain(str(p, "cat")).contains(id)).count();
                    if (!ROOT.equals(id) && (n > 0 || !prune)) cats.add(put(category(id), "count", n));
                }
                res.add("categoryHistogram", el(cats));
                res.add("categories", el(cats));
                continue;
            }
            boolean top = f.startsWith("Top");
            String name = top ? f.substring(3) : f;
            String[] facet = Arrays.stream(FACETS).filter(x -> x[1].equals(name)).findFirst()
                    .orElseThrow(() -> new ApiError(400, "InvalidFilter", "Unknown histogram " + name));
            char k = facet[0].charAt(0);
            List<JsonObject> h = new ArrayList<>();
            for (long v : domain(k)) {
                long n = count(ps, k, v);
                if (n > 0) h.add(put(facetValue(k, v, c), "count", n));
            }
            if (top) h = h.stream().sorted(Comparator.comparingLong(j -> -j.get("count").getAsLong())).limit(10).collect(Collectors.toList());
            else if (k == 'b' || k == 'r') h.sort(Comparator.comparing(j -> str(j, "name")));
            res.add(top ? "top" + facet[2].substring(0, 1).toUpperCase() + facet[2].substring(1) : facet[2], el(h));
        }
        return res;
    }

    Object autoComplete(StubServer.Req r) {
        String term = r.p("term");
        if (term == null || term.isBlank()) throw new ApiError(400, "MissingParameter", "term is required");
        String t = term.trim().toLowerCase(Locale.ROOT);
        String cat = r.p("cat");
        Map<String, Long> scored = new HashMap<>();
        for (JsonObject p : products.values()) {
            if (cat != null && !chain(str(p, "cat")).contains(cat)) continue;
            List<String> cands = new ArrayList<>(List.of(str(p, "name"), str(brands.get(p.get("brand").getAsLong()), "name")));
            chain(str(p, "cat")).forEach(x -> cands.add(str(categories.get(x), "name")));
            for (String s : cands) {
                String l = s.toLowerCase(Locale.ROOT);
                if (l.startsWith(t) || l.contains(" " + t)) scored.merge(l, 1L, Long::sum);
            }
        }
        searches.forEach((s, n) -> { if (s.startsWith(t)) scored.merge(s, 100L * n, Long::sum); });
        return o("suggestions", scored.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .limit(10).map(Map.Entry::getKey).collect(Collectors.toList()));
    }

    Object related(long id, StubServer.Req r, Ctx c) {
        JsonObject p = product(id);
        List<JsonObject> same = new ArrayList<>();
        for (String cat : chain(str(p, "cat"))) {
            for (JsonObject x : products.values().stream().sorted(Comparator.comparingInt(x -> -faves(x))).collect(Collectors.toList()))
                if (x != p && !same.contains(x) && chain(str(x, "cat")).contains(cat)) same.add(x);
            if (same.size() >= 4) break;
        }
        int lim = r.i("limit", 50);
        return o("metadata", put(meta(0, lim, same.size()), "product", o("id", id)), "products", render(slice(same, 0, lim), c));
    }

    Object grouping(long id, StubServer.Req r, Ctx c) {
        JsonObject p = product(id);
        String g = str(p, "group");
        List<JsonObject> ps = products.values().stream().filter(x -> x == p || g != null && g.equals(str(x, "group")))
                .filter(x -> "all".equals(r.p("mode")) || inStock(x)).collect(Collectors.toList());
        return o("productId", id, "metadata", meta(0, ps.size(), ps.size()), "products", render(ps, c));
    }

    // ---- browse data

    Object retailers(StubServer.Req r) {
        Set<String> fields = r.p("fields") == null ? null : Set.of(r.p("fields").split(","));
        List<JsonObject> out = new ArrayList<>();
        for (long id : retailers.keySet()) {
            JsonObject j = retailer(id);
            if (fields != null) j.keySet().removeIf(k -> !fields.contains(k));
            out.add(j);
        }
        return o("retailers", out);
    }

    Set<Long> brandsIn(String cat) {
        return products.values().stream().filter(p -> cat == null || chain(str(p, "cat")).contains(cat))
                .map(p -> p.get("brand").getAsLong()).collect(Collectors.toCollection(TreeSet::new));
    }

    Object brands(StubServer.Req r) {
        List<JsonObject> bs = brandsIn(r.p("cat")).stream().map(this::brand).sorted(Comparator.comparing(b -> str(b, "name"))).collect(Collectors.toList());
        int off = r.i("offset", 0), lim = r.i("limit", 500);
        return o("metadata", meta(off, lim, bs.size()), "brands", slice(bs, off, lim));
    }

    JsonObject shop(long id) {
        return data.getAsJsonArray("shops").asList().stream().map(JsonElement::getAsJsonObject).filter(s -> s.get("id").getAsLong() == id)
                .findFirst().orElseThrow(() -> new ApiError(404, "UnknownShop", "No shop " + id));
    }

    /** Curated shops (looks); their products are searched with lookid={id}. */
    Object shops(StubServer.Req r) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("shops")) {
            JsonObject s = e.getAsJsonObject();
            shops.add(o("id", s.get("id"), "title", str(s, "title"), "teaser", str(s, "teaser"), "description", str(s, "description"),
                    "imageURL", imageUrl(r.base, 100, 100, "shop-" + s.get("id")), "isSponsor", s.has("sponsor"),
                    "owner", o("handle", str(s, "owner"), "image", imageUrl(r.base, 64, 64, "user-" + str(s, "owner")))));
        }
        int off = r.i("offset", 0), lim = r.i("limit", 36);
        return o("metadata", meta(off, lim, shops.size()), "shops", slice(shops, off, lim));
    }

    Object sponsors(StubServer.Req r) {
        Ctx c = ctx(r, null);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("sponsors")) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("locales") && !s.getAsJsonArray("locales").toString().contains('"' + c.locale + '"')) continue;
            int w = s.getAsJsonArray("size").get(0).getAsInt(), h = s.getAsJsonArray("size").get(1).getAsInt();
            out.add(o("id", s.get("id"), "title", s.get("title"), "tags", s.get("tags"), "preferredImageSize", o("width", w, "height", h),
                    "mainImageUrl", imageUrl(r.base, w, h, "sponsor-" + s.get("id")), "retailer", retailer(s.get("retailer").getAsLong()),
                    "url", browseUrl(str(s, "query"))));
        }
        return o("sponsors", out);
    }

    /** A browse link on the shop's web site, which the app routes to its product grid. */
    static String browseUrl(String query) {
        Matcher m = Pattern.compile("(?:^|&)cat=([^&]+)").matcher(query);
        String rest = query.replaceAll("(^|&)cat=[^&]*", "").replaceFirst("^&", "");
        return "https://www.ixletix.com/browse/" + (m.find() ? m.group(1) : ROOT) + (rest.isEmpty() ? "" : "?" + rest);
    }

    Object featuredDeals(StubServer.Req r) {
        List<JsonObject> ds = activeDeals().stream().sorted(Comparator.comparingLong(d -> lng(d, "start", 0))).map(this::deal).collect(Collectors.toList());
        int off = r.i("offset", 0), lim = r.i("limit", 50);
        return o("metadata", meta(off, lim, ds.size()), "deals", slice(ds, off, lim));
    }

    Object countries() { return o("countries", data.get("countries")); }

    private List<JsonObject> trendPages(String tags) {
        List<String> want = tags == null ? List.of() : Arrays.asList(tags.split(","));
        return data.getAsJsonArray("trendPages").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(t -> want.isEmpty() || want.stream().anyMatch(w -> t.getAsJsonArray("tags").toString().contains('"' + w.trim() + '"')))
                .sorted(Comparator.comparingLong(t -> lng(t, "days", 0))).collect(Collectors.toList());
    }

    private JsonObject trendHead(JsonObject t, Ctx c) {
        return o("id", str(t, "id"), "title", str(t, "title"), "subTitle", str(t, "subTitle"), "urlIdentifier", str(t, "urlIdentifier"),
                "imageUrl", imageUrl(c.base, 1125, 900, "trend-" + str(t, "id")), "locale", c.locale, "tags", t.get("tags"),
                "retailer", t.has("retailer") ? retailer(t.get("retailer").getAsLong()) : null,
                "publishStart", date(start - lng(t, "days", 0) * DAY));
    }

    Object trends(StubServer.Req r) {
        Ctx c = ctx(r, null);
        List<JsonObject> ts = trendPages(r.p("tags"));
        int off = r.i("offset", 0), lim = r.i("limit", 18);
        return o("metadata", meta(off, lim, ts.size()), "trendPages", slice(ts, off, lim).stream().map(t -> trendHead(t, c)).collect(Collectors.toList()));
    }

    Object trendPage(String code, StubServer.Req r) {
        Ctx c = ctx(r, null);
        JsonObject t = trendPages(null).stream().filter(x -> code.equals(str(x, "urlIdentifier")) || code.equals(str(x, "id"))).findFirst()
                .orElseThrow(() -> new ApiError(404, "UnknownTrendPage", "No trend page " + code));
        JsonObject page = trendHead(t, c);
        List<JsonObject> modules = new ArrayList<>();
        int n = 0;
        for (JsonElement e : t.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject j = o("id", ++n, "@moduleType", "." + str(m, "type"), "title", str(m, "title"), "text", str(m, "text"), "caption", str(m, "caption"));
            if (m.has("query")) {
                put(j, "queryString", str(m, "query"));
                put(j, "url", browseUrl(str(m, "query")));
                put(j, "products", render(slice(select(products.values(), parse(str(m, "query"))), 0, 6), c));
            }
            if ("ImageModule".equals(str(m, "type"))) put(j, "imageUrl", imageUrl(c.base, 1125, 900, "trend-" + str(t, "id") + "-" + n));
            if (m.has("url")) put(j, "url", c.base + str(m, "url"));
            modules.add(j);
        }
        return put(page, "modules", modules);
    }

    private List<Long> topBrands(String cat, int n) {
        Map<Long, Integer> score = new HashMap<>();
        products.values().stream().filter(p -> chain(str(p, "cat")).contains(cat)).forEach(p -> score.merge(p.get("brand").getAsLong(), faves(p), Integer::sum));
        return score.entrySet().stream().sorted(Map.Entry.<Long, Integer>comparingByValue().reversed()).limit(n).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    Object appConfig(String locale) {
        JsonObject all = data.getAsJsonObject("appConfig");
        if (!all.has(locale) && !"en_US".equals(locale)) throw new ApiError(404, "NotFound", "No config for " + locale);
        JsonObject cfg = all.getAsJsonObject("default").deepCopy();
        if (all.has(locale)) all.getAsJsonObject(locale).entrySet().forEach(e -> cfg.add(e.getKey(), e.getValue()));
        put(cfg, "womenTopBrandIds", topBrands("women", 6));
        put(cfg, "menTopBrandIds", topBrands("men", 6));
        put(cfg, "homeTopBrandIds", topBrands("living", 6));
        return cfg;
    }

    Object trendingContent() {
        JsonObject res = o("trendingContentID", "tc-" + Integer.toHexString(searches.hashCode() ^ userFaves.hashCode()));
        for (String dept : List.of("women", "men")) {
            List<JsonObject> ps = products.values().stream().filter(p -> chain(str(p, "cat")).contains(dept)).collect(Collectors.toList());
            List<JsonObject> terms = searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .map(e -> Map.entry(e.getKey(), select(ps, parse(Map.of("fts", List.of(e.getKey())))).size())).filter(e -> e.getValue() > 0).limit(6)
                    .map(e -> o("title", e.getKey(), "subtitle", items(e.getValue()), "query", e.getKey())).collect(Collectors.toList());
            List<JsonObject> bs = topBrands(dept, 6).stream().map(b -> o("title", str(brands.get(b), "name"), "query", String.valueOf(b)))
                    .collect(Collectors.toList());
            List<JsonObject> cs = categories.values().stream().filter(x -> dept.equals(str(x, "parentId")))
                    .map(x -> o("title", str(x, "shortName"), "query", str(x, "id"),
                            "subtitle", items(ps.stream().filter(p -> chain(str(p, "cat")).contains(str(x, "id"))).count())))
                    .collect(Collectors.toList());
            res.add(dept, o("trendingSearches", terms, "trendingBrands", bs, "trendingCategories", cs));
        }
        return res;
    }

    static String items(long n) {
        return n + (n == 1 ? " item" : " items");
    }

    /** Product and banner pictures: a plain PNG of the size the URL names ("{hex w}-{hex h}/{name}.png"). */
    byte[] image(String path) throws IOException {
        Matcher m = Pattern.compile("img/([0-9a-f]{1,4})-([0-9a-f]{1,4})/([\\w-]+)\\.png").matcher(path);
        if (!m.matches()) throw new ApiError(404, "NotFound", "No image " + path);
        int w = Math.min(2048, Integer.parseInt(m.group(1), 16)), h = Math.min(2048, Integer.parseInt(m.group(2), 16));
        if (w == 0 || h == 0) throw new ApiError(404, "NotFound", "No image " + path);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(java.awt.Color.HSBtoRGB((m.group(3).hashCode() & 255) / 255f, 0.3f, 0.9f)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
