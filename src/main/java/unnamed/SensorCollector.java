package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Buffers one sensor's samples and asks the shared sink to flush when the buffer reports it is
 * ready to upload.
 */
public class SensorCollector implements BaseSensorReader.ReaderListener {

    public static final String TAG = "fy";
    private UploadBuffer buffer;
    private DataSink manager;
    private String sensorName;

    public SensorCollector(String name, String sensorInfo, DataSink manager, int pollingRate, int minutes) {
        if (manager == null) {
            throw new IllegalArgumentException("null manager");
        }
        this.sensorName = name;
        this.manager = manager;
        // Registers itself with the sink during construction, so the sink's writes include this
        // collector.
        manager.addData(this);
        // Example: 5 minutes at 50 Hz gives 5*60*50 = 15 000 entries.
        int capacity = minutes * 60 * pollingRate;
        buffer = new UploadBuffer(capacity, pollingRate, sensorInfo);

    }

    @Override
    public void onSample(float[] values, long timestampMillis, long lengthMillis) {
        buffer.push(new BufferObject<>(values, timestampMillis, lengthMillis));
        if (buffer.shouldUpload()) {
            if (manager != null) {
                manager.flush(false);
            }
        }
    }

    // Flushes the remaining data as the final part.
    @Override
    public void onStop() {
        if (manager != null) {
            manager.flush(true);
        }
    }

    public void writeTo(JsonWriter writer) throws IOException {
        // A buffer holding one entry or none writes nothing, and the sensor key is left out of the
        // chunk.
        if (buffer.size() > 1) {
            writer.name(sensorName);
            buffer.writeTo(writer);
        }
    }
}
