// Stand-in for com.google.android.gms.location.ActivityRecognitionClient (Google Play services
// location): Android itself has no activity recognition, so subscribing and unsubscribing succeed
// and no transition is ever reported.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ActivityRecognitionClient {
    ActivityRecognitionClient(Context context) {
    }

    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        if (request == null || pendingIntent == null) throw new NullPointerException("request and PendingIntent are required");
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityTransitionUpdates(PendingIntent pendingIntent) {
        if (pendingIntent == null) throw new NullPointerException("PendingIntent is required");
        return Tasks.forResult(null);
    }
}
