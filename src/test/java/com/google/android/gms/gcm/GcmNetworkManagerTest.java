package com.google.android.gms.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GcmNetworkManagerTest {
    public static class RecordingService extends GcmTaskService {
        static final CountDownLatch ran = new CountDownLatch(1);
        static volatile String tag;

        @Override
        public int onRunTask(TaskParams params) {
            tag = params.getTag();
            ran.countDown();
            return GcmNetworkManager.RESULT_SUCCESS;
        }
    }

    @Test
    public void scheduledPeriodicTaskStartsItsServiceWithTheTagUntilCancelled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GcmNetworkManager manager = GcmNetworkManager.getInstance(context);
        manager.schedule(new PeriodicTask.Builder().setService(RecordingService.class).setPeriod(3600)
                .setTag("REPEATING").setUpdateCurrent(true).build());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(3600_000L, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(RecordingService.class, intent).create().startCommand(0, 1);
        assertTrue(RecordingService.ran.await(5, TimeUnit.SECONDS));
        assertEquals("REPEATING", RecordingService.tag);

        manager.cancelAllTasks(RecordingService.class);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
