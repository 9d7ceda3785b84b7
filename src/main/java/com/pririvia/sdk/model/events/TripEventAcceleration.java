/*
 * Acceleration event whose constructor fixes the type to EVENT_TYPE_ACCELERATION and passes speed,
 * magnitude and coordinates to MagnitudeTripEvent. The Parcel constructor leaves all reading to
 * the superclass, and CREATOR rebuilds this exact subclass from a parcel.
 */
package com.pririvia.sdk.model.events;

import android.os.Parcel;

import unnamed.MagnitudeTripEvent;

public class TripEventAcceleration extends MagnitudeTripEvent {

  public TripEventAcceleration(long timestamp, double speed, double magnitude, double[] location) {
    super(TripEventType.EVENT_TYPE_ACCELERATION, timestamp, speed, magnitude, location);
  }

  public TripEventAcceleration(Parcel in) {
    super(in);
  }

  public static final Creator<TripEventAcceleration> CREATOR = new Creator<TripEventAcceleration>() {
    @Override
    public TripEventAcceleration createFromParcel(Parcel in) {
      return new TripEventAcceleration(in);
    }

    @Override
    public TripEventAcceleration[] newArray(int size) {
      return new TripEventAcceleration[size];
    }
  };
}
