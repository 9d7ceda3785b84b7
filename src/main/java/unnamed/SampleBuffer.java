/*
 * Holds up to a fixed number of three-axis samples in insertion order and serialises them as one
 * JSON object. push fills the array from index 0 and ignores samples once it is full. writeTo
 * emits every stored sample, followed by a parallel array of their timestamps.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;

public class SampleBuffer {
    private BufferObject<float[]>[] samples;
    private int capacity;
    private int readIndex;
    private int count;
    private boolean full;
    private int samplesPerSecond;
    private String key;
    public SampleBuffer(int ceiling, int rate, String key) {
        this.capacity = ceiling;
        this.samples = new BufferObject[ceiling];
        this.readIndex = -1;
        // count is the index of the last stored sample, so -1 means empty and count + 1 samples
        // are held.
        this.count = -1;
        this.samplesPerSecond = rate;
        this.key = key;
    }
    public synchronized void push(BufferObject<float[]> data) {
        if (full) {
            return;
        }
        count++;
        samples[count] = data;
        // Full when the last array slot is used: capacity 3 becomes full on the third push.
        if (count >= capacity - 1) {
            full = true;
        }
    }
    public void trimBefore(long time) {
        if(time <= 0) return;
        // Cuts the contents at the first sample stamped at or after time, keeping only earlier
        // ones: stamps 10, 20, 30, 40 with time 25 stop at i = 2 and keep 10 and 20. The full flag
        // is left as it was.
        for(int i=0;i<count;i++) {
            if(samples[i].getTimeMillis() >= time) {
                count = Math.max(i - 1, 0);
                return;
            }
        }
    }

    public int getDurationSeconds() {
        // Integer seconds from the last index: 30 samples at rate 15 give count 29, which is 1
        // second.
        return count/samplesPerSecond;
    }

    public boolean isFull() {
        return full;
    }
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject();
        int size = count + 1;
        // Restarting at -1 makes the loop read from index 0 through count.
        this.readIndex = -1;
        LinkedList<Long> timeStamps = new LinkedList<>();
        writer.name(key);
        writer.beginArray();
        for (int i = 0; i < size; i++) {
            this.readIndex = (this.readIndex + 1) % this.capacity;
            BufferObject<float[]> d = this.samples[this.readIndex];
            writer.beginArray();
            timeStamps.add(d.getTimeMillis());
            writer.value(SdkUtils.roundToDecimals(d.getData()[0], 5));
            writer.value(SdkUtils.roundToDecimals(d.getData()[1], 5));
            writer.value(SdkUtils.roundToDecimals(d.getData()[2], 5));
            writer.endArray();
        }
        writer.endArray();
        // TS lists the timestamps in the same order as the sample arrays.
        writer.name("TS");
        writer.beginArray();
        for(Long l : timeStamps) {
            writer.value(l);
        }
        writer.endArray();
        writer.endObject();
    }
}
