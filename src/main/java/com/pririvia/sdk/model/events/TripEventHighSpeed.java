/*
 * High-speed event that fixes the type to EVENT_TYPE_HIGH_SPEED and otherwise reuses
 * TripEventContinuous for speed, maximum speed, duration and coordinates. Parcel reading is left
 * entirely to the superclass, and CREATOR yields this subclass.
 */
package com.pririvia.sdk.model.events;

import android.os.Parcel;

public class TripEventHighSpeed extends TripEventContinuous {

  public TripEventHighSpeed(long timestamp, double speed, double maxSpeed, int duration, double[] location) {
    super(TripEventType.EVENT_TYPE_HIGH_SPEED, timestamp, speed, maxSpeed, duration, location);
  }

  public TripEventHighSpeed(Parcel in) {
    super(in);
  }

  public static final Creator<TripEventHighSpeed> CREATOR = new Creator<TripEventHighSpeed>() {
    @Override
    public TripEventHighSpeed createFromParcel(Parcel in) {
      return new TripEventHighSpeed(in);
    }

    @Override
    public TripEventHighSpeed[] newArray(int size) {
      return new TripEventHighSpeed[size];
    }
  };
}
