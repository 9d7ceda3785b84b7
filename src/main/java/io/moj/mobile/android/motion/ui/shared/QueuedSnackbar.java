package io.moj.mobile.android.motion.ui.shared;

import android.view.View;

// Holds the arguments for a snackbar so it can be
// shown later, on a view that may be set afterwards.
public class QueuedSnackbar {
    private ThemedSnackbar themedSnackbar;
    private View view;
    private String message;
    private int duration;

    public QueuedSnackbar(ThemedSnackbar themedSnackbar, View view, String message, int duration) {
        this.themedSnackbar = themedSnackbar;
        this.view = view;
        this.message = message;
        this.duration = duration;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void show() {
        themedSnackbar.make(view, message, duration).show();
    }

    public ThemedSnackbar getThemedSnackbar() {
        return themedSnackbar;
    }

    public String getMessage() {
        return message;
    }

    public int getDuration() {
        return duration;
    }
}
