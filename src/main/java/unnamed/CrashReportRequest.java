/*
 * Uploads a crash report string with a PUT to the base URL plus crashes and parses the reply into
 * a CrashReportResponse. A null report sets WRONG_DATA without sending. Otherwise the listener
 * routes the server's reply to handleServerResponse. An IOException while sending is both printed
 * and logged as a debug event before SENDING_FAILED is set.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;

public class CrashReportRequest extends BaseRequest {

    public static final String TAG = "ig";

    private String report;

    public CrashReportRequest(String report) {
        this.report = report;
    }

    @Override
    public void doRequest() {
        if (report == null) {
            response = new CrashReportResponse(ApiResponse.WRONG_DATA);
        } else {
            try {
                NetworkClient.ResponseListener l = new NetworkClient.ResponseListener() {
                    @Override
                    public void onResponse(int statusCode, InputStream response, String msg, boolean parseResponse) {
                        CrashReportRequest.this.handleServerResponse(statusCode, response, msg, parseResponse);
                    }
                };

                // The report string is sent as given; nothing here checks its format.
                NetworkClient.put(AppController.getInstance().getComponents().getSettings().getDeviceId() + "crashes", report, null, CrashReportRequest.TAG, l);
            } catch (IOException e) {
                e.printStackTrace();
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Crash report exception: " + e.getLocalizedMessage());
                response = new CrashReportResponse(ApiResponse.SENDING_FAILED);
            }
        }
    }

    @Override
    public String handleServerResponse(int statusCode, InputStream postResponse, String networkAdapter, boolean closed) {
        // A fresh CrashReportResponse parses the body, replacing any earlier response.
        String response = super.handleServerResponse(statusCode, postResponse, networkAdapter, closed);
        this.response = new CrashReportResponse();
        this.response.handleResponse(response, statusCode, networkAdapter);
        return response;
    }

    @Override
    public void invalidateResponseCache() {
        // do nothing
    }

    @Override
    public void generateFailedResponse() {
        response = new CrashReportResponse(ApiResponse.SENDING_FAILED);
    }
}
