/*
 * Cornering event whose constructor fixes the type to EVENT_TYPE_CORNERING and passes speed, a
 * TripEventDirection and coordinates to DirectionalTripEvent. The Parcel constructor leaves all
 * reading to the superclass, and CREATOR rebuilds this exact subclass.
 */
package com.pririvia.sdk.model.events;

import android.os.Parcel;

import unnamed.DirectionalTripEvent;

public class TripEventCornering extends DirectionalTripEvent {

  public TripEventCornering(long timestamp, double speed, TripEventDirection direction, double[] location) {
    super(TripEventType.EVENT_TYPE_CORNERING, timestamp, speed, direction, location);
  }

  public TripEventCornering(Parcel in) {
    super(in);
  }

  public static final Creator<TripEventCornering> CREATOR = new Creator<TripEventCornering>() {
    @Override
    public TripEventCornering createFromParcel(Parcel in) {
      return new TripEventCornering(in);
    }

    @Override
    public TripEventCornering[] newArray(int size) {
      return new TripEventCornering[size];
    }
  };
}
