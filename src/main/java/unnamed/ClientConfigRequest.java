/*
 * Sends the client's config identifiers to the server and turns the reply into a
 * ClientConfigResponse. doRequest builds a JSON body and posts it to the base URL plus
 * client/config. The listener routes the server's reply into handleServerResponse, which stores
 * the parsed result in the inherited response field. Local failures set that field directly with
 * an error status instead.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientConfigRequest extends BaseRequest {

    /**
     * Passed to NetworkClient with each call as this request's tag.
     */
    public static final String TAG = "ib";

    private int clientId;
    private int configVersion;

    public ClientConfigRequest(int clientId, int configVersion) {
        this.clientId = clientId;
        this.configVersion = configVersion;
    }

    @Override
    public void doRequest() {
        // A null body means JSON building failed, so no network call is made and the response is
        // marked WRONG_DATA.
        String json = buildConfigBody();
        if (json == null) {
            response = new ClientConfigResponse(ApiResponse.WRONG_DATA);
        } else {
            try {
                NetworkClient.ResponseListener l = new NetworkClient.ResponseListener() {
                    @Override
                    public void onResponse(int statusCode, InputStream response, String msg, boolean parseResponse) {
                        ClientConfigRequest.this.handleServerResponse(statusCode, response, msg, parseResponse);
                    }
                };
                // The prefix from getDeviceId is the base URL that ConfigManager builds in its
                // constructor, so the endpoint path is appended to it directly.
                NetworkClient.post(AppController.getInstance().getComponents().getSettings().getDeviceId() + "client/config", json, null, ClientConfigRequest.TAG, l);
            } catch (IOException e) {
                e.printStackTrace();
                response = new ClientConfigResponse(ApiResponse.SENDING_FAILED);
            }
        }
    }

    @Override
    public String handleServerResponse(int statusCode, InputStream postResponse, String networkAdapter, boolean closed) {
        // The superclass turns the stream into a body string; a fresh ClientConfigResponse then
        // parses it with the status code and message, replacing any earlier response.
        String response = super.handleServerResponse(statusCode, postResponse, networkAdapter, closed);
        this.response = new ClientConfigResponse();
        this.response.handleResponse(response, statusCode, networkAdapter);
        return response;
    }

    private String buildConfigBody() {
        JSONObject clientObject = new JSONObject();
        try {
            clientObject.put("cid", clientId);
            clientObject.put("config_ver", configVersion);
            // The app type is sent as a string, while cid and config_ver go in as numbers.
            clientObject.put("app_type", String.valueOf(AppController.getInstance().getComponents().getAppInfo().getAppType()));
            clientObject.put("os", "android");
            clientObject.put("app_ver", AppInfo.getAppVersion());
            clientObject.put("algo_ver", "1");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return clientObject.toString();
    }


    @Override
    public void invalidateResponseCache() {
        // do nothing
    }

    @Override
    public void generateFailedResponse() {
        response = new ClientConfigResponse(ApiResponse.SENDING_FAILED);
    }

}
