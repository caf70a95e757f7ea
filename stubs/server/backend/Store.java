// A stand-in of the app's back end, written for the tests and the start:
// the in-memory store, seeded from seed.json beside this file, and the helpers the handlers share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    /** Tables: users, accounts, bills, withdrawals, products, comments, likes, orders, logistics, teamIncome, shops, shopReviews, serverTypes. */
    public final JsonObject db;
    /** Pictures uploaded through /updateShopPhotoPic, by name. */
    final Map<String, byte[]> images = new HashMap<>();
    /** The last text-message code sent to each phone. */
    final Map<String, String> codes = new HashMap<>();
    final String base;
    private int seq = 1000;

    Store(String base) {
        this.base = base;
        try (InputStreamReader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    // ---- look-ups the handlers and the tests use ----
    public List<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) l.add(e.getAsJsonObject());
        return l;
    }

    public List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = rows(table);
        l.removeIf(p.negate());
        return l;
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonObject o : rows(table)) if (s(o, key).equals(value)) return o;
        return null;
    }

    public JsonObject user(String subId) { return find("users", "subId", subId == null ? "" : subId); }
    public JsonObject userByPhone(String phone) { return find("users", "phone", phone == null ? "" : phone); }
    public JsonObject userByToken(String token) { return find("users", "token", token == null ? "" : token); }
    public JsonObject account(String subId) { return find("accounts", "subId", subId); }
    public JsonObject product(String id) { return find("products", "id", id); }
    public JsonObject order(String chargeId) { return find("orders", "chargeId", chargeId); }
    public JsonObject shop(String shopInfoId) { return find("shops", "shopInfoId", shopInfoId); }
    public JsonObject shopOf(String subId) { return find("shops", "subId", subId); }
    public String lastCode(String phone) { return codes.get(phone); }

    /** The review of a shop's submitted changes: they become its listed data. */
    public void approveShop(String shopInfoId) {
        JsonObject shop = shop(shopInfoId);
        if (shop.has("pending")) {
            for (Map.Entry<String, JsonElement> e : shop.getAsJsonObject("pending").entrySet()) shop.add(e.getKey(), e.getValue());
            shop.remove("pending");
        }
        shop.addProperty("approved", true);
    }

    void add(String table, JsonObject row) { db.getAsJsonArray(table).add(row); }

    String newId(String prefix) { return prefix + (++seq); }

    /** The URL of a picture named in the data, on this server's own address. */
    public String img(String name) { return base + "/img/" + name + ".png"; }

    // ---- small helpers ----
    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** An object made of key, value pairs (String, Number, Boolean or JsonElement values; a null value leaves the key out). */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return j;
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    static BigDecimal num(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /** An amount with two decimals, e.g. "100.00". */
    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** The same amount as a JSON number with two decimals (100.00). */
    static JsonPrimitive moneyNum(BigDecimal v) { return new JsonPrimitive(v.setScale(2, RoundingMode.HALF_UP)); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    /** The date at the start of a text such as "2017-3-5" or "2017-03-05 10:00:00"; null when there is none. */
    static LocalDate date(String text) {
        String[] p = text == null ? new String[0] : text.trim().split("[^0-9]+");
        try {
            return p.length >= 3 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a record's date lies between two typed dates; an empty or unreadable bound is no bound. */
    static boolean within(String recordDate, String start, String end) {
        LocalDate d = date(recordDate), a = date(start), b = date(end);
        return d == null || (a == null || !d.isBefore(a)) && (b == null || !d.isAfter(b));
    }
}
