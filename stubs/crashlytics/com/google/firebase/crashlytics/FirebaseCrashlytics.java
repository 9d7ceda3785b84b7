// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics: the
// registry serves only 2023 versions, whose Kotlin coroutines 1.6 would break the app's calls; see
// README, "Stand-ins"). Plain: messages and recorded exceptions go to the device log; there is no
// Crashlytics host to send them to.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {}

    /**
     * Needs no FirebaseApp here; Crashlytics throws without one.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }
}
