/*
 * A ring buffer of samples awaiting upload, tracked by two running counters: addedCount grows on
 * each push and sentCount on each completed write, and their difference is the unsent backlog.
 * push stops taking samples when the backlog fills the array. shouldUpload decides when the
 * backlog is near that limit, and writeTo serialises the whole backlog and marks it sent.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadBuffer {
    private BufferObject<float[]>[] samples;
    private int capacity;
    private int readIndex;
    private int writeIndex;
    private int sentCount;
    private int addedCount;
    private int rate;
    private String key;
    private AtomicBoolean uploading = new AtomicBoolean(false);

    public UploadBuffer(int capacity, int rate, String key) {
        this.samples = new BufferObject[capacity];
        this.capacity = capacity;
        this.readIndex = -1;
        // Starting at -1 puts the n-th pushed sample (counting from 0) in slot n % capacity, which
        // is the slot writeTo reads for it.
        this.writeIndex = -1;
        this.sentCount = 0;
        this.addedCount = 0;
        this.rate = rate;
        this.key = key;
    }

    public synchronized void push(BufferObject<float[]> data) {
        // New samples are dropped rather than overwriting unsent ones.
        if(sentCount != -1 && addedCount - sentCount >= capacity) {
            return;
        }
        this.writeIndex = (this.writeIndex + 1) % this.capacity;
        this.samples[this.writeIndex] = data;
        addedCount++;
    }

    public boolean shouldUpload() {
        if(uploading.get()) {
            return false;
        }
        int size = addedCount - sentCount;
        // The factors reduce to size / 900 seconds, whatever the rate.
        float threshold = (size/(rate*60f))*0.1f*(rate/15f)*10f;
        // Uploads once the free space, in seconds at this rate, falls below that threshold.
        // Capacity 900, rate 15 and backlog 800 leave 6.7 s against 0.89 and wait; backlog 890
        // leaves 0.67 s against 0.99 and uploads.
        return (capacity - size)/(float)rate < threshold;
    }

    public int size() {
        return addedCount - sentCount;
    }

    public void writeTo(JsonWriter writer) throws IOException {
        // Raised for the whole write so shouldUpload() returns false meanwhile, and cleared
        // however the write ends, so a writer that throws does not stop later uploads.
        uploading.set(true);
        try {
            writer.beginObject();
            int sendCount = addedCount - sentCount;
            // Only when something is unsent; otherwise an empty object is written.
            if(sentCount + 1 <= addedCount) {
                long[] timeStamps = new long[sendCount];
                long[] tsds = new long[sendCount];
                int tsCounter = 0;
                writer.name(key);
                writer.beginArray();
                for (int i = 0; i < sendCount; i++) {
                    this.readIndex = (this.sentCount + i) % this.capacity;
                    BufferObject<float[]> d = this.samples[this.readIndex];
                    writer.beginArray();
                    timeStamps[tsCounter] = d.getTimeMillis();
                    tsds[tsCounter] = d.getLengthMillis();
                    // Each sample array holds up to three values rounded to five decimals, fewer
                    // when the data is shorter, and none when it is null.
                    if(d.getData() != null) {
                        if(d.getData().length > 0) {
                            Double data = SdkUtils.roundToDecimals(d.getData()[0], 5);
                            writer.value(data);
                            if(d.getData().length > 1) {
                                data = SdkUtils.roundToDecimals(d.getData()[1], 5);
                                writer.value(data);
                                if(d.getData().length > 2) {
                                    data = SdkUtils.roundToDecimals(d.getData()[2], 5);
                                    writer.value(data);
                                }
                            }
                        }
                    }
                    writer.endArray();
                    tsCounter++;
                }
                writer.endArray();

                writer.name("TS");
                writer.beginArray();
                for (int i = 0; i < sendCount; i++) {
                    writer.value(timeStamps[i]);
                }
                writer.endArray();

                // Sample lengths are written only when the configuration enables them; TS and tsd
                // are parallel to the sample arrays.
                if(AppController.getInstance().getComponents().getConfig().isHfReportEnabled()) {
                    writer.name("tsd");
                    writer.beginArray();
                    for (int i = 0; i < sendCount; i++) {
                        writer.value(tsds[i]);
                    }
                    writer.endArray();
                }

                // Advanced only after every array is written, so a failed write leaves these samples
                // counted as unsent and the next write reads them again from the first.
                sentCount += sendCount;
            }
            writer.endObject();
        } finally {
            uploading.set(false);
        }
    }
}
