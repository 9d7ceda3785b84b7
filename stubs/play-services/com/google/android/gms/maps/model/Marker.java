// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps): a marker the
// stand-in map keeps and draws; every change redraws the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final ShapeHost host;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private boolean draggable;
    private boolean visible;
    private boolean flat;
    private float rotation;
    private float alpha;
    private float zIndex;
    private Object tag;
    private boolean infoWindowShown;

    /**
     * The options' info-window anchor is dropped here; the real Marker keeps it and can change it
     * with setInfoWindowAnchor.
     */
    public Marker(String id, MarkerOptions options, ShapeHost host) {
        this.id = id;
        this.host = host;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        draggable = options.isDraggable();
        visible = options.isVisible();
        flat = options.isFlat();
        rotation = options.getRotation();
        alpha = options.getAlpha();
        zIndex = options.getZIndex();
    }

    private void changed() {
        host.onShapeChanged(this);
    }

    public void remove() {
        host.onShapeRemoved(this);
    }

    public String getId() { return id; }

    public void setPosition(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        position = latLng;
        changed();
    }

    public LatLng getPosition() { return position; }

    public void setTitle(String title) { this.title = title; changed(); }
    public String getTitle() { return title; }
    public void setSnippet(String snippet) { this.snippet = snippet; changed(); }
    public String getSnippet() { return snippet; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; changed(); }
    /** The image set last (null: the default pin). */
    public BitmapDescriptor getIcon() { return icon; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; changed(); }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public boolean isDraggable() { return draggable; }
    public void setVisible(boolean visible) { this.visible = visible; changed(); }
    public boolean isVisible() { return visible; }
    public void setFlat(boolean flat) { this.flat = flat; changed(); }
    public boolean isFlat() { return flat; }
    public void setRotation(float rotation) { this.rotation = rotation; changed(); }
    public float getRotation() { return rotation; }
    public void setAlpha(float alpha) { this.alpha = alpha; changed(); }
    public float getAlpha() { return alpha; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; changed(); }
    public float getZIndex() { return zIndex; }
    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }

    public void showInfoWindow() {
        if (title == null && snippet == null) return;
        infoWindowShown = true;
        changed();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        changed();
    }

    public boolean isInfoWindowShown() { return infoWindowShown; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
