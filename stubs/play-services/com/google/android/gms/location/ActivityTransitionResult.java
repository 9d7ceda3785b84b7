// Stand-in for com.google.android.gms.location.ActivityTransitionResult (Google Play services
// location): the transitions an intent carries. The stand-in client never sends one (Android has
// no activity recognition), so an intent has a result only if its sender put one in.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityTransitionResult {
    private static final String EXTRA_TYPES = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_TYPES";
    private static final String EXTRA_TRANSITIONS = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITIONS";
    private static final String EXTRA_TIMES = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_TIMES";

    private final List<ActivityTransitionEvent> events;

    public ActivityTransitionResult(List<ActivityTransitionEvent> events) {
        if (events == null) throw new NullPointerException("transitionEvents list can't be null.");
        this.events = Collections.unmodifiableList(new ArrayList<>(events));
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_TYPES);
    }

    public static ActivityTransitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) return null;
        int[] types = intent.getIntArrayExtra(EXTRA_TYPES);
        int[] transitions = intent.getIntArrayExtra(EXTRA_TRANSITIONS);
        long[] times = intent.getLongArrayExtra(EXTRA_TIMES);
        List<ActivityTransitionEvent> events = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            events.add(new ActivityTransitionEvent(types[i], transitions[i], times[i]));
        }
        return new ActivityTransitionResult(events);
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return events;
    }
}
