// Stand-in for com.google.android.gms.maps.StreetViewPanoramaView (Google Play services maps): a
// blank FrameLayout that hands its (imagery-less) StreetViewPanorama to each ready callback.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StreetViewPanoramaView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnStreetViewPanoramaReadyCallback> pending = new ArrayList<>();
    private StreetViewPanorama panorama;

    public StreetViewPanoramaView(Context context) {
        super(context);
    }

    public StreetViewPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreetViewPanoramaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void onCreate(Bundle savedInstanceState) {
        if (panorama != null) return;
        panorama = new StreetViewPanorama();
        for (OnStreetViewPanoramaReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
    }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        if (panorama == null) {
            pending.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnStreetViewPanoramaReadyCallback callback) {
        final StreetViewPanorama ready = panorama;
        main.post(() -> callback.onStreetViewPanoramaReady(ready));
    }

    /**
     * These lifecycle calls do nothing here. Play services' view needs them passed on to work.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public final void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        panorama = null;
        pending.clear();
    }

    public final void onLowMemory() {
    }

    public final void onSaveInstanceState(Bundle outState) {
    }
}
