package com.pririvia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ConnectivityMonitor;

/** The SDK's public calls before (and without) a setup. */
@RunWith(RobolectricTestRunner.class)
public class DrivewaySdkBeforeSetupTest {

    private Context context;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SdkTestSupport.startHostApp(context);
    }

    /** Only the version is given before setup; every other call is refused. */
    @Test
    public void callsNeedSetupExceptTheVersion() {
        assertEquals("1.0.1", DrivewaySDK.getSdkVersion(context));
        List<Runnable> calls = new ArrayList<>();
        calls.add(DrivewaySDK::getTripList);
        calls.add(DrivewaySDK::getDriver);
        calls.add(DrivewaySDK::getDeviceInfo);
        calls.add(DrivewaySDK::getConfigurator);
        calls.add(DrivewaySDK::getCrashDetector);
        calls.add(DrivewaySDK::isInTrip);
        calls.add(DrivewaySDK::getRegisteredGUID);
        calls.add(DrivewaySDK::isWiFiEnabled);
        for (Runnable call : calls) {
            try {
                call.run();
                fail("call answered before setup");
            } catch (IllegalStateException e) {
                assertEquals("SDK setup is not completed", e.getMessage());
            }
        }
    }

    /** A driver GUID that is not 1-32 letters or digits is refused before the licence is read. */
    @Test
    public void setupRefusesAMalformedDriverGuid() {
        final AtomicReference<SetupResultListener.SetupStatus> status = new AtomicReference<>();
        DrivewaySDK.setup("not a guid!", null, context, (ok, s) -> status.set(s));
        assertEquals(SetupResultListener.SetupStatus.DriverGuidVerificationFailed, status.get());
        try {
            DrivewaySDK.getTripList();
            fail("setup passed");
        } catch (IllegalStateException expected) {
            // still not set up
        }
    }

    /** The standby alarm's receiver shows the reset activity with the alarm's timing. */
    @Test
    public void standbyAlarmShowsTheResetActivity() {
        Intent alarm = new Intent();
        alarm.putExtra("action_type", 2);
        alarm.putExtra("show_duration_timeout_key", 5);
        alarm.putExtra("show_forced_key", true);
        alarm.putExtra("source_key", 1);
        new com.pririvia.co.common.rcv.RstBroadcastReceiver().onReceive(context, alarm);
        Intent shown = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.pririvia.co.RSActivityNew.class.getName(), shown.getComponent().getClassName());
        assertEquals(5, shown.getIntExtra("show_duration_timeout_key", 0));
        assertEquals(true, shown.getBooleanExtra("show_forced_key", false));
    }

    /** Wi-Fi changes reach the environment listener, which works without setup. */
    @Test
    public void environmentListenerHearsWifiChanges() {
        final List<Boolean> wifi = new ArrayList<>();
        DrivewaySDK.registerEnvironmentStateListener(new EnvironmentStateListener() {
            @Override public void onWifiStateChanged(boolean isOk) { wifi.add(isOk); }
            @Override public void onMobileDataStateChanged(boolean isOk) { }
            @Override public void onLocationStateChanged(boolean isOk) { }
            @Override public void onPermissionStateChanged(String name, boolean isOk) { }
        }, context);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        ConnectivityMonitor.getInstance().register(context);
        wm.setWifiEnabled(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        ConnectivityMonitor.getInstance().unregister(context);
        assertEquals(1, wifi.size());
        assertFalse(wifi.get(0));
    }
}
