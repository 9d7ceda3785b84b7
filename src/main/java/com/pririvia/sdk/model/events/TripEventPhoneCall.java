/*
 * Phone-call event that fixes the type to EVENT_TYPE_PHONE_CALL and otherwise reuses
 * TripEventContinuous for speed, maximum speed, duration and coordinates. Parcel reading is left
 * entirely to the superclass, and CREATOR yields this subclass.
 */
package com.pririvia.sdk.model.events;

import android.os.Parcel;

public class TripEventPhoneCall extends TripEventContinuous {

  public TripEventPhoneCall(long timestamp, double speed, double maxSpeed, int duration, double[] location) {
    super(TripEventType.EVENT_TYPE_PHONE_CALL, timestamp, speed, maxSpeed, duration, location);
  }

  public TripEventPhoneCall(Parcel in) {
    super(in);
  }

  public static final Creator<TripEventPhoneCall> CREATOR = new Creator<TripEventPhoneCall>() {
    @Override
    public TripEventPhoneCall createFromParcel(Parcel in) {
      return new TripEventPhoneCall(in);
    }

    @Override
    public TripEventPhoneCall[] newArray(int size) {
      return new TripEventPhoneCall[size];
    }
  };
}
