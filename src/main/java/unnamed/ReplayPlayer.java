/*
 * Holds a list of location frames and hands them out one at a time, stamping each with a time so
 * that consecutive frames are one second apart. Frames are added from Locations through addFrame,
 * next() walks them in insertion order until the list runs out, and reset() rewinds for a new run.
 * addFrame and next synchronize on the player.
 */
package unnamed;

import android.location.Location;
import android.os.SystemClock;

import java.util.ArrayList;

public class ReplayPlayer {
  protected static final String TAG = "ka";
  private int index = 0;
  private long lastTimeNanos;

  private ArrayList<ReplayFrame> frames;

  public static class ReplayFrame {
    float speed, accuracy, bearing;

    double latitude, longitude, altitude;

    long time;

    private android.location.Location cachedLocation;

    /**
     * Builds a Location from the frame's fields with an empty provider name; its time is whatever
     * setTime last stored.
     */
    public Location toLocation() {
      if (this.cachedLocation != null) {
        this.cachedLocation.setSpeed(speed);
        return cachedLocation;
      }

      Location tmpLocation = new Location("");
      tmpLocation.setLatitude(this.latitude);
      tmpLocation.setLongitude(this.longitude);
      tmpLocation.setAltitude(this.altitude);
      tmpLocation.setSpeed(this.speed);
      tmpLocation.setBearing(this.bearing);
      tmpLocation.setAccuracy(this.accuracy);
      tmpLocation.setTime(this.time);

      return tmpLocation;
    }

    public void setTime(long timeNanos) {
      this.time = timeNanos;
    }
  }

  public ReplayPlayer() {
    this.frames = new ArrayList<ReplayPlayer.ReplayFrame>();
  }

  /** Adds a frame at the location's position, speed, bearing and accuracy. */
  public synchronized void addFrame(Location location) {
    // The Location's time is not copied; next() assigns the frame time later.
    ReplayFrame frame = new ReplayFrame();
    frame.latitude = location.getLatitude();
    frame.longitude = location.getLongitude();
    frame.altitude = location.getAltitude();
    frame.speed = location.getSpeed();
    frame.bearing = location.getBearing();
    frame.accuracy = location.getAccuracy();
    frames.add(frame);
  }

  /**
   * The first call after construction or reset anchors to the current elapsedRealtimeNanos, and
   * each later call adds 1,000,000,000 ns. Example: an anchor A gives A, A+1e9 and A+2e9 for three
   * frames. Once every frame is used it returns null without advancing.
   */
  public synchronized ReplayFrame next() {
    if (frames.size() > index) {
      ReplayFrame nextFrame = frames.get(index);

      // normalize offset
      if (this.lastTimeNanos == 0) {
        this.lastTimeNanos = SystemClock.elapsedRealtimeNanos();
      } else {
        this.lastTimeNanos += 1000000000;
      }

      index++;

      nextFrame.setTime(this.lastTimeNanos);

      return nextFrame;
    }

    return null;
  }

  public void reset() {
    index = 0;
    lastTimeNanos = 0;
  }
}
