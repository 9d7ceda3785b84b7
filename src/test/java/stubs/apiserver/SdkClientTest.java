package stubs.apiserver;

import io.moj.java.sdk.Environment;
import io.moj.java.sdk.MojioClient;
import io.moj.java.sdk.Query;
import io.moj.java.sdk.auth.AccessToken;
import io.moj.java.sdk.auth.Authenticator;
import io.moj.java.sdk.model.Mojio;
import io.moj.java.sdk.model.Trip;
import io.moj.java.sdk.model.User;
import io.moj.java.sdk.model.push.Observer;
import io.moj.java.sdk.model.values.Aggregate;
import io.moj.java.sdk.model.push.Transport;
import io.moj.java.sdk.model.request.ForgotPasswordRequest;
import io.moj.java.sdk.model.request.RegistrationRequest;
import io.moj.java.sdk.model.request.ResetPasswordRequest;
import io.moj.java.sdk.model.response.AuthResponse;
import io.moj.java.sdk.websocket.MojioWebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The endpoints the app reaches through the io.moj.java.sdk stand-in, called through it. */
public class SdkClientTest {
    private ServerClient setup;
    private MojioClient client;
    private final TokenHolder tokens = new TokenHolder();

    @Before
    public void start() throws IOException {
        setup = new ServerClient();
        // the custom environment as the app builds it from its preferences
        final Map<String, String> urls = setup.server.customEnvironmentUrls();
        Environment env = new Environment() {
            public String getAccountsUrl() { return urls.get("ENVIRONMENT_URL_IDENTITY"); }
            public String getPasswordRecoveryUrl() { return getAccountsUrl() + "/account/forgot-password"; }
            public String getApiUrl() { return urls.get("ENVIRONMENT_URL_LEGACY_API"); }
            public String getApiUrl(int version) { return version == 1 ? urls.get("ENVIRONMENT_URL_V1_API") : getApiUrl(); }
            public String getPushUrl() { return urls.get("ENVIRONMENT_URL_PUSH"); }
            public String getPushUrl(int version) { return getPushUrl(); }
            public String getPrefix() { return null; }
            public String getWsUrl() { return urls.get("ENVIRONMENT_URL_WEBSOCKET"); }
            public String getWsUrl(int version) { return getWsUrl(); }
        };
        client = new MojioClient.Builder("client", "secret").environment(env).authenticator(tokens).build();
    }

    @After
    public void stop() {
        setup.stop();
    }

    @Test
    public void signUpSignInRefreshAndARefusedToken() throws IOException {
        User user = signUp("ann@example.com");
        assertEquals("ann@example.com", user.getEmails()[0].getAddress());
        String again = client.auth().register("Basic x", new RegistrationRequest.Builder().email("ann@example.com").password("secret12")
                .build()).execute().errorBody().string();
        assertTrue(again, again.contains("\"Code\":\"EmailExists\""));
        assertEquals(400, client.login("ann@example.com", "wrong").execute().code());

        AuthResponse refreshed = client.auth().refresh("refresh_token", tokens.token.getRefreshToken(), "client", "secret", "dev").execute().body();
        tokens.setAccessToken(new AccessToken(refreshed.getAccessToken(), refreshed.getRefreshToken(), Long.MAX_VALUE));
        assertEquals(200, client.rest().getUser().execute().code());
        tokens.setAccessToken(new AccessToken("not-a-token", Long.MAX_VALUE));
        assertEquals(401, client.rest().getVehicles().execute().code());
    }

    @Test
    public void passwordResetAndPhoneVerification() throws IOException {
        String id = signUp("bob@example.com").getId();
        client.rest().addUpdatePhone(id, "+15550001", true).execute();
        String pin = setup.call("GET", "setup/outbox?kind=pin", null).getAsJsonArray().get(0).getAsJsonObject().get("data").getAsString();
        assertEquals(400, client.rest().verifyPin(id, "+15550001", "0").execute().code());
        assertTrue(client.rest().verifyPin(id, "+15550001", pin).execute().body().getVerified());

        client.auth().forgotPassword("Basic x", new ForgotPasswordRequest("bob@example.com")).execute();
        String token = setup.call("GET", "setup/outbox?kind=password-reset", null).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonObject("data").get("Token").getAsString();
        assertEquals(200, client.auth().resetPassword("Basic x", new ResetPasswordRequest("newpass1", "newpass1", token)).execute().code());
        assertEquals(id, client.login("bob@example.com", "newpass1").execute().body().getId());
    }

    @Test
    public void claimADeviceReadItsVehicleAndListTheTripsStoredForIt() throws IOException {
        setup.call("POST", "setup/vins", "{\"VIN\":\"1FTEW1EP5JKD12345\",\"Make\":\"Ford\",\"Model\":\"F-150\",\"Year\":2018}");
        setup.call("POST", "setup/devices", "{\"IMEI\":\"356000000000001\",\"Vehicle\":{\"VIN\":\"1FTEW1EP5JKD12345\"}}");
        signUp("cat@example.com");
        String vehicleId = client.rest().claimMojio(new Mojio("356000000000001")).execute().body().getVehicleId();

        assertEquals("1FTEW1EP5JKD12345", client.rest().getVehicle(vehicleId).execute().body().getVIN());
        assertEquals("Ford", client.rest().getVehicleVinDetails(vehicleId).execute().body().getMake());
        assertEquals(1, client.rest().getMojios().execute().body().getData().size());

        setup.call("POST", "setup/trips", "{\"IMEI\":\"356000000000001\",\"StartTimestamp\":1000,\"EndTimestamp\":2000}");
        setup.call("POST", "setup/trips", "{\"IMEI\":\"356000000000001\",\"StartTimestamp\":5000}");
        List<Trip> trips = client.rest().getVehicleTrips(vehicleId, new Query().top(10)).execute().body().getData();
        assertEquals(Long.valueOf(5000), trips.get(0).getStartTimestamp());
        assertEquals(trips.get(0).getId(), client.rest().getVehicle(vehicleId).execute().body().getCurrentTrip());
        assertArrayEquals(new String[]{"business"},
                client.rest().addTag("vehicles", vehicleId, "trips", trips.get(1).getId(), "business").execute().body());

        signUp("dan@example.com");
        assertEquals(409, client.rest().claimMojio(new Mojio("356000000000001")).execute().code());
        assertEquals(404, client.rest().getVehicle(vehicleId).execute().code());
    }

