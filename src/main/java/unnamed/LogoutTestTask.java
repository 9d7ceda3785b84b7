package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;

public class LogoutTestTask implements WorkTask {


    public static final String  TAG = "de";

    /**
     * Reports SUCCESS right away, before the queued runnable has initialized the SDK or sent the
     * logout broadcast.
     */
    @Override
    public void execute(final Context context, Data data, final TaskCallback callback) {

        Toaster.makeText(context, "TEST WORK LAUNCHED  !!!", Toast.LENGTH_SHORT).show();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SdkUtils.initSdk(AppController.getInstance().getContext());
                // The logout action goes to local receivers only.
                Intent intent = new Intent("com.pririvia.log.out.drw.action");
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
            }
        });

        callback.complete(TaskCallback.Outcome.SUCCESS);

    }

    @Override
    public void stop() {

    }

}
