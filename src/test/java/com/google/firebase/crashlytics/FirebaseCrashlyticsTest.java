package com.google.firebase.crashlytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseCrashlyticsTest {
    @Test
    public void messagesAndRecordedExceptionsGoToTheDeviceLog() {
        IllegalStateException problem = new IllegalStateException("boom");
        FirebaseCrashlytics.getInstance().log("trip upload failed");
        FirebaseCrashlytics.getInstance().recordException(problem);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Crashlytics");
        assertEquals("trip upload failed", logs.get(0).msg);
        assertEquals(problem, logs.get(1).throwable);
    }
}
