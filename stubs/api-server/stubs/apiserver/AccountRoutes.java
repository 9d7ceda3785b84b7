/*
 * Stand-in for the identity server (OAuth2 password and refresh grants, sign-up, password
 * recovery, glovebox phone PINs, privacy requests) and the user endpoints of the api server.
 * Sign-in is plain: tokens are given for accounts made through sign-up. PINs and reset codes go to
 * the server's outbox (GET setup/outbox), as an SMS or mail provider would deliver them.
 */
package stubs.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AccountRoutes {
    /** Lifetime of an access token, in seconds. */
    static final long TOKEN_SECONDS = 12 * 3600;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Scopes a password grant may ask for; deleting an account needs a token with "delete:user". */
    static final List<String> SCOPES = Arrays.asList("full", "restricted", "delete:user");

    private AccountRoutes() {
    }

    static void register(Http.Router r, Store s) {
        r.open("POST", "identity", "oauth2/token", q -> token(s, q));
        r.open("POST", "identity", "account/signup", q -> signUp(s, q.obj()));
        r.open("POST", "identity", "account/forgot-password", q -> forgotPassword(s, q.obj()));
        r.open("POST", "identity", "account/reset-password", q -> resetPassword(s, q.obj()));

        r.on("POST", "identity", "devices", q -> {
            String phone = q.q("phone");
            if (phone == null || phone.isEmpty()) {
                throw new Http.HttpError(400, "phone is required");
            }
            JsonObject user = s.get("users", q.userId);
            pins(user).addProperty("glovebox:" + phone, sendPin(s, phone));
            return message("PIN sent");
        });
        r.on("POST", "identity", "devices/verify", q -> {
            JsonObject b = q.obj();
            String phone = Store.str(b, "phoneNumber");
            JsonObject pins = pins(s.get("users", q.userId));
            String pin = Store.str(pins, "glovebox:" + phone);
            if (pin == null || !pin.equals(Store.str(b, "pin"))) {
                throw new Http.HttpError(400, "Invalid PIN");
            }
            pins.remove("glovebox:" + phone);
            JsonObject device = new JsonObject();
            device.addProperty("phoneNumber", phone);
            device.addProperty("deviceToken", Store.str(b, "deviceToken"));
            device.addProperty("verified", true);
            return device;
        });

        r.on("GET", "identity", "v2/users/{id}/privacy", q -> {
            JsonObject p = privacy(s, self(s, q, q.p("id")));
            JsonObject o = new JsonObject();
            o.addProperty("doNotShare", Store.bool(p, "doNotShare"));
            o.addProperty("crashAnalyticsOptOut", Store.bool(p, "crashAnalyticsOptOut"));
            return o;
        });
        r.on("POST", "identity", "v2/users/{id}/privacy", q -> {
            JsonObject user = self(s, q, q.p("id"));
            JsonObject b = q.obj();
            String request = Store.str(b, "privacyRequest");
            if (request != null) {
                if (!request.equals("Report") && !request.equals("Delete")) {
                    throw new Http.HttpError(400, "Unknown privacy request: " + request);
                }
                s.send("privacy-" + request.toLowerCase(), primaryEmail(user), "Privacy request " + request, Store.out(user));
            } else if (Store.el(b, "doNotShare") != null) {
                Store.put(privacy(s, user), "doNotShare", Store.bool(b, "doNotShare"));
            } else {
                throw new Http.HttpError(400, "privacyRequest or doNotShare is required");
            }
            return message("Privacy settings saved");
        });

        r.on("GET", "api", "me", q -> Store.out(s.get("users", q.userId)));
        r.on("GET", "api", "users/{id}", q -> Store.out(self(s, q, q.p("id"))));
        r.on("PUT", "api", "users/{id}", q -> {
            JsonObject user = self(s, q, q.p("id"));
            JsonObject b = q.obj();
            for (String k : new String[]{"FirstName", "LastName", "UserName", "Tags"}) {
                if (Store.key(b, k) != null) {
                    Store.put(user, k, Store.el(b, k));
                }
            }
            Store.put(user, "LastModified", SdkTime.of(s.now()));
            return Store.out(user);
        });
        r.on("POST", "api", "users/{id}/emails", q -> {
            JsonObject user = self(s, q, q.p("id"));
            String email = Store.str(q.obj(), "Email", "Address");
            if (email == null || !email.contains("@")) {
                throw new Http.HttpError(400, "A valid email is required");
            }
            if (findByLogin(s, email) != null && findByLogin(s, email) != user) {
                throw new Http.HttpError(409, "Email already in use");
            }
            JsonObject e = new JsonObject();
            e.addProperty("Address", email);
            e.addProperty("Verified", false);
            JsonArray emails = new JsonArray();
            emails.add(e);
            Store.put(user, "Emails", emails);
            return e;
        });
        r.on("PUT", "api", "users/{id}/phonenumbers/{phone}", q -> {
            JsonObject user = self(s, q, q.p("id"));
            String phone = q.p("phone").replaceAll("\\D", "");
            JsonObject entry = phoneEntry(user, phone);
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("PhoneNumber", phone);
                JsonArray phones = Store.arr(user, "PhoneNumbers");
                phones.add(entry);
                Store.put(user, "PhoneNumbers", phones);
            }
            entry.addProperty("Verified", false);
            if (!"false".equalsIgnoreCase(q.q("sendVerification"))) {
                pins(user).addProperty("phone:" + phone, sendPin(s, phone));
            }
            return entry;
        });
        r.on("PUT", "api", "users/{id}/phonenumbers/{phone}/verify", q -> {
            JsonObject user = self(s, q, q.p("id"));
            String phone = q.p("phone").replaceAll("\\D", "");
            JsonObject entry = phoneEntry(user, phone);
            String pin = q.q("pin") != null ? q.q("pin") : Store.str(q.obj(), "Pin");
            String expected = Store.str(pins(user), "phone:" + phone);
            if (entry == null || expected == null || !expected.equals(pin)) {
                throw new Http.HttpError(400, "Invalid PIN");
            }
            pins(user).remove("phone:" + phone);
            entry.addProperty("Verified", true);
            return entry;
        });
        r.on("DELETE", "api", "users/{id}/phonenumbers/{phone}", q -> {
            JsonObject user = self(s, q, q.p("id"));
            JsonArray phones = Store.arr(user, "PhoneNumbers");
            for (Iterator<JsonElement> it = phones.iterator(); it.hasNext(); ) {
                if (q.p("phone").equals(Store.str(it.next().getAsJsonObject(), "PhoneNumber"))) {
                    it.remove();
                    return message("Phone number deleted");
                }
            }
            throw new Http.HttpError(404, "No such phone number");
        });
        r.on("DELETE", "api", "users/{id}", q -> {
            JsonObject user = self(s, q, q.p("id"));
            if (!Arrays.asList(String.valueOf(s.tokenScopes.get(q.token)).split("[\\s,]+")).contains("delete:user")) {
                throw new Http.HttpError(403, "Deleting an account needs a token with the delete:user scope");
            }
            deleteAccount(s, user, !"false".equalsIgnoreCase(q.q("permanent")));
            return null;
        });
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    /** The signed-in user when id names them, else a 403. */
    static JsonObject self(Store s, Http.Req q, String id) {
        if (!q.userId.equals(id)) {
            throw new Http.HttpError(403, "Only the signed-in user may be read or changed");
        }
        return s.get("users", id);
    }

    private static Object token(Store s, Http.Req q) {
        Map<String, String> f = q.form();
        String grant = f.get("grant_type");
        String userId;
        String scope;
        if ("password".equals(grant)) {
            JsonObject user = findByLogin(s, f.get("username"));
            if (user == null || f.get("password") == null || !f.get("password").equals(Store.str(user, "$password"))) {
                throw Http.HttpError.oauth("invalid_grant", "The user name or password is incorrect.");
            }
            userId = Store.str(user, "Id");
            scope = f.get("scope") == null || f.get("scope").trim().isEmpty() ? "full" : f.get("scope").trim();
            for (String item : scope.split("[\\s,]+")) {
                if (!SCOPES.contains(item)) {
                    throw Http.HttpError.oauth("invalid_scope", "Unknown scope: " + item);
                }
            }
        } else if ("refresh_token".equals(grant)) {
            String old = String.valueOf(f.get("refresh_token"));
            userId = s.refreshTokens.remove(old);
            if (userId == null) {
                throw Http.HttpError.oauth("invalid_grant", "Invalid refresh token");
            }
            scope = s.tokenScopes.remove(old);
        } else {
            throw Http.HttpError.oauth("unsupported_grant_type", "Unsupported grant_type: " + grant);
        }
        String access = Store.newId();
        String refresh = Store.newId();
        s.accessTokens.put(access, userId);
        s.tokenIssued.put(access, s.now());
        s.refreshTokens.put(refresh, userId);
        s.tokenScopes.put(access, scope);
        s.tokenScopes.put(refresh, scope);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", TOKEN_SECONDS);
        o.addProperty("refresh_token", refresh);
        o.addProperty("scope", scope);
        return o;
    }

    private static Object signUp(Store s, JsonObject b) {
        String email = Store.str(b, "Email", "UserName");
        String password = Store.str(b, "Password");
        String phone = Store.str(b, "PhoneNumber", "Phone");
        phone = phone == null ? null : phone.replaceAll("\\D", "");
        if (email == null || email.isEmpty()) {
            throw Http.HttpError.identity(400, "EmailRequired", "An email is required");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw Http.HttpError.identity(400, "InvalidEmail", "The email is not valid");
        }
        if (password == null || password.isEmpty()) {
            throw Http.HttpError.identity(400, "PasswordRequired", "A password is required");
        }
        if (password.length() < 6) {
            throw Http.HttpError.identity(400, "LengthErrorMessage", "The password must be at least 6 characters long");
        }
        if (findByLogin(s, email) != null) {
            throw Http.HttpError.identity(400, "EmailExists", "An account with this email already exists");
        }
        if (phone != null && !phone.isEmpty() && findByLogin(s, phone) != null) {
            throw Http.HttpError.identity(400, "PhoneNumberExists", "An account with this phone number already exists");
        }
        JsonObject user = new JsonObject();
        String id = Store.newId();
        user.addProperty("Id", id);
        user.addProperty("UserName", Store.str(b, "UserName") != null ? Store.str(b, "UserName") : email);
        user.addProperty("FirstName", Store.str(b, "FirstName"));
        user.addProperty("LastName", Store.str(b, "LastName"));
        JsonObject e = new JsonObject();
        e.addProperty("Address", email);
        e.addProperty("Verified", false);
        JsonArray emails = new JsonArray();
        emails.add(e);
        user.add("Emails", emails);
        JsonArray phones = new JsonArray();
        if (phone != null && !phone.isEmpty()) {
            JsonObject p = new JsonObject();
            p.addProperty("PhoneNumber", phone);
            p.addProperty("Verified", false);
            phones.add(p);
        }
        user.add("PhoneNumbers", phones);
        user.add("CreatedOn", SdkTime.of(s.now()));
        user.add("LastModified", SdkTime.of(s.now()));
        user.addProperty(Store.OWNER, id);
        user.addProperty("$password", password);
        s.add("users", user, "Id");
        if (phones.size() > 0) {
            pins(user).addProperty("phone:" + phone, sendPin(s, phone));
        }
        JsonObject o = message("Account created");
        o.addProperty("UserId", id);
        o.addProperty("Email", email);
        return o;
    }

    private static Object forgotPassword(Store s, JsonObject b) {
        String login = Store.str(b, "UserNameOrEmail", "Email", "UserName");
        JsonObject user = findByLogin(s, login);
        if (user == null) {
            throw Http.HttpError.identity(400, "NoUserFoundByIdentifier", "No account was found for this identifier");
        }
        {
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            user.addProperty("$resetCode", code);
            JsonObject data = new JsonObject();
            data.addProperty("UserId", Store.str(user, "Id"));
            data.addProperty("Token", code);
            JsonObject phone = phoneEntry(user, login);
            s.send("password-reset", phone != null ? Store.str(phone, "PhoneNumber") : primaryEmail(user), "Your password reset code is " + code, data);
        }
        return message("A reset code has been sent");
    }

    private static Object resetPassword(Store s, JsonObject b) {
        String userId = Store.str(b, "UserId");
        String code = Store.str(b, "Token", "Code");
        JsonObject user = userId != null ? s.col("users").get(userId) : Store.str(b, "Email", "UserName") != null
                ? findByLogin(s, Store.str(b, "Email", "UserName")) : byResetCode(s, code);
        String password = Store.str(b, "Password", "NewPassword");
        if (user != null && code != null && code.equals(Store.str(user, "$usedResetCode"))) {
            throw Http.HttpError.identity(400, "InvalidResetLink", "This reset code was used already");
        }
        if (user == null || code == null || !code.equals(Store.str(user, "$resetCode"))) {
            throw Http.HttpError.identity(400, "InvalidResetLink", "The reset code is not valid");
        }
        if (password == null || password.length() < 6) {
            throw Http.HttpError.identity(400, "LengthErrorMessage", "The password must be at least 6 characters long");
        }
        user.remove("$resetCode");
        user.addProperty("$usedResetCode", code);
        user.addProperty("$password", password);
        return message("Password changed");
    }

    /** The user a reset code was sent to (or was used by), when the request names no user. */
    private static JsonObject byResetCode(Store s, String code) {
        for (JsonObject u : s.col("users").values()) {
            if (code != null && (code.equals(Store.str(u, "$resetCode")) || code.equals(Store.str(u, "$usedResetCode")))) {
                return u;
            }
        }
        return null;
    }

    static JsonObject findByLogin(Store s, String login) {
        if (login == null) {
            return null;
        }
        for (JsonObject u : s.col("users").values()) {
            if (Store.bool(u, "Deleted")) {
                continue;
            }
            if (login.equalsIgnoreCase(Store.str(u, "UserName")) || login.equalsIgnoreCase(primaryEmail(u))
                    || phoneEntry(u, login) != null) {
                return u;
            }
        }
        return null;
    }

    static String primaryEmail(JsonObject user) {
        JsonArray emails = Store.arr(user, "Emails");
        return emails.size() == 0 ? null : Store.str(emails.get(0).getAsJsonObject(), "Address");
    }

    /** The user's entry for a phone number, written with or without "+" and separators. */
    private static JsonObject phoneEntry(JsonObject user, String phone) {
        String digits = phone.replaceAll("\\D", "");
        for (JsonElement e : Store.arr(user, "PhoneNumbers")) {
            String number = Store.str(e.getAsJsonObject(), "PhoneNumber");
            if (phone.equals(number) || !digits.isEmpty() && number != null && digits.equals(number.replaceAll("\\D", ""))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pins(JsonObject user) {
        if (!user.has("$pins")) {
            user.add("$pins", new JsonObject());
        }
        return user.getAsJsonObject("$pins");
    }

    private static JsonObject privacy(Store s, JsonObject user) {
        if (!user.has("$privacy")) {
            user.add("$privacy", new JsonObject());
        }
        return user.getAsJsonObject("$privacy");
    }

    private static String sendPin(Store s, String phone) {
        String pin = String.valueOf(1000 + RANDOM.nextInt(9000));
        s.send("pin", phone, "Your PIN is " + pin, new JsonPrimitive(pin));
        return pin;
    }

    /** Removes the user and their sign-ins; their devices go back to unclaimed and their vehicles go. */
    private static void deleteAccount(Store s, JsonObject user, boolean permanent) {
        String id = Store.str(user, "Id");
        s.accessTokens.values().removeIf(id::equals);
        s.refreshTokens.values().removeIf(id::equals);
        for (JsonObject m : s.ownedBy("mojios", id)) {
            m.remove(Store.OWNER);
            Store.put(m, "VehicleId", (String) null);
        }
        for (JsonObject v : s.ownedBy("vehicles", id)) {
            s.col("vehicles").remove(Store.str(v, "Id"));
        }
        if (permanent) {
            s.col("users").remove(id);
        } else {
            user.remove("$password");
            user.addProperty("Deleted", true);
        }
    }
}
