/*
 * Phone-use event that fixes the type to EVENT_TYPE_PHONE_USE and otherwise reuses
 * TripEventContinuous for speed, maximum speed, duration and coordinates. Parcel reading is left
 * entirely to the superclass, and CREATOR yields this subclass.
 */
package com.pririvia.sdk.model.events;

import android.os.Parcel;

public class TripEventPhoneUse extends TripEventContinuous {

  public TripEventPhoneUse(long timestamp, double speed, double maxSpeed, int duration, double[] location) {
    super(TripEventType.EVENT_TYPE_PHONE_USE, timestamp, speed, maxSpeed, duration, location);
  }

  public TripEventPhoneUse(Parcel in) {
    super(in);
  }

  public static final Creator<TripEventPhoneUse> CREATOR = new Creator<TripEventPhoneUse>() {
    @Override
    public TripEventPhoneUse createFromParcel(Parcel in) {
      return new TripEventPhoneUse(in);
    }

    @Override
    public TripEventPhoneUse[] newArray(int size) {
      return new TripEventPhoneUse[size];
    }
  };
}
