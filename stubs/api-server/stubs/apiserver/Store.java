/*
 * Stand-in for the app's REST servers (see ApiServer): the in-memory data they keep, and the JSON
 * helpers the handlers use. Keys are read without regard to case, since the app's own models and
 * the io.moj.java.sdk models name the same field "vehicleId" and "VehicleId".
 */
package stubs.apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** Keys that start with this are the server's own bookkeeping and are never sent. */
    static final String INTERNAL = "$";
    static final String OWNER = "$owner";

    private final Map<String, Map<String, JsonObject>> collections = new HashMap<>();
    /** access token -> user id; refresh token -> user id */
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    /** access or refresh token -> the scope it was granted with */
    final Map<String, String> tokenScopes = new HashMap<>();
    /** access token -> when it was given (server clock); it is refused TOKEN_SECONDS later */
    final Map<String, Long> tokenIssued = new HashMap<>();
    /** Messages the server "sent" out (PINs, reset codes, SOS alerts, exports), as a provider would deliver them. */
    final List<JsonObject> outbox = new ArrayList<>();
    /** Billing: unpaid unless a setup call says otherwise. */
    boolean billingPaid;
    /** Clock for availability and upcoming/past splits; a setup call may fix it. */
    Long fixedNow;

    /** Told of each vehicle or mojio changed through the API or a setup call (the websocket). */
    interface ChangeListener {
        void changed(String collection, JsonObject item);
    }

    ChangeListener onChange = (collection, item) -> {
    };

    void changed(String collection, JsonObject item) {
        onChange.changed(collection, item);
    }

    long now() {
        return fixedNow != null ? fixedNow : System.currentTimeMillis();
    }

    Map<String, JsonObject> col(String name) {
        return collections.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    /** Stores o under a new id (written as idKey) in the collection and returns it. */
    JsonObject add(String col, JsonObject o, String idKey) {
        String id = str(o, idKey);
        if (id == null || id.isEmpty()) {
            id = newId();
            put(o, idKey, new JsonPrimitive(id));
        }
        col(col).put(id, o);
        return o;
    }

    /** The item by id, or a 404. */
    JsonObject get(String col, String id) {
        JsonObject o = id == null ? null : col(col).get(id);
        if (o == null) {
            throw new Http.HttpError(404, "Not found: " + id);
        }
        return o;
    }

    /** The item by id if it belongs to the user, else a 404. */
    JsonObject owned(String col, String id, String userId) {
        JsonObject o = get(col, id);
        if (!userId.equals(str(o, OWNER))) {
            throw new Http.HttpError(404, "Not found: " + id);
        }
        return o;
    }

    List<JsonObject> ownedBy(String col, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : col(col).values()) {
            if (userId.equals(str(o, OWNER))) {
                out.add(o);
            }
        }
        return out;
    }

    void send(String kind, String to, String text, JsonElement data) {
        JsonObject m = new JsonObject();
        m.addProperty("kind", kind);
        m.addProperty("to", to);
        m.addProperty("text", text);
        m.add("data", data == null ? JsonNull.INSTANCE : data);
        m.addProperty("sentAt", iso(now()));
        outbox.add(m);
    }

    // ---- JSON helpers (keys matched without case) ----

    static String key(JsonObject o, String name) {
        if (o.has(name)) {
            return name;
        }
        for (String k : o.keySet()) {
            if (k.equalsIgnoreCase(name)) {
                return k;
            }
        }
        return null;
    }

    static JsonElement el(JsonObject o, String... names) {
        if (o == null) {
            return null;
        }
        for (String n : names) {
            String k = key(o, n);
            if (k != null && !o.get(k).isJsonNull()) {
                return o.get(k);
            }
        }
        return null;
    }

    static String str(JsonObject o, String... names) {
        JsonElement e = el(o, names);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static Double dbl(JsonObject o, String... names) {
        JsonElement e = el(o, names);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        try {
            return e.getAsDouble();
        } catch (NumberFormatException x) {
            return null;
        }
    }

    static boolean bool(JsonObject o, String... names) {
        JsonElement e = el(o, names);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static JsonObject objOf(JsonObject o, String... names) {
        JsonElement e = el(o, names);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String... names) {
        JsonElement e = el(o, names);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Sets name, replacing a key that differs only in case. */
    static void put(JsonObject o, String name, JsonElement v) {
        String k = key(o, name);
        if (k != null && !k.equals(name)) {
            o.remove(k);
        }
        o.add(k != null ? k : name, v == null ? JsonNull.INSTANCE : v);
    }

    static void put(JsonObject o, String name, String v) {
        put(o, name, v == null ? JsonNull.INSTANCE : new JsonPrimitive(v));
    }

    static void put(JsonObject o, String name, Number v) {
        put(o, name, v == null ? JsonNull.INSTANCE : new JsonPrimitive(v));
    }

    static void put(JsonObject o, String name, boolean v) {
        put(o, name, new JsonPrimitive(v));
    }

    /** Copies src's fields onto target (keys matched without case); bookkeeping keys are not taken. */
    static void merge(JsonObject target, JsonObject src) {
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            if (!e.getKey().startsWith(INTERNAL)) {
                put(target, e.getKey(), e.getValue());
            }
        }
    }

    /** A copy fit to send: without the server's bookkeeping keys. */
    static JsonObject out(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith(INTERNAL)) {
                c.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return c;
    }

    static JsonArray outAll(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(out(o));
        }
        return a;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            if (e.isJsonPrimitive()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    // ---- time ----

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Millis from a number or an ISO-8601 text; null when neither. */
    static Long millis(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) {
            return p.getAsLong();
        }
        return millis(p.getAsString());
    }

    static Long millis(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        if (s.matches("-?\\d+")) {
            return Long.parseLong(s);
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        String t = s.replaceAll("(\\.\\d{3})\\d+", "$1");
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                return f.parse(t).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0088;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Latitude and longitude of an object that has them directly or under Location/Geolocation; null if none. */
    static double[] latLng(JsonObject o) {
        if (o == null) {
            return null;
        }
        Double lat = dbl(o, "Lat", "Latitude");
        Double lng = dbl(o, "Lng", "Lon", "Longitude");
        if (lat != null && lng != null) {
            return new double[]{lat, lng};
        }
        for (String inner : new String[]{"Location", "Geolocation", "CurrentGeolocation"}) {
            JsonObject l = objOf(o, inner);
            if (l != null) {
                return latLng(l);
            }
        }
        return null;
    }
}
