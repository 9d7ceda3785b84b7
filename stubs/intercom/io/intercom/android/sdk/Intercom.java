// Stand-in for io.intercom.android.sdk.Intercom (Intercom SDK, not usable here: see README,
// "Stand-ins"). Plain: it keeps the keys it was started with, the signed-in state and the push token
// the app hands on; there is no Intercom host to talk to, so the help center has nothing to show.
package io.intercom.android.sdk;

import android.app.Application;

public class Intercom {
    private static Intercom instance;

    private final Application application;
    private final String apiKey;
    private final String appId;
    private String pushToken;

    private Intercom(Application application, String apiKey, String appId) {
        this.application = application;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        instance = new Intercom(application, apiKey, appId);
    }

    /** The instance made by {@link #initialize}; before that there is none. */
    public static synchronized Intercom client() {
        if (instance == null) {
            throw new IllegalStateException("Intercom.initialize was not called");
        }
        return instance;
    }

    /** No help center is hosted here: nothing is shown. */
    public void displayHelpCenter() {
    }

    /** Forgets the user's push token. */
    public synchronized void logout() {
        pushToken = null;
    }

    public synchronized void setPushToken(String token) {
        pushToken = token;
    }

    public synchronized String getPushToken() {
        return pushToken;
    }
}
