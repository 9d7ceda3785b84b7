package com.pririvia.sdk;

import com.pririvia.sdk.model.TripData;
import com.pririvia.sdk.model.TripEndReason;

/**
 * Allows receiving info about trip state
 */
public interface TripStateListener {
    /**
     * Notifies when trip is started
     */
    void onTripStarted();

    /**
     * Notifies when trip is ended
     */
    void onTripStopped( TripData trip, TripEndReason reason);

    /**
     * Notifies when the current trip is invalidated.
     */
    void onTripInvalidated();

}
