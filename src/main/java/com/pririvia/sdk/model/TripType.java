/*
 * Lists trip kinds, each with a display label that toString returns; for example, OTHER_VEHICLE
 * prints "Other Vehicle". Declaration order matters because TripData.setTripType maps ordinals to
 * user roles.
 */
package com.pririvia.sdk.model;

public enum TripType {
    DRIVER("Driver"),
    BUS("Bus"),
    TRAIN("Train"),
    TAXI("Taxi"),
    AIRPLANE("Airplane"),
    OTHER_VEHICLE("Other Vehicle"),
    BICYCLE("Bicycle"),
    BOAT("Boat"),
    PASSENGER("Passenger");


    private final String text;

    TripType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
