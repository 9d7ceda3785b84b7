// Part of the stand-in for Google Play services maps (no class of that name in the real library):
// the view inside MapView that draws a GoogleMap flat on a blank background - shapes in z order,
// then markers and an open info window - and turns taps and drags into map events.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.RoundCap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MapCanvas extends View {
    static final int BACKGROUND = 0xFFF2F1EE;
    static final int BACKGROUND_DARK = 0xFF3A3D40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    GoogleMap map;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private RectF infoWindowRect;
    private Marker infoWindowMarker;

    MapCanvas(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (map == null) return;
        int type = map.getMapType();
        // Every map type gets one flat colour, with no tiles, labels or satellite imagery as on
        // the real map. MAP_TYPE_NONE leaves the view unpainted.
        if (type != GoogleMap.MAP_TYPE_NONE) {
            canvas.drawColor(type == GoogleMap.MAP_TYPE_NORMAL || type == GoogleMap.MAP_TYPE_TERRAIN ? BACKGROUND : BACKGROUND_DARK);
        }
        List<Object> shapes = new ArrayList<>(map.shapes);
        Collections.sort(shapes, (a, b) -> Float.compare(zIndex(a), zIndex(b)));
        for (Object shape : shapes) {
            if (shape instanceof Circle) drawCircle(canvas, (Circle) shape);
            else if (shape instanceof Polygon) drawPolygon(canvas, (Polygon) shape);
            else if (shape instanceof Polyline) drawPolyline(canvas, (Polyline) shape);
        }
        List<Marker> markers = new ArrayList<>(map.markers);
        Collections.sort(markers, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        infoWindowRect = null;
        infoWindowMarker = null;
        for (Marker marker : markers) {
            if (!marker.isVisible()) continue;
            Bitmap icon = icon(marker);
            RectF r = iconRect(marker, icon);
            paint.setAlpha(Math.round(marker.getAlpha() * 255));
            canvas.save();
            canvas.rotate(marker.getRotation(), r.left + marker.getAnchorU() * r.width(), r.top + marker.getAnchorV() * r.height());
            canvas.drawBitmap(icon, null, r, paint);
            canvas.restore();
            paint.setAlpha(255);
            if (marker.isInfoWindowShown()) {
                infoWindowMarker = marker;
            }
        }
        if (infoWindowMarker != null) drawInfoWindow(canvas, infoWindowMarker);
    }

    private static float zIndex(Object shape) {
        if (shape instanceof Circle) return ((Circle) shape).getZIndex();
        if (shape instanceof Polygon) return ((Polygon) shape).getZIndex();
        return ((Polyline) shape).getZIndex();
    }

    private void drawCircle(Canvas canvas, Circle circle) {
        if (!circle.isVisible() || circle.getCenter() == null) return;
        double[] c = map.getProjection().toScreen(circle.getCenter());
        float radius = (float) (circle.getRadius() * map.getProjection().pixelsPerMetre(circle.getCenter().latitude));
        fillAndStroke(canvas, circlePath((float) c[0], (float) c[1], radius), circle.getFillColor(), circle.getStrokeColor(), circle.getStrokeWidth());
    }

    private static Path circlePath(float x, float y, float radius) {
        Path path = new Path();
        path.addCircle(x, y, radius, Path.Direction.CW);
        return path;
    }

    private void drawPolygon(Canvas canvas, Polygon polygon) {
        if (!polygon.isVisible() || polygon.getPoints().isEmpty()) return;
        Path path = path(polygon.getPoints());
        path.close();
        fillAndStroke(canvas, path, polygon.getFillColor(), polygon.getStrokeColor(), polygon.getStrokeWidth());
    }

    private void drawPolyline(Canvas canvas, Polyline line) {
        if (!line.isVisible() || line.getPoints().isEmpty()) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(line.getColor());
        paint.setStrokeWidth(line.getWidth());
        // One cap serves both ends: round if either end is a RoundCap, else butt. The real map
        // draws each end's own cap, including square and custom ones.
        paint.setStrokeCap(line.getStartCap() instanceof RoundCap || line.getEndCap() instanceof RoundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        int joint = line.getJointType();
        paint.setStrokeJoin(joint == JointType.ROUND ? Paint.Join.ROUND : joint == JointType.BEVEL ? Paint.Join.BEVEL : Paint.Join.MITER);
        canvas.drawPath(path(line.getPoints()), paint);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
    }

    private Path path(List<LatLng> points) {
        Path path = new Path();
        boolean first = true;
        for (LatLng point : points) {
            double[] p = map.getProjection().toScreen(point);
            if (first) path.moveTo((float) p[0], (float) p[1]);
            else path.lineTo((float) p[0], (float) p[1]);
            first = false;
        }
        return path;
    }

    private void fillAndStroke(Canvas canvas, Path path, int fill, int stroke, float strokeWidth) {
        if (Color.alpha(fill) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill);
            canvas.drawPath(path, paint);
        }
        if (strokeWidth > 0 && Color.alpha(stroke) != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(stroke);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private Bitmap icon(Marker marker) {
        BitmapDescriptor descriptor = marker.getIcon() != null ? marker.getIcon() : BitmapDescriptorFactory.defaultMarker();
        Bitmap bitmap = descriptor.load(getContext());
        if (bitmap == null) bitmap = BitmapDescriptorFactory.defaultMarker().load(getContext());
        return bitmap;
    }

    /** Where a marker's image lies on the view: its anchor point on the marker's position. */
    private RectF iconRect(Marker marker, Bitmap icon) {
        double[] p = map.getProjection().toScreen(marker.getPosition());
        float left = (float) p[0] - marker.getAnchorU() * icon.getWidth();
        float top = (float) p[1] - marker.getAnchorV() * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    private void drawInfoWindow(Canvas canvas, Marker marker) {
        Bitmap icon = icon(marker);
        RectF iconRect = iconRect(marker, icon);
        float anchorX = iconRect.left + icon.getWidth() * 0.5f;
        float anchorY = iconRect.top;
        View window = null;
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter();
        if (adapter != null) {
            window = adapter.getInfoWindow(marker);
            if (window == null) window = adapter.getInfoContents(marker);
        }
        if (window != null) {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            window.measure(spec, spec);
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            float left = anchorX - window.getMeasuredWidth() / 2f;
            float top = anchorY - window.getMeasuredHeight();
            canvas.save();
            canvas.translate(left, top);
            window.draw(canvas);
            canvas.restore();
            infoWindowRect = new RectF(left, top, left + window.getMeasuredWidth(), anchorY);
        } else {
            // The default window here is one line of title and snippet in a plain white box. The
            // real default shows the snippet on its own line under the title.
            String text = marker.getTitle() != null ? marker.getTitle() : "";
            if (marker.getSnippet() != null) text = text.isEmpty() ? marker.getSnippet() : text + "  " + marker.getSnippet();
            float pad = 8 * getResources().getDisplayMetrics().density;
            float w = textPaint.measureText(text) + 2 * pad;
            float h = textPaint.getTextSize() + 2 * pad;
            RectF box = new RectF(anchorX - w / 2, anchorY - h, anchorX + w / 2, anchorY);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(box, paint);
            canvas.drawText(text, box.left + pad, box.bottom - pad - textPaint.descent(), textPaint);
            infoWindowRect = box;
        }
    }

    Marker infoWindowAt(float x, float y) {
        return infoWindowRect != null && infoWindowRect.contains(x, y) ? infoWindowMarker : null;
    }

    /** The top marker whose image covers the point, or null. */
    Marker markerAt(float x, float y) {
        List<Marker> markers = new ArrayList<>(map.markers);
        Collections.sort(markers, (a, b) -> Float.compare(b.getZIndex(), a.getZIndex()));
        // among equal z, the one added last lies on top
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible()) continue;
            Bitmap icon = icon(marker);
            RectF r = iconRect(marker, icon);
            float[] pt = {x, y};
            Matrix unrotate = new Matrix();
            unrotate.setRotate(-marker.getRotation(), r.left + marker.getAnchorU() * r.width(), r.top + marker.getAnchorV() * r.height());
            unrotate.mapPoints(pt);
            if (r.contains(pt[0], pt[1])) return marker;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    map.dragBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.cameraIdle();
                } else if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                    map.longPress(event.getX(), event.getY());
                } else {
                    map.tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
