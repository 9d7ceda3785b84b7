/*
 * Trip event that spans time, adding a duration and a maximum speed to the TripEvent fields. Both
 * are parcelled after the base fields, written and read in the same order. The subclasses that
 * reuse this layout rely on that order, so it must not change on only one side.
 */
package com.pririvia.sdk.model.events;

import android.os.Parcel;

public class TripEventContinuous extends TripEvent {
  protected int duration;
  protected double maxSpeed;


  public TripEventContinuous(TripEventType type, long timestamp, double speed, double maxSpeed, int duration, double[] coords) {
    super(type, timestamp, speed, coords);

    this.duration = duration;
    // maxSpeed is kept exactly as passed. Only speed goes through the unit conversion in the
    // TripEvent constructor.
    this.maxSpeed = maxSpeed;
  }

  public TripEventContinuous(Parcel in) {
    super(in);

    duration = in.readInt();
    maxSpeed = in.readDouble();
  }

  public int getDuration() {
    return duration;
  }
  public double getMaxSpeed() {
    return maxSpeed;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeInt(duration);
    dest.writeDouble(maxSpeed);
  }

  public static final Creator<TripEventContinuous> CREATOR = new Creator<TripEventContinuous>() {
      @Override
      public TripEventContinuous createFromParcel(Parcel in) {
          return new TripEventContinuous(in);
      }

      @Override
      public TripEventContinuous[] newArray(int size) {
          return new TripEventContinuous[size];
      }
  };
}
