package unnamed;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.pririvia.co.common.wrk.StandbyWorker;
import com.pririvia.co.common.wrk.StatsUpdateWorker;
import com.pririvia.co.common.wrk.SubmissionApiWorker;
import com.pririvia.co.common.wrk.TransitionApiRestartWorker;
import com.pririvia.co.common.wrk.TripTypesSyncWorker;
import com.pririvia.co.common.wrk.WifiDataWorker;
import com.pririvia.co.common.wrk.WorkRequestFactory;
import com.pririvia.co.common.wrk.ZipperWorker;

/**
 * Enqueues the SDK's workers through WorkManager, each under its schedule's tag. "replace" drops
 * work already queued under the tag; otherwise queued work is kept.
 */
public class WorkScheduler {

    private static WorkManager workManager() {
        return WorkManager.getInstance(AppController.getInstance().getContext());
    }

    /**
     * Unique work under the schedule's one-time tag. KEEP leaves a queued request in place, and
     * REPLACE cancels it for the new one. A factory that returns null enqueues nothing.
     */
    private static void enqueueOnce(WorkRequestFactory schedule, boolean replace) {
        OneTimeWorkRequest request = schedule.createOneTimeRequest();
        if (request != null) {
            workManager().enqueueUniqueWork(schedule.getOneTimeTag(),
                    replace ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP, request);
        }
    }

    /**
     * Works like enqueueOnce for periodic work. REPLACE cancels the chain under the tag and starts
     * the new request's schedule.
     */
    private static void enqueuePeriodic(WorkRequestFactory schedule, boolean replace) {
        PeriodicWorkRequest request = schedule.createPeriodicRequest();
        if (request != null) {
            workManager().enqueueUniquePeriodicWork(schedule.getPeriodicTag(),
                    replace ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP, request);
        }
    }

    /** Driver score download. */
    public static void scheduleStatsUpdate(boolean replace) {
        enqueueOnce(new StatsUpdateWorker.StatsUpdateSchedule(0), replace);
    }

    /** Trip type download and push of the pending trip type changes. */
    public static void scheduleTripTypesSync(boolean replace) {
        enqueueOnce(new TripTypesSyncWorker.TripTypesSyncSchedule(), replace);
    }

    /** Standby reset check after delaySec seconds. */
    public static void scheduleStandby(boolean replace, long delaySec) {
        enqueueOnce(new StandbyWorker.StandbySchedule(delaySec), replace);
    }

    /** Runs the worker once, now. */
    public static void startWorker(Context context, Class<? extends ListenableWorker> worker) {
        // This is a plain enqueue, not unique work, so each call adds another run even when one is
        // already queued.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(worker));
    }

    /** Periodic re-registration of the activity transition updates, at the configured interval. */
    public static void scheduleTransitionApiRestart(boolean replace) {
        // The interval is read from the config on each call. A changed value only takes effect
        // when this is called again with replace, because KEEP retains the queued request with the
        // old interval.
        long delay = AppController.getInstance().getComponents().getConfig().getUploadSettings().getTransApiRefreshSec();
        enqueuePeriodic(new TransitionApiRestartWorker.TransitionApiRestartSchedule(delay), replace);
    }

    /**
     * The periodic work: Wi-Fi data sync and setup-log submission, and the packing of pending
     * files (now when runNow).
     */
    public static void schedulePeriodicExecution(boolean runNow, boolean replace) {
        enqueuePeriodic(new WifiDataWorker.WifiDataSchedule(), replace);
        enqueuePeriodic(new SubmissionApiWorker.SubmissionApiSchedule(), replace);
        if (runNow) {
            scheduleS3Upload();
        }
    }

    /** Packs the pending text files into zips and uploads them. */
    public static void scheduleS3Upload() {
        // Always KEEP, so a packing run already queued is not restarted by another call.
        enqueueOnce(new ZipperWorker.ZipperSchedule(), false);
        // Pings and uploads run on the task executor, not through WorkManager. They start at once,
        // with no ordering against the zip worker.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Context context = AppController.getInstance().getContext();
                EventLogger.getInstance().sendPendingPings(context);
                new FileUploader(context, new FileUploader.UploadCallback() {
                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public boolean isNetworkBlocked() {
                        // Connectivity is checked each time the uploader asks, not once when the
                        // upload is scheduled.
                        return !NetworkUtils.isNetworkConnected(context);
                    }
                });
            }
        });
    }

    /** Fetches the server's pending command and acknowledges it by its message id. */
    public static void scheduleEndPointCommand(boolean immediate) {
        // Runs off the caller's thread. The state is fetched by key only when the response is a
        // CommandsResponse whose describeState() is non-null.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = RequestFactory.fetchCommands();
                if (response instanceof CommandsResponse && ((CommandsResponse) response).describeState() != null) {
                    RequestFactory.fetchByKey(((CommandsResponse) response).describeState());
                }
            }
        });
    }
}
