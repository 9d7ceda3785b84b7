/*
 * Shows an empty full-screen activity for a limited time and records the time it was created in
 * the preferences. onCreate reads the intent to decide whether showing is forced, which source to
 * log and how long to stay. onResume arms a timer that finishes the activity after timeoutMillis,
 * and between onStart and onStop a receiver for ACTION_USER_PRESENT can end it earlier. The
 * handler, the timeout and the showForced flag are shared by the lifecycle methods, the timer and
 * the receiver, all of which run on the main thread.
 */
package com.pririvia.co;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import unnamed.AppController;
import unnamed.EventLogger;
import unnamed.KeyguardUtils;

public class RSActivityNew extends Activity {

    private Handler handler = new Handler();
    /**
     * Delay in milliseconds before the timer finishes the activity; it stays at one second unless
     * the intent supplies a value in seconds.
     */
    private int timeoutMillis = 1000;
    private BroadcastReceiver screenUnlockReceiver;
    /**
     * Set only in onCreate; when true the unlock receiver no longer finishes the activity.
     */
    private boolean showForced = false;

    public static final String TAG = "RSActivityNew";

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is built in onCreate, which runs before onStart, so it is not null here;
        // registering on every start pairs with unregistering on every stop.
        registerReceiver(screenUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout mainLayout = new LinearLayout(this);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(mainLayout, mainParams);

        // Stamped on every creation, before the intent is inspected.
        AppController.getInstance().getComponents().getPreferences().setStandbyResetStartTime(System.currentTimeMillis());

        initScreenUnlockReceiver();

        if (getIntent() != null) {
            // A missing source_key defaults to 1, which is logged as job; any other value is
            // logged as push.
            int reason = getIntent().getIntExtra("source_key", 1);
            String source = reason == 1 ? "job" : "push";
            if (getIntent().getBooleanExtra("show_forced_key", false)) {
                showForced = true;
                EventLogger.getInstance().logEvent(EventLogger.EventType.standby_reset, "rs start: visible " +
                        ",src: " + source);
            } else {
                EventLogger.getInstance().logEvent(EventLogger.EventType.standby_reset, "rs start: invisible " +
                        ",src: " + source);
            }
            if (getIntent().hasExtra("show_duration_timeout_key")) {
                // The extra is in seconds, so a value of 5 gives 5000 ms; a present key holding a
                // non-int value falls back to 1, giving 1000 ms.
                timeoutMillis = getIntent().getIntExtra("show_duration_timeout_key", 1) * 1000;
            }
        }
    }

    private void initScreenUnlockReceiver() {
        // finishes early when the user unlocks the device, unless showing was forced
        screenUnlockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ends early only if the keyguard is secure and still reported locked when
                // ACTION_USER_PRESENT arrives, and showing was not forced; otherwise the timer
                // keeps running.
                if (KeyguardUtils.isKeyguardSecure(getApplicationContext())
                        && KeyguardUtils.isKeyguardLocked(getApplicationContext())
                        && showForced == false) {
                    // The pending timer is cleared so that its finish and its timer log line don't
                    // follow the user one.
                    handler.removeCallbacksAndMessages(null);
                    EventLogger.getInstance().logEvent(EventLogger.EventType.standby_reset, "rs stop: user");
                    finish();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the full timeout from zero and drops any earlier pending finish.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventLogger.getInstance().logEvent(EventLogger.EventType.standby_reset, "rs stop: timer");
                finish();
            }
        }, timeoutMillis);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; any
            // exception here is ignored.
            unregisterReceiver(screenUnlockReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
