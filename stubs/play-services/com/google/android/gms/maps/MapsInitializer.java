// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Play services maps): the
// stand-in map needs no setup, so initializing always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * Always SUCCESS in this stub, even where Play services would report a failure.
     */
    public static synchronized int initialize(Context context) {
        if (context == null) throw new NullPointerException("Context is null");
        return ConnectionResult.SUCCESS;
    }
}
