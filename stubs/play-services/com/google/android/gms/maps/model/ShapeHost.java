// Part of the stand-in for Google Play services maps (no class of that name in the real library):
// the map that owns a marker or shape; a shape tells it when it changes or is removed, so the
// stand-in map redraws it or forgets it.
package com.google.android.gms.maps.model;

public interface ShapeHost {
    void onShapeChanged(Object shape);

    void onShapeRemoved(Object shape);
}
