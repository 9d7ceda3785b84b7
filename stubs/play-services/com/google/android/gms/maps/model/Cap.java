// Stand-in for com.google.android.gms.maps.model.Cap (Google Play services maps): the end shape of
// a polyline as the stand-in map draws it.
package com.google.android.gms.maps.model;

public class Cap {
    static final int BUTT = 0;
    static final int ROUND = 2;

    private final int type;

    protected Cap(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Cap && ((Cap) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
