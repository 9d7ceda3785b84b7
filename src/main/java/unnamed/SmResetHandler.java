package unnamed;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.pririvia.co.common.wrk.SmResetWorker;

/**
 * The sleep-mode reset: while sleep mode is on in the configuration ("psm.sleep_mode"), the reset
 * activity is shown once every configured number of hours so the system keeps the app out of its
 * rarest standby bucket.
 */
public class SmResetHandler implements WorkTask {

    private static PrivacyConfig.SleepMode sleepMode() {
        return AppController.getInstance().getComponents().getConfig().getLocationSettings().getSleepMode();
    }

    private static void enqueue(long delayHours) {
        SmResetWorker.SmResetSchedule schedule = new SmResetWorker.SmResetSchedule(delayHours);
        WorkManager.getInstance(AppController.getInstance().getContext())
                .enqueueUniqueWork(schedule.getOneTimeTag(), ExistingWorkPolicy.REPLACE, schedule.createOneTimeRequest());
    }

    /** Runs the reset now. */
    public static void startSmResetWorker() {
        enqueue(0);
    }

    /** Schedules the next reset when sleep mode is on. */
    public static void scheduleResetIfNeeded() {
        if (sleepMode().isEnabled()) {
            enqueue(sleepMode().getHours());
        }
    }

    @Override
    public void execute(Context context, Data data, TaskCallback callback) {
        if (sleepMode().isEnabled() && !TripController.getInstance().isTripActive()) {
            TripConfig standby = AppController.getInstance().getComponents().getConfig().getTransferSettings();
            StandbyAlarmTask.startRsActivity(context, standby.getShowDurationSec(), true, 2);
            AppController.getInstance().getComponents().getValue().setSmCheckTime(System.currentTimeMillis());
            scheduleResetIfNeeded();
        }
        callback.complete(TaskCallback.Outcome.SUCCESS);
    }

    @Override
    public void stop() {
    }
}
