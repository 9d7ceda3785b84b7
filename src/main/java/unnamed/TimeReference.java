/*
 * Process-wide holder of clock readings taken by snapshot: uptime, wall-clock and elapsed-realtime
 * values, plus wall time minus elapsed realtime. Every getter returns 0 until snapshot is first
 * called.
 */
package unnamed;

import android.os.SystemClock;

public class TimeReference {
    private static TimeReference instance = null;
    private long uptimeSnapshot = 0;
    private long wallSnapshot = 0;
    private long elapsedSnapshot = 0;

    private long wallCurrent = 0;
    private long uptimeCurrent = 0;

    private long wallMinusElapsed = 0;


    public static synchronized TimeReference getInstance() {
        if (instance == null) {
            instance = new TimeReference();
        }

        return instance;
    }

    /**
     * Wall time minus elapsed realtime estimates the wall clock at boot: wall 1_700_000 ms with
     * elapsed 40_000 ms gives 1_660_000. The second uptime and wall reads are the ones returned by
     * getUptime and getWallTime.
     */
    public void snapshot() {

        uptimeSnapshot = SystemClock.uptimeMillis();
        wallSnapshot = System.currentTimeMillis();
        elapsedSnapshot = SystemClock.elapsedRealtime();

        uptimeCurrent = SystemClock.uptimeMillis();
        wallCurrent = System.currentTimeMillis();

        wallMinusElapsed = wallCurrent - elapsedSnapshot;
    }

    @Deprecated
    public long getUptimeSnapshot() {
        return uptimeSnapshot;
    }

    @Deprecated
    public long getWallSnapshot() {
        return wallSnapshot;
    }

    /**
     * Drops only the shared instance: the next getInstance builds a new zeroed one, while existing
     * references keep the old readings.
     */
    public void reset() {
        instance = null;
    }

    public long getElapsedRealtime() {
        return elapsedSnapshot;
    }

    public long getUptime() {
        return uptimeCurrent;
    }

    public long getWallTime() {
        return wallCurrent;
    }

    public long getWallOffset() {
        return wallMinusElapsed;
    }
}
