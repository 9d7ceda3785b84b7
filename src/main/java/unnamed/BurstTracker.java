/*
 * Buffers accelerometer samples and cuts bursts out of them after scheduled end times. recordEnd
 * queues an expiry half a window after an end event. addSample compares only the oldest queued
 * expiry with each incoming sample's timestamp; once that expiry is reached, it removes it and has
 * flushBurst copy the samples of the last window into the list that getBursts returns. The window
 * is the configured buffer length in seconds times 1000.
 */
package unnamed;

import java.util.ArrayList;

public class BurstTracker {
    public static final String TAG = "km";

    private CircularArrayList<AccelerometerSample> buffer;
    private ArrayList<ArrayList<AccelerometerSample>> bursts;
    private ArrayList<Long> expiryTimes;
    private int windowMillis;
    private int halfWindowMillis;

    private static final Object LOCK = new Object();

    public BurstTracker(int duration, int rate) {
        windowMillis = AppController

                .getInstance().getComponents().getConfigManager().getBufferLengthSec() * 1000;
        halfWindowMillis = windowMillis / 2;

        // Capacity is the duration in milliseconds rounded to whole seconds, times the rate; for
        // example 2400 ms at rate 50 gives 2 × 50 = 100 samples.
        int actualDuration = (int) Math.round(duration / 1000.0);
        buffer = new CircularArrayList<>(actualDuration * rate);
        bursts = new ArrayList<>();
        expiryTimes = new ArrayList<>();
    }

    public void addSample(AccelerometerSample event) {

        // The expiry check runs before the new sample is buffered, so the sample that triggers a
        // flush is not part of that burst, and at most one expiry is consumed per sample.
        synchronized (LOCK){
            if (expiryTimes.size() > 0) {
                //check expiration
                long dif = expiryTimes.get(0) - event.timestamp;
                if (dif <= 0) {
                    expiryTimes.remove(0);
                    flushBurst();
                }
            }
        }


        buffer.add(event);
    }

    public ArrayList<ArrayList<AccelerometerSample>> getBursts() {
        return bursts;
    }

    public void recordEnd(long event_time) {
        synchronized (LOCK){
            // With an empty buffer no expiry is queued.
            if (buffer.size() > 0) {
                long eventTime = buffer.get(buffer.size() - 1).timestamp;
                long dif = eventTime - event_time;
                // If the newest buffered sample is less than 10000 ms after the end time (or
                // before it), expiry counts from the end time: end 18000, newest 20000 and half
                // window 5000 give 23000. Otherwise it counts from the newest sample and the gap
                // is logged.
                if (dif < 10000) {
                    expiryTimes.add(event_time + halfWindowMillis);
                } else {
                    expiryTimes.add(eventTime + halfWindowMillis);
                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug,"burst h e t" +eventTime+" e t "+event_time);

                }
            }
        }
    }

    private synchronized void flushBurst() {
        AccelerometerSample last = buffer.get(buffer.size() - 1);
        int start = 0;
        // Finds the first sample less than windowMillis older than the last one. With a 10000 ms
        // window and samples at 0, 5000, 12000 and 15000, start is 2 and the burst holds the last
        // two samples.
        for (int i = 0; i < buffer.size(); i++) {
            if ((last.timestamp - buffer.get(i).timestamp) < windowMillis) {
                start = i;
                break;
            }
        }

        int end = buffer.size();
        if (start >= 0) {
            ArrayList<AccelerometerSample> burst = new ArrayList<>(buffer.subList(start, end));
            bursts.add(burst);
        }
    }
}
