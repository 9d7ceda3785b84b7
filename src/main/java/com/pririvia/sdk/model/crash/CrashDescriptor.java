/*
 * Crash record holding an id, a Location, a lifecycle State and a Confidence, with getters and no
 * setters. It is Parcelable so Android can flatten it and rebuild it. The two enums travel as
 * Serializable values, the Location travels in its own Parcelable form, and CREATOR rebuilds the
 * object through the Parcel constructor.
 */
package com.pririvia.sdk.model.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririvia.sdk.model.Location;

/**
 * Crash descriptor
 */

public class CrashDescriptor implements Parcelable {
  private String crashId;
  private Location location;
  private State state;
  private Confidence confidence;


  public String getCrashId() {
    return crashId;
  }

  public Location getLocation() {
    return location;
  }

  public State getState() {
    return state;
  }

  public Confidence getConfidence() {
    return confidence;
  }

  public CrashDescriptor(String crashId, Location location, State state, Confidence confidence) {
    this.crashId = crashId;
    this.location = location;
    this.state = state;
    this.confidence = confidence;
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them: id, location, state,
   * confidence. Reordering either side misreads every later field.
   */
  public CrashDescriptor(Parcel in) {
    crashId = in.readString();
    location = in.readParcelable(Location.class.getClassLoader());
    state = (State) in.readSerializable();
    confidence = (Confidence) in.readSerializable();
  }

  /**
   * Zero means the parcel carries no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(crashId);
    dest.writeParcelable(location, flags);
    dest.writeSerializable(state);
    dest.writeSerializable(confidence);
  }

  public static final Creator<CrashDescriptor> CREATOR = new Creator<CrashDescriptor>() {
    @Override
    public CrashDescriptor createFromParcel(Parcel in) {
      return new CrashDescriptor(in);
    }

    @Override
    public CrashDescriptor[] newArray(int size) {
      return new CrashDescriptor[size];
    }
  };

}
