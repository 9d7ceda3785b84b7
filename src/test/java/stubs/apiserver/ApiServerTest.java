package stubs.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The endpoints whose Retrofit interfaces are not in the build yet (glovebox, roadside, repair shops, service schedules, privacy), over plain HTTP. */
public class ApiServerTest {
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
    public void repairShopsAreTheNearbyOnesGiven() throws IOException {
        c.signUp("max@example.com");
        c.call("POST", "setup/repairshops", "{\"name\":\"Far\",\"latitude\":45.0,\"longitude\":-73.0}");
        String near = c.obj("POST", "setup/repairshops", "{\"name\":\"Near\",\"latitude\":45.51,\"longitude\":-73.56,"
                + "\"Details\":{\"phone\":\"555\"}}").get("id").getAsString();
        JsonArray shops = c.call("GET", "Repairs/shops?latitude=45.5&longitude=-73.56&radiusKilometers=10&userLatitude=45.5&userLongitude=-73.56", null)
                .getAsJsonArray().get(0).getAsJsonArray();
        assertEquals(1, shops.size());
        assertEquals(1.1, shops.get(0).getAsJsonObject().get("distanceKilometers").getAsDouble(), 0.05);
        assertEquals("555", c.obj("GET", "Repairs/shops/" + near, null).get("phone").getAsString());
    }

    @Test
    public void serviceSchedulesComeFromTheProviderAndRecordWhatWasDone() throws IOException {
        c.signUp("ned@example.com");
        String vehicleId = c.claim("356000000000005", "{\"VIN\":\"2T1BURHE0JC012345\"}");
        c.call("POST", "setup/serviceschedules", "{\"vin\":\"2T1BURHE0JC012345\",\"distanceUnit\":\"km\",\"serviceIntervals\":"
                + "[{\"completed\":false,\"distanceKey\":8000,\"serviceItems\":[\"oil\"]}],\"serviceItems\":[{\"itemId\":\"oil\",\"message\":\"Change oil\"}]}");
        c.call("POST", "api/vehicles/" + vehicleId + "/ServiceSchedules", "{\"completedItems\":[],\"distanceKey\":8000}");
        assertTrue(c.obj("GET", "api/vehicles/" + vehicleId + "/ServiceSchedules", null).getAsJsonArray("serviceIntervals")
                .get(0).getAsJsonObject().get("completed").getAsBoolean());
    }

    @Test
    public void privacySettingsAndRequests() throws IOException {
        String id = c.signUp("oz@example.com");
        c.call("POST", "identity/v2/users/" + id + "/privacy", "{\"doNotShare\":true}");
        assertTrue(c.obj("GET", "identity/v2/users/" + id + "/privacy", null).get("doNotShare").getAsBoolean());
        c.call("POST", "identity/v2/users/" + id + "/privacy", "{\"privacyRequest\":\"Report\"}");
        assertEquals("oz@example.com", lastSent("privacy-report").get("to").getAsString());
    }

    private JsonObject lastSent(String kind) throws IOException {
        JsonArray out = c.call("GET", "setup/outbox?kind=" + kind, null).getAsJsonArray();
        return out.get(out.size() - 1).getAsJsonObject();
    }
}
