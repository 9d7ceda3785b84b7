// Stand-in for com.google.android.gms.maps.MapView (Google Play services maps): a FrameLayout that,
// once onCreate is called, holds the stand-in map's view and hands its GoogleMap to each
// getMapAsync callback on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private static final String STATE_CAMERA = "com.google.android.gms.maps.MapView.camera";
    private static final String STATE_MAP_TYPE = "com.google.android.gms.maps.MapView.mapType";

    private final GoogleMapOptions options;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private MapCanvas canvas;
    private GoogleMap map;

    public MapView(Context context) {
        this(context, (GoogleMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        options = new GoogleMapOptions();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        options = new GoogleMapOptions();
    }

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        this.options = options != null ? options : new GoogleMapOptions();
    }

    public final void onCreate(Bundle savedInstanceState) {
        if (map != null) return;
        canvas = new MapCanvas(getContext());
        map = new GoogleMap(canvas, options);
        canvas.map = map;
        if (savedInstanceState != null) {
            CameraPosition camera = savedInstanceState.getParcelable(STATE_CAMERA);
            if (camera != null) map.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
            map.setMapType(savedInstanceState.getInt(STATE_MAP_TYPE, map.getMapType()));
        }
        addView(canvas, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (OnMapReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) throw new NullPointerException("callback must not be null.");
        if (map == null) {
            pending.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap ready = map;
        main.post(() -> callback.onMapReady(ready));
    }

    /**
     * These lifecycle calls do nothing in this stub. The Play services MapView needs them passed
     * on for its map to work.
     */
    public final void onStart() {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onStop() {
    }

    public final void onDestroy() {
        if (canvas != null) removeView(canvas);
        canvas = null;
        map = null;
        pending.clear();
    }

    public final void onLowMemory() {
    }

    public final void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            outState.putParcelable(STATE_CAMERA, map.getCameraPosition());
            outState.putInt(STATE_MAP_TYPE, map.getMapType());
        }
    }
}
