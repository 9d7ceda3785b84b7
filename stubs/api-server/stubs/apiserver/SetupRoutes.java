/*
 * Stand-in for the parts outside the app's servers: what a vehicle device reports (devices,
 * vehicle state, trips, readings, timeline events, activities) and what outside providers hold
 * (VIN decoding, parking spots, billing, roadside coverage and dispatch, repair shops, gas
 * stations, service locations, DTC texts, service schedules, the vehicle-image catalogue, tire
 * scans), plus the outbox of what the servers sent (PINs, reset codes, SOS alerts, exports).
 * Host prefix "setup"; no token needed. Tests and runs call these to set the stage; the app never does.
 */
package stubs.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SetupRoutes {
    private SetupRoutes() {
    }

    static void register(Http.Router r, Store s) {
        r.open("POST", "setup", "devices", q -> {
            JsonObject d = q.obj();
            String imei = Store.str(d, "IMEI");
            if (imei == null || device(s, imei) != null) {
                throw new Http.HttpError(imei == null ? 400 : 409, imei == null ? "IMEI is required" : "Device exists");
            }
            JsonObject vehicle = Store.objOf(d, "Vehicle");
            d.remove(Store.key(d, "Vehicle") == null ? "Vehicle" : Store.key(d, "Vehicle"));
            d.add("$vehicle", vehicle == null ? new JsonObject() : vehicle);
            contact(s, d.getAsJsonObject("$vehicle"));
            Store.put(d, "CreatedOn", SdkTime.of(s.now()));
            return Store.out(s.add("mojios", d, "Id"));
        });
        r.open("POST", "setup", "devices/{imei}", q -> {
            JsonObject d = deviceOr404(s, q.p("imei"));
            JsonObject b = q.obj();
            for (String k : new String[]{"Id", "IMEI", "VehicleId", "OwnerId", "Vehicle"}) {
                b.remove(Store.key(b, k) == null ? k : Store.key(b, k));
            }
            Store.merge(d, b);
            if (Store.str(d, Store.OWNER) != null) {
                s.changed("mojios", d);
            }
            return Store.out(d);
        });
        r.open("POST", "setup", "devices/{imei}/vehicle", q -> {
            JsonObject d = deviceOr404(s, q.p("imei"));
            String vid = Store.str(d, "VehicleId");
            JsonObject target = vid != null && s.col("vehicles").containsKey(vid) ? s.col("vehicles").get(vid) : d.getAsJsonObject("$vehicle");
            JsonObject report = q.obj();
            // a device reports voltages in volts
            JsonObject battery = Store.objOf(report, "Battery");
            if (battery != null && Store.el(battery, "VoltageUnit") == null) {
                Store.put(battery, "VoltageUnit", "Volts");
            }
            Store.merge(target, report);
            contact(s, target);
            if (target != d.getAsJsonObject("$vehicle")) {
                s.changed("vehicles", target);
            }
            return Store.out(target);
        });
        r.open("POST", "setup", "trips", q -> {
            JsonObject t = q.obj();
            JsonObject d = deviceOr404(s, Store.str(t, "IMEI"));
            if (Store.str(d, "VehicleId") == null) {
                throw new Http.HttpError(409, "The device is not claimed");
            }
            t.remove(Store.key(t, "IMEI"));
            Store.put(t, "MojioId", Store.str(d, "Id"));
            Store.put(t, "VehicleId", Store.str(d, "VehicleId"));
            if (Store.el(t, "Tags") == null) {
                Store.put(t, "Tags", new JsonArray());
            }
            JsonElement sv = Store.el(t, "SpeedingViolations");
            if (sv != null) {
                t.remove(Store.key(t, "SpeedingViolations"));
                t.add("$speedingViolations", sv);
            }
            // a device reports speeds in km/h
            JsonObject maxSpeed = Store.objOf(t, "MaxSpeed");
            if (maxSpeed != null && Store.el(maxSpeed, "SpeedUnit") == null) {
                Store.put(maxSpeed, "SpeedUnit", "KilometersPerHour");
                Store.put(maxSpeed, "BaseSpeedUnit", "KilometersPerHour");
            }
            s.add("trips", t, "Id");
            // A trip without an end is the vehicle's current one until a completed trip is given.
            JsonObject v = s.col("vehicles").get(Store.str(d, "VehicleId"));
            Store.put(v, "CurrentTrip", Store.el(t, "EndTimestamp") == null ? Store.str(t, "Id") : null);
            contact(s, v);
            s.changed("vehicles", v);
            return Store.out(t);
        });
        r.open("POST", "setup", "readings", q -> {
            JsonObject reading = q.obj();
            Store.put(reading, "VehicleId", vehicleOf(s, reading));
            return Store.out(s.add("readings", reading, "Id"));
        });
        r.open("POST", "setup", "timeline", q -> {
            JsonObject e = q.obj();
            Store.put(e, "vehicleId", vehicleOf(s, e));
            e.remove(Store.key(e, "IMEI") == null ? "IMEI" : Store.key(e, "IMEI"));
            if (Store.el(e, "startTimeAsLong") == null) {
                Long at = Store.millis(Store.el(e, "startTime", "published"));
                Store.put(e, "startTimeAsLong", at == null ? s.now() : at);
            }
            return Store.out(s.add("timeline", e, "id"));
        });
        r.open("POST", "setup", "activities", q -> {
            JsonObject a = q.obj();
            a.addProperty("$vehicleId", vehicleOf(s, a));
            a.remove(Store.key(a, "IMEI") == null ? "IMEI" : Store.key(a, "IMEI"));
            return Store.out(s.add("activities", a, "Id"));
        });
        r.open("POST", "setup", "vins", q -> keyed(s, "vins", q.obj(), "VIN"));
        r.open("POST", "setup", "dtcs", q -> keyed(s, "dtcs", q.obj(), "code"));
        r.open("POST", "setup", "serviceschedules", q -> {
            JsonObject sched = q.obj();
            String key = Store.str(sched, "vin") != null ? Store.str(sched, "vin").toUpperCase() : Store.str(sched, "vehicleId");
            if (key == null) {
                throw new Http.HttpError(400, "vin or vehicleId is required");
            }
            s.col("serviceSchedules").put(key, sched);
            return sched;
        });
        r.open("POST", "setup", "tirescans", q -> keyed(s, "tireScans", q.obj(), "tireLocation"));
        r.open("POST", "setup", "catalogue", q -> Store.out(s.add("catalogue", q.obj(), "$id")));
        r.open("POST", "setup", "parking", q -> Store.out(s.add("parkingSpots", q.obj(), "Id")));
        r.open("POST", "setup", "billing", q -> {
            s.billingPaid = Store.bool(q.obj(), "paid");
            return AccountRoutes.message(s.billingPaid ? "Billing pays" : "Billing declines");
        });
        r.open("POST", "setup", "clock", q -> {
            Long now = Store.millis(Store.el(q.obj(), "now"));
            s.fixedNow = now;
            return AccountRoutes.message(now == null ? "System clock" : "Clock fixed at " + Store.iso(now));
        });
        r.open("POST", "setup", "roadside/areas", q -> Store.out(s.add("roadsideAreas", q.obj(), "$id")));
        r.open("POST", "setup", "roadside/credits", q -> {
            JsonObject c = q.obj();
            JsonObject d = deviceOr404(s, Store.str(c, "IMEI"));
            s.col("roadsideCredits").put(Store.str(d, "Id"), c);
            return c;
        });
        r.open("POST", "setup", "roadside/destinations", q -> {
            // kept and answered under the names the app reads
            JsonObject d = q.obj();
            JsonObject at = new JsonObject();
            at.addProperty("Latitude", Store.latLng(d)[0]);
            at.addProperty("Longitude", Store.latLng(d)[1]);
            Store.put(d, "Location", at);
            return Store.out(s.add("towDestinations", d, "Id"));
        });
        r.open("POST", "setup", "roadside/services/{id}", q -> {
            JsonObject req = s.get("roadside", q.p("id"));
            Store.merge(req, q.obj());
            return Store.out(req);
        });
        r.open("POST", "setup", "repairshops", q -> {
            JsonObject shop = q.obj();
            JsonObject details = Store.objOf(shop, "Details");
            if (details != null) {
                shop.remove(Store.key(shop, "Details"));
                shop.add("$details", details);
            }
            return Store.out(s.add("repairShops", shop, "id"));
        });
        r.open("POST", "setup", "gasstations", q -> Store.out(s.add("gasStations", q.obj(), "id")));
        r.open("POST", "setup", "servicelocations", q -> Store.out(s.add("serviceLocations", q.obj(), "$id")));
        r.open("GET", "setup", "outbox", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject m : s.outbox) {
                if ((q.q("kind") == null || q.q("kind").equals(Store.str(m, "kind"))) && (q.q("to") == null || q.q("to").equals(Store.str(m, "to")))) {
                    a.add(m);
                }
            }
            return a;
        });
    }

    /** A device reported now: the server stamps its vehicle's last contact and gateway times. */
    private static void contact(Store s, JsonObject vehicle) {
        Store.put(vehicle, "LastContactTime", SdkTime.of(s.now()));
        Store.put(vehicle, "GatewayTime", SdkTime.of(s.now()));
    }

    static JsonObject device(Store s, String imei) {
        for (JsonObject m : s.col("mojios").values()) {
            if (imei != null && imei.equals(Store.str(m, "IMEI"))) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject deviceOr404(Store s, String imei) {
        JsonObject d = device(s, imei);
        if (d == null) {
            throw new Http.HttpError(404, "No device with IMEI " + imei);
        }
        return d;
    }

    /** The vehicle named by VehicleId, or that of the device named by IMEI. */
    private static String vehicleOf(Store s, JsonObject o) {
        String vid = Store.str(o, "VehicleId");
        if (vid == null) {
            vid = Store.str(deviceOr404(s, Store.str(o, "IMEI")), "VehicleId");
        }
        if (vid == null || !s.col("vehicles").containsKey(vid)) {
            throw new Http.HttpError(404, "No such vehicle");
        }
        return vid;
    }

    private static JsonObject keyed(Store s, String col, JsonObject o, String keyName) {
        String key = Store.str(o, keyName);
        if (key == null) {
            throw new Http.HttpError(400, keyName + " is required");
        }
        s.col(col).put(key.toUpperCase(), o);
        return o;
    }
}
