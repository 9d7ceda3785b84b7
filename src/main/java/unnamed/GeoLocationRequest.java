/*
 * Posts one JSON body and records the result as an EmptyResponse. The body holds phone data, the
 * format version, an optional Gson-serialized driver profile and a reverse-geocoded address.
 * doRequest calls buildRequestBody, which calls buildGeoLocation. A null body becomes WRONG_DATA,
 * and an IOException during the post becomes SENDING_FAILED.
 */
package unnamed;

import android.location.Address;
import android.location.Geocoder;

import com.pririvia.io.network.light.request.BaseRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends geolocation and device info to the server.
 */
@Deprecated
public class GeoLocationRequest extends BaseRequest {
    /**
     * Passed to NetworkClient as the request hash.
     */
    private static final String TAG = "io";

    @Override
    public void invalidateResponseCache() {
        //no Caching
    }

    @Override
    public void generateFailedResponse() {
        response = new EmptyResponse(ApiResponse.SENDING_FAILED);
    }

    @Override
    public void doRequest() {
        // buildRequestBody returns null only when one of its outer JSON puts throws JSONException.
        String body = buildRequestBody();
        if (body == null) {
            response = new EmptyResponse(ApiResponse.WRONG_DATA);
        } else {
            try {
                NetworkClient.post(
                        AppController.getInstance().getComponents().getConfigManager().getDeviceId() + "client/geo_location",
                        body, null, TAG,
                        (statusCode, stream, requestHash, isCached) ->
                                handleServerResponse(statusCode, stream, requestHash, isCached));
            } catch (IOException e) {
                e.printStackTrace();
                response = new EmptyResponse(ApiResponse.SENDING_FAILED);
            }
        }
    }

    private String buildRequestBody() {
        JSONObject body;
        try {
            body = new JSONObject();
            // The map from AppInfo.toPhoneDataMap() is wrapped as a nested JSON object under
            // "phone_data".
            body.put("phone_data", new JSONObject(AppInfo.toPhoneDataMap()));
            body.put("format_ver", AppController.getInstance().getComponents().getSettings().getFormatVersion());

            DriverProfile profile = AppController.getInstance().getComponents().getSettings().getDriverProfile();
            if (profile != null) {
                // The profile is serialized with Gson and parsed back into a JSONObject so that it
                // nests as an object and not as a quoted string. If that parse fails,
                // "driver_info" is left out and the rest of the body is still sent.
                Gson gson = new Gson();
                String json = gson.toJson(profile);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    body.put("driver_info", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This key is always written, though its value can be an empty object when no location
            // or address was found.
            body.put("geo_location_data", buildGeoLocation());

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return body.toString();
    }

    @Override
    public String handleServerResponse(int statusCode, InputStream is, String requestHash, boolean isCached) {
        String apiResponse = super.handleServerResponse(statusCode, is, requestHash, isCached);
        response = new EmptyResponse(); //Response body is not parsed.
        response.handleResponse(apiResponse, statusCode, requestHash);
        return apiResponse;
    }

    /**
     * Reads the device's location strings, taking the first as latitude and the second as
     * longitude, and asks Geocoder for at most one address. Each address part is null-checked and
     * replaced with an empty string, so every key gets a string value. IOException and
     * JSONException are printed and swallowed, so the caller receives whatever was put before the
     * failure, possibly nothing.
     */
    private JSONObject buildGeoLocation() {
        DeviceInfo2 deviceInfo = new DeviceInfo2(AppController.getInstance().getContext());
        JSONObject geo = new JSONObject();
        List<String> locations = deviceInfo.getLocationStrings();
        // An empty location list skips geocoding entirely and returns an empty object.
        if (!locations.isEmpty()) {
            // A non-numeric string throws NumberFormatException, which neither catch below
            // handles, so it leaves the method.
            double latitude = Double.parseDouble(locations.get(0));
            double longitude = Double.parseDouble(locations.get(1));

            // Locale.US fixes the language of the returned place names, whatever the device locale
            // is.
            Geocoder geocoder = new Geocoder(deviceInfo.getContext(), Locale.US);
            try {
                // getFromLocation may do a network lookup, and it throws IOException when the
                // lookup cannot be completed.
                List<android.location.Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    android.location.Address address = addresses.get(0);
                    String countryName = address.getCountryName();
                    if (null == countryName) {
                        countryName = "";
                    }
                    String countryCode = address.getCountryCode();
                    if (null == countryCode) {
                        countryCode = "";
                    }

                    String state = address.getAdminArea();
                    if (null == state) {
                        state = "";
                    } else {
                        // A non-null admin area is passed through SdkUtils.toStateAbbreviation
                        // before it is stored under "state".
                        state = SdkUtils.toStateAbbreviation(state);
                    }

                    String countyName = address.getSubAdminArea();
                    if (null == countyName) {
                        countyName = "";
                    }

                    String cityName = address.getLocality();
                    if (null == cityName) {
                        cityName = "";
                    }

                    String district = address.getSubLocality();
                    if (null == district) {
                        district = "";
                    }

                    String postalCode = address.getPostalCode();
                    if (null == postalCode) {
                        postalCode = "";
                    }

                    String featureName = address.getFeatureName();
                    if (null == featureName) {
                        featureName = "";
                    }

                    String street = address.getThoroughfare();
                    if (null == street) {
                        street = "";
                    }

                    String houseNum = address.getSubThoroughfare();
                    if (null == houseNum) {
                        houseNum = "";
                    }

                    // Every slot starts as an empty string, so Line1 to Line5 are always written
                    // even when the address has fewer lines.
                    String[] fullAddress = new String[5];
                    fullAddress[0] = "";
                    fullAddress[1] = "";
                    fullAddress[2] = "";
                    fullAddress[3] = "";
                    fullAddress[4] = "";

                    // getMaxAddressLineIndex() is the last valid index, not a count
                    int maxIndex = address.getMaxAddressLineIndex();
                    if (maxIndex > 4) {
                        maxIndex = 4;
                    }
                    for (int i = 0; i <= maxIndex; i++) {
                        String line = address.getAddressLine(i);
                        if (null == line) {
                            line = "";
                        }

                        fullAddress[i] = line;
                    }

                    // The keys are sent exactly as written, mixed casing included, so renaming any
                    // of them changes the JSON the server receives.
                    geo.put("CountryName", countryName);
                    geo.put("country_code", countryCode);
                    geo.put("state", state);
                    geo.put("country_name", countyName);
                    geo.put("city", cityName);
                    geo.put("district", district);
                    geo.put("postal_code", postalCode);
                    geo.put("street", street);
                    geo.put("house_num", houseNum);
                    geo.put("feature_name", featureName);
                    // fullAddress[0] to fullAddress[4] map to Line1 to Line5, which are one-based
                    // in the key names.
                    geo.put("Line1", fullAddress[0]);
                    geo.put("Line2", fullAddress[1]);
                    geo.put("Line3", fullAddress[2]);
                    geo.put("Line4", fullAddress[3]);
                    geo.put("Line5", fullAddress[4]);

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The object can be only partly filled if a JSONException stopped the puts partway.
        return geo;
    }
}
