/*
 * Acknowledges one server command by calling the base URL plus client/commands/<id>/ack with no
 * body. The listener passes the reply to handleServerResponse, which parses it into an
 * EmptyResponse. A send failure sets an EmptyResponse with SENDING_FAILED instead.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;

public class CommandAckRequest extends BaseRequest {

    public static final String TAG = "im";
    String commandId;

    public CommandAckRequest(String commandId) {
        this.commandId = commandId;
    }

    @Override
    public void doRequest() {
        try {
            NetworkClient.ResponseListener l = new NetworkClient.ResponseListener() {
                @Override
                public void onResponse(int statusCode, InputStream response, String msg, boolean parseResponse) {
                    CommandAckRequest.this.handleServerResponse(statusCode, response, msg, parseResponse);
                }
            };
            // commandId is concatenated into the path as is, without encoding, so a null id
            // becomes the text null.
            NetworkClient.request(AppController.getInstance().getComponents().getSettings().getDeviceId() +
                            "client/commands/" + commandId + "/ack",
                    null, null, TAG, l);

        } catch (IOException e) {
            e.printStackTrace();
            response = new EmptyResponse(ApiResponse.SENDING_FAILED);
        }
    }

    @Override
    public String handleServerResponse(int statusCode, InputStream postResponse, String networkAdapter, boolean closed) {
        // The body string from the superclass is handed, with status code and message, to a new
        // EmptyResponse that replaces any earlier response.
        String response = super.handleServerResponse(statusCode, postResponse, networkAdapter, closed);
        this.response = new EmptyResponse();
        this.response.handleResponse(response, statusCode, networkAdapter);
        return response;
    }

    @Override
    public void invalidateResponseCache() {
        // do nothing
    }

    @Override
    public void generateFailedResponse() {
        response = new EmptyResponse(ApiResponse.SENDING_FAILED);
    }

}
