package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Data;

import com.pririvia.co.RSActivityNew;
import com.pririvia.co.common.SMCheckBroadcast;
import com.pririvia.co.common.rcv.RstBroadcastReceiver;
import com.pririvia.co.common.wrk.StandbyWorker;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class StandbyAlarmTask implements WorkTask {


    public static final String  TAG = "db";

    /**
     * Shows the activity only when no trip is active, then schedules the next run; it reports
     * FAILED and schedules nothing once the feature is disabled in config.
     */
    @Override
    public void execute(final Context context, Data data, final TaskCallback callback) {


        TripConfig config = AppController.getInstance().getComponents().getConfig().getTransferSettings();
        if (config.isEnabled()) {
            if (!TripController.getInstance().isTripActive()) {
                long nowTs = System.currentTimeMillis();
                long sensTs = AppController.getInstance().getComponents().getValue().getMinImpactAccMagMax();
                // The number of seconds since the stored sensor timestamp; once that is longer
                // than the configured idle limit, the activity is forced.
                long diff = (nowTs - sensTs) / 1000;
                if (diff > config.getMinIdleSec()) {
                    showRsActivity(context, config.getShowDurationSec(), true, 1);
                } else if (!ScreenStateUtils.isScreenOn(context) || !ScreenStateUtils.isUnlocked(context)) {
                    showRsActivity(context, config.getShowDurationSec(), false, 1);
                }
            }
            // This task reschedules itself with a randomized delay, so the chain lasts only while
            // the config stays enabled.
            scheduleStandbyReset(false, true);
            callback.complete(TaskCallback.Outcome.SUCCESS);
        } else {
            callback.complete(TaskCallback.Outcome.FAILED);
        }
    }

    @Override
    public void stop() {

    }

    /**
     * When now is true, it schedules with zero delay; otherwise it schedules with a jittered
     * delay. It does nothing while the feature is disabled.
     */
    public static void scheduleStandbyReset(boolean now, boolean manualDriven) {
        TripConfig config = AppController.getInstance().getComponents().getConfig().getTransferSettings();
        if (config.isEnabled()) {
            if (now) {
                WorkScheduler.scheduleStandby(true, 0);
                if (manualDriven)
                    EventLogger.getInstance().logEvent(EventLogger.EventType.standby_reset, "shdl: now");
            } else {
                Random rnd = new Random(System.currentTimeMillis());
                // The scale lies in [1, 2), so the delay ranges from the base delay to just under
                // twice it. For example, a base of 600 s gives 600 to 1199 s, which spreads runs
                // across devices.
                float scale = 1f + rnd.nextFloat();
                long delay = (long) (config.getBaseDelaySec() * scale);
                WorkScheduler.scheduleStandby(manualDriven, delay);
                if (manualDriven)
                    EventLogger.getInstance().logEvent(EventLogger.EventType.standby_reset, "shdl: s:" + delay + " ,f:" + SdkUtils.formatMillisDefault(System.currentTimeMillis() + delay * 1000));
            }
        }
    }



    public static void showRsActivity(final Context context, int showDurationTimeoutSec, boolean showForced, int source) {
        // From Android Q on, the activity is started through a broadcast from a wake-up alarm one
        // second later rather than directly.
        if (SdkUtils.isAtLeastQ()) {
            final PendingIntent pendingIntent;
            final Intent actionIntent = new Intent(context.getApplicationContext(), RstBroadcastReceiver.class);
            actionIntent.putExtra("action_type", 2);
            actionIntent.putExtra("show_duration_timeout_key", showDurationTimeoutSec);
            actionIntent.putExtra("show_forced_key", showForced);
            actionIntent.putExtra("source_key", source);
            // Request code 4554 with FLAG_CANCEL_CURRENT replaces any pending show request, so
            // only the latest parameters are delivered.
            pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 4554, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            final AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Pairing setAndAllowWhileIdle with RTC_WAKEUP lets the alarm fire in Doze.
            mgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
        } else {
            startRsActivity(context, showDurationTimeoutSec, showForced, source);
        }
    }



    public static void startRsActivity(Context context, int showDurationTimeoutSec, boolean showForced, int source) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; failures
        // are only printed.
        try {
            Intent mainIntent = new Intent(context, RSActivityNew.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra("show_duration_timeout_key", showDurationTimeoutSec);
            mainIntent.putExtra("show_forced_key", showForced);
            mainIntent.putExtra("source_key", source);
            context.startActivity(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sets up the repeating check at most once: an existing PendingIntent with request code 112234
     * means the alarm is already registered.
     */
    public static void scheduleSmCheckAlarm(Context context) {

        if (context != null) {
            final Intent intent = new Intent(context, SMCheckBroadcast.class);
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 112234, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent == null) {
                final PendingIntent pendingIntentNew = PendingIntent.getBroadcast(context, 112234, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                if (pendingIntentNew != null) {

                    final AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    if (mgr != null) {

                        long nowTs = System.currentTimeMillis();
                        // The registration time is stored before the alarm is set.
                        AppController.getInstance().getComponents().getValue().setSmCheckTime(nowTs);

                        // The first check fires 15 minutes after now and then repeats every 5
                        // hours.
                        long startTs = nowTs + TimeUnit.MINUTES.toMillis(15);

                        mgr.setRepeating(AlarmManager.RTC_WAKEUP, startTs, TimeUnit.HOURS.toMillis(5), pendingIntentNew);

                    }

                }
            }

        } else {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "set sm rs check alarm failed, context null");
        }

    }



    /**
     * Only runs on API 23 and above; lower versions get no standby worker.
     */
    /** Cancels the queued standby check. */
    public static void cancel() {
        androidx.work.WorkManager.getInstance(AppController.getInstance().getContext())
                .cancelAllWorkByTag(new StandbyWorker.StandbySchedule(0).getOneTimeTag());
    }

    public static void scheduleStandbyWorker() {
        if (Build.VERSION.SDK_INT >= 23) {
            WorkScheduler.startWorker(AppController.getInstance().getContext(), StandbyWorker.class);
        }
    }



    /**
     * Requires an initialized SDK, an instance id and API 23 or higher.
     */
    public static void scheduleStandbyIfSupported(boolean now, boolean manualDriven) {
        if (SdkUtils.isSdkReady() && AppInfo.hasInstanceId()) {
            if (Build.VERSION.SDK_INT >= 23) {
                scheduleStandbyReset(now, manualDriven);
            }
        }
    }

}
