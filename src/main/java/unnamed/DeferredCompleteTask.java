package unnamed;

import android.content.Context;

import androidx.work.Data;

public class DeferredCompleteTask implements WorkTask {


    public static final String  TAG = "df";

    /**
     * While a trip is active, it fails at once. Otherwise, completion waits for transition updates
     * to start; if onStarted never fires, the callback is never called.
     */
    @Override
    public void execute(final Context context, Data data, final TaskCallback callback) {

        if (!TripController.getInstance().isTripActive()) {
            ActivityTransitions.startTransitionUpdates(new ActivityTransitions.StartCallback() {
                @Override
                public void onStarted() {
                    callback.complete(TaskCallback.Outcome.SUCCESS);
                }
            });
        } else {
            callback.complete(TaskCallback.Outcome.FAILED);
        }

    }

    @Override
    public void stop() {

    }

}