    @Test
    public void aggregatesAndStatisticsAreComputedFromWhatTheDeviceReported() throws IOException {
        signUp("gus@example.com");
        setup.call("POST", "setup/devices", "{\"IMEI\":\"356000000000003\",\"Vehicle\":{}}");
        String vehicleId = client.rest().claimMojio(new Mojio("356000000000003")).execute().body().getVehicleId();
        long day = 86_400_000L;
        for (String reading : new String[]{"10 12.0", "20 12.6", "" + (day + 5) + " 11.0"}) {
            String[] r = reading.split(" ");
            setup.call("POST", "setup/readings", "{\"IMEI\":\"356000000000003\",\"Type\":\"Battery\",\"Time\":" + r[0]
                    + ",\"Value\":" + r[1] + ",\"Units\":\"Volts\"}");
        }
        List<Aggregate> days = client.rest().getAggregate(vehicleId, "Battery", new Query().top(30).since(0).before(2 * day))
                .execute().body().getData();
        assertEquals(2, days.size());
        assertEquals(12.3, days.get(1).getAverage(), 1e-6);
        assertEquals(Integer.valueOf(2), days.get(1).getCount());

        setup.call("POST", "setup/trips", "{\"IMEI\":\"356000000000003\",\"StartTimestamp\":1,\"EndTimestamp\":2,\"FuelEfficiency\":{\"Value\":8}}");
        setup.call("POST", "setup/trips", "{\"IMEI\":\"356000000000003\",\"StartTimestamp\":3,\"EndTimestamp\":4,\"FuelEfficiency\":{\"Value\":10}}");
        assertEquals(9f, client.rest().getStatistics(vehicleId).execute().body().getAverageFuelEfficiency().getValue(), 1e-6f);
    }

    @Test
    public void storagePushObserversAndTheWebSocket() throws Exception {
        String id = signUp("fay@example.com").getId();
        client.storage().updateStorage("users", id, "Motion.Vehicles", "[1,2]").execute();
        assertEquals("[1,2]", client.storage().getStorageValue("users", id, "Motion.Vehicles").execute().body());

        Observer observer = new Observer.Builder("activities-all").type(Observer.Type.ACTIVITY).transport(Transport.forAndroid("fcm")).build();
        assertEquals(200, client.push().updateObserver("activities", "activities-all", observer).execute().code());
        assertEquals(200, client.push().deleteObserver("activities", "activities-all").execute().code());
        assertEquals(404, client.push().deleteObserver("activities", "activities-all").execute().code());

        setup.call("POST", "setup/devices", "{\"IMEI\":\"356000000000002\",\"Vehicle\":{}}");
        String vehicleId = client.rest().claimMojio(new Mojio("356000000000002")).execute().body().getVehicleId();
        final BlockingQueue<String> got = new LinkedBlockingQueue<>();
        client.webSocket().getVehicles(new MojioWebSocketListener() {
            public void onResponse(String text) { got.add(text); }
            public void onConnected(Map<String, List<String>> headers) { }
            public void onDisconnected() { }
            public void onError(Exception e) { got.add("error " + e); }
        });
        assertTrue(got.poll(5, TimeUnit.SECONDS).contains(vehicleId));
        setup.call("POST", "setup/devices/356000000000002/vehicle", "{\"Name\":\"Van\"}");
        assertTrue(got.poll(5, TimeUnit.SECONDS).contains("\"Name\":\"Van\""));

        final BlockingQueue<String> mojios = new LinkedBlockingQueue<>();
        client.webSocket().getMojios(new MojioWebSocketListener() {
            public void onResponse(String text) { mojios.add(text); }
            public void onConnected(Map<String, List<String>> headers) { }
            public void onDisconnected() { }
            public void onError(Exception e) { mojios.add("error " + e); }
        });
        assertTrue(mojios.poll(5, TimeUnit.SECONDS).contains("356000000000002"));
        setup.call("POST", "setup/devices/356000000000002", "{\"LastContactTime\":123456}");
        assertTrue(mojios.poll(5, TimeUnit.SECONDS).contains("\"LastContactTime\":123456"));
    }

    private User signUp(String email) throws IOException {
        tokens.token = null;
        client.auth().register("Basic x", new RegistrationRequest.Builder().email(email).password("secret12").build()).execute();
        return client.login(email, "secret12").execute().body();
    }

    private static final class TokenHolder implements Authenticator {
        volatile AccessToken token;

        public AccessToken getAccessToken() { return token; }
        public void setAccessToken(AccessToken accessToken) { token = accessToken; }
        public void invalidateAccessToken(AccessToken accessToken) { token = null; }
    }
}
