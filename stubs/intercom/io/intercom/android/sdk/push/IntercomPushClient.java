// Stand-in for io.intercom.android.sdk.push.IntercomPushClient (Intercom SDK, not usable here: see
// README, "Stand-ins"). A push message is Intercom's when a key of its data starts with "intercom";
// the token goes to the Intercom client, which keeps it until logout.
package io.intercom.android.sdk.push;

import android.app.Application;

import java.util.Map;

import io.intercom.android.sdk.Intercom;

public class IntercomPushClient {
    private static final String KEY_PREFIX = "intercom";

    public boolean isIntercomPush(Map<String, String> data) {
        if (data == null) return false;
        for (String key : data.keySet()) {
            if (key != null && key.startsWith(KEY_PREFIX)) return true;
        }
        return false;
    }

    /** No Intercom conversation screen here: the message is taken and not shown. */
    public void handlePush(Application application, Map<String, String> data) {
    }

    public void sendTokenToIntercom(Application application, String token) {
        Intercom.client().setPushToken(token);
    }
}
