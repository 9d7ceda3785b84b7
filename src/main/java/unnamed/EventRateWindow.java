/*
 * Keeps the last 600 recorded integer values, each with a whole-second timestamp, in a ring buffer
 * and counts how many recent ones reach a threshold. record writes at head and wraps to 0, while
 * countRecent walks backward from the newest entry. Both methods and init hold the same lock.
 */
package unnamed;

import java.util.Date;

public class EventRateWindow {

    private Object lock = new Object();

    final int windowSize = 600;
    int head = 0;
    long[] timestamps = new long[windowSize];
    int[] values = new int[windowSize];
    boolean initialized = false;
    private int mark = -1;

    public EventRateWindow() {
        init();
    }

    public void record(int value) {
        synchronized (lock) {
            if (!initialized) {
                init();
            }
            long currentTime = new Date().getTime() / 1000;
            try {
                timestamps[head] = currentTime;
                values[head] = value;
                head++;
                if (head >= windowSize) {
                    head = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks from newest to oldest and stops at the first entry more than windowSizeInSeconds away
     * from now, in either direction because of Math.abs; zeroed slots from init also stop the
     * walk. Example: value 5 at t=100 and value 2 at t=105, now 106, countRecent(10, 3). The 2 is
     * within 1 s but below 3. The 5 is within 6 s and counts. The next slot has time 0 and ends
     * the walk, giving 1.
     */
    public int countRecent(int windowSizeInSeconds, int threshold) {
        synchronized (lock) {
            if (!initialized) {
                init();
            }

            long currentTime = new Date().getTime() / 1000;
            int result = 0;
            try {
                // head points at the next free slot, so the newest entry is one behind it,
                // wrapping from 0 to 599.
                int index = head - 1;
                if (index < 0) {
                    index += windowSize;
                }

                for (int i=0; i<windowSize; i++) {
                    int j = index - i;
                    if (j < 0) {
                        j += windowSize;
                    }
                    long delta = Math.abs(currentTime - timestamps[j]);
                    if (delta <= windowSizeInSeconds) {
                        if (values[j] >= threshold) {
                            result += 1;
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    public void init() {
        synchronized (lock) {
            if (!initialized) {
                head = 0;
                for (int i=0; i<windowSize; i++) {
                    timestamps[i] = 0;
                    values[i] = 0;
                }

                initialized = true;
            }
        }
    }
}
