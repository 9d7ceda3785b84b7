package unnamed;

import android.os.SystemClock;

public class UptimeTimestamper {

	class TimeState {
		private long offset;
		private long lastTime;
		private long anchorTime;

		private TimeState() {}
	}

	private TimeState baseline = new TimeState();
	private TimeState last = new TimeState();
    private TimeState anchor = new TimeState();
    protected int minIntervalMs;
    
    public UptimeTimestamper() {} //no message rate limiting
    
    public UptimeTimestamper(int minIntervalMs) {
        this.minIntervalMs = minIntervalMs;
    }
    
	/**
	 * Compute UTC timestamp to accompany a measurement at the given uptime.
	 * If message rate limiting is enabled and the given uptime is less than the specified limit,
	 * returns 0.
	 * 
	 * @param uptimeNanos uptime of the measurement in nanoseconds
	 * @return utc time or 0 if the min interval has not yet elapsed
	 */
	public long computeTimestamp(long uptimeNanos) {
		long offsetMillis;
        // The first call fixes the offset between uptime and the reference snapshot and anchors
        // later samples to this uptime.
        if (baseline.lastTime == 0) {
			baseline.offset = SystemClock.uptimeMillis() -
			                 TimeReference.getInstance().getUptimeSnapshot();
			offsetMillis = baseline.offset;
			baseline.anchorTime = uptimeNanos;
		} else {
            // Nanoseconds to milliseconds; with minIntervalMs 0 a call is never limited.
            if ((uptimeNanos - baseline.lastTime) / 1000000 < minIntervalMs) { //message rate limiting
                return 0;
            }
			// Elapsed time since the first sample; a negative value is clamped to 0 so time never
			// goes before the anchor.
			long dt = (uptimeNanos - baseline.anchorTime) / 1000000;
            if(dt < 0) {
                dt = 0;
            }
			offsetMillis = baseline.offset + dt;
        }

        // Updated only when a timestamp is returned, so limited calls do not push the interval on.
        baseline.lastTime = uptimeNanos;
		return TimeReference.getInstance().getWallSnapshot() + offsetMillis;
	}
}
