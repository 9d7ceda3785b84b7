package com.pririvia.sdk;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What a host app's start gives the SDK under Robolectric: WorkManager (its initializer is a
 * content provider, which Robolectric does not start), and a fresh SDK per test (the SDK keeps its
 * state in static singletons).
 */
final class SdkTestSupport {

    private SdkTestSupport() {
    }

    static void startHostApp(Context context) throws Exception {
        Configuration config = new Configuration.Builder().build();
        // WorkManager's initializer is a content provider, which never runs here, so the instance
        // the SDK reaches through WorkManager has to be installed by hand before any setup call.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        // These static singletons are nulled so the next setup builds a fresh SDK. Left in place,
        // state from an earlier test would carry into this one.
        reset("com.pririvia.sdk.DrivewaySDK", "sdkCore");
        reset("unnamed.SdkManager", "instance");
        reset("unnamed.LicenseConfig", "instance");
        reset("unnamed.AppController", "instance");
        reset("unnamed.SensorHub", "instance");
        reset("unnamed.SensorAvailability", "sensorCache");
        // These two fields hold AtomicBoolean objects that are set back to false in place. Nulling
        // them like the singletons would leave nothing for later code to call on.
        clear("unnamed.SdkManager", "setupInProgress");
        clear("unnamed.SdkManager", "switchingDriver");
    }

    /**
     * The field must be static and already hold an AtomicBoolean. Otherwise the cast or the get
     * throws.
     */
    private static void clear(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) f.get(null)).set(false);
    }

    /** Runs setup for driverGuid against the stand-in server and returns what the listener heard. */
    static SetupResultListener.SetupStatus setup(String driverGuid, Context context) throws Exception {
        // The listener may be called from another thread or on a later looper turn, so the result
        // goes through an AtomicReference; null means nothing was heard yet.
        final AtomicReference<SetupResultListener.SetupStatus> status = new AtomicReference<>();
        DrivewaySDK.setup(driverGuid, null, context, new SetupResultListener() {
            @Override
            public void onResult(boolean ok, SetupStatus s) {
                status.set(s);
            }
        });
        // waitFor gives up silently after its deadline, so this can return null if the listener
        // never fired.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.get() != null;
            }
        });
        return status.get();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        // The loop ends on timeout without throwing, so callers must check the condition
        // themselves.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs callbacks posted to it. The sleep gives background
            // threads time to post them.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Works only for static fields, since it reads and writes with a null receiver.
     */
    private static void reset(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
