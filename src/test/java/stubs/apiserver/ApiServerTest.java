package stubs.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One short test a group of the endpoints the app calls through its own Retrofit interfaces (not in the build yet), over plain HTTP. */
public class ApiServerTest {
    private static final long HOUR = 3_600_000L;
    private ServerClient c;

    @Before
    public void start() throws IOException {
        c = new ServerClient();
    }

    @After
    public void stop() {
        c.stop();
    }

    @Test
    public void tripsAreFilteredTaggedPutOnTheTimelineAndExported() throws IOException {
        c.signUp("eve@example.com");
        String vehicleId = c.claim("356000000000002", "{}");
        c.call("POST", "setup/trips", "{\"IMEI\":\"356000000000002\",\"StartTimestamp\":1000000,\"EndTimestamp\":2000000,\"Distance\":{\"Value\":16.09}}");
        String late = c.obj("POST", "setup/trips", "{\"IMEI\":\"356000000000002\",\"StartTimestamp\":9000000}").get("Id").getAsString();

        assertEquals(1, c.obj("GET", "api/trips?vehicleId=" + vehicleId + "&completed=true&limit=5&offset=0", null).getAsJsonArray("Data").size());

        c.call("POST", "api/trips/" + late + "/tags/business?vehicleId=" + vehicleId, null);
        assertEquals(1, c.obj("GET", "api/trips?vehicleId=" + vehicleId + "&tags=business", null).getAsJsonArray("Data").size());
        JsonArray timeline = c.obj("GET", "api/timeline/assets/" + vehicleId + "?to=" + Store.iso(3000000) + "&take=10", null).getAsJsonArray("Data");
        assertEquals("TripCompleted", timeline.get(0).getAsJsonObject().get("timelineType").getAsString());

        c.call("POST", "api/TripSummaries/exports", "{\"displayInMetric\":false,\"vehicles\":[\"" + vehicleId + "\"],\"format\":\"csv\"}");
        assertTrue(lastSent("trip-export").getAsJsonObject("data").get("content").getAsString().contains(",10.00,"));
    }

    @Test
    public void sosAlertGoesToEachContactAndIncidentsCanBeAborted() throws IOException {
        c.signUp("gil@example.com");
        String vehicleId = c.claim("356000000000003", "{\"Location\":{\"Lat\":49.28,\"Lng\":-123.12}}");
        c.call("POST", "api/sos/alert/vehicle/" + vehicleId, null);
        assertEquals(400, c.status);
        c.call("POST", "api/sos/contacts", "{\"Name\":\"Mum\",\"PhoneNumber\":\"+15550002\"}");
        c.call("POST", "api/sos/message", "{\"CustomMessage\":\"Help\",\"EnableCustomMessage\":true}");
        c.call("POST", "api/sos/alert/vehicle/" + vehicleId, null);
        assertTrue(lastSent("sos").get("text").getAsString().startsWith("Help https://maps.google.com/?q=49.28,-123.12"));

        String incident = c.obj("POST", "emergency/incidents", "{\"Lat\":49.0,\"Lng\":-123.0}").get("id").getAsString();
        c.call("PATCH", "emergency/incidents/" + incident, null);
        assertTrue(c.call("GET", "emergency/incidents", null).getAsJsonArray().get(0).getAsJsonObject().get("isAborted").getAsBoolean());
    }

    @Test
    public void gloveboxListsTheUsersDocumentsOfTheAskedTypes() throws IOException {
        c.signUp("hal@example.com");
        String id = c.obj("POST", "api/Glovebox", "{\"name\":\"Lunch\",\"type\":\"Receipt\"}").get("id").getAsString();
        c.call("POST", "api/Glovebox", "{\"name\":\"Card\",\"type\":\"DriversLicense\"}");
        c.call("PUT", "api/Glovebox/" + id, "{\"notes\":\"tip\"}");
        JsonArray receipts = c.obj("GET", "api/Glovebox?types=Receipt&top=100", null).getAsJsonArray("Data");
        assertEquals(1, receipts.size());
        assertEquals("tip", receipts.get(0).getAsJsonObject().get("notes").getAsString());
        c.signUp("ida@example.com");
        assertEquals(0, c.obj("GET", "api/Glovebox?types=Receipt", null).getAsJsonArray("Data").size());
    }

