package com.pririvia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import stubs.sdkserver.SdkServer;

/**
 * The host app's part, as the README's SDK example runs it: the app ships its licence file
 * (src/test/assets/DrivewaySDKLicense-Android.json, whose "domain" is the SDK server stand-in on
 * 127.0.0.1:18089), calls DrivewaySDK.setup and its listener hears the server refuse the licence.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivewaySdkSetupExampleTest {

    private final SdkServer server = new SdkServer();

    @Before
    public void startServer() throws Exception {
        // 18089 must match the port in the licence file's "domain", or setup would call a
        // different address.
        server.start(18089);
        SdkTestSupport.startHostApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void setupIsRefusedByTheLicenceServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<Boolean> success = new AtomicReference<>();
        final AtomicReference<SetupResultListener.SetupStatus> status = new AtomicReference<>();

        DrivewaySDK.setup("driver42", null, context, new SetupResultListener() {
            @Override
            public void onResult(boolean ok, SetupStatus s) {
                success.set(ok);
                status.set(s);
                System.out.println("SDK setup result: " + ok + ", " + s);
            }
        });

        // Polls for up to 20 s (20000 ms), idling the main looper every 50 ms so a callback posted
        // there can run. A timeout leaves status null and fails the first assert.
        long deadline = System.currentTimeMillis() + 20000;
        while (status.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertEquals(SetupResultListener.SetupStatus.KeyfileVerificationFailed, status.get());
        assertFalse(success.get());
        // sdk/connect shows the licence was checked with the server rather than refused locally.
        assertTrue(server.calls().contains("POST sdk/connect"));
    }
}
