// Stand-in for com.google.android.gms.maps.Projection (Google Play services maps): turns points
// on the map view into coordinates and back, Web Mercator with 256 dp world tiles, north up.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    /**
     * Ignores bearing and tilt, so this differs from Play services whenever the camera is rotated
     * or tilted.
     */
    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.camera();
        double world = worldSize(camera.zoom);
        Point centre = cameraPoint();
        double x = mercatorX(camera.target.longitude, world) + (point.x - centre.x);
        double y = mercatorY(camera.target.latitude, world) + (point.y - centre.y);
        double lng = x / world * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng location) {
        double[] p = toScreen(location);
        return new Point((int) Math.round(p[0]), (int) Math.round(p[1]));
    }

    /**
     * Corners come from the north-up, untilted mapping, so the region is always a rectangle here.
     */
    public VisibleRegion getVisibleRegion() {
        int w = width();
        int h = height();
        LatLng nearLeft = fromScreenLocation(new Point(0, h));
        LatLng nearRight = fromScreenLocation(new Point(w, h));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(w, 0));
        LatLngBounds bounds = new LatLngBounds(nearLeft, farRight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    double[] toScreen(LatLng location) {
        CameraPosition camera = map.camera();
        double world = worldSize(camera.zoom);
        Point centre = cameraPoint();
        double dx = mercatorX(location.longitude, world) - mercatorX(camera.target.longitude, world);
        // the shorter way round the world
        if (dx > world / 2) dx -= world;
        if (dx < -world / 2) dx += world;
        double dy = mercatorY(location.latitude, world) - mercatorY(camera.target.latitude, world);
        return new double[]{centre.x + dx, centre.y + dy};
    }

    /** Metres on the ground per screen pixel at a latitude. */
    double pixelsPerMetre(double latitude) {
        double world = worldSize(map.camera().zoom);
        return world / (40075016.686 * Math.cos(Math.toRadians(latitude)));
    }

    /** Where the camera target shows: the middle of the view less its padding. */
    Point cameraPoint() {
        int[] pad = map.padding();
        return new Point(pad[0] + (width() - pad[0] - pad[2]) / 2, pad[1] + (height() - pad[1] - pad[3]) / 2);
    }

    int width() {
        return map.viewWidth();
    }

    int height() {
        return map.viewHeight();
    }

    int paddedWidth() {
        int[] pad = map.padding();
        return width() - pad[0] - pad[2];
    }

    int paddedHeight() {
        int[] pad = map.padding();
        return height() - pad[1] - pad[3];
    }

    double worldSize(float zoom) {
        return 256.0 * map.density() * Math.pow(2.0, zoom);
    }

    static double mercatorX(double longitude, double world) {
        return (longitude + 180.0) / 360.0 * world;
    }

    static double mercatorY(double latitude, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    /** The camera that shows bounds in a width x height area less padding on each side. */
    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, Projection projection) {
        CameraPosition current = projection.map.camera();
        double world0 = projection.worldSize(0f);
        double west = mercatorX(bounds.southwest.longitude, world0);
        double east = mercatorX(bounds.northeast.longitude, world0);
        if (east < west) east += world0;
        double north = mercatorY(bounds.northeast.latitude, world0);
        double south = mercatorY(bounds.southwest.latitude, world0);
        double spanX = Math.max(east - west, 1e-9);
        double spanY = Math.max(south - north, 1e-9);
        double availableX = Math.max(width - 2 * padding, 1);
        double availableY = Math.max(height - 2 * padding, 1);
        double zoom = Math.log(Math.min(availableX / spanX, availableY / spanY)) / Math.log(2);
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        double centreX = (west + east) / 2 / world0 * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * ((north + south) / 2) / world0;
        LatLng target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), centreX);
        return new CameraPosition(target, (float) zoom, current.tilt, current.bearing);
    }
}
