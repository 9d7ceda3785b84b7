/*
 * Reacts to activity-recognition transition results and acts only on IN_VEHICLE enter and exit
 * events. Events that come before ActivityTransitions.timeoutMillis has passed since
 * ActivityTransitions.getStartTime() are logged with a filtered-out note and then dropped. After
 * that, and only while the transition API is enabled in config, an ENTER starts a speed check
 * through TripController with reason TRANSITION. An EXIT sends a local ACTIVITY_TRANSITION_EXIT
 * broadcast. Other activity types and transition types are ignored in both phases.
 */
package com.pririvia.co.re.fe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.co.de.eng.SpeedCheckService;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import unnamed.ActivityTransitions;
import unnamed.AppController;
import unnamed.EventLogger;
import unnamed.TripController;

public class TransitionBroadcastReceiver extends BroadcastReceiver {

    public static final String CLASS_NAME = "com.pririvia.co.re.fe.TransitionBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Events arriving too soon after registration are only logged
        if (SystemClock.elapsedRealtime() - ActivityTransitions.getStartTime() < ActivityTransitions.timeoutMillis) {
            // In the early window, an intent with no transition result or a null extracted result
            // is ignored without logging.
            if (ActivityTransitionResult.hasResult(intent)) {
                ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
                if (result != null) {
                    for (ActivityTransitionEvent event : result.getTransitionEvents()) {
                        if (event.getActivityType() == DetectedActivity.IN_VEHICLE && event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                            EventLogger.getInstance().logEvent(EventLogger.EventType.transition_api, "act: IN_VEHICLE, type: ENTER - FILTERED OUT - MAX DELAY " + ActivityTransitions.timeoutMillis);
                        } else if (event.getActivityType() == DetectedActivity.IN_VEHICLE && event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_EXIT) {
                            EventLogger.getInstance().logEvent(EventLogger.EventType.transition_api, "act: IN_VEHICLE, type: EXIT- FILTERED OUT - MAX DELAY " + ActivityTransitions.timeoutMillis);
                        }
                    }
                }
            }
            // Returning here means an early event never starts a speed check or sends the exit
            // broadcast, even when the API is enabled.
            return;
        }

        // The flag is read from config on each broadcast, so a change takes effect on the next
        // event.
        if (AppController.getInstance().getComponents().getConfig().getTransitionApiConfig().isEnabled()) {
            if (ActivityTransitionResult.hasResult(intent)) {
                ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
                if (result != null) {
                    // One result can hold several events, and each is handled in order. An ENTER
                    // followed by an EXIT in the same batch first starts a speed check and then
                    // sends the exit broadcast.
                    for (ActivityTransitionEvent event : result.getTransitionEvents()) {
                        if (event.getActivityType() == DetectedActivity.IN_VEHICLE && event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                            EventLogger.getInstance().logEvent(EventLogger.EventType.transition_api, "act: IN_VEHICLE, type: ENTER");
                            Bundle bundle = new Bundle();
                            // The reason is given twice: as a Serializable enum under start_reason
                            // in the bundle, and as its string name in the first argument.
                            bundle.putSerializable("start_reason", SpeedCheckService.StartReason.TRANSITION);
                            TripController.getInstance().startSpeedCheck(SpeedCheckService.StartReason.TRANSITION.toString(), bundle, context);
                        } else if (event.getActivityType() == DetectedActivity.IN_VEHICLE && event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_EXIT) {
                            EventLogger.getInstance().logEvent(EventLogger.EventType.transition_api, "act: IN_VEHICLE, type: EXIT");
                            // The exit is only announced locally. No trip or speed-check call is
                            // made here.
                            sendExitBroadcast();
                        }
                    }
                }
            }
        } else {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "transition api event received, but api disabled in config");
        }
    }

    /**
     * The intent carries only the action and no extras. It goes through LocalBroadcastManager on
     * the context held by AppController, not on the receiver's context.
     */
    private void sendExitBroadcast() {
        Intent intent = new Intent();
        intent.setAction("ACTIVITY_TRANSITION_EXIT");
        LocalBroadcastManager.getInstance((AppController.getInstance().getContext())).sendBroadcast(intent);
    }

}
