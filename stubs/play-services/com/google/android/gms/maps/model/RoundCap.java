// Stand-in for com.google.android.gms.maps.model.RoundCap (Google Play services maps).
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
    public RoundCap() {
        super(ROUND);
    }

    @Override
    public String toString() {
        return "[RoundCap]";
    }
}
