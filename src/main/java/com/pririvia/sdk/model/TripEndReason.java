package com.pririvia.sdk.model;

/**
 * Enum that describes how a trip ended
 */
public enum TripEndReason {

    /**
     * A trip either completes normally or is terminated before completion.
     */
    TRIP_END_REASON_COMPLETED, TRIP_END_REASON_TERMINATED
}
