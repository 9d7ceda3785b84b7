// Stand-in for com.google.android.gms.maps.model.JointType (Google Play services maps): how the
// stand-in map joins polyline segments.
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int DEFAULT = 0;
    public static final int BEVEL = 1;
    public static final int ROUND = 2;

    private JointType() {
    }
}
