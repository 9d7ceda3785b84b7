// Stand-in for com.google.android.gms.location.ActivityTransitionRequest (Google Play services
// location): the transitions a subscription asks for.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityTransitionRequest {
    private final List<ActivityTransition> transitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        if (transitions == null) throw new NullPointerException("transitions can't be null");
        if (transitions.isEmpty()) throw new IllegalArgumentException("transitions can't be empty.");
        // Duplicates are kept here; the library rejects duplicate transitions.
        this.transitions = Collections.unmodifiableList(new ArrayList<>(transitions));
    }

    public List<ActivityTransition> getTransitions() {
        return transitions;
    }
}
