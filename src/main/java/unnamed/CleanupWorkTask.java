package unnamed;

import android.content.Context;

import androidx.work.Data;

/**
 * Runs the speed limit sync and always reports success, whatever the sync did.
 */
public class CleanupWorkTask implements WorkTask {



    public static final String  TAG = "da";

    @Override
    public void execute(Context context, Data data, final TaskCallback callback) {


        // Runs inline, so the task only completes after this call returns.
        SpeedLimitSync.syncLimits(context);
        callback.complete(TaskCallback.Outcome.SUCCESS);


    }

    @Override
    public void stop() {

    }

}
