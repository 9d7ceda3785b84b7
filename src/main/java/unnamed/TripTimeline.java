/*
 * Turns a TimeSeriesIndex into an ordered series of steps, one per distinct offset, that
 * PlaybackManager replays. A cursor walks the offsets, and each step carries the samples at that
 * offset, its position relative to startTime and the gap to the next offset.
 */
package unnamed;

import java.util.ArrayList;

public class TripTimeline {
  public static final String TAG = "kb";
  private TimeSeriesIndex index;
  private int cursor;

  private ArrayList<Long> timestamps;

  private long startTime;

  /** The index's samples in time order, offsets counted from startTime (ms). */
  public TripTimeline(TimeSeriesIndex index, long startTime) {
    this.index = index;
    this.timestamps = index.getOffsets();
    this.startTime = startTime;
  }

  public boolean hasNext() {
    return !timestamps.isEmpty();
  }

  class TimelineStep<T> {
    ArrayList<SensorSample> samples;
    int durationMs;
    int offsetMs;

    public TimelineStep(ArrayList<SensorSample> samples, int durationMs, int offset) {
      this.samples = samples;
      this.durationMs = durationMs;
      this.offsetMs = offset;
    }
  }

  /**
   * The gap from startTime to the first offset in ms; it needs at least one offset, so callers
   * check hasNext first, as PlaybackManager.start does.
   */
  public int getDuration() {
    return (int) (timestamps.get(0) - startTime);
  }

  /**
   * Example with offsets 1000, 1040 and 1100 and a startTime of 1000: the steps come out as
   * (offset 0, duration 40), (40, 60) and (100, 0), so the last step's duration is 0. The samples
   * list is the index's shared buffer and stays valid only until the next call.
   */
  public TimelineStep<SensorSample> nextStep() {
    if (cursor < timestamps.size()) {
      Long ts = timestamps.get(cursor);

      ArrayList<SensorSample> samples = index.getSamplesAt(ts);

      int delta = 0;
      if (cursor + 1 < timestamps.size()) {
        delta = (int) (timestamps.get(cursor + 1) - ts);
      }

      cursor++;

      return new TimelineStep<SensorSample>(samples, delta, (int) (ts - getStartTime()));
    }

    return null;
  }

  public long getStartTime() {
    return startTime;
  }

  public TimeSeriesIndex getIndex() {
    return index;
  }

  public void rewind() {
    this.cursor = 0;
  }
}
