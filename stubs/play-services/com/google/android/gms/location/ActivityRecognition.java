// Stand-in for com.google.android.gms.location.ActivityRecognition (Google Play services location).
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

public class ActivityRecognition {
    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }

    public static ActivityRecognitionClient getClient(Activity activity) {
        return new ActivityRecognitionClient(activity);
    }
}
