// Stand-in for com.google.android.gms.maps.model.Circle (Google Play services maps): a circle (radius
// in metres) the stand-in map keeps and draws.
package com.google.android.gms.maps.model;

public final class Circle {
    private final String id;
    private final ShapeHost host;
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible;
    private boolean clickable;
    private Object tag;

    public Circle(String id, CircleOptions options, ShapeHost host) {
        this.id = id;
        this.host = host;
        center = options.getCenter();
        radius = options.getRadius();
        strokeWidth = options.getStrokeWidth();
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        clickable = options.isClickable();
    }

    private void changed() {
        host.onShapeChanged(this);
    }

    public void remove() { host.onShapeRemoved(this); }
    public String getId() { return id; }
    public void setCenter(LatLng center) { this.center = center; changed(); }
    public LatLng getCenter() { return center; }
    public void setRadius(double radius) { this.radius = radius; changed(); }
    public double getRadius() { return radius; }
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
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public boolean isClickable() { return clickable; }
    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Circle && ((Circle) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
