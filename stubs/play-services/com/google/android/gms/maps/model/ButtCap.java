// Stand-in for com.google.android.gms.maps.model.ButtCap (Google Play services maps): the default
// polyline cap.
package com.google.android.gms.maps.model;

public final class ButtCap extends Cap {
    public ButtCap() {
        super(BUTT);
    }

    @Override
    public String toString() {
        return "[ButtCap]";
    }
}
