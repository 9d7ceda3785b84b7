/*
 * Base class for network requests. Subclasses perform the call in doRequest, build a fallback in
 * generateFailedResponse and set response. handleServerResponse records the HTTP code and reads
 * the body. On a 403, it replaces response with an ErrorResponse2, and for state "#403001" it
 * re-initialises the SDK under a lock shared by all instances. readResponse and logResult are
 * shared helpers for reading streams and logging sync results.
 */
package com.pririvia.io.network.light.request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;

import unnamed.AppController;
import unnamed.AppInfo;
import unnamed.ApiResponse;
import unnamed.ErrorResponse2;
import unnamed.EventLogger;
import unnamed.SdkUtils;

public abstract class BaseRequest {
    public static final String TAG = "BaseRequest";

    public static final String HEADER_PROPERTY_AUTH                 = "Authorization";
    public static final String HEADER_PROPERTY_API_VER              = "X-API-Version";
    public static final String HEADER_PROPERTY_APP_TYPE             = "apptype";
    public static final String HEADER_PROPERTY_CONNECTION_TYPE      = "conn";
    public static final String HEADER_PROPERTY_NEED_TOKEN           = "need_t";

    public static final String MAP_PHONE_DATA_KEY                   = "phone_data";
    public static final String MAP_DRIVER_INFO_KEY                  = "driver_info";
    public static final String MAP_FORMAT_VER_KEY                   = "format_ver";

    /**
     * Stays -1 until handleServerResponse runs.
     */
    private int responseHttpCode = -1;

    protected ApiResponse response;
    /**
     * Static, so re-initialisations triggered by concurrent requests run one at a time.
     */
    private static final Object syncMonitor = new Object();

    public abstract void doRequest();

    public abstract void generateFailedResponse();

    public abstract void invalidateResponseCache();

    public ApiResponse getResponse() {
        return response;
    }

    /**
     * Returns the body read from in. It returns null when in is null or when reading throws, and
     * that failure is only printed.
     */
    protected String handleServerResponse(int responseHttpCode, InputStream in, String errorBody, boolean doConnectionReset) {
        String bodyStr = null;

        this.responseHttpCode = responseHttpCode;

        try {
            if (in != null) {
                bodyStr = readResponse(in);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a 403 replaces response here. For other codes, response is left as the subclass set
        // it.
        if (responseHttpCode == 403) {
            response = new ErrorResponse2(responseHttpCode);

            try {
                // A JSONException is printed and the state check still runs on whatever the parse
                // left.
                response.parseBody(bodyStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (((ErrorResponse2)response).describeState()) {
                case "#403001" :
                    synchronized (syncMonitor) {
                        // Re-initialisation only happens when an instance id exists. Otherwise the
                        // 403 is simply returned with its body.
                        if (AppInfo.hasInstanceId()) {
                            SdkUtils.initSdk(AppController.getInstance().getContext());
                        }
                    }

                    break;
                default:
                    break;
            }
        }

        return bodyStr;
    }

    /**
     * readLine strips line terminators, so a body "a\nb" comes back as "ab". The stream is closed
     * through the reader in finally, even when reading throws.
     */
    public static String readResponse(InputStream in) throws IOException {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String nextLine;
            StringBuilder builder = new StringBuilder();

            while ((nextLine = reader.readLine()) != null) {
                builder.append(nextLine);
            }

            return builder.toString();

        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    public int getHttpResponseCode() {
        return responseHttpCode;
    }


    /**
     * For example, logResult("GET", false, "timeout") logs sync_data_fail with "GET - error:
     * timeout".
     */
    protected void logResult(String method, boolean success, String payload) {
        EventLogger.EventType eLabel = success? EventLogger.EventType.sync_data_ok : EventLogger.EventType.sync_data_fail;
        String msg = success? "%s - data: %s" : "%s - error: %s";

        EventLogger.getInstance().logEvent(eLabel, String.format(msg, method, payload));
    }
}
