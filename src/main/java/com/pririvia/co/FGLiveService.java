/*
 * Runs a sticky foreground service that is started or stopped through two static entry points,
 * each tagged with a StartTrigger whose name only ends up in the logged message. startFromTrigger
 * checks the config flag, SDK readiness and an instance id before asking the platform to start the
 * service. onCreate checks SDK readiness and the instance id again before promoting the service
 * with the default notification from the app's notification provider. stopFromTrigger stops the
 * service without any check and only varies what it logs. Every path reaches context, config and
 * components through the AppController singleton.
 */
package com.pririvia.co;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import unnamed.AppController;
import unnamed.AppInfo;
import unnamed.EventLogger;
import unnamed.SdkUtils;

public class FGLiveService extends Service {

    /**
     * Fixed id under which the foreground notification is posted by startForeground.
     */
    int notificationId = 1001;

    @Override
    public void onCreate() {
        super.onCreate();
        // Same checks as startFromTrigger minus the config flag, repeated because the system can
        // also create the service on its own after a START_STICKY restart.
        if (SdkUtils.isSdkReady() && AppInfo.hasInstanceId()) {
            startForegroundNotification();
        }
    }

    private void startForegroundNotification() {
        Notification notification = AppController.getInstance().getComponents().getNotificationProvider().buildDefaultNotification();
        startForeground(notificationId, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "foreground service is started");
        // START_STICKY asks the system to recreate the service after it is killed for memory,
        // which runs onCreate again; the redelivered intent may then be null, which does no harm
        // since it is unused.
        return START_STICKY;
    }

    public static void startFromTrigger(StartTrigger trigger) {
        // The config flag, a ready SDK and an instance id must all hold; otherwise only a disabled
        // state is logged and nothing is started.
        if (AppController.getInstance().getComponents().getConfig().isForegroundServiceEnabled() && SdkUtils.isSdkReady() && AppInfo.hasInstanceId()) {
            ContextCompat.startForegroundService(AppController.getInstance().getContext(),
                    new Intent(AppController.getInstance().getContext(), FGLiveService.class));
            EventLogger.getInstance().logEvent(EventLogger.EventType.forever_foreground_service, "state: start trigger: " + trigger.name());
        } else {
            EventLogger.getInstance().logEvent(EventLogger.EventType.foreground_state_change, "state: disabled trigger: " + trigger.name());
        }
    }

    public static void stopFromTrigger(StartTrigger trigger) {
        AppController.getInstance().getContext().stopService(new Intent(AppController.getInstance().getContext(),
                FGLiveService.class));
        // The service has already been stopped whatever the flag says; the flag only picks the
        // message, and when it is off the CONFIG trigger is logged instead of the one passed in.
        if (AppController.getInstance().getComponents().getConfig().isForegroundServiceEnabled()) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.forever_foreground_service, "state: stop trigger: " + trigger.name());
        } else {
            EventLogger.getInstance().logEvent(EventLogger.EventType.forever_foreground_service, "state: disabled trigger: " + StartTrigger.CONFIG.name());
        }
    }

    @Override
    public void onDestroy() {
        EventLogger.getInstance().logEvent(EventLogger.EventType.foreground_state_change, "forever foreground service is destroyed");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only used in started mode.
        return null;
    }

    /**
     * Only each constant's name is used, as text in the logged state messages.
     */
    public enum StartTrigger {
        BOOT,
        CONFIG,
        SP_CHECK,
        TRIP,
        UPGRADE,
        LOGIN
    }
}
