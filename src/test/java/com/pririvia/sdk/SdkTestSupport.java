package com.pririvia.sdk;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.lang.reflect.Field;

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
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        reset("com.pririvia.sdk.DrivewaySDK", "sdkCore");
        reset("unnamed.SdkManager", "instance");
        reset("unnamed.LicenseConfig", "instance");
        reset("unnamed.AppController", "instance");
    }

    private static void reset(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
