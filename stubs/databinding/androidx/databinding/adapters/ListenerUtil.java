// Stand-in for androidx.databinding.adapters.ListenerUtil (data binding adapters: the registry
// serves only 9.0.0, built with Kotlin 2.2 and lifecycle 2.6, which the code cannot take; see
// README, "Stand-ins"). Keeps a view's current listener under a view tag.
package androidx.databinding.adapters;

import android.view.View;

public class ListenerUtil {
    /** Stores {@code listener} on {@code view} under {@code listenerResourceId}; returns the one stored before. */
    @SuppressWarnings("unchecked")
    public static <T> T trackListener(View view, T listener, int listenerResourceId) {
        T old = (T) view.getTag(listenerResourceId);
        view.setTag(listenerResourceId, listener);
        return old;
    }
}
