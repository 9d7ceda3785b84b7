/*
 * Braking event that fixes the type to EVENT_TYPE_BRAKING and passes everything else to
 * MagnitudeTripEvent. Parcel reading is left entirely to the superclass, and CREATOR rebuilds this
 * exact subclass.
 */
package com.pririvia.sdk.model.events;

import android.os.Parcel;

import unnamed.MagnitudeTripEvent;

public class TripEventBraking extends MagnitudeTripEvent {

  public TripEventBraking(long timestamp, double speed, double magnitude, double[] location) {
    super(TripEventType.EVENT_TYPE_BRAKING, timestamp, speed, magnitude, location);
  }

  public TripEventBraking(Parcel in) {
    super(in);
  }

  public static final Creator<TripEventBraking> CREATOR = new Creator<TripEventBraking>() {
    @Override
    public TripEventBraking createFromParcel(Parcel in) {
      return new TripEventBraking(in);
    }

    @Override
    public TripEventBraking[] newArray(int size) {
      return new TripEventBraking[size];
    }
  };
}
