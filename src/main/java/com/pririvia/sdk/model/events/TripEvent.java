/*
 * Base trip event carrying a type, a timestamp, a speed and a Location built from a coordinate
 * array. The coordinate constructor converts the incoming speed once. The Parcel constructor
 * restores the stored, already converted value, so a parcel round trip never converts it again.
 * Subclasses append their own fields after these four, in both writeToParcel and the Parcel
 * constructor.
 */
package com.pririvia.sdk.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririvia.sdk.model.Location;

import unnamed.SdkUtils;

public class TripEvent implements Parcelable {

  public TripEventType getType() {
    // Reports the call to SdkUtils before returning. A null type throws here, from toString().
    SdkUtils.trackMethodCall("getType", type.toString(), null);

    return type;
  }
  public long getTimestamp() {
    SdkUtils.trackMethodCall("getTimestamp", timestamp, null);

    return timestamp;
  }
  public Location getLocation() {
    return location;
  }
  public double getSpeed() {
    return speed;
  }


  private TripEventType type;

  private double speed;
  private long timestamp;
  private Location location;


  public TripEvent(TripEventType type, long timestamp, double speed, double[] location) {
    this.type = type;

    this.timestamp = timestamp;
    // miles per hour to metres per second
    this.speed = speed * 0.44703999161720276;

    // With length 3, index 2 becomes the fourth Location argument. Any other length passes 0
    // there, and fewer than two elements throws. The Location gets the converted speed, so 60 mph
    // is stored as about 26.82 m/s.
    if (location.length == 3) {
      this.location = new Location(location[0], location[1], this.speed, location[2], this.timestamp);
    } else {
      this.location = new Location(location[0], location[1], this.speed, 0, this.timestamp);
    }
  }

  public TripEvent(Parcel in) {
    type = (TripEventType) in.readSerializable();

    speed = in.readDouble();
    timestamp = in.readLong();

    location = in.readParcelable(Location.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(type);

    dest.writeDouble(speed);
    dest.writeLong(timestamp);

    dest.writeParcelable(location, flags);
  }

  public static final Creator<TripEvent> CREATOR = new Creator<TripEvent>() {
    @Override
    public TripEvent createFromParcel(Parcel in) {
      return new TripEvent(in);
    }

    @Override
    public TripEvent[] newArray(int size) {
      return new TripEvent[size];
    }
  };
}
