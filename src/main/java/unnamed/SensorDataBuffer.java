/*
 * Collects samples from a sensor reader into a SampleBuffer and tells a listener when that buffer
 * is full or the reader stops. writeTo adds the samples as one named field of the caller's JSON
 * object.
 */
package unnamed;

import unnamed.BaseSensorReader.ReaderListener;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SensorDataBuffer implements ReaderListener {
    private SampleBuffer buffer;
    private String key;
    private Listener listener;
    public static final String TAG = SensorDataBuffer.class.getSimpleName();
    public SensorDataBuffer(String sensorType, String sensorKey, Listener listener, int rate, int secondsBuffer) {
        if(listener == null) {
            throw new IllegalArgumentException("null listener");
        }
        this.listener = listener;
        this.key = sensorType;
        // Capacity is secondsBuffer * 60 * rate samples: 2 and 15 give 1800.
        buffer = new SampleBuffer(secondsBuffer*60*rate, rate, sensorKey);
    }

    @Override
    public void onSample(float[] values, long timestamp, long elapsed) {
        buffer.push(new BufferObject<float[]>(values, timestamp, elapsed));
        if(buffer.isFull()) {
            // A full buffer stays full, so this fires again on every later sample.
            listener.onBufferFull();
        }
    }

    @Override
    public void onStop() {
        if(listener != null) {
            listener.onStopped();
        }
    }

    public void trimBefore(long timestamp){
        buffer.trimBefore(timestamp);
    }
    public int size(){
        return buffer.getDurationSeconds();
    }
    public void writeTo(JsonWriter writer) throws IOException {
        int size = buffer.getDurationSeconds();
        // A buffer holding less than one whole second writes neither the name nor the value, so
        // the enclosing object stays valid.
        if(size <= 0) {
            return;
        }
        writer.name(key);
        buffer.writeTo(writer);
    }
    public interface Listener {
        void onBufferFull();
        void onStopped();
    }
}
