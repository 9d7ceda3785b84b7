/*
 * Shows an empty full-screen activity that closes itself one second after each resume, logging
 * every lifecycle step under the debug event type. It takes no intent data and returns no result;
 * its only effect is that the activity is briefly brought to the foreground.
 */
package com.pririvia.co;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import unnamed.EventLogger;

public class RSActivity extends Activity {

    /**
     * Created while the activity is constructed on the main thread, so the posted finish also runs
     * on the main thread.
     */
    private Handler handler = new Handler();

    public static final String TAG = "RSActivity";

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "SM RS - onCreate()");

        LinearLayout mainLayout = new LinearLayout(this);
        // A single empty LinearLayout filling the window is the whole user interface.
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(mainLayout, mainParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "SM RS - onResume()");
        // close the empty activity again after one second
        handler.removeCallbacksAndMessages(null);
        // Because callbacks are cleared first, a quick pause and resume restarts the one-second
        // count instead of queuing a second finish.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "SM RS - finish()");
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "SM RS - onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "SM RS - onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "SM RS - onDestroy()");
    }
}
