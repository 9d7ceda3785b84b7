/*
 * Stand-in for the feature endpoints of the api and images servers: SOS contacts, message and
 * alerts; the glovebox (documents); emergency incidents; images and tire scans; service
 * schedules; the vehicle-image catalogue; DTC details and service locations. Catalogue entries,
 * schedules, DTC texts, service locations and tire-scan results come from the setup calls (what
 * the providers behind these servers give); SOS alerts go to the outbox (GET setup/outbox).
 */
package stubs.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

final class FeatureRoutes {
    /** Radius, in kilometres, within which service locations are given. */
    static final double SERVICE_LOCATION_RADIUS_KM = 50;

    private FeatureRoutes() {
    }

    static void register(Http.Router r, Store s) {
        // ---- SOS ----
        r.on("GET", "api", "sos/contacts", q -> Store.outAll(s.ownedBy("sosContacts", q.userId)));
        r.on("GET", "api", "sos/contacts/{id}", q -> Store.out(s.owned("sosContacts", q.p("id"), q.userId)));
        r.on("POST", "api", "sos/contacts", q -> {
            JsonObject c = contact(q.obj());
            c.addProperty(Store.OWNER, q.userId);
            return Store.out(s.add("sosContacts", c, "Id"));
        });
        r.on("PUT", "api", "sos/contacts/{id}", q -> {
            JsonObject c = s.owned("sosContacts", q.p("id"), q.userId);
            JsonObject b = contact(q.obj());
            Store.merge(c, b);
            Store.put(c, "Id", q.p("id"));
            return Store.out(c);
        });
        r.on("DELETE", "api", "sos/contacts/{id}", q -> {
            s.owned("sosContacts", q.p("id"), q.userId);
            s.col("sosContacts").remove(q.p("id"));
            return null;
        });
        r.on("GET", "api", "sos/message", q -> Store.out(sosMessage(s, q.userId)));
        r.on("POST", "api", "sos/message", q -> {
            JsonObject m = sosMessage(s, q.userId);
            JsonObject b = q.obj();
            for (String k : new String[]{"CustomMessage", "EnableCustomMessage"}) {
                if (Store.key(b, k) != null) {
                    Store.put(m, k, Store.el(b, k));
                }
            }
            return Store.out(m);
        });
        r.on("POST", "api", "sos/alert/vehicle/{id}", q -> {
            JsonObject v = VehicleRoutes.vehicle(s, q, q.p("id"));
            List<JsonObject> contacts = s.ownedBy("sosContacts", q.userId);
            if (contacts.isEmpty()) {
                throw new Http.HttpError(400, "No SOS contacts");
            }
            JsonObject m = sosMessage(s, q.userId);
            String text = Store.bool(m, "EnableCustomMessage") && Store.str(m, "CustomMessage") != null
                    ? Store.str(m, "CustomMessage") : Store.str(m, "DefaultMessage");
            double[] at = Store.latLng(Store.objOf(v, "Location"));
            if (at != null) {
                text += " https://maps.google.com/?q=" + at[0] + "," + at[1];
            }
            for (JsonObject c : contacts) {
                s.send("sos", Store.str(c, "PhoneNumber"), text, Store.out(v));
            }
            return null;
        });

        // ---- glovebox ----
        r.on("GET", "api", "Glovebox", q -> {
            List<String> types = new ArrayList<>();
            for (String t : q.qs("types")) {
                types.addAll(Arrays.asList(t.split(",")));
            }
            List<JsonObject> docs = new ArrayList<>();
            for (JsonObject d : s.ownedBy("documents", q.userId)) {
                if (types.isEmpty() || types.contains(Store.str(d, "type"))) {
                    docs.add(d);
                }
            }
            docs.sort(Comparator.comparing((JsonObject d) -> VehicleRoutes.time(d, "lastModified")).reversed());
            return VehicleRoutes.list(VehicleRoutes.query(q, docs));
        });
        r.on("POST", "api", "Glovebox", q -> {
            JsonObject d = q.obj();
            d.remove(Store.key(d, "id") == null ? "id" : Store.key(d, "id"));
            d.addProperty(Store.OWNER, q.userId);
            Store.put(d, "ownerId", q.userId);
            Store.put(d, "createdOn", Store.iso(s.now()));
            Store.put(d, "lastModified", Store.iso(s.now()));
            return Store.out(s.add("documents", d, "id"));
        });
        r.on("PUT", "api", "Glovebox/{id}", q -> {
            JsonObject d = s.owned("documents", q.p("id"), q.userId);
            JsonObject b = q.obj();
            for (String k : new String[]{"id", "ownerId", "createdOn", "tenantId"}) {
                b.remove(Store.key(b, k) == null ? k : Store.key(b, k));
            }
            Store.merge(d, b);
            Store.put(d, "lastModified", Store.iso(s.now()));
            return Store.out(d);
        });
        r.on("DELETE", "api", "Glovebox/{id}", q -> {
            s.owned("documents", q.p("id"), q.userId);
            s.col("documents").remove(q.p("id"));
            return null;
        });

        // ---- emergency (root paths) ----
        r.on("POST", "root", "emergency/incidents", q -> {
            JsonObject phone = q.obj();
            List<JsonObject> vehicles = s.ownedBy("vehicles", q.userId);
            if (vehicles.isEmpty()) {
                throw new Http.HttpError(400, "No vehicle for this account");
            }
            JsonObject v = vehicles.get(0);
            JsonObject i = new JsonObject();
            i.addProperty("tenantId", "motion");
            i.addProperty("vehicleId", Store.str(v, "Id"));
            i.addProperty("userId", q.userId);
            i.addProperty("requestSource", "App");
            i.addProperty("crashIndex", 0);
            i.addProperty("isAborted", false);
            i.addProperty("isInvoked", true);
            JsonObject vl = Store.objOf(v, "Location");
            i.add("vehicleLocation", vl == null ? phone : vl.deepCopy());
            i.add("phoneLocation", phone);
            i.addProperty("incidentTimestamp", Store.iso(s.now()));
            i.addProperty("invokedTimestamp", Store.iso(s.now()));
            i.addProperty("abortedTimestamp", "");
            i.addProperty(Store.OWNER, q.userId);
            return Store.out(s.add("incidents", i, "id"));
        });
        r.on("PATCH", "root", "emergency/incidents/{id}", q -> {
            JsonObject i = s.owned("incidents", q.p("id"), q.userId);
            if (Store.bool(i, "isAborted")) {
                throw new Http.HttpError(409, "The incident is already aborted");
            }
            i.addProperty("isAborted", true);
            i.addProperty("abortedTimestamp", Store.iso(s.now()));
            // A body, not 204: the app's suspend abortIncident() reads a Unit body and fails on none.
            return Store.out(i);
        });
        r.on("GET", "root", "emergency/incidents", q -> Store.outAll(s.ownedBy("incidents", q.userId)));

        // ---- images ----
        r.on("POST", "images", "images", q -> {
            Multipart.Part part = Multipart.first(q);
            JsonObject img = new JsonObject();
            String id = Store.newId();
            img.addProperty("Id", id);
            img.addProperty("Url", "http://" + q.header("Host") + "/images/images/" + id);
            img.addProperty("ContentType", part.contentType);
            img.addProperty("FileName", part.fileName);
            img.addProperty("Size", part.data.length);
            img.addProperty("Encrypted", !"false".equalsIgnoreCase(q.q("encrypted")));
            img.addProperty("CreatedOn", Store.iso(s.now()));
            img.addProperty(Store.OWNER, q.userId);
            s.add("images", img, "Id");
            s.col("imageData").put(id, bytes(part.data));
            return Store.out(img);
        });
        r.on("GET", "images", "images/{id}", q -> {
            JsonObject img = s.owned("images", q.p("id"), q.userId);
            if ("2019-07-18".equals(q.header("x-mojio-version"))) {
                return Store.out(img);
            }
            return new Http.Raw(200, Store.str(img, "ContentType"), fromBytes(s.col("imageData").get(q.p("id"))));
        });
        r.on("POST", "images", "images/tires/{location}", q -> {
            Multipart.Part part = Multipart.first(q);
            JsonObject result = s.col("tireScans").get(q.p("location").toUpperCase());
            JsonObject o = new JsonObject();
            if (part.data.length == 0) {
                o.addProperty("status", "EmptyFile");
            } else if (result == null) {
                o.addProperty("status", "NotATire");
            } else {
                o = Store.out(result);
                o.remove("tireLocation");
            }
            return o;
        });

        // ---- service schedules ----
        r.on("GET", "api", "vehicles/{id}/ServiceSchedules", q -> {
            JsonObject sched = schedule(s, VehicleRoutes.vehicle(s, q, q.p("id")));
            return Store.out(sched);
        });
        r.on("POST", "api", "vehicles/{id}/ServiceSchedules", q -> {
            JsonObject sched = schedule(s, VehicleRoutes.vehicle(s, q, q.p("id")));
            JsonObject b = q.obj();
            Double key = Store.dbl(b, "distanceKey");
            JsonObject interval = null;
            for (JsonElement e : Store.arr(sched, "serviceIntervals")) {
                if (key != null && key.equals(Store.dbl(e.getAsJsonObject(), "distanceKey"))) {
                    interval = e.getAsJsonObject();
                }
            }
            if (interval == null) {
                throw new Http.HttpError(404, "No service interval at " + key);
            }
            interval.addProperty("completed", true);
            JsonArray done = Store.arr(sched, "completedItems");
            done.addAll(Store.arr(b, "completedItems"));
            sched.add("completedItems", done);
            return Store.out(sched);
        });

        // ---- vehicle-image catalogue (root paths) ----
        r.on("GET", "root", "vehicledetails/years", q -> distinct(catalogue(s, null, null, null), "year", true));
        r.on("GET", "root", "vehicledetails/makes", q -> distinct(catalogue(s, q.q("year"), null, null), "make", false));
        r.on("GET", "root", "vehicledetails/models", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement m : distinct(catalogue(s, q.q("year"), q.q("make"), null), "model", false)) {
                JsonObject o = new JsonObject();
                o.add("model", m);
                o.addProperty("year", q.q("year"));
                out.add(o);
            }
            return out;
        });
        r.on("GET", "root", "vehicledetails/images", q -> Store.outAll(catalogue(s, q.q("year"), q.q("make"), q.q("model"))));
        r.on("GET", "root", "vehicledetails/colors", q -> {
            JsonArray out = new JsonArray();
            TreeSet<String> seen = new TreeSet<>();
            for (JsonObject e : catalogue(s, q.q("year"), q.q("make"), q.q("model"))) {
                if (seen.add(String.valueOf(Store.str(e, "color")))) {
                    out.add(Store.out(e));
                }
            }
            return out;
        });

        // ---- DTC details and service locations ----
        r.on("GET", "api", "Repairs/dtcsdetails", q -> {
            List<String> codes = new ArrayList<>();
            for (String c : q.qs("dtcs")) {
                codes.addAll(Arrays.asList(c.split(",")));
            }
            List<JsonObject> out = new ArrayList<>();
            for (String c : codes) {
                JsonObject d = s.col("dtcs").get(c.trim().toUpperCase());
                if (d != null) {
                    out.add(d);
                }
            }
            JsonObject o = new JsonObject();
            o.add("Data", Store.outAll(out));
            return o;
        });
        r.on("GET", "api", "Repairs/servicelocations", q -> {
            double lat = q.qdReq("latitude");
            double lng = q.qdReq("longitude");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : s.col("serviceLocations").values()) {
                double[] at = Store.latLng(l);
                if (at != null && Store.km(lat, lng, at[0], at[1]) <= SERVICE_LOCATION_RADIUS_KM) {
                    out.add(l);
                }
            }
            out.sort(Comparator.comparing((JsonObject l) -> Store.km(lat, lng, Store.latLng(l)[0], Store.latLng(l)[1])));
            JsonObject o = new JsonObject();
            o.add("Data", Store.outAll(out));
            return o;
        });
    }

    private static JsonObject contact(JsonObject b) {
        if (Store.str(b, "PhoneNumber") == null || Store.str(b, "PhoneNumber").isEmpty()) {
            throw new Http.HttpError(400, "PhoneNumber is required");
        }
        JsonObject c = new JsonObject();
        c.addProperty("Name", Store.str(b, "Name"));
        c.addProperty("PhoneNumber", Store.str(b, "PhoneNumber"));
        return c;
    }

    /** The user's SOS message; its default text is made from the user's name. */
    private static JsonObject sosMessage(Store s, String userId) {
        JsonObject user = s.get("users", userId);
        JsonObject m = Store.objOf(user, "$sosMessage");
        if (m == null) {
            m = new JsonObject();
            m.addProperty("Id", userId);
            m.addProperty("CustomMessage", (String) null);
            m.addProperty("EnableCustomMessage", false);
            user.add("$sosMessage", m);
        }
        String name = ((Store.str(user, "FirstName") == null ? "" : Store.str(user, "FirstName")) + " "
                + (Store.str(user, "LastName") == null ? "" : Store.str(user, "LastName"))).trim();
        m.addProperty("DefaultMessage", (name.isEmpty() ? AccountRoutes.primaryEmail(user) : name) + " needs help.");
        return m;
    }

    /** The schedule given for the vehicle's VIN (or its id), copied onto the vehicle on first use. */
    private static JsonObject schedule(Store s, JsonObject v) {
        JsonObject own = Store.objOf(v, "$serviceSchedule");
        if (own == null) {
            String vin = Store.str(v, "VIN");
            JsonObject given = vin != null ? s.col("serviceSchedules").get(vin.toUpperCase()) : null;
            if (given == null) {
                given = s.col("serviceSchedules").get(Store.str(v, "Id"));
            }
            if (given == null) {
                throw new Http.HttpError(404, "No service schedule for this vehicle");
            }
            own = Store.out(given);
            own.remove("vin");
            own.remove("vehicleId");
            v.add("$serviceSchedule", own);
        }
        return own;
    }

    private static List<JsonObject> catalogue(Store s, String year, String make, String model) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : s.col("catalogue").values()) {
            if ((year == null || year.equals(Store.str(e, "year"))) && (make == null || make.equalsIgnoreCase(Store.str(e, "make")))
                    && (model == null || model.equalsIgnoreCase(Store.str(e, "model")))) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray distinct(List<JsonObject> entries, String field, boolean descending) {
        TreeSet<String> set = new TreeSet<>(descending ? Comparator.<String>reverseOrder() : Comparator.<String>naturalOrder());
        for (JsonObject e : entries) {
            if (Store.str(e, field) != null) {
                set.add(Store.str(e, field));
            }
        }
        JsonArray a = new JsonArray();
        for (String v : set) {
            a.add(v);
        }
        return a;
    }

    private static JsonObject bytes(byte[] data) {
        JsonObject o = new JsonObject();
        o.addProperty("b64", java.util.Base64.getEncoder().encodeToString(data));
        return o;
    }

    private static byte[] fromBytes(JsonObject o) {
        return o == null ? new byte[0] : java.util.Base64.getDecoder().decode(Store.str(o, "b64"));
    }
}
