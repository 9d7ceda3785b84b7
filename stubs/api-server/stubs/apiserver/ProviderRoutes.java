/*
 * Stand-in for the services and servicelink servers and the outside providers behind them:
 * parking (availability and reservations), billing (payment methods, transactions), roadside
 * assistance, repair shops and gas stations. The providers are plain: parking spots, roadside
 * coverage, credits and tow destinations, shops and stations are what the setup calls gave.
 * Billing answers unpaid (a payment is declined) unless a setup call set it paid.
 */
package stubs.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class ProviderRoutes {
    /** The gas types in the order the app numbers them (its sortByFuelType parameter). */
    static final List<String> FUEL_TYPES = Arrays.asList("Unleaded", "Midgrade", "Premium", "Diesel");
    static final List<String> CLOSED_STATUSES = Arrays.asList("Cancelled", "Completed");

    private ProviderRoutes() {
    }

    static void register(Http.Router r, Store s) {
        // ---- parking ----
        r.on("GET", "services", "v2/parking/availability", q -> {
            double lat = q.qdReq("latitude");
            double lng = q.qdReq("longitude");
            double radius = q.qd("radius") == null ? 1 : q.qd("radius");
            long start = time(q.q("startTime"), "startTime");
            long end = time(q.q("endTime"), "endTime");
            if (end <= start) {
                throw new Http.HttpError(400, "endTime must be after startTime");
            }
            List<JsonObject> spots = new ArrayList<>();
            for (JsonObject spot : s.col("parkingSpots").values()) {
                double[] at = Store.latLng(spot);
                if (at != null && Store.km(lat, lng, at[0], at[1]) <= radius) {
                    spots.add(spot);
                }
            }
            spots.sort(Comparator.comparing((JsonObject p) -> Store.km(lat, lng, Store.latLng(p)[0], Store.latLng(p)[1])));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject spot : ApiServer.page(spots, 0, q.qi("top", -1))) {
                JsonObject pop = pop(spot);
                int free = free(s, spot, start, end, null);
                JsonObject a = new JsonObject();
                a.addProperty("StartTime", Store.iso(start));
                a.addProperty("EndTime", Store.iso(end));
                a.addProperty("AvailableNumberOfSpaces", free);
                a.addProperty("Amount", amount(spot, start, end));
                a.addProperty("Currency", Store.str(spot, "Currency"));
                a.addProperty("Available", free > 0);
                a.addProperty("Type", Store.str(spot, "Type"));
                pop.add("AvailabilityDetails", a);
                out.add(pop);
            }
            return VehicleRoutes.list(out);
        });
        r.on("GET", "services", "v2/parking/reservations/upcoming", q -> reservations(s, q, true));
        r.on("GET", "services", "v2/parking/reservations/past", q -> reservations(s, q, false));
        r.on("GET", "services", "v2/parking/reservations/{id}", q -> Store.out(s.owned("reservations", q.p("id"), q.userId)));
        r.on("POST", "services", "v2/parking/reservations", q -> {
            JsonObject b = q.obj();
            JsonObject spot = s.get("parkingSpots", Store.str(b, "ParkingLocationId"));
            long start = time(Store.str(b, "ExpectedStartTimestamp"), "ExpectedStartTimestamp");
            long end = time(Store.str(b, "ExpectedEndTimestamp"), "ExpectedEndTimestamp");
            if (end <= start || end <= s.now()) {
                throw new Http.HttpError(400, "The reservation must end after it starts and in the future");
            }
            if (free(s, spot, start, end, null) <= 0) {
                throw new Http.HttpError(409, "No space available at that time");
            }
            JsonObject method = s.owned("paymentMethods", Store.str(b, "PaymentMethodId"), q.userId);
            JsonObject res = new JsonObject();
            res.addProperty("ParkingLocationId", Store.str(spot, "Id"));
            res.add("ParkingLocation", pop(spot));
            res.addProperty("ReservationId", Store.newId());
            res.addProperty("UserId", q.userId);
            res.addProperty("Confirmation", Store.newId().substring(0, 8).toUpperCase());
            res.addProperty("GateCode", Store.str(spot, "GateCode"));
            res.addProperty("LicensePlate", Store.str(b, "LicensePlate"));
            res.addProperty("ExpectedStartTimestamp", Store.iso(start));
            res.addProperty("ExpectedEndTimestamp", Store.iso(end));
            res.add("CancellationPolicy", Store.el(spot, "CancellationPolicy"));
            res.add("BillingTransaction", charge(s, method, amount(spot, start, end), Store.str(spot, "Currency")));
            res.addProperty(Store.OWNER, q.userId);
            return Store.out(s.add("reservations", res, "Id"));
        });
        r.on("PUT", "services", "v2/parking/reservations/{id}", q -> {
            JsonObject res = s.owned("reservations", q.p("id"), q.userId);
            long start = time(Store.str(res, "ExpectedStartTimestamp"), "ExpectedStartTimestamp");
            long end = time(Store.str(res, "ExpectedEndTimestamp"), "ExpectedEndTimestamp");
            long newEnd = time(Store.str(q.obj(), "ExpectedEndTimestamp"), "ExpectedEndTimestamp");
            if (end <= s.now() || newEnd <= end) {
                throw new Http.HttpError(400, "Only an upcoming reservation can be extended, to a later end");
            }
            JsonObject spot = s.get("parkingSpots", Store.str(res, "ParkingLocationId"));
            if (free(s, spot, end, newEnd, Store.str(res, "Id")) <= 0) {
                throw new Http.HttpError(409, "No space available for the extension");
            }
            JsonObject method = s.owned("paymentMethods", Store.str(Store.objOf(res, "BillingTransaction"), "PaymentMethodToken"), q.userId);
            JsonObject total = charge(s, method, amount(spot, start, newEnd), Store.str(spot, "Currency"));
            res.addProperty("ExpectedEndTimestamp", Store.iso(newEnd));
            res.add("BillingTransaction", total);
            return Store.out(res);
        });
        r.on("DELETE", "services", "v2/parking/reservations/{id}", q -> {
            JsonObject res = s.owned("reservations", q.p("id"), q.userId);
            if (time(Store.str(res, "ExpectedStartTimestamp"), "start") <= s.now()) {
                throw new Http.HttpError(400, "A started reservation cannot be cancelled");
            }
            s.col("reservations").remove(q.p("id"));
            return null;
        });

        // ---- billing ----
        r.on("GET", "services", "v2/billing/paymentmethods", q -> VehicleRoutes.list(s.ownedBy("paymentMethods", q.userId)));
        r.on("GET", "services", "v2/billing/paymentmethods/{id}", q -> Store.out(s.owned("paymentMethods", q.p("id"), q.userId)));
        r.on("DELETE", "services", "v2/billing/paymentmethods/{id}", q -> {
            JsonObject m = s.owned("paymentMethods", q.p("id"), q.userId);
            s.col("paymentMethods").remove(q.p("id"));
            List<JsonObject> rest = s.ownedBy("paymentMethods", q.userId);
            if (Store.bool(m, "IsDefault") && !rest.isEmpty()) {
                rest.get(0).addProperty("IsDefault", true);
            }
            return null;
        });
        r.on("POST", "services", "v2/billing/creditcard", q -> {
            JsonObject b = q.obj();
            String number = String.valueOf(Store.str(b, "cardNumber")).replaceAll("[\\s-]", "");
            if (!number.matches("\\d{12,19}")) {
                throw new Http.HttpError(400, "Invalid card number");
            }
            int month = Integer.parseInt(String.valueOf(Store.str(b, "expirationMonth")).replaceAll("\\D", "0"));
            int year = Integer.parseInt(String.valueOf(Store.str(b, "expirationYear")).replaceAll("\\D", "0"));
            year = year < 100 ? 2000 + year : year;
            java.util.Calendar now = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
            now.setTimeInMillis(s.now());
            boolean expired = year < now.get(java.util.Calendar.YEAR)
                    || (year == now.get(java.util.Calendar.YEAR) && month < now.get(java.util.Calendar.MONTH) + 1);
            JsonObject m = new JsonObject();
            m.addProperty("PaymentGatewayType", "Plain");
            m.addProperty("CreditCardType", cardType(number));
            m.addProperty("IsDefault", s.ownedBy("paymentMethods", q.userId).isEmpty());
            m.addProperty("MaskedNumber", "**** **** **** " + number.substring(number.length() - 4));
            m.addProperty("IsExpired", expired);
            m.addProperty("ExpiryMonth", String.format("%02d", month));
            m.addProperty("ExpiryYear", String.valueOf(year));
            m.addProperty("CountryCode", Store.str(b, "countryCode"));
            m.addProperty("ZipCode", Store.str(b, "zipCode"));
            m.addProperty(Store.OWNER, q.userId);
            return Store.out(s.add("paymentMethods", m, "Id"));
        });
        r.on("POST", "services", "v2/billing/transaction", q -> {
            JsonObject b = q.obj();
            String methodId = Store.str(b, "PaymentMethodId", "PaymentMethodToken");
            List<JsonObject> methods = s.ownedBy("paymentMethods", q.userId);
            JsonObject method = methodId != null ? s.owned("paymentMethods", methodId, q.userId) : methods.isEmpty() ? null : methods.get(0);
            if (method == null) {
                throw new Http.HttpError(400, "No payment method");
            }
            Double amount = Store.dbl(b, "Amount");
            JsonObject t = transaction(s, method, amount == null ? 0 : amount, Store.str(b, "CurrencyCode", "Currency"));
            JsonObject o = new JsonObject();
            o.addProperty("TransactionId", Store.str(t, "Id"));
            o.addProperty("Status", Store.str(t, "Status"));
            return o;
        });

        // ---- roadside ----
        r.on("GET", "services", "v2/roadside/allstate/availability", q -> covered(s, q.qdReq("latitude"), q.qdReq("longitude")));
        r.on("GET", "services", "v2/roadside/allstate/towdestinations", q -> {
            double lat = q.qdReq("latitude");
            double lng = q.qdReq("longitude");
            ownedMojio(s, q, q.q("mojioId"));
            List<JsonObject> out = new ArrayList<>(s.col("towDestinations").values());
            out.sort(Comparator.comparing((JsonObject d) -> Store.km(lat, lng, Store.latLng(d)[0], Store.latLng(d)[1])));
            return Store.outAll(out);
        });
        r.on("GET", "services", "v2/roadside/allstate/credits", q -> credits(s, ownedMojio(s, q, q.q("mojioId"))));
        r.on("POST", "services", "v2/roadside/allstate/services", q -> {
            JsonObject info = q.obj();
            JsonObject mojio = ownedMojio(s, q, Store.str(info, "MojioId"));
            double[] at = Store.latLng(info);
            if (at == null || !covered(s, at[0], at[1])) {
                throw new Http.HttpError(400, "Roadside assistance is not available at this location");
            }
            JsonObject credits = credits(s, mojio);
            JsonObject req = new JsonObject();
            req.addProperty("UserId", q.userId);
            req.addProperty("RequestDate", Store.iso(s.now()));
            req.add("ServiceRequestInfo", info);
            req.addProperty("Eta", 0.0);
            req.addProperty("Status", "NewJob");
            req.addProperty("ServiceType", Store.str(info, "ServiceType"));
            req.addProperty("PaidByUser", credits.get("CreditsAvailable").getAsInt() <= 0);
            req.addProperty("vehicleVin", Store.str(info, "Vin"));
            req.addProperty("$mojioId", Store.str(mojio, "Id"));
            req.addProperty(Store.OWNER, q.userId);
            return Store.out(s.add("roadside", req, "Id"));
        });
        r.on("GET", "services", "v2/roadside/allstate/services", q -> Store.outAll(VehicleRoutes.query(q, s.ownedBy("roadside", q.userId))));
        r.on("GET", "services", "v2/roadside/allstate/services/current", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject req : s.ownedBy("roadside", q.userId)) {
                if (!CLOSED_STATUSES.contains(Store.str(req, "Status"))) {
                    out.add(req);
                }
            }
            return Store.outAll(VehicleRoutes.query(q, out));
        });
        r.on("GET", "services", "v2/roadside/allstate/services/{id}", q -> Store.out(s.owned("roadside", q.p("id"), q.userId)));
        r.on("DELETE", "services", "v2/roadside/allstate/services/{id}", q -> {
            JsonObject req = s.owned("roadside", q.p("id"), q.userId);
            if (CLOSED_STATUSES.contains(Store.str(req, "Status"))) {
                throw new Http.HttpError(409, "The request is already " + Store.str(req, "Status"));
            }
            req.addProperty("Status", "Cancelled");
            return null;
        });

        // ---- repair shops and gas stations (servicelink; root paths) ----
        r.on("GET", "root", "Repairs/shops", q -> {
            double lat = q.qd("latitude") != null ? q.qd("latitude") : q.qdReq("userLatitude");
            double lng = q.qdReq("longitude");
            double radius = q.qd("radiusKilometers") == null ? 10 : q.qd("radiusKilometers");
            Double userLat = q.qd("userLatitude");
            Double userLng = q.qd("userLongitude");
            return nearby(s.col("repairShops").values(), lat, lng, radius, userLat == null ? lat : userLat,
                    userLng == null ? lng : userLng, null);
        });
        r.on("GET", "root", "Repairs/shops/{id}", q -> {
            JsonObject shop = s.get("repairShops", q.p("id"));
            JsonObject details = Store.objOf(shop, "$details");
            JsonObject o = details == null ? new JsonObject() : Store.out(details);
            o.addProperty("Id", q.p("id"));
            return o;
        });
        r.on("GET", "root", "Fuel/stations/location", q -> {
            double lat = q.qdReq("latitude");
            double lng = q.qdReq("longitude");
            Double userLat = q.qd("userLatitude");
            Double userLng = q.qd("userLongitude");
            // no radius, or 0, is the API's default one (~5 miles)
            Double asked = q.qd("radiusKilometers");
            double radius = asked == null || asked == 0 ? 8.04672 : asked;
            return nearby(s.col("gasStations").values(), lat, lng, radius, userLat == null ? lat : userLat,
                    userLng == null ? lng : userLng, fuel(q));
        });
        r.on("GET", "root", "Fuel/stations/postalCode", q -> {
            List<JsonObject> out = new ArrayList<>();
            String code = String.valueOf(q.q("postalCode")).replace(" ", "");
            for (JsonObject st : s.col("gasStations").values()) {
                if (code.equalsIgnoreCase(String.valueOf(Store.str(st, "postalCode")).replace(" ", ""))) {
                    out.add(st);
                }
            }
            return byPrice(out, fuel(q));
        });
        r.on("GET", "root", "Fuel/stations/region", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : s.col("gasStations").values()) {
                if (String.valueOf(q.q("city")).equalsIgnoreCase(Store.str(st, "city"))
                        && String.valueOf(q.q("state")).equalsIgnoreCase(Store.str(st, "region"))) {
                    out.add(st);
                }
            }
            return byPrice(out, fuel(q));
        });
    }

    private static long time(String iso, String name) {
        Long t = Store.millis(iso);
        if (t == null) {
            throw new Http.HttpError(400, "Missing or invalid " + name);
        }
        return t;
    }

    /** The spot as the app's Pop: Id, Name, Address, Details, Geolocation, amenities and photo. */
    private static JsonObject pop(JsonObject spot) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"Id", "LocationId", "Details", "Name", "Ammenities", "FacilityPhoto", "Geolocation", "Address"}) {
            if (Store.el(spot, k) != null) {
                p.add(k, Store.el(spot, k).deepCopy());
            }
        }
        return p;
    }

    /** Spaces at the spot less the reservations that overlap start..end (other than skipId). */
    private static int free(Store s, JsonObject spot, long start, long end, String skipId) {
        int taken = 0;
        for (JsonObject res : s.col("reservations").values()) {
            if (!Store.str(spot, "Id").equals(Store.str(res, "ParkingLocationId")) || Store.str(res, "Id").equals(skipId)) {
                continue;
            }
            long rs = time(Store.str(res, "ExpectedStartTimestamp"), "start");
            long re = time(Store.str(res, "ExpectedEndTimestamp"), "end");
            if (rs < end && start < re) {
                taken++;
            }
        }
        Double spaces = Store.dbl(spot, "Spaces");
        return (spaces == null ? 0 : spaces.intValue()) - taken;
    }

    /** Hourly rate times the hours begun. */
    private static double amount(JsonObject spot, long start, long end) {
        Double rate = Store.dbl(spot, "HourlyRate");
        long hours = (end - start + 3_599_999L) / 3_600_000L;
        return rate == null ? 0 : Math.round(rate * hours * 100) / 100.0;
    }

    /** A charge on the method; a declined one (billing unpaid) is answered 402. */
    private static JsonObject charge(Store s, JsonObject method, double amount, String currency) {
        JsonObject t = transaction(s, method, amount, currency);
        if (!"Paid".equals(Store.str(t, "Status"))) {
            throw new Http.HttpError(402, "Payment declined");
        }
        return t;
    }

    private static JsonObject transaction(Store s, JsonObject method, double amount, String currency) {
        JsonObject t = new JsonObject();
        t.addProperty("CreatedAt", Store.iso(s.now()));
        t.addProperty("Amount", amount);
        t.addProperty("CurrencyCode", currency);
        t.addProperty("PaymentMethodToken", Store.str(method, "Id"));
        t.addProperty("Status", s.billingPaid && !Store.bool(method, "IsExpired") ? "Paid" : "Unpaid");
        t.addProperty(Store.OWNER, Store.str(method, Store.OWNER));
        return Store.out(s.add("transactions", t, "Id"));
    }

    private static JsonObject reservations(Store s, Http.Req q, boolean upcoming) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : s.ownedBy("reservations", q.userId)) {
            if ((time(Store.str(res, "ExpectedEndTimestamp"), "end") > s.now()) == upcoming) {
                out.add(res);
            }
        }
        Comparator<JsonObject> byStart = Comparator.comparing((JsonObject res) -> time(Store.str(res, "ExpectedStartTimestamp"), "start"));
        out.sort(upcoming ? byStart : byStart.reversed());
        return VehicleRoutes.list(ApiServer.page(out, q.qi("skip", 0), q.qi("top", -1)));
    }

    private static String cardType(String number) {
        if (number.startsWith("4")) {
            return "Visa";
        }
        if (number.matches("5[1-5].*|2[2-7].*")) {
            return "MasterCard";
        }
        if (number.matches("3[47].*")) {
            return "AmericanExpress";
        }
        if (number.startsWith("6")) {
            return "Discover";
        }
        return "Unknown";
    }

    private static JsonObject ownedMojio(Store s, Http.Req q, String mojioId) {
        if (mojioId == null) {
            throw new Http.HttpError(400, "mojioId is required");
        }
        return s.owned("mojios", mojioId, q.userId);
    }

    /** Inside one of the coverage areas given by setup. */
    private static boolean covered(Store s, double lat, double lng) {
        for (JsonObject area : s.col("roadsideAreas").values()) {
            double[] c = Store.latLng(area);
            Double radius = Store.dbl(area, "RadiusKm");
            if (c != null && radius != null && Store.km(lat, lng, c[0], c[1]) <= radius) {
                return true;
            }
        }
        return false;
    }

    /** Credits given for the device less the requests made with it. */
    private static JsonObject credits(Store s, JsonObject mojio) {
        JsonObject given = s.col("roadsideCredits").get(Store.str(mojio, "Id"));
        int total = given == null || Store.dbl(given, "Credits") == null ? 0 : Store.dbl(given, "Credits").intValue();
        int used = 0;
        for (JsonObject req : s.col("roadside").values()) {
            if (Store.str(mojio, "Id").equals(Store.str(req, "$mojioId")) && !"Cancelled".equals(Store.str(req, "Status"))) {
                used++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("CreditsAvailable", Math.max(0, total - used));
        o.addProperty("CreditsUsed", used);
        o.addProperty("Status", given == null ? "NotEnrolled" : "Active");
        return o;
    }

    private static String fuel(Http.Req q) {
        int i = q.qi("sortByFuelType", 0);
        if (i < 0 || i >= FUEL_TYPES.size()) {
            throw new Http.HttpError(400, "Unknown sortByFuelType " + i);
        }
        return FUEL_TYPES.get(i);
    }

    /** Places within radius of lat/lng, each with its distance from the user, nearest (or cheapest) first, as one group. */
    private static JsonArray nearby(Iterable<JsonObject> places, double lat, double lng, double radius, double userLat,
                                    double userLng, String fuel) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : places) {
            double[] at = Store.latLng(p);
            if (at != null && Store.km(lat, lng, at[0], at[1]) <= radius) {
                JsonObject o = Store.out(p);
                o.addProperty("distanceKilometers", Math.round(Store.km(userLat, userLng, at[0], at[1]) * 1000) / 1000.0);
                out.add(o);
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> o.get("distanceKilometers").getAsDouble()));
        if (fuel != null) {
            return byPrice(out, fuel);
        }
        JsonArray group = new JsonArray();
        for (JsonObject o : out) {
            group.add(o);
        }
        JsonArray groups = new JsonArray();
        groups.add(group);
        return groups;
    }

    /** One group of stations, those selling the fuel first and cheapest first (stable for the rest). */
    private static JsonArray byPrice(List<JsonObject> stations, String fuel) {
        List<JsonObject> sorted = new ArrayList<>(stations);
        sorted.sort(Comparator.comparing((JsonObject st) -> price(st, fuel)));
        JsonArray group = new JsonArray();
        for (JsonObject st : sorted) {
            group.add(Store.out(st));
        }
        JsonArray groups = new JsonArray();
        groups.add(group);
        return groups;
    }

    private static double price(JsonObject station, String fuel) {
        for (JsonElement e : Store.arr(station, "fuelPrices")) {
            JsonObject p = e.getAsJsonObject();
            Double v = Store.dbl(Store.objOf(p, "price"), "value");
            if (fuel.equalsIgnoreCase(Store.str(p, "name")) && v != null) {
                return v;
            }
        }
        return Double.MAX_VALUE;
    }
}
