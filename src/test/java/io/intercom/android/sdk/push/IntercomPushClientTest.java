package io.intercom.android.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import io.intercom.android.sdk.Intercom;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntercomPushClientTest {
    @Test
    public void takesOnlyIntercomMessagesAndKeepsTheTokenUntilLogout() {
        Application app = RuntimeEnvironment.getApplication();
        Intercom.initialize(app, "key", "app");
        IntercomPushClient client = new IntercomPushClient();

        assertTrue(client.isIntercomPush(Collections.singletonMap("intercom_push_type", "conversation")));
        assertFalse(client.isIntercomPush(Collections.singletonMap("path", "/v2/vehicles")));

        client.sendTokenToIntercom(app, "token-1");
        assertEquals("token-1", Intercom.client().getPushToken());
        Intercom.client().logout();
        assertNull(Intercom.client().getPushToken());
    }
}
