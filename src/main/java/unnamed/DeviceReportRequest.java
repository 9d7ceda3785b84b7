/*
 * Builds a JSON device report from build properties, telephony and locale details, account emails,
 * trip handler data and the last location, then passes it to sendPayload. Building the payload
 * also stores a units preference derived from the phone type, the network country and the locale.
 * Subclasses such as DeviceRegisterRequest override send and skip this path.
 */
package unnamed;

import android.os.Build;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceReportRequest extends BaseRequest2 {
    public DeviceReportRequest(DeviceInfo2 deviceInfo, ResponseHandler handler) {
        super(deviceInfo, handler);
    }

    public void send(CompletionListener completionListener) {
        String payload = buildPayload();
        sendPayload(payload, completionListener);
    }

    /**
     * "pref_email" is the first account email if it passes isValidEmail; otherwise it is empty.
     * Emails are fetched twice: once here and once for the "emails" array.
     */
    protected String buildPayload() {
        String bestEmail = "";
        List<String> emails = deviceInfo.getEmails();
        if (emails.size() > 0) {
            bestEmail = emails.get(0);
        }
        if (!AppInfo.isValidEmail(bestEmail)) {
            bestEmail = "";
        }

        // The timestamp holds month-day-year, a comma, the 24-hour time, an underscore and the
        // time zone name.
        String updtdate = SdkUtils.formatDate(new Date(), "MM-dd-yyyy,HH:mm:ss_zzz");

        String model = Build.MODEL;
        String brand = Build.BRAND;
        String fingerprint = Build.FINGERPRINT;
        String product = Build.PRODUCT;
        String release = Build.VERSION.RELEASE;
        String imei = AppInfo.getOrCreateDeviceId();

        String appVersion = AppInfo.getAppVersion();
        int appBuild = AppInfo.getAppBuild();

        String phonetype = deviceInfo.getPhoneTypeName();

        String carrier = deviceInfo.getCarrierName();

        String country = deviceInfo.getCountryIso();

        String phonenum = "";

        String locale = SdkUtils.getCurrentLocale().getDisplayName();

        String displayMetrics = deviceInfo.getDisplayMetricsText();

        List<String> emailList = deviceInfo.getEmails();
        JSONObject json = new JSONObject();
        try {
            json.put("testing", AppController.getInstance().getComponents().getAppSettings().getTesting());
            AppController.getInstance().getComponents().getAppSettings().getAppType();
            json.put("updtdate", updtdate);
            json.put("brand", brand);
            json.put("model", model);
            json.put("product", product);
            json.put("phonetype", phonetype);
            json.put("phonenum", phonenum);
            json.put("country", country);
            json.put("carrier", carrier);
            json.put("locale", locale);
            json.put("displaymetrics", displayMetrics);
            json.put("emails", new JSONArray(emailList));
            json.put("pref_email", bestEmail);
            // driverData is added only when the trip handler returns a non-null object.
            JSONObject driverData = AppController.getInstance().getComponents().getTripHandler().toJson();
            if (driverData != null) {
                json.put("driverData", driverData);
            }

            List<String> locationList = deviceInfo.getLocationStrings();
            json.put("updtloc", new JSONArray(locationList));
            String sLang = SdkUtils.getCurrentLocale().getISO3Language();
            String sCountry = SdkUtils.getCurrentLocale().getISO3Country();
            String strUnits = "";
            // Units start as Imperial. For GSM phones only the network country is checked, and
            // Metric is chosen unless it contains US or CA in upper or lower case. Other phone
            // types stay Imperial if either the network country matches or the locale's ISO3
            // country is USA or CAN in any case. Example: with an empty network country and locale
            // country USA, a CDMA phone stays Imperial and a GSM phone becomes Metric.
            String deviceType = phonetype;
            if (deviceType.equals("GSM")) {
                strUnits = "Imperial";
                if (!(country.contains("US") || country.contains("CA") || country.contains("us") || country.contains("ca"))) {
                    strUnits = "Metric";
                }

            } else {
                strUnits = "Imperial";
                if (!(country.contains("US") || country.contains("CA") || country.contains("us") || country.contains("ca"))
                        && !(sCountry.equalsIgnoreCase("USA") || sCountry.equalsIgnoreCase("CAN"))) {
                    strUnits = "Metric";
                }

            }


            // The stored preference is 1 for Imperial and 0 for Metric, while the JSON gets the
            // text label. This preference write happens every time a payload is built.
            int nMetric = 1;
            if(strUnits.equals("Metric")) {
                nMetric = 0;
            }
            AppController.getInstance().getComponents().getPreferences().setUnits(nMetric);
            json.put("Units", strUnits);
            json.put("Lang", sLang);
            // The remaining profile fields are fixed values: location upload allowed, one email
            // per week, and empty name, age, birth date and social handles.
            json.put("AllowUpldLocData", "1");
            json.put("NumEmailsPerWeek", "1");
            json.put("fname", "");
            json.put("lname", "");
            json.put("age", "");
            json.put("birthDate", "");
            json.put("twitter", "");
            json.put("facebook", "");

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    private void sendPayload(String payload, CompletionListener completionListener) {

    }
}
