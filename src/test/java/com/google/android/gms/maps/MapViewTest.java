package com.google.android.gms.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {
    private GoogleMap readyMap;

    private MapView layOut(Activity activity) {
        MapView view = new MapView(activity, new GoogleMapOptions());
        view.onCreate(null);
        view.getMapAsync(map -> readyMap = map);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void markerAddedIsDrawnAndReachesTheClickListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = layOut(activity);
        assertNotNull("onMapReady was called", readyMap);

        LatLng where = new LatLng(49.28, -123.12);
        readyMap.moveCamera(CameraUpdateFactory.newLatLngZoom(where, 12f));
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        Marker marker = readyMap.addMarker(new MarkerOptions().position(where).icon(BitmapDescriptorFactory.fromBitmap(icon)));
        final Marker[] clicked = new Marker[1];
        readyMap.setOnMarkerClickListener(m -> {
            clicked[0] = m;
            return true;
        });

        Point p = readyMap.getProjection().toScreenLocation(where);
        assertEquals(new Point(200, 200), p);
        Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // anchor (0.5, 1): the image sits just above the point
        assertEquals(Color.RED, shot.getPixel(200, 190));
        assertEquals(MapCanvas.BACKGROUND, shot.getPixel(50, 50));

        tap(view, 200, 190);
        assertSame(marker, clicked[0]);
    }

    @Test
    public void boundsUpdateShowsEveryPointAndTapsElsewhereAreMapClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = layOut(activity);
        LatLng a = new LatLng(49.0, -123.5);
        LatLng b = new LatLng(49.5, -122.5);
        readyMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(a).include(b).build(), 20));
        for (LatLng point : new LatLng[]{a, b}) {
            Point s = readyMap.getProjection().toScreenLocation(point);
            assertTrue(s + " on screen", s.x >= 19 && s.x <= 381 && s.y >= 19 && s.y <= 381);
        }
        final LatLng[] clicked = new LatLng[1];
        readyMap.setOnMapClickListener(latLng -> clicked[0] = latLng);
        Point sa = readyMap.getProjection().toScreenLocation(a);
        tap(view, sa.x, sa.y);
        assertEquals(a.latitude, clicked[0].latitude, 0.01);
        assertEquals(a.longitude, clicked[0].longitude, 0.01);
    }

    @Test
    public void routeDecodedByMapsUtilsIsDrawnAsAPolyline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = layOut(activity);
        LatLng west = new LatLng(49.28, -123.13);
        LatLng east = new LatLng(49.28, -123.11);
        String encoded = com.google.maps.android.PolyUtil.encode(java.util.Arrays.asList(west, east));
        readyMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.28, -123.12), 13f));
        readyMap.addPolyline(new com.google.android.gms.maps.model.PolylineOptions()
                .addAll(com.google.maps.android.PolyUtil.decode(encoded)).color(Color.BLUE).width(8f)
                .startCap(new com.google.android.gms.maps.model.RoundCap())
                .jointType(com.google.android.gms.maps.model.JointType.ROUND));

        Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        assertEquals(Color.BLUE, shot.getPixel(200, 200));
        assertEquals(MapCanvas.BACKGROUND, shot.getPixel(200, 230));
    }

    @Test
    public void fragmentHandsItsMapToOnMapReadyWithTheFirstCamera() {
        androidx.fragment.app.FragmentActivity activity =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        LatLng start = new LatLng(45.5, -122.6);
        SupportMapFragment fragment = SupportMapFragment.newInstance(new GoogleMapOptions()
                .camera(new com.google.android.gms.maps.model.CameraPosition.Builder().target(start).zoom(10f).build()));
        fragment.getMapAsync(map -> readyMap = map);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(readyMap);
        assertEquals(start, readyMap.getCameraPosition().target);
        assertTrue(fragment.requireView() instanceof MapView);
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }
}
