// Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services maps): a line the
// stand-in map keeps and draws.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final String id;
    private final ShapeHost host;
    private List<LatLng> points;
    private float width;
    private int color;
    private float zIndex;
    private boolean visible;
    private boolean geodesic;
    private boolean clickable;
    private Cap startCap;
    private Cap endCap;
    private int jointType;
    private Object tag;

    public Polyline(String id, PolylineOptions options, ShapeHost host) {
        this.id = id;
        this.host = host;
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        geodesic = options.isGeodesic();
        clickable = options.isClickable();
        startCap = options.getStartCap();
        endCap = options.getEndCap();
        jointType = options.getJointType();
    }

    private void changed() {
        host.onShapeChanged(this);
    }

    public void remove() { host.onShapeRemoved(this); }
    public String getId() { return id; }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); changed(); }
    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void setWidth(float width) { this.width = width; changed(); }
    public float getWidth() { return width; }
    public void setColor(int color) { this.color = color; changed(); }
    public int getColor() { return color; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; changed(); }
    public float getZIndex() { return zIndex; }
    public void setVisible(boolean visible) { this.visible = visible; changed(); }
    public boolean isVisible() { return visible; }
    public void setGeodesic(boolean geodesic) { this.geodesic = geodesic; changed(); }
    public boolean isGeodesic() { return geodesic; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public boolean isClickable() { return clickable; }
    /**
     * Both cap setters store null; the real Polyline throws NullPointerException for a null start
     * or end cap, as PolylineOptions does.
     */
    public void setStartCap(Cap cap) { startCap = cap; changed(); }
    public Cap getStartCap() { return startCap; }
    public void setEndCap(Cap cap) { endCap = cap; changed(); }
    public Cap getEndCap() { return endCap; }
    public void setJointType(int type) { jointType = type; changed(); }
    public int getJointType() { return jointType; }
    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Polyline && ((Polyline) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
