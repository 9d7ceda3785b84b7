/*
 * Stand-in for the vehicle side of the api server: vehicles, mojios (devices) and claiming one by
 * IMEI, VIN details, statistics and aggregates, device configuration, trips (SDK and unversioned
 * paths), tags, polylines, speeding violations, the timeline and its notification settings,
 * storage, push observers, activities, geofences and trip exports. Devices, trips, readings,
 * timeline events and VIN details come from the setup calls (what the device or a provider gives).
 */
package stubs.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class VehicleRoutes {
    private static final long DAY = 24L * 3600 * 1000;

    private VehicleRoutes() {
    }

    static void register(Http.Router r, Store s) {
        // ---- vehicles ----
        r.on("GET", "api", "vehicles", q -> list(query(q, s.ownedBy("vehicles", q.userId))));
        r.on("GET", "api", "vehicles/{id}", q -> Store.out(vehicle(s, q, q.p("id"))));
        r.on("PUT", "api", "vehicles/{id}", q -> {
            JsonObject v = vehicle(s, q, q.p("id"));
            JsonObject b = q.obj();
            for (String k : new String[]{"Name", "LicensePlate", "VIN", "Odometer", "Tags", "Properties"}) {
                if (Store.key(b, k) != null) {
                    Store.put(v, k, Store.el(b, k));
                }
            }
            String vin = Store.str(v, "VIN");
            if (vin != null && s.col("vins").containsKey(vin.toUpperCase())) {
                Store.put(v, "VinDetails", Store.out(s.col("vins").get(vin.toUpperCase())));
            }
            Store.put(v, "LastModified", SdkTime.of(s.now()));
            s.changed("vehicles", v);
            return Store.out(v);
        });
        r.on("DELETE", "api", "vehicles/{id}", q -> {
            JsonObject v = vehicle(s, q, q.p("id"));
            String mojioId = Store.str(v, "MojioId");
            if (mojioId != null && s.col("mojios").containsKey(mojioId)) {
                JsonObject m = s.col("mojios").get(mojioId);
                m.remove(Store.OWNER);
                Store.put(m, "VehicleId", (String) null);
            }
            s.col("vehicles").remove(q.p("id"));
            return AccountRoutes.message("Vehicle deleted");
        });
        r.on("PUT", "api", "vehicles/{id}/merge/{otherId}", q -> {
            JsonObject v = vehicle(s, q, q.p("id"));
            JsonObject other = vehicle(s, q, q.p("otherId"));
            for (JsonObject t : s.col("trips").values()) {
                if (q.p("otherId").equals(Store.str(t, "VehicleId"))) {
                    Store.put(t, "VehicleId", Store.str(v, "Id"));
                }
            }
            s.col("vehicles").remove(Store.str(other, "Id"));
            return AccountRoutes.message("Vehicles merged");
        });
        r.on("GET", "api", "vehicles/{id}/vin", q -> {
            String vin = Store.str(vehicle(s, q, q.p("id")), "VIN");
            JsonObject details = vin == null ? null : s.col("vins").get(vin.toUpperCase());
            if (details == null) {
                throw new Http.HttpError(404, "No VIN details for this vehicle");
            }
            return Store.out(details);
        });
        r.on("PUT", "api", "vehicles/{id}/diagnosticcodes/{code}", q -> {
            JsonObject v = vehicle(s, q, q.p("id"));
            for (JsonElement e : Store.arr(v, "DiagnosticCodes")) {
                if (q.p("code").equalsIgnoreCase(Store.str(e.getAsJsonObject(), "Code"))) {
                    Store.put(e.getAsJsonObject(), "Ignored", Store.bool(q.obj(), "Ignored"));
                    s.changed("vehicles", v);
                    return AccountRoutes.message("Diagnostic code updated");
                }
            }
            throw new Http.HttpError(404, "No diagnostic code " + q.p("code"));
        });
        r.on("GET", "api", "vehicles/{id}/statistics", q -> statistics(s, vehicle(s, q, q.p("id"))));
        r.on("GET", "api", "vehicles/{id}/aggregates/{type}", q -> {
            vehicle(s, q, q.p("id"));
            return list(aggregates(s, q));
        });

        // ---- mojios ----
        r.on("GET", "api", "mojios", q -> list(query(q, s.ownedBy("mojios", q.userId))));
        r.on("GET", "api", "mojios/{id}", q -> Store.out(s.owned("mojios", q.p("id"), q.userId)));
        r.on("PUT", "api", "mojios", q -> Store.out(claim(s, q.userId, Store.str(q.obj(), "IMEI"))));
        r.on("POST", "api", "mojios", q -> Store.out(claim(s, q.userId, Store.str(q.obj(), "IMEI"))));
        r.on("PUT", "api", "mojios/{id}", q -> {
            JsonObject m = s.owned("mojios", q.p("id"), q.userId);
            if (Store.key(q.obj(), "Name") != null) {
                Store.put(m, "Name", Store.el(q.obj(), "Name"));
            }
            s.changed("mojios", m);
            return Store.out(m);
        });
        r.on("DELETE", "api", "mojios/{id}", q -> {
            JsonObject m = s.owned("mojios", q.p("id"), q.userId);
            String vehicleId = Store.str(m, "VehicleId");
            if (vehicleId != null && s.col("vehicles").containsKey(vehicleId)) {
                Store.put(s.col("vehicles").get(vehicleId), "MojioId", (String) null);
                s.changed("vehicles", s.col("vehicles").get(vehicleId));
            }
            m.remove(Store.OWNER);
            Store.put(m, "VehicleId", (String) null);
            return Store.out(m);
        });
        r.on("GET", "api", "mojios/{id}/configuration", q -> {
            JsonObject m = s.owned("mojios", q.p("id"), q.userId);
            return Store.objOf(m, "$configuration") == null ? new JsonObject() : Store.out(Store.objOf(m, "$configuration"));
        });
        r.on("PUT", "api", "mojios/{id}/configuration", q -> {
            JsonObject m = s.owned("mojios", q.p("id"), q.userId);
            JsonObject c = Store.objOf(m, "$configuration");
            if (c == null) {
                c = new JsonObject();
                m.add("$configuration", c);
            }
            Store.merge(c, q.obj());
            JsonObject t = new JsonObject();
            t.addProperty("TransactionId", Store.newId());
            return t;
        });

        // ---- trips ----
        r.on("GET", "api", "vehicles/{id}/trips", q -> {
            vehicle(s, q, q.p("id"));
            return list(query(q, tripsOf(s, q.p("id"))));
        });
        r.on("GET", "api", "vehicles/{vid}/trips/{tid}", q -> Store.out(trip(s, q, q.p("tid"), q.p("vid"))));
        r.on("GET", "api", "vehicles/{vid}/trips/{tid}/polyline", q -> {
            JsonObject p = new JsonObject();
            p.addProperty("Polyline", Store.str(trip(s, q, q.p("tid"), q.p("vid")), "Polyline"));
            return p;
        });
        r.on("GET", "api", "vehicles/{vid}/trips/{tid}/speedingviolations", q -> {
            JsonElement v = Store.el(trip(s, q, q.p("tid"), q.p("vid")), "$speedingViolations");
            return v == null ? new JsonArray() : v;
        });
        r.on("GET", "api", "trips", q -> v3Trips(s, q));
        r.on("GET", "api", "trips/{tid}", q -> Store.out(trip(s, q, q.p("tid"), null)));
        r.on("PATCH", "api", "trips/{tid}/details", q -> {
            JsonObject t = trip(s, q, q.p("tid"), null);
            JsonObject b = q.obj();
            JsonObject details = child(child(t, "Properties"), "Details");
            for (String k : new String[]{"Purpose", "Notes"}) {
                if (Store.key(b, k) != null) {
                    Store.put(details, k, Store.el(b, k));
                }
            }
            return Store.out(t);
        });
        r.on("POST", "api", "trips/{tid}/tags/{tag}", q -> tag(trip(s, q, q.p("tid"), q.q("vehicleId")), q.p("tag"), true));
        r.on("DELETE", "api", "trips/{tid}/tags/{tag}", q -> tag(trip(s, q, q.p("tid"), q.q("vehicleId")), q.p("tag"), false));
        r.on("POST", "api", "vehicles/{vid}/trips/{tid}/tags/{tag}", q -> tag(trip(s, q, q.p("tid"), q.p("vid")), q.p("tag"), true));
        r.on("DELETE", "api", "vehicles/{vid}/trips/{tid}/tags/{tag}", q -> {
            tag(trip(s, q, q.p("tid"), q.p("vid")), q.p("tag"), false);
            return AccountRoutes.message("Tag removed");
        });

        // ---- timeline ----
        r.on("GET", "api", "timeline/assets/{id}", q -> timeline(s, q));
        r.on("GET", "api", "timeline/assets/{id}/notificationsettings", q -> {
            JsonObject v = vehicle(s, q, q.p("id"));
            JsonObject settings = Store.objOf(v, "$notificationSettings");
            if (settings == null) {
                throw new Http.HttpError(404, "No notification settings for this vehicle");
            }
            return Store.out(settings);
        });
        r.on("PUT", "api", "timeline/assets/{id}/notificationsettings", q -> {
            JsonObject v = vehicle(s, q, q.p("id"));
            Store.merge(child(v, "$notificationSettings"), q.obj());
            return AccountRoutes.message("Notification settings saved");
        });

        // ---- storage ----
        r.on("GET", "api", "{res}/{id}/store", q -> {
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonElement> e : storage(s, q).entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("Key", e.getKey());
                entry.add("Value", e.getValue());
                data.add(entry);
            }
            JsonObject o = new JsonObject();
            o.add("Data", data);
            return o;
        });
        r.on("GET", "api", "{res}/{id}/store/{key}", q -> {
            JsonElement v = storage(s, q).get(q.p("key"));
            if (v == null) {
                throw new Http.HttpError(404, "No stored value for " + q.p("key"));
            }
            return v;
        });
        r.on("PUT", "api", "{res}/{id}/store/{key}", q -> {
            JsonElement value;
            try {
                value = JsonParser.parseString(q.text());
                if (!value.isJsonPrimitive()) {
                    value = new JsonPrimitive(q.text());
                }
            } catch (RuntimeException e) {
                value = new JsonPrimitive(q.text());
            }
            storage(s, q).add(q.p("key"), value);
            return value;
        });
        r.on("DELETE", "api", "{res}/{id}/store/{key}", q -> {
            storage(s, q).remove(q.p("key"));
            return null;
        });

        // ---- push observers (push host) ----
        r.on("GET", "push", "{res}", q -> {
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonElement> e : observers(s, q).entrySet()) {
                if (e.getKey().startsWith(q.p("res") + "/")) {
                    a.add(e.getValue());
                }
            }
            return a;
        });
        r.on("PUT", "push", "{res}/{key}", q -> putObserver(s, q));
        r.on("GET", "push", "{res}/{key}", q -> {
            JsonElement o = observers(s, q).get(q.p("res") + "/" + q.p("key"));
            if (o == null) {
                throw new Http.HttpError(404, "No such observer");
            }
            return o;
        });
        r.on("DELETE", "push", "{res}/{key}", q -> {
            if (observers(s, q).remove(q.p("res") + "/" + q.p("key")) == null) {
                throw new Http.HttpError(404, "No such observer");
            }
            return AccountRoutes.message("Observer deleted");
        });

        // ---- activities and geofences ----
        r.on("GET", "api", "vehicles/activities", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.col("activities").values()) {
                String vid = Store.str(a, "$vehicleId");
                if (vid != null && s.col("vehicles").containsKey(vid) && q.userId.equals(Store.str(s.col("vehicles").get(vid), Store.OWNER))) {
                    out.add(a);
                }
            }
            out.sort(Comparator.comparing((JsonObject a) -> time(a, "Published")).reversed());
            return list(query(q, out));
        });
        r.on("GET", "api", "geofences", q -> list(query(q, s.ownedBy("geofences", q.userId))));
        r.on("GET", "api", "geofences/{id}", q -> Store.out(s.owned("geofences", q.p("id"), q.userId)));
        r.on("POST", "api", "geofences", q -> {
            JsonObject g = q.obj();
            g.remove("Id");
            g.addProperty(Store.OWNER, q.userId);
            Store.put(g, "CreatedOn", SdkTime.of(s.now()));
            return Store.out(s.add("geofences", g, "Id"));
        });
        r.on("PUT", "api", "geofences/{id}", q -> {
            JsonObject g = s.owned("geofences", q.p("id"), q.userId);
            JsonObject b = q.obj();
            b.remove(Store.key(b, "Id") == null ? "Id" : Store.key(b, "Id"));
            Store.merge(g, b);
            return Store.out(g);
        });
        r.on("DELETE", "api", "geofences/{id}", q -> {
            s.owned("geofences", q.p("id"), q.userId);
            s.col("geofences").remove(q.p("id"));
            return AccountRoutes.message("Geofence deleted");
        });

        // ---- trip exports ----
        r.on("POST", "api", "TripSummaries/exports", q -> {
            JsonObject b = q.obj();
            int n = export(s, q, Store.strings(Store.arr(b, "vehicles")), Store.str(b, "startDate"), Store.str(b, "endDate"),
                    Store.strings(Store.arr(b, "tags")), Store.el(b, "displayInMetric") == null || Store.bool(b, "displayInMetric"),
                    Store.str(b, "format"));
            return AccountRoutes.message("Trip export of " + n + " trips sent to " + AccountRoutes.primaryEmail(s.get("users", q.userId)));
        });
        r.on("POST", "root", "motion/tripsummary", q -> {
            JsonObject b = q.text().trim().isEmpty() ? new JsonObject() : q.obj();
            List<String> vehicles = Store.strings(Store.arr(b, "Vehicles"));
            boolean metric = q.q("metric") != null ? Boolean.parseBoolean(q.q("metric")) : Store.el(b, "Metric") == null || Store.bool(b, "Metric");
            int n = export(s, q, vehicles, Store.str(b, "StartDate"), Store.str(b, "EndDate"), new ArrayList<>(), metric, Store.str(b, "Format"));
            return AccountRoutes.message("Trip summary of " + n + " trips sent to " + AccountRoutes.primaryEmail(s.get("users", q.userId)));
        });
    }

    // ---------------------------------------------------------------------------------------

    static JsonObject vehicle(Store s, Http.Req q, String id) {
        return s.owned("vehicles", id, q.userId);
    }

    /** The trip if its vehicle is the user's (and is vehicleId when that is given). */
    private static JsonObject trip(Store s, Http.Req q, String tripId, String vehicleId) {
        JsonObject t = s.get("trips", tripId);
        String vid = Store.str(t, "VehicleId");
        if (vid == null || (vehicleId != null && !vehicleId.equals(vid)) || !s.col("vehicles").containsKey(vid)
                || !q.userId.equals(Store.str(s.col("vehicles").get(vid), Store.OWNER))) {
            throw new Http.HttpError(404, "Not found: " + tripId);
        }
        return t;
    }

    static List<JsonObject> tripsOf(Store s, String vehicleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.col("trips").values()) {
            if (vehicleId.equals(Store.str(t, "VehicleId"))) {
                out.add(t);
            }
        }
        out.sort(Comparator.comparing((JsonObject t) -> time(t, "StartTimestamp")).reversed());
        return out;
    }

    static long time(JsonObject o, String... names) {
        Long m = Store.millis(Store.el(o, names));
        return m == null ? 0L : m;
    }

    /** Claims the unclaimed device with this IMEI for the user and makes its vehicle. */
    static JsonObject claim(Store s, String userId, String imei) {
        if (imei == null || imei.isEmpty()) {
            throw new Http.HttpError(400, "IMEI is required");
        }
        JsonObject device = null;
        for (JsonObject m : s.col("mojios").values()) {
            if (imei.equals(Store.str(m, "IMEI"))) {
                device = m;
            }
        }
        if (device == null) {
            throw new Http.HttpError(404, "IMEI is not associated with this tenant.");
        }
        String owner = Store.str(device, Store.OWNER);
        if (owner != null) {
            if (owner.equals(userId)) {
                return device;
            }
            throw new Http.HttpError(409, "The device has already been claimed.");
        }
        device.addProperty(Store.OWNER, userId);
        JsonObject vehicle = new JsonObject();
        JsonObject state = Store.objOf(device, "$vehicle");
        if (state != null) {
            Store.merge(vehicle, state);
        }
        String vin = Store.str(vehicle, "VIN");
        JsonObject details = vin == null ? null : s.col("vins").get(vin.toUpperCase());
        if (Store.str(vehicle, "Name") == null && details != null) {
            Store.put(vehicle, "Name", (Store.str(details, "Year") + " " + Store.str(details, "Make") + " " + Store.str(details, "Model")).trim());
        }
        if (details != null) {
            Store.put(vehicle, "VinDetails", Store.out(details));
        }
        Store.put(vehicle, "MojioId", Store.str(device, "Id"));
        Store.put(vehicle, "OwnerId", userId);
        Store.put(device, "OwnerId", userId);
        Store.put(vehicle, "CreatedOn", SdkTime.of(s.now()));
        vehicle.addProperty(Store.OWNER, userId);
        s.add("vehicles", vehicle, "Id");
        Store.put(device, "VehicleId", Store.str(vehicle, "Id"));
        s.changed("vehicles", vehicle);
        s.changed("mojios", device);
        return device;
    }

    /** orderBy ("Field" or "Field desc"), skip and top of the SDK's Query. */
    static List<JsonObject> query(Http.Req q, List<JsonObject> items) {
        List<JsonObject> list = new ArrayList<>(items);
        String orderBy = q.q("orderBy");
        if (orderBy != null && !orderBy.isEmpty()) {
            String[] parts = orderBy.trim().split("\\s+");
            // Numbers (times as millis) compare as numbers, the rest as text; absent values first.
            Comparator<JsonObject> c = (a, b) -> {
                Double x = Store.dbl(a, parts[0]);
                Double y = Store.dbl(b, parts[0]);
                if (x != null && y != null) {
                    return Double.compare(x, y);
                }
                String u = Store.str(a, parts[0]);
                String v = Store.str(b, parts[0]);
                return (u == null ? "" : u).compareTo(v == null ? "" : v);
            };
            list.sort(parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? c.reversed() : c);
        }
        return ApiServer.page(list, q.qi("skip", 0), q.qi("top", -1));
    }

    /** A ListResponse / DataResponse body. */
    static JsonObject list(List<JsonObject> items) {
        JsonObject o = new JsonObject();
        o.add("Data", Store.outAll(items));
        o.addProperty("TotalCount", items.size());
        return o;
    }

    private static JsonArray tag(JsonObject trip, String tag, boolean add) {
        JsonArray tags = Store.arr(trip, "Tags");
        JsonPrimitive t = new JsonPrimitive(tag);
        if (add && !tags.contains(t)) {
            tags.add(t);
        } else if (!add && !tags.remove(t)) {
            throw new Http.HttpError(404, "No such tag: " + tag);
        }
        Store.put(trip, "Tags", tags);
        return tags;
    }

    private static JsonObject v3Trips(Store s, Http.Req q) {
        List<String> vehicles = new ArrayList<>();
        if (q.q("vehicleId") != null) {
            vehicle(s, q, q.q("vehicleId"));
            vehicles.add(q.q("vehicleId"));
        } else {
            for (JsonObject v : s.ownedBy("vehicles", q.userId)) {
                vehicles.add(Store.str(v, "Id"));
            }
        }
        Long from = Store.millis(q.q("from"));
        Long to = Store.millis(q.q("to"));
        List<String> tags = q.qs("tags");
        boolean completedOnly = "true".equalsIgnoreCase(q.q("completed"));
        List<JsonObject> match = new ArrayList<>();
        for (String vid : vehicles) {
            for (JsonObject t : tripsOf(s, vid)) {
                long start = time(t, "StartTimestamp");
                if ((from != null && start < from) || (to != null && start > to)) {
                    continue;
                }
                if (completedOnly && Store.el(t, "EndTimestamp") == null) {
                    continue;
                }
                if (!tags.isEmpty() && !hasAny(Store.strings(Store.arr(t, "Tags")), tags)) {
                    continue;
                }
                match.add(t);
            }
        }
        match.sort(Comparator.comparing((JsonObject t) -> time(t, "StartTimestamp")).reversed());
        JsonObject o = list(ApiServer.page(match, q.qi("offset", 0), q.qi("limit", -1)));
        o.addProperty("TotalCount", match.size());
        if (!"true".equalsIgnoreCase(q.q("includeCount"))) {
            o.remove("TotalCount");
        }
        return o;
    }

    private static boolean hasAny(List<String> have, List<String> wanted) {
        for (String w : wanted) {
            if (have.contains(w)) {
                return true;
            }
        }
        return false;
    }

    /** Events given for the asset plus one item per trip, newest first, within from..to, at most take. */
    private static JsonObject timeline(Store s, Http.Req q) {
        String vid = q.p("id");
        vehicle(s, q, vid);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject e : s.col("timeline").values()) {
            if (vid.equals(Store.str(e, "vehicleId"))) {
                items.add(e);
            }
        }
        for (JsonObject t : tripsOf(s, vid)) {
            JsonObject i = new JsonObject();
            boolean done = Store.el(t, "EndTimestamp") != null;
            long at = done ? time(t, "EndTimestamp") : time(t, "StartTimestamp");
            i.addProperty("id", "trip-" + Store.str(t, "Id"));
            i.addProperty("timelineType", done ? "TripCompleted" : "TripStarted");
            i.addProperty("vehicleId", vid);
            i.addProperty("refId", Store.str(t, "Id"));
            JsonObject result = new JsonObject();
            result.addProperty("id", Store.str(t, "Id"));
            result.add("tags", Store.arr(t, "Tags"));
            long took = (at - time(t, "StartTimestamp")) / 1000;
            result.addProperty("duration", String.format(java.util.Locale.US, "%02d:%02d:%02d", took / 3600, took / 60 % 60, took % 60));
            i.add("result", result);
            i.add("origin", place(Store.objOf(t, "StartLocation")));
            i.add("target", place(Store.objOf(t, "EndLocation")));
            // the app reads a completed trip's end from these, and its start as that less the duration
            i.addProperty("startTime", Store.iso(at));
            i.addProperty("published", Store.iso(at));
            i.addProperty("startTimeAsLong", at);
            if (Store.el(t, "DriverScore") != null) {
                i.add("DriverScore", Store.el(t, "DriverScore"));
            }
            items.add(i);
        }
        Long from = Store.millis(q.q("from"));
        Long to = Store.millis(q.q("to"));
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject i : items) {
            long at = time(i, "startTimeAsLong", "published");
            if ((from == null || at >= from) && (to == null || at <= to)) {
                match.add(i);
            }
        }
        match.sort(Comparator.comparing((JsonObject i) -> time(i, "startTimeAsLong", "published")).reversed());
        JsonObject o = new JsonObject();
        o.add("Data", Store.outAll(ApiServer.page(match, 0, q.qi("take", -1))));
        return o;
    }

    /** The object under name, made empty if there is none. */
    private static JsonObject child(JsonObject o, String name) {
        if (Store.objOf(o, name) == null) {
            Store.put(o, name, new JsonObject());
        }
        return Store.objOf(o, name);
    }

    /** A timeline element for a trip's location: its address as the name, and its coordinates. */
    private static JsonObject place(JsonObject location) {
        if (location == null) {
            return null;
        }
        JsonObject p = new JsonObject();
        p.addProperty("name", Store.str(Store.objOf(location, "Address"), "FormattedAddress"));
        p.add("latitude", Store.el(location, "Lat", "Latitude"));
        p.add("longitude", Store.el(location, "Lng", "Longitude"));
        return p;
    }

    /** Averages over the vehicle's trips and its last reported fuel state. */
    private static JsonObject statistics(Store s, JsonObject v) {
        double sum = 0;
        int n = 0;
        for (JsonObject t : tripsOf(s, Store.str(v, "Id"))) {
            Double fe = Store.dbl(Store.objOf(t, "FuelEfficiency"), "Value");
            if (fe != null) {
                sum += fe;
                n++;
            }
        }
        JsonObject o = new JsonObject();
        if (n > 0) {
            JsonObject fe = new JsonObject();
            fe.addProperty("Value", sum / n);
            o.add("AverageFuelEfficiency", fe);
        }
        JsonObject fuel = Store.objOf(v, "FuelLevel");
        if (fuel != null) {
            o.add("EstimatedFuelLevel", fuel.deepCopy());
        }
        o.addProperty("TripCount", tripsOf(s, Store.str(v, "Id")).size());
        return o;
    }

    /** Readings of that type for the vehicle, grouped per UTC day, within since..before, at most top days. */
    private static List<JsonObject> aggregates(Store s, Http.Req q) {
        Long since = Store.millis(q.q("since"));
        Long before = Store.millis(q.q("before"));
        TreeMap<Long, List<Double>> days = new TreeMap<>();
        String units = null;
        for (JsonObject r : s.col("readings").values()) {
            long at = time(r, "Time");
            if (!q.p("id").equals(Store.str(r, "VehicleId")) || !q.p("type").equalsIgnoreCase(Store.str(r, "Type"))
                    || (since != null && at < since) || (before != null && at > before) || Store.dbl(r, "Value") == null) {
                continue;
            }
            days.computeIfAbsent(at - Math.floorMod(at, DAY), k -> new ArrayList<>()).add(Store.dbl(r, "Value"));
            units = Store.str(r, "Units");
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, List<Double>> d : days.descendingMap().entrySet()) {
            double sum = 0;
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (double x : d.getValue()) {
                sum += x;
                min = Math.min(min, x);
                max = Math.max(max, x);
            }
            JsonObject a = new JsonObject();
            a.addProperty("Date", Store.iso(d.getKey()));
            a.add("EndDate", SdkTime.of(d.getKey() + DAY - 1));
            a.addProperty("Average", sum / d.getValue().size());
            a.addProperty("Min", min);
            a.addProperty("Max", max);
            a.addProperty("Total", sum);
            a.addProperty("Count", d.getValue().size());
            a.addProperty("Units", units);
            out.add(a);
        }
        return ApiServer.page(out, 0, q.qi("top", -1));
    }

    private static JsonObject storage(Store s, Http.Req q) {
        String res = q.p("res").toLowerCase();
        String id = q.p("id");
        JsonObject owner;
        if (res.equals("users") || res.equals("user")) {
            owner = AccountRoutes.self(s, q, id);
        } else if (res.equals("vehicles") || res.equals("mojios") || res.equals("trips")) {
            owner = res.equals("trips") ? trip(s, q, id, null) : s.owned(res, id, q.userId);
        } else {
            throw new Http.HttpError(404, "No storage for " + res);
        }
        if (!owner.has("$storage")) {
            owner.add("$storage", new JsonObject());
        }
        return owner.getAsJsonObject("$storage");
    }

    private static JsonObject observers(Store s, Http.Req q) {
        JsonObject user = s.get("users", q.userId);
        if (!user.has("$observers")) {
            user.add("$observers", new JsonObject());
        }
        return user.getAsJsonObject("$observers");
    }

    private static JsonObject putObserver(Store s, Http.Req q) {
        JsonObject o = q.obj();
        Store.put(o, "Key", q.p("key"));
        Store.put(o, "Subject", q.p("res"));
        observers(s, q).add(q.p("res") + "/" + q.p("key"), o);
        return o;
    }

    /** Builds a CSV of the matching trips and sends it to the user's email; returns the trip count. */
    private static int export(Store s, Http.Req q, List<String> vehicles, String start, String end, List<String> tags,
                              boolean metric, String format) {
        if (vehicles.isEmpty()) {
            for (JsonObject v : s.ownedBy("vehicles", q.userId)) {
                vehicles.add(Store.str(v, "Id"));
            }
        }
        Long from = Store.millis(start);
        Long to = Store.millis(end);
        StringBuilder csv = new StringBuilder("TripId,VehicleId,Start,End,Distance (" + (metric ? "km" : "mi") + "),Tags\n");
        int n = 0;
        for (String vid : vehicles) {
            vehicle(s, q, vid);
            for (JsonObject t : tripsOf(s, vid)) {
                long at = time(t, "StartTimestamp");
                if ((from != null && at < from) || (to != null && at > to)
                        || (!tags.isEmpty() && !hasAny(Store.strings(Store.arr(t, "Tags")), tags))) {
                    continue;
                }
                Double km = Store.dbl(Store.objOf(t, "Distance"), "BaseValue", "Value");
                String dist = km == null ? "" : String.format(java.util.Locale.US, "%.2f", metric ? km : km / 1.609344);
                csv.append(Store.str(t, "Id")).append(',').append(vid).append(',').append(Store.iso(at)).append(',')
                        .append(Store.el(t, "EndTimestamp") == null ? "" : Store.iso(time(t, "EndTimestamp"))).append(',')
                        .append(dist).append(',').append(String.join(" ", Store.strings(Store.arr(t, "Tags")))).append('\n');
                n++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("format", format == null ? "csv" : format);
        data.addProperty("trips", n);
        data.addProperty("content", csv.toString());
        s.send("trip-export", AccountRoutes.primaryEmail(s.get("users", q.userId)), "Trip export", data);
        return n;
    }

}