    @Test
    public void imagesAreStoredAndTireScansAnswerWhatTheProviderGave() throws IOException {
        c.signUp("jo@example.com");
        byte[] photo = {1, 2, 3};
        String id = c.upload("images/images?encrypted=true", photo).getAsJsonObject().get("Id").getAsString();
        JsonObject meta = c.send(new Request.Builder().url(c.base + "images/images/" + id).header("x-mojio-version", "2019-07-18")).getAsJsonObject();
        assertEquals("image/jpeg", meta.get("ContentType").getAsString());
        try (okhttp3.Response r = c.http.newCall(new Request.Builder().url(c.base + "images//images/" + id)
                .header("Authorization", "Bearer " + c.token).build()).execute()) {
            assertArrayEquals(photo, r.body().bytes());
        }
        assertEquals("NotATire", c.upload("images/images/tires/FrontLeft", photo).getAsJsonObject().get("status").getAsString());
        c.call("POST", "setup/tirescans", "{\"tireLocation\":\"FrontLeft\",\"status\":\"WearFound\",\"labelledResult\":\"2/32\"}");
        assertEquals("WearFound", c.upload("images/images/tires/FrontLeft", photo).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void parkingIsReservedOnlyWhenBillingPays() throws IOException {
        c.signUp("kim@example.com");
        String card = c.obj("POST", "services/v2/billing/creditcard", "{\"cardNumber\":\"4111111111111111\",\"expirationMonth\":\"12\","
                + "\"expirationYear\":\"2099\",\"cvv\":\"123\",\"countryCode\":\"US\",\"zipCode\":\"98101\"}").get("Id").getAsString();
        String spot = c.obj("POST", "setup/parking", "{\"Name\":\"Lot A\",\"Geolocation\":{\"Latitude\":47.6,\"Longitude\":-122.3},"
                + "\"Spaces\":1,\"HourlyRate\":2.5,\"Currency\":\"USD\"}").get("Id").getAsString();
        long start = System.currentTimeMillis() + HOUR;
        String times = "\"ExpectedStartTimestamp\":\"" + Store.iso(start) + "\",\"ExpectedEndTimestamp\":\"" + Store.iso(start + 2 * HOUR) + "\"";
        String reservation = "{\"ParkingLocationId\":\"" + spot + "\",\"PaymentMethodId\":\"" + card + "\"," + times + "}";
        String availability = "services/v2/parking/availability?latitude=47.6&longitude=-122.3&radius=1&top=5&startTime="
                + Store.iso(start) + "&endTime=" + Store.iso(start + HOUR);

        JsonObject pop = c.obj("GET", availability, null).getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals(2.5, pop.getAsJsonObject("AvailabilityDetails").get("Amount").getAsDouble(), 0);
        c.call("POST", "services/v2/parking/reservations", reservation);
        assertEquals(402, c.status);
        c.call("POST", "setup/billing", "{\"paid\":true}");
        JsonObject made = c.obj("POST", "services/v2/parking/reservations", reservation);
        assertEquals("Paid", made.getAsJsonObject("BillingTransaction").get("Status").getAsString());
        assertEquals(1, c.obj("GET", "services/v2/parking/reservations/upcoming?top=10", null).getAsJsonArray("Data").size());
        assertFalse(c.obj("GET", availability, null).getAsJsonArray("Data").get(0).getAsJsonObject()
                .getAsJsonObject("AvailabilityDetails").get("Available").getAsBoolean());
    }

    @Test
    public void roadsideAnswersFromCoverageCreditsAndDispatch() throws IOException {
        c.signUp("lee@example.com");
        c.claim("356000000000004", "{}");
        String mojio = c.obj("GET", "api/v2/mojios", null).getAsJsonArray("Data").get(0).getAsJsonObject().get("Id").getAsString();
        assertFalse(c.call("GET", "services/v2/roadside/allstate/availability?latitude=40.7&longitude=-74.0", null).getAsBoolean());
        c.call("POST", "setup/roadside/areas", "{\"Latitude\":40.7,\"Longitude\":-74.0,\"RadiusKm\":50}");
        c.call("POST", "setup/roadside/credits", "{\"IMEI\":\"356000000000004\",\"Credits\":1}");
        assertTrue(c.call("GET", "services/v2/roadside/allstate/availability?latitude=40.7&longitude=-74.0", null).getAsBoolean());

        String info = "{\"MojioId\":\"" + mojio + "\",\"Location\":{\"Latitude\":40.71,\"Longitude\":-74.0},\"ServiceType\":\"Tow\"}";
        JsonObject req = c.obj("POST", "services/v2/roadside/allstate/services", info);
        assertFalse(req.get("PaidByUser").getAsBoolean());
        assertEquals(0, c.obj("GET", "services/v2/roadside/allstate/credits?mojioId=" + mojio, null).get("CreditsAvailable").getAsInt());
        String id = req.get("Id").getAsString();
        c.call("POST", "setup/roadside/services/" + id, "{\"Status\":\"EnRoute\",\"Eta\":15}");
        assertEquals("EnRoute", c.obj("GET", "services/v2/roadside/allstate/services/" + id, null).get("Status").getAsString());
        c.call("DELETE", "services/v2/roadside/allstate/services/" + id, null);
        assertEquals(0, c.call("GET", "services/v2/roadside/allstate/services/current", null).getAsJsonArray().size());
    }

    @Test
    public void repairShopsAndGasStationsAreTheNearbyOnesGiven() throws IOException {
        c.signUp("max@example.com");
        c.call("POST", "setup/repairshops", "{\"name\":\"Far\",\"latitude\":45.0,\"longitude\":-73.0}");
        String near = c.obj("POST", "setup/repairshops", "{\"name\":\"Near\",\"latitude\":45.51,\"longitude\":-73.56,"
                + "\"Details\":{\"phone\":\"555\"}}").get("id").getAsString();
        JsonArray shops = c.call("GET", "Repairs/shops?latitude=45.5&longitude=-73.56&radiusKilometers=10&userLatitude=45.5&userLongitude=-73.56", null)
                .getAsJsonArray().get(0).getAsJsonArray();
        assertEquals(1, shops.size());
        assertEquals(1.1, shops.get(0).getAsJsonObject().get("distanceKilometers").getAsDouble(), 0.05);
        assertEquals("555", c.obj("GET", "Repairs/shops/" + near, null).get("phone").getAsString());

        c.call("POST", "setup/gasstations", "{\"name\":\"Dear\",\"latitude\":45.5,\"longitude\":-73.56,\"postalCode\":\"H2X 1Y4\","
                + "\"fuelPrices\":[{\"name\":\"Diesel\",\"price\":{\"value\":1.9}}]}");
        c.call("POST", "setup/gasstations", "{\"name\":\"Cheap\",\"latitude\":45.52,\"longitude\":-73.56,\"postalCode\":\"H2X1Y4\","
                + "\"fuelPrices\":[{\"name\":\"Diesel\",\"price\":{\"value\":1.5}}]}");
        JsonArray stations = c.call("GET", "Fuel/stations/location?latitude=45.5&longitude=-73.56&radiusKilometers=8.04672&sortByFuelType=3", null)
                .getAsJsonArray().get(0).getAsJsonArray();
        assertEquals("Cheap", stations.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(2, c.call("GET", "Fuel/stations/postalCode?postalCode=H2X1Y4&sortByFuelType=0", null).getAsJsonArray().get(0).getAsJsonArray().size());
    }

    @Test
    public void schedulesCataloguesAndDtcTextsComeFromTheProvider() throws IOException {
        c.signUp("ned@example.com");
        String vehicleId = c.claim("356000000000005", "{\"VIN\":\"2T1BURHE0JC012345\"}");
        c.call("POST", "setup/serviceschedules", "{\"vin\":\"2T1BURHE0JC012345\",\"distanceUnit\":\"km\",\"serviceIntervals\":"
                + "[{\"completed\":false,\"distanceKey\":8000,\"serviceItems\":[\"oil\"]}],\"serviceItems\":[{\"itemId\":\"oil\",\"message\":\"Change oil\"}]}");
        c.call("POST", "api/vehicles/" + vehicleId + "/ServiceSchedules", "{\"completedItems\":[],\"distanceKey\":8000}");
        assertTrue(c.obj("GET", "api/vehicles/" + vehicleId + "/ServiceSchedules", null).getAsJsonArray("serviceIntervals")
                .get(0).getAsJsonObject().get("completed").getAsBoolean());

        c.call("POST", "setup/catalogue", "{\"year\":\"2018\",\"make\":\"Toyota\",\"model\":\"Corolla\",\"color\":\"Red\",\"url\":\"u1\"}");
        c.call("POST", "setup/catalogue", "{\"year\":\"2019\",\"make\":\"Honda\",\"model\":\"Civic\",\"color\":\"Blue\",\"url\":\"u2\"}");
        assertEquals("2019", c.call("GET", "vehicledetails/years", null).getAsJsonArray().get(0).getAsString());
        assertEquals("Corolla", c.call("GET", "vehicledetails/models?make=Toyota&year=2018", null).getAsJsonArray()
                .get(0).getAsJsonObject().get("model").getAsString());

        c.call("POST", "setup/dtcs", "{\"code\":\"P0301\",\"description\":\"Misfire\"}");
        assertEquals("Misfire", c.obj("GET", "api/Repairs/dtcsdetails?vin=x&dtcs=P0301&dtcs=P9999&latitude=0&longitude=0", null)
                .getAsJsonArray("Data").get(0).getAsJsonObject().get("description").getAsString());
    }

    @Test
    public void privacySettingsAndAccountDeletion() throws IOException {
        String id = c.signUp("oz@example.com");
        c.call("POST", "identity/v2/users/" + id + "/privacy", "{\"doNotShare\":true}");
        assertTrue(c.obj("GET", "identity/v2/users/" + id + "/privacy", null).get("doNotShare").getAsBoolean());
        c.call("POST", "identity/v2/users/" + id + "/privacy", "{\"privacyRequest\":\"Report\"}");
        assertEquals("oz@example.com", lastSent("privacy-report").get("to").getAsString());

        c.claim("356000000000006", "{}");
        c.call("DELETE", "api/v2/users/" + id + "?permanent=true", null);
        assertEquals(403, c.status);
        assertEquals("invalid_scope", c.signIn("oz@example.com", "secret12", "full everything").get("error").getAsString());
        c.token = c.signIn("oz@example.com", "secret12", "full restricted,delete:user").get("access_token").getAsString();
        c.call("DELETE", "api/v2/users/" + id + "?permanent=true", null);
        assertEquals(204, c.status);
        c.call("GET", "api/v2/me", null);
        assertEquals(401, c.status);
        c.signUp("pat@example.com");
        c.call("PUT", "api/v2/mojios", "{\"IMEI\":\"356000000000006\"}");
        assertEquals(200, c.status);
    }

    private JsonObject lastSent(String kind) throws IOException {
        JsonArray out = c.call("GET", "setup/outbox?kind=" + kind, null).getAsJsonArray();
        return out.get(out.size() - 1).getAsJsonObject();
    }
}
