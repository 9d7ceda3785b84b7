/*
 * Fetches pending commands with a GET on the base URL plus client/commands and parses the reply
 * into a CommandsResponse. The listener routes the server reply into handleServerResponse. An
 * IOException while sending falls back to generateFailedResponse.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class CommandsRequest extends BaseRequest {

    public static final String TAG = "ik";

    @Override
    public void doRequest() {
        try {
            NetworkClient.ResponseListener l = new NetworkClient.ResponseListener() {
                @Override
                public void onResponse(int statusCode, InputStream response, String msg, boolean parseResponse) {
                    CommandsRequest.this.handleServerResponse(statusCode, response, msg, parseResponse);
                }
            };
            // Casting null to Map gives the argument a static type, which settles which get
            // overload the compiler picks.
            NetworkClient.get(AppController.getInstance().getComponents().getSettings().getDeviceId() + "client/commands", (Map) null, TAG, l);
        } catch (IOException e) {
            e.printStackTrace();
            // Goes through generateFailedResponse, so this path and any other caller of it leave
            // the same SENDING_FAILED CommandsResponse.
            generateFailedResponse();
        }
    }

    @Override
    public String handleServerResponse(int statusCode, InputStream postResponse, String networkAdapter, boolean closed) {
        String response = super.handleServerResponse(statusCode, postResponse, networkAdapter, closed);
        this.response = new CommandsResponse();
        this.response.handleResponse(response, statusCode, networkAdapter);
        return response;
    }

    @Override
    public void invalidateResponseCache() {
        // do nothing
    }

    @Override
    public void generateFailedResponse() {
        response = new CommandsResponse(ApiResponse.SENDING_FAILED);
    }

}
