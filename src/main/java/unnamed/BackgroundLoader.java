/*
 * Checks the license status in the background and reports it as a single result code to a
 * SdkManager.ResultHandler. requestStatus stores the handler in shared static state. It then
 * either answers from the saved version, while the saved check time has not passed, or calls
 * startBgLoader. startBgLoader runs two status requests in turn on the TaskExecutor and then calls
 * scheduleNextCheck. scheduleNextCheck combines the two states, reports the result, stores it,
 * reloads the license when the result changed, and sets the next check time.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class BackgroundLoader {
    public static final String TAG = "ke";
    /**
     * -1 means the request has not finished yet, 0 means it did not succeed, and any other value
     * is the status from the server.
     */
    private static int bgLoginState = -1, bgCeState = -1;
    /**
     * Set by requestStatus before startBgLoader runs, and read both there and in
     * scheduleNextCheck.
     */
    private static SdkManager.ResultHandler resultListener;

    public static void startBgLoader(final Context context) {
        String msg = "BGLoaderHelper start";
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, msg);

        // If the SDK is not ready, nothing runs and no result is delivered to the handler.
        if (SdkUtils.isSdkReady()) {
            final String licenseHash = LicenseConfig.getInstance().getLicenseHash();
            if (TextUtils.isEmpty(licenseHash)) {
                // An empty license hash is reported at once as -1, which ResultHandler treats as a
                // key file open failure.
                BackgroundLoader.resultListener.onReceiveResult(-1, null);
            } else {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ApiResponse r = RequestFactory.fetchPair(context.getPackageName(), licenseHash);
                        // The state is reset to 0 first, so a failed request still counts as
                        // finished and scheduleNextCheck can continue.
                        bgLoginState = 0;
                        if (r.isSuccess()) {
                            bgLoginState = ((StatusResponse) r).getStatus();
                        }
                        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "bg.li:" + BackgroundLoader.bgLoginState);

                        String ap_key = LicenseConfig.getInstance().getDeviceHash(context);
                        r = RequestFactory.fetchPairAlt(context.getPackageName(), ap_key);
                        bgCeState = 0;
                        if (r.isSuccess()) {
                            bgCeState = ((StatusResponse) r).getStatus();
                        }
                        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "bg.ce:" + BackgroundLoader.bgCeState);

                        scheduleNextCheck();
                    }
                });
            }
        }
    }

    private static synchronized void scheduleNextCheck() {
        // Returns without reporting until both requests have recorded a state.
        if (BackgroundLoader.bgLoginState == -1 || BackgroundLoader.bgCeState == -1) {
            return;
        }

        int resultState = 1;
        // by default check once per 24 hr
        int checkTimeMs = 24 * 60 * 60 * 1000;

        // A 3 from either request wins over a 2; otherwise the result is 1. For example, login 0
        // and ce 2 gives 2 with the 24-hour delay, while login 0 and ce 1 gives 1 with a one-hour
        // retry.
        if (BackgroundLoader.bgLoginState == 3 || BackgroundLoader.bgCeState == 3) {
            resultState = 3;
        } else if (BackgroundLoader.bgLoginState == 2 || BackgroundLoader.bgCeState == 2) {
            resultState = 2;
        } else if (BackgroundLoader.bgLoginState == 0 || BackgroundLoader.bgCeState == 0) {
            // a request did not succeed - check again in an hour
            checkTimeMs = 60 * 60 * 1000;
        }

        BackgroundLoader.resultListener.onReceiveResult(resultState, null);
        int appState = LicenseConfig.getInstance().getSavedVersion();
        // The license is only saved and reloaded when the combined result differs from the stored
        // version.
        if (appState != resultState) {
            LicenseConfig.getInstance().setSavedVersion(resultState);
            LicenseConfig.getInstance().reloadLicense(AppController.getInstance().getContext());
        }

        // Stores an absolute deadline, now plus 86,400,000 ms or 3,600,000 ms, which requestStatus
        // compares against the current time.
        LicenseConfig.getInstance().setSavedTime(System.currentTimeMillis() + checkTimeMs);
    }

    public static void requestStatus(boolean isRegistered, SdkManager.ResultHandler listener) {
        long timeval = LicenseConfig.getInstance().getSavedTime();
        BackgroundLoader.resultListener = listener;

        // A cached answer is only given to unregistered callers and only while now <= the saved
        // time; otherwise a fresh background check starts.
        if (!isRegistered && System.currentTimeMillis() <= timeval) {
            BackgroundLoader.resultListener.onReceiveResult(LicenseConfig.getInstance().getSavedVersion(), null);
        } else {
            BackgroundLoader.startBgLoader(AppController.getInstance().getContext());
        }

        BackgroundLoader.resultListener = listener;
    }
}
