package stubs.apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Plain HTTP calls to an in-process ApiServer, for the tests. */
final class ServerClient {
    static final MediaType JSON = MediaType.get("application/json");
    final ApiServer server = new ApiServer();
    final OkHttpClient http = new OkHttpClient();
    final String base;
    String token;
    int status;

    ServerClient() throws IOException {
        base = "http://127.0.0.1:" + server.start(0) + "/";
    }

    JsonElement call(String method, String path, String json) throws IOException {
        RequestBody body = json == null ? (method.equals("GET") || method.equals("DELETE") ? null : RequestBody.create(JSON, ""))
                : RequestBody.create(JSON, json);
        return send(new Request.Builder().url(base + path).method(method, body));
    }

    JsonElement send(Request.Builder b) throws IOException {
        if (token != null) {
            b.header("Authorization", "Bearer " + token);
        }
        try (Response r = http.newCall(b.build()).execute()) {
            status = r.code();
            String text = r.body() == null ? "" : r.body().string();
            return text.isEmpty() ? null : JsonParser.parseString(text);
        }
    }

    JsonObject obj(String method, String path, String json) throws IOException {
        return call(method, path, json).getAsJsonObject();
    }

    JsonElement upload(String path, byte[] data) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "photo.jpg", RequestBody.create(MediaType.get("image/jpeg"), data)).build();
        return send(new Request.Builder().url(base + path).post(body));
    }

    /** Signs up and signs in; returns the user id. */
    String signUp(String email) throws IOException {
        token = null;
        call("POST", "identity/account/signup", "{\"Email\":\"" + email + "\",\"Password\":\"secret12\"}");
        token = signIn(email, "secret12").get("access_token").getAsString();
        return obj("GET", "api/v2/me", null).get("Id").getAsString();
    }

    JsonObject signIn(String user, String password) throws IOException {
        return signIn(user, password, "full");
    }

    JsonObject signIn(String user, String password, String scope) throws IOException {
        RequestBody form = new okhttp3.FormBody.Builder().add("grant_type", "password").add("username", user)
                .add("password", password).add("client_id", "c").add("client_secret", "s").add("scope", scope).build();
        String saved = token;
        token = null;
        JsonElement e = send(new Request.Builder().url(base + "identity/oauth2/token").post(form));
        token = saved;
        return e.getAsJsonObject();
    }

    /** Sets up a device, claims it for the signed-in user and returns the new vehicle's id. */
    String claim(String imei, String vehicleJson) throws IOException {
        call("POST", "setup/devices", "{\"IMEI\":\"" + imei + "\",\"Vehicle\":" + vehicleJson + "}");
        return obj("PUT", "api/v2/mojios", "{\"IMEI\":\"" + imei + "\"}").get("VehicleId").getAsString();
    }

    void stop() {
        server.stop();
    }
}
