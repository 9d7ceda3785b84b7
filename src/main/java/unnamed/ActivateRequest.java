/*
 * Sends the device activation call by gathering driver profile, device, locale, sensor and
 * location data into one JSON body, choosing headers by mode and POSTing to the "activate" path
 * under the configured base URL. doRequest calls buildBody, which calls buildDeviceInfo, so
 * building the body also stores a units preference as a side effect. The reply comes back through
 * the NetworkClient listener into handleServerResponse, which turns it into an ActivateResponse
 * held in the inherited response field. Local failures set that field directly with WRONG_DATA or
 * SENDING_FAILED.
 */
package unnamed;

import android.location.Location;
import android.os.Build;

import com.pririvia.io.network.light.request.BaseRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateRequest extends BaseRequest {
    private static final String TAG = "hv";
    private String token;
    private String bundleName;
    private String licenceCheck;
    private String demoSdk;

    /**
     * With only a token, the three licence fields stay null, so doRequest sends the token as the
     * Authorization header.
     */
    public ActivateRequest(String guid) {
        this.token = guid;
    }

    public ActivateRequest(String guid, String name, String check, String demo) {
        this(guid);
        this.licenceCheck = check;
        this.bundleName = name;
        this.demoSdk = demo;
    }

    /**
     * Starts from buildDeviceInfo's JSON text and adds two more fields; a JSONException here
     * yields null, which doRequest reports as WRONG_DATA without any network call.
     */
    private String buildBody() {
        JSONObject jsonData;
        try {
            jsonData = new JSONObject(buildDeviceInfo());
            jsonData.put("format_ver", AppController.getInstance().getComponents().getSession().getFormatVersion());
            jsonData.put("phone_data", new JSONObject(AppInfo.toPhoneDataMap()));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return JsonUtil.valueToJson(jsonData);
    }

    @Override
    public void generateFailedResponse() {
        response = new ActivateResponse(ApiResponse.SENDING_FAILED);
    }

    @Override
    public void doRequest() {
        String body = buildBody();
        if (body == null) {
            response = new ActivateResponse(ApiResponse.WRONG_DATA);
            return;
        }
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            // need_t is the marker HttpClient.addAuthHeaders checks; when it is present, that step
            // does not write the session token over the Authorization value put in the else branch
            // below.
            headers.put("need_t", "0");

            // Licence mode needs both demoSdk and licenceCheck non-null; bundleName is not
            // checked, and if either is null the plain Authorization form is used.
            if (demoSdk != null && licenceCheck != null) {
                headers.put("Bundle-Name", bundleName);
                headers.put("License-Check", licenceCheck);
                headers.put("Demo-Sdk", demoSdk);
                headers.put("Guid", token);
            } else {
                headers.put("Authorization", token);
            }

            String url = AppController.getInstance().getComponents().getServerConfig().getBaseUrl() + "activate";
            NetworkClient.post(url, body, headers, TAG, new NetworkClient.ResponseListener() {
                @Override
                public void onResponse(int httpCode, InputStream inputStream, String requestTag, boolean fromCache) {
                    ActivateRequest.this.handleServerResponse(httpCode, inputStream, requestTag, fromCache);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            response = new ActivateResponse(ApiResponse.SENDING_FAILED);
        }
    }

    @Override
    public String handleServerResponse(int httpCode, InputStream inputStream, String requestTag, boolean fromCache) {
        // handleServerResponse always replaces the previous response; the fresh ActivateResponse
        // starts UNDEFINED until handleResponse sets its state from the HTTP code and body.
        String plainBody = super.handleServerResponse(httpCode, inputStream, requestTag, fromCache);
        response = new ActivateResponse();
        response.handleResponse(plainBody, httpCode, requestTag);
        return plainBody;
    }

    /**
     * Returns the text of a flat JSON object of device facts; on a JSONException it keeps the
     * fields already added and still returns the partial object.
     */
    protected String buildDeviceInfo() {
        DeviceInfo2 deviceInfo = new DeviceInfo2(AppController.getInstance().getContext());
        String phoneType = deviceInfo.getPhoneTypeName();
        String countryIso = deviceInfo.getCountryIso();

        JSONObject info = new JSONObject();
        try {
            DriverProfile profile = AppController.getInstance().getComponents().getSession().getDriverProfile();
            // The profile goes through Gson and back into a JSONObject so it nests as an object,
            // not as a quoted string; with no profile the key is omitted.
            if (profile != null) {
                String profileJson = new Gson().toJson(profile);
                JSONObject jsonProfile = new JSONObject(profileJson);
                info.put("driver_info", jsonProfile);
            }
            info.put("time", SdkUtils.formatIso8601(new Date()));
            info.put("brand", Build.BRAND);
            info.put("country", countryIso);
            info.put("carrier", deviceInfo.getCarrierName());

            info.put("locale", SdkUtils.getCurrentLocale().getDisplayName());

            String lang = SdkUtils.getCurrentLocale().getISO3Language();
            String iso3Country = SdkUtils.getCurrentLocale().getISO3Country();
            String units;
            // GSM devices decide units from the network country alone. Otherwise the locale's ISO3
            // country is also checked and must equal USA or CAN in either case. For countryIso,
            // contains() matches case-sensitive substrings in upper or lower case. For example a
            // countryIso of "us" gives Imperial and the stored unit is
            // 1. Metric maps to 0.
            if (phoneType.equals("GSM")) {
                units = countryIso.contains("US") || countryIso.contains("CA") || countryIso.contains("us") || countryIso.contains("ca") ? "Imperial" : "Metric";
            } else {
                // Example: with countryIso "fr" and a locale ISO3 country of "usa", this branch
                // gives Imperial, while the GSM branch would give Metric for the same values.
                units = countryIso.contains("US") || countryIso.contains("CA") || countryIso.contains("us") || countryIso.contains("ca") || iso3Country.equalsIgnoreCase("USA") || iso3Country.equalsIgnoreCase("CAN") ? "Imperial" : "Metric";
            }
            int newUnit = units.equals("Metric") ? 0 : 1;
            // The chosen unit is saved here while the body is still being built, so it is stored
            // even if the request later fails.
            AppController.getInstance().getComponents().getUserPreferences().setUnits(newUnit);

            info.put("units", units);
            info.put("lang", lang);

            JSONObject jsonSa = new JSONObject(SensorAvailability.getSensorAvailability());
            info.put("sensors", jsonSa);

            // With no known fix the pair is [0, 0], so the server gets a two-element array in both
            // cases.
            Location l = LocationTracker.getBestLastLocation(AppController.getInstance().getContext());
            JSONArray jsonLocation = new JSONArray();
            if (l != null) {
                jsonLocation.put(l.getLatitude());
                jsonLocation.put(l.getLongitude());
            } else {
                jsonLocation.put(0);
                jsonLocation.put(0);
            }
            info.put("location", jsonLocation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    @Override
    public void invalidateResponseCache() {

    }
}
