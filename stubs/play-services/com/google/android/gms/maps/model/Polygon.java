// Stand-in for com.google.android.gms.maps.model.Polygon (Google Play services maps): a closed
// shape the stand-in map keeps and draws.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final String id;
    private final ShapeHost host;
    private List<LatLng> points;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible;
    private boolean geodesic;
    private boolean clickable;
    private Object tag;

    public Polygon(String id, PolygonOptions options, ShapeHost host) {
        this.id = id;
        this.host = host;
        points = new ArrayList<>(options.getPoints());
        strokeWidth = options.getStrokeWidth();
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        geodesic = options.isGeodesic();
        clickable = options.isClickable();
    }

    private void changed() {
        host.onShapeChanged(this);
    }

    public void remove() { host.onShapeRemoved(this); }
    public String getId() { return id; }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); changed(); }
    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void setStrokeWidth(float width) { strokeWidth = width; changed(); }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeColor(int color) { strokeColor = color; changed(); }
    public int getStrokeColor() { return strokeColor; }
    public void setFillColor(int color) { fillColor = color; changed(); }
    public int getFillColor() { return fillColor; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; changed(); }
    public float getZIndex() { return zIndex; }
    public void setVisible(boolean visible) { this.visible = visible; changed(); }
    public boolean isVisible() { return visible; }
    public void setGeodesic(boolean geodesic) { this.geodesic = geodesic; changed(); }
    public boolean isGeodesic() { return geodesic; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public boolean isClickable() { return clickable; }
    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Polygon && ((Polygon) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
