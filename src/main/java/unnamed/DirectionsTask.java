package unnamed;

import unnamed.DirectionsTask.Route;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a driving route between start and end from the configured provider and trims it near the
 * destination. The callback is held softly and is skipped once collected.
 */
public class DirectionsTask extends AsyncTask<Void, Void, Route> {





    public static final String TAG = "dl";


    private SoftReference<RouteCallback> callbackRef;
    private LatLng start;
    private LatLng end;
    private int toleranceMeters;

    private String userAgent;
    private RouteProvider apiProvider;
    private String baseUrl;

    @Override
    protected Route doInBackground(Void... voids) {
        return this.computeRoute(voids);
    }

    @Override
    protected void onPostExecute(Route route) {
        this.deliverResult(route);
    }


    protected Route computeRoute(Void... voids) {
        return buildRoute();
    }


    protected void deliverResult(Route result) {
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onRoute(result);
        }
    }



    /**
     * Returns null when the license disables compensation routes, an endpoint is missing, or
     * fetching or parsing yields no points.
     */
    private Route buildRoute() {
        Route route = null;
        if (!LicenseConfig.getInstance().isCompensationRoute())
            return route;
        if (start != null && end != null) {
            DirectionsClient client = new DirectionsClient();
            String url = null;
            // Any provider other than API_GOOGLE uses the OSRM URL.
            if (apiProvider == RouteProvider.API_GOOGLE)
                url = buildGoogleUrl(start.latitude, start.longitude, end.latitude, end.longitude);
            else
                url = buildOsrmUrl(start.latitude, start.longitude, end.latitude, end.longitude);

            if (url == null) {
                return route;
            }

            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Compensation request: " + url);

            String jsonPath = client.fetchJson(url, userAgent);

            if (jsonPath != null) {
                if (apiProvider == RouteProvider.API_GOOGLE)
                    route = client.parseGoogle(jsonPath);
                else
                    route = client.parseOsrm(jsonPath);
                if (route != null && route.getPoints() != null) {

                    route.setPoints(trimRoute(route.getPoints()));
                    return route;
                }
            }
        }
        return null;
    }


    public String buildGoogleUrl(double sLat, double sLon, double eLat, double eLon) {
        return baseUrl
                + "directions/google/json?origin=" +
                Double.toString(sLat) + "," + Double.toString(sLon) + "&destination=" +
                Double.toString(eLat) + "," + Double.toString(eLon) +
                "&sensor=false&mode=driving&alternatives=false"
                ;
    }

    /**
     * This format puts longitude before latitude, unlike the Google URL.
     */
    public String buildOsrmUrl(double sLat, double sLon, double eLat, double eLon) {
        return baseUrl
                + "directions/osrm/" +
                Double.toString(sLon) + "," + Double.toString(sLat) + ";" +
                Double.toString(eLon) + "," + Double.toString(eLat) +
                "?geometries=polyline"
                ;
    }


    /**
     * Cuts the route at the first point within toleranceMeters of end and appends end. For 10
     * points where index 4 is the first close point, it keeps points 0 to 4 plus end, 6 points in
     * all. If the first close point is index 8, it keeps points 0 to 8 plus end. If it is index 9
     * or no point is close, the input is returned unchanged.
     */
    private ArrayList<LatLng> trimRoute(ArrayList<LatLng> input) {
        if (input == null)
            return null;
        int trimTo = input.size();

        for (int i = 0; i < input.size(); i++) {
            double distance = SdkUtils.distanceMeters(input.get(i), end);
            if (distance <= toleranceMeters) {
                trimTo = i;
                break;
            }
        }

        // No trimming
        if (trimTo >= input.size() - 1 || trimTo < 0) {
            return input;
        }


        ArrayList<LatLng> subset = new ArrayList<LatLng>(input.subList(0, Math.min(trimTo + 1, input.size() - 1)));
        subset.add(end);

        return subset;
    }


    public static class Route {

        private int distanceM;
        private long durationSec;
        private ArrayList<LatLng> points;

        public ArrayList<LatLng> getPoints() {
            return points;
        }

        public void setPoints(ArrayList<LatLng> points) {
            this.points = points;
        }
    }



    public interface RouteCallback {
        void onRoute(Route route);
    }


    public static class DirectionsClient {

        InputStream is = null;
        JSONObject json = null;
        String response = "";



        /**
         * Returns the response field as the listener set it. The body is decoded as ISO-8859-1,
         * and read errors inside the listener are ignored.
         */
        String fetchJson(String url, String userAgent) {


            try {


                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");


                NetworkClient.get(url, headers, TAG, new NetworkClient.ResponseListener() {
                    @Override
                    public void onResponse(int httpStatusCode, InputStream responseBody, String encoding, boolean cached) {

                        if(responseBody != null) {
                            try {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody, "iso-8859-1"), 8);
                                StringBuilder sb = new StringBuilder();
                                String line = null;
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line + "\n");
                                }
                                response = sb.toString();
                                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Compensation response: " + response);
                                responseBody.close();
                            } catch (Exception e) { }
                        }

                    }
                });


            } catch (Exception e) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.app_error, "cJfU");
                e.printStackTrace();
            }

            return response;
        }

        /**
         * Reads the first route and its first leg. Distance is truncated to whole meters and
         * duration is rounded to seconds. Any missing field yields null.
         */
        Route parseOsrm(String jsonPath) {

            Route route = null;

            try {
                route = new Route();
                JSONObject json = new JSONObject(jsonPath);
                JSONObject leg = json.getJSONArray("routes").getJSONObject(0);
                String geometry = leg.getString("geometry");

                JSONArray jsonLegs = leg.getJSONArray("legs");
                JSONObject jsonleg0 = jsonLegs.getJSONObject(0);
                route.distanceM = (int) jsonleg0.getDouble("distance");
                route.durationSec =
                        Math.round(jsonleg0.getDouble("duration"));


                route.points = decodePolyline(geometry);
            } catch (JSONException e) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.app_error, "cPrP " + e.getMessage());
                e.printStackTrace();
                route = null;
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.getInstance().logEvent(EventLogger.EventType.app_error, "cPr " + e.getMessage());
                route = null;
            }
            return route;
        }

        /**
         * Google reports distance and duration as objects holding a numeric "value".
         */
        Route parseGoogle(String jsonPath) {
            Route route = null;
            try {
                route = new Route();
                JSONObject json = new JSONObject(jsonPath);
                JSONObject jsonRoute = json.getJSONArray("routes").getJSONObject(0);
                JSONObject geometry = jsonRoute.getJSONObject("overview_polyline");

                JSONArray jsonLegs = jsonRoute.getJSONArray("legs");
                JSONObject jsonleg0 = jsonLegs.getJSONObject(0);
                JSONObject jdistance = jsonleg0.getJSONObject("distance");
                JSONObject jduration = jsonleg0.getJSONObject("duration");

                String geometrygtr = geometry.getString("points");
                route.distanceM = jdistance.getInt("value");
                route.durationSec = jduration.getLong("value");

                route.points = decodePolyline(geometrygtr);
            } catch (JSONException e) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.app_error, "cPrP " + e.getMessage());
                e.printStackTrace();
                route = null;
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.getInstance().logEvent(EventLogger.EventType.app_error, "cPr " + e.getMessage());
                route = null;
            }
            return route;
        }

        /**
         * Decodes the encoded polyline format. Each value is sent as 5-bit chunks offset by 63,
         * with 0x20 marking a continuation. The lowest bit gives the sign, and each value is a
         * delta from the previous one. For example, an accumulated lat of 3850000 becomes 38.5
         * degrees.
         */
        private ArrayList<LatLng> decodePolyline(String poly) {

            ArrayList<LatLng> list = new ArrayList<LatLng>();

            int b;
            int index = 0;
            int dlat = 0, dlng = 0;
            int len = poly.length();
            int shift;
            int result;
            int lat = 0;
            int lng = 0;

            while (index < len) {
                shift = 0;
                result = 0;
                do {
                    b = poly.charAt(index++) - 0x3F;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);

                dlat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
                lat += dlat;
                shift = 0;
                result = 0;
                do {
                    b = poly.charAt(index++) - 0x3F;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);

                dlng = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
                lng += dlng;
                LatLng llPolyPoint = new LatLng(
                        lat / 100000.0,
                        lng / 100000.0
                );
                list.add(llPolyPoint);
            }

            return list;
        }
    }
}
