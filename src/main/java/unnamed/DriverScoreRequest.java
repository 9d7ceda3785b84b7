/*
 * Fetches the current driver's overall score with a GET and stores the outcome as a
 * DriverScoreResponse in the inherited response field. doRequest builds the URL from the config
 * manager's getDeviceId() prefix and the driver GUID, and NetworkClient calls back into
 * handleServerResponse. An IOException from the call leaves a SENDING_FAILED response instead.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;

public class DriverScoreRequest extends BaseRequest {
    private static final String TAG = "iw";

    @Override
    public void invalidateResponseCache() {
        //No cache
    }

    @Override
    public void generateFailedResponse() {
        response = new DriverScoreResponse(ApiResponse.SENDING_FAILED);
    }

    @Override
    public void doRequest() {
        try {
            // The GUID becomes a path segment, giving prefix + "drivers/" + guid +
            // "/overall_score".
            String endpoint = AppController.getInstance().getComponents().getDriverProfile().getDriverGuid();
            // TAG is passed as the request hash, and the null argument means no cache headers are
            // sent.
            NetworkClient.get(AppController.getInstance().getComponents().getConfigManager().getDeviceId() + "drivers/" + endpoint + "/overall_score",
                    null, TAG, (statusCode, stream, requestHash, isCached) ->
                            handleServerResponse(statusCode, stream, requestHash, isCached));
        } catch (IOException e) {
            e.printStackTrace();
            response = new DriverScoreResponse(ApiResponse.SENDING_FAILED);
        }
    }

    @Override
    public String handleServerResponse(int statusCode, InputStream is, String requestHash, boolean isCached) {
        String apiResponse = super.handleServerResponse(statusCode, is, requestHash, isCached);

        response = new DriverScoreResponse();
        response.handleResponse(apiResponse, statusCode, requestHash);
        return apiResponse;
    }
}
