/*
 * Builds one request object per API call and hands it to RequestRunner. Each fetch method returns
 * the ApiResponse from runRequestSync directly. Each submit method passes the request and a
 * callback to runRequest and returns nothing, so results arrive only through the callback.
 * Arguments are passed unchanged into the request constructors, with no null checks or validation
 * here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RequestFactory {

    /**
     * Sends a DriverScoreRequest that takes no arguments.
     */
    public static ApiResponse fetchDefault() {
        return RequestRunner.runRequestSync(new DriverScoreRequest());
    }

    public static ApiResponse fetchTripTags(TripUpdates updates) {
        return RequestRunner.runRequestSync(new TripTagsRequest(updates));
    }

    public static void submitDefault(RequestRunner.ResponseCallback callback) {
        RequestRunner.runRequest(new GeoLocationRequest(), callback);
    }

    /**
     * Builds the same ClientConfigRequest as fetchRange; the two differ only in callback versus
     * returned response.
     */
    public static void submitRange(int start, int end, RequestRunner.ResponseCallback callback) {
        RequestRunner.runRequest(new ClientConfigRequest(start, end), callback);
    }

    public static ApiResponse fetchRange(int start, int end) {
        return RequestRunner.runRequestSync(new ClientConfigRequest(start, end));
    }

    public static ApiResponse fetchByTimestamps(ArrayList<Long> timestamps) {
        return RequestRunner.runRequestSync(new TripsPostedSpeedRequest(timestamps));
    }

    public static void submitByName(String name, RequestRunner.ResponseCallback callback) {
        RequestRunner.runRequest(new CrashReportRequest(name), callback);
    }

    /**
     * Email comes first and trip id second, matching the PayloadRequest constructor order.
     */
    public static void submitPair(String email, String tripID, RequestRunner.ResponseCallback callback) {
        RequestRunner.runRequest(new PayloadRequest(email, tripID), callback);
    }

    public static void submitSyncRecord(CrashUpdate syncRecord, RequestRunner.ResponseCallback callback) {
        RequestRunner.runRequest(new CrashUpdateRequest(syncRecord), callback);
    }

    public static ApiResponse fetchCommands() {
        return RequestRunner.runRequestSync(new CommandsRequest());
    }

    /**
     * The command key is passed to CommandAckRequest, so this sends an acknowledgement rather than
     * a lookup.
     */
    public static ApiResponse fetchByKey(String commandKey) {
        return RequestRunner.runRequestSync(new CommandAckRequest(commandKey));
    }

    public static ApiResponse fetchTripTypes() {
        return RequestRunner.runRequestSync(new ListRequest());
    }

    /**
     * Limit and offset stay strings; any number formatting is up to the caller.
     */
    public static ApiResponse fetchPair(String limit, String offset) {
        return RequestRunner.runRequestSync(new ConnectRequest(limit, offset));
    }

    /**
     * Both strings go to TestRequest in the order given.
     */
    public static ApiResponse fetchPairAlt(String addAlertFailed, String tripState) {
        return RequestRunner.runRequestSync(new TestRequest(addAlertFailed, tripState));
    }

    /**
     * Trip id, start timestamp and the sample list go to TripTerminateRequest in that order.
     */
    public static void submitSamples(long tripId, long startTimestamp, ArrayList<LocationSnapshot> samples, RequestRunner.ResponseCallback callback) {
        RequestRunner.runRequest(new TripTerminateRequest(tripId, startTimestamp, samples), callback);
    }

    /**
     * The UploadFile list is passed as is, so FileUploadRequest sees any later changes the caller
     * makes to it.
     */
    public static ApiResponse fetchUploads(List<UploadFile> files) {
        return RequestRunner.runRequestSync(new FileUploadRequest(files));
    }

    public static ApiResponse fetchByName(String name) {
        return RequestRunner.runRequestSync(new BtEventsRequest(name));
    }

    public static ApiResponse fetchByNameAlt(String name) {
        return RequestRunner.runRequestSync(new NameFetchAltRequest(name));
    }

    /**
     * Email, trips, signed data and device id must stay in this order to match ActivateRequest's
     * constructor.
     */
    public static void submitFour(String email, String trips, String signedData,
                                  String deviceId, RequestRunner.ResponseCallback callback) {

        RequestRunner.runRequest(new ActivateRequest(email, trips, signedData, deviceId), callback);
    }
}
