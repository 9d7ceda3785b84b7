// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps): keeps the markers
// and shapes the code adds, moves its camera as asked and has its view draw them flat on a blank
// background; taps on the view reach the marker, info window and map click listeners.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.ShapeHost;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements ShapeHost {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final MapCanvas view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Projection projection = new Projection(this);
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private final int[] padding = new int[4];
    private MapStyleOptions style;
    private int nextId;

    final List<Marker> markers = new ArrayList<>();
    final List<Object> shapes = new ArrayList<>();

    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(MapCanvas view, GoogleMapOptions options) {
        this.view = view;
        if (options != null) {
            if (options.getCamera() != null) camera = options.getCamera();
            mapType = options.getMapType();
            uiSettings.apply(options);
        }
    }

    // ---- what the view and the projection read
    CameraPosition camera() { return camera; }
    int viewWidth() { return view.getWidth(); }
    int viewHeight() { return view.getHeight(); }
    int[] padding() { return padding; }
    float density() { return view.getResources().getDisplayMetrics().density; }
    InfoWindowAdapter infoWindowAdapter() { return infoWindowAdapter; }

    // ---- camera
    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return Projection.MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return Projection.MIN_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        main.post(this::cameraIdle);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** The stand-in has no animation frames: the camera is where it was asked to be at once. */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        main.post(() -> {
            if (callback != null) callback.onFinish();
            cameraIdle();
        });
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("durationMs must be positive");
        animateCamera(update, callback);
    }

    /**
     * Left empty because moves finish at once, so CancelableCallback.onCancel is never called. On
     * the real map this cancels a running animation and calls onCancel.
     */
    public void stopAnimation() {
    }

    void move(CameraUpdate update, int reason) {
        CameraPosition next = update.move.apply(camera, projection);
        // Only zoom is clamped here and tilt is kept as given. The real map also limits tilt, to
        // at most 90 degrees and less at low zoom.
        float zoom = Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
        view.invalidate();
    }

    void cameraIdle() {
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    // ---- markers and shapes
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextId++, options, this);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle("ci" + nextId++, options, this);
        shapes.add(circle);
        view.invalidate();
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon("pg" + nextId++, options, this);
        shapes.add(polygon);
        view.invalidate();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextId++, options, this);
        shapes.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void clear() {
        markers.clear();
        shapes.clear();
        view.invalidate();
    }

    @Override
    public void onShapeChanged(Object shape) {
        view.invalidate();
    }

    @Override
    public void onShapeRemoved(Object shape) {
        if (shape instanceof Marker) {
            markers.remove(shape);
        } else {
            shapes.remove(shape);
        }
        view.invalidate();
    }

    // ---- settings
    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    /** Keeps a style that parses as a JSON array of styles; answers false (and keeps none) otherwise. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            this.style = null;
            return true;
        }
        try {
            new JSONArray(style.getJson());
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        // The kept style never changes drawing: the view paints the same background whatever style
        // is set, while the real map restyles its features.
        this.style = style;
        view.invalidate();
        return true;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        view.invalidate();
    }

    public void setContentDescription(String description) {
        view.setContentDescription(description);
    }

    public void snapshot(SnapshotReadyCallback callback) {
        snapshot(callback, null);
    }

    public void snapshot(final SnapshotReadyCallback callback, Bitmap bitmap) {
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        final Bitmap target = bitmap != null ? bitmap : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(target));
        main.post(() -> callback.onSnapshotReady(target));
    }

    // ---- listeners
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { cameraMoveStartedListener = listener; }
    public void setOnCameraMoveListener(OnCameraMoveListener listener) { cameraMoveListener = listener; }
    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }
    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
    public void setOnMapLongClickListener(OnMapLongClickListener listener) { mapLongClickListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        view.invalidate();
    }

    // ---- touches from the view
    /** A tap at a point of the view: info window, then markers from the top, else the map. */
    void tap(float x, float y) {
        Marker withWindow = view.infoWindowAt(x, y);
        if (withWindow != null) {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(withWindow);
            return;
        }
        Marker marker = view.markerAt(x, y);
        if (marker != null) {
            if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
            // default: show its info window and centre the camera on it
            for (Marker m : markers) {
                if (m != marker && m.isInfoWindowShown()) m.hideInfoWindow();
            }
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            return;
        }
        for (Marker m : markers) {
            if (m.isInfoWindowShown()) m.hideInfoWindow();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new android.graphics.Point(Math.round(x), Math.round(y))));
        }
    }

    void longPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(projection.fromScreenLocation(new android.graphics.Point(Math.round(x), Math.round(y))));
        }
    }

    /**
     * Only one-finger drags move the camera here, gated by UiSettings. The view has no pinch zoom,
     * double-tap zoom, tilt or rotate gestures, unlike the real map.
     */
    void dragBy(float dx, float dy) {
        if (!uiSettings.isScrollGesturesEnabled()) return;
        move(CameraUpdateFactory.scrollBy(-dx, -dy), OnCameraMoveStartedListener.REASON_GESTURE);
    }

    // ---- listener types
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
