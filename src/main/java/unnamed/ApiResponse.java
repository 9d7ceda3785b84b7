/*
 * Base class for parsed server replies. handleResponse maps an HTTP code and body text to one of
 * the state constants, records the code, a server message and an ErrorInfo, and hands a 200 body
 * to the subclass's parseBody. Callers read the outcome through isSuccess, getState, getMessage,
 * getHttpCode and getError.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse {
    public static final int UNDEFINED = -1;
    public static final int OK = 1;
    public static final int SENDING_FAILED = 2;
    public static final int REJECTED = 3;
    public static final int WRONG_DATA = 4;

    /**
     * Starts at -1, the UNDEFINED value, matching the no-argument constructor.
     */
    private int state = -1;
    protected String message;
    protected int httpCode;
    private ErrorInfo error;

    public ApiResponse(int state) {
        this.state = state;
    }

    public ApiResponse() {
        state = UNDEFINED;
    }

    public void handleResponse(String rawResponse, int httpCode, String tag) {
        this.httpCode = httpCode;
        // Only 200 counts as a reply; any other code, including 201 or 204, takes the failure
        // branch and ends as SENDING_FAILED or REJECTED.
        if (httpCode == 200) {
            if (TextUtils.isEmpty(rawResponse)) {
                state = WRONG_DATA;
                HttpClient.logError("Server API Error: ", "[API : RESPONSE] - " + tag + " - Invalid Data , er:empty response");
                EventLogger.getInstance().logEvent(EventLogger.EventType.response_not_valid, "type:[" + getClass().getSimpleName() + "], er:empty response");
                // describeState is read after the state changes, so the ErrorInfo carries the new
                // state's label.
                error = new ErrorInfo(httpCode, describeState(), "empty response", "");
            } else {
                try {
                    // OK is set before parsing so that a JSONException from parseBody can
                    // overwrite it with WRONG_DATA; fields the subclass parsed before the failure
                    // keep their values.
                    state = OK;
                    HttpClient.logInfo("Server API Response: ", "[API : RESPONSE] - " + tag + " - Success Response : " + rawResponse);
                    parseBody(rawResponse);
                } catch (JSONException e) {
                    state = WRONG_DATA;
                    HttpClient.logError("Server API Error: ", "[API : RESPONSE] - " + e.getMessage());
                    EventLogger.getInstance().logEvent(EventLogger.EventType.response_not_valid, "type:[" + getClass().getSimpleName() + "], er:json not valid");
                    error = new ErrorInfo(httpCode, describeState(), "json not valid", "exception");
                    e.printStackTrace();
                }
            }
        } else {
            state = SENDING_FAILED;
            HttpClient.logError("Server API Error: ", "[API : RESPONSE] - " + tag + " - Failed Response : " + rawResponse);
            if (!TextUtils.isEmpty(rawResponse)) {
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    // Example: a 401 with {"message":"expired"} becomes REJECTED, with message
                    // "expired" and an empty debug hint from optString. Valid JSON holding neither
                    // key stays SENDING_FAILED and records no ErrorInfo.
                    if (json.has("debug_hint") || json.has("message")) {
                        state = REJECTED;
                        String debugHint = json.optString("debug_hint");
                        message = json.optString("message");
                        error = new ErrorInfo(httpCode, describeState(), message, debugHint);
                        HttpClient.logError("Server API Error: ", "[API : RESPONSE] - " + tag + " - Server Reject , msg:" + message + ", hint:" + debugHint);
                    }
                } catch (JSONException e) {
                    // A non-JSON error body keeps the SENDING_FAILED state.
                    error = new ErrorInfo(httpCode, describeState(), "server failed", "empty response");
                }
            } else {
                error = new ErrorInfo(httpCode, describeState(), "server failed", "");
            }
            EventLogger.getInstance().logEvent(EventLogger.EventType.response_not_valid, "srv failed , http code: " + httpCode);
        }
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return state == OK;
    }

    private String describeState() {
        switch (state) {
            case UNDEFINED:
                return "undefined";
            case OK:
                return "OK";
            case SENDING_FAILED:
                return "sending failed";
            case REJECTED:
                return "rejected";
            case WRONG_DATA:
                return "wrong data";
        }
        return "unknown";
    }

    public int getHttpCode() {
        return httpCode;
    }

    /**
     * Returns "" when no ErrorInfo was recorded, such as after a 200 whose body parsed.
     */
    public String getError() {
        return error != null ? error.toString() : "";
    }

    public abstract void parseBody(String s) throws JSONException;

}
