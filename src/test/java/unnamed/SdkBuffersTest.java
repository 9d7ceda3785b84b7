package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.stream.JsonWriter;

import org.junit.Test;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/** The sample buffers a trip fills, and what they hand on to its files and reports. */
public class SdkBuffersTest {

    /** A crash window that ends before the buffered samples gives no samples, not the whole ring. */
    @Test
    public void crashWindowBeforeTheSamplesFindsNone() {
        MotionEventDetector accel = new MotionEventDetector();
        AccelRingBuffer gyro = new AccelRingBuffer();
        TimeWindowBuffer baro = new TimeWindowBuffer();
        for (long t = 5000; t <= 6000; t += 20) {
            accel.addSample(t, t, 0f, 0f, 1f);
            gyro.addSample(t, t, new float[]{0f, 0f, 1f});
            baro.addSample(t, t, 1013f);
        }
        assertEquals(0, accel.locateRange(1000, 2000));
        assertEquals(0, gyro.findRange(1000, 2000));
        assertEquals(0, baro.countInRange(1000, 2000));
        assertEquals(51, accel.locateRange(4000, 3000));
    }

    /** The extra-high-rate buffer writes every stored sample, and writing it again gives the same chunk. */
    @Test
    public void sampleBufferWritesEverySampleEachTime() throws Exception {
        SampleBuffer buffer = new SampleBuffer(100, 2, "accelInG");
        for (int i = 1; i <= 3; i++) {
            buffer.push(new BufferObject<>(new float[]{i, 0f, 1f}, 1000L * i, 10));
        }
        String chunk = write(buffer);
        assertEquals("{\"accelInG\":[[1.0,0.0,1.0],[2.0,0.0,1.0],[3.0,0.0,1.0]],\"TS\":[1000,2000,3000]}", chunk);
        assertEquals(chunk, write(buffer));
    }

    /** A full upload buffer whose write fails on a broken stream still asks for the next upload. */
    @Test
    public void uploadBufferAsksAgainAfterAFailedWrite() {
        UploadBuffer buffer = new UploadBuffer(10, 1, "accel");
        for (long ts = 1; ts <= 10; ts++) {
            buffer.push(new BufferObject<>(new float[]{0f, 0f, 1f}, ts, 100L));
        }
        try {
            buffer.writeTo(new JsonWriter(new Writer() {
                @Override public void write(char[] chars, int off, int len) throws IOException { throw new IOException("stream closed"); }
                @Override public void flush() { }
                @Override public void close() { }
            }));
        } catch (IOException expected) {
            // the chunk is lost; the samples stay unsent
        }
        assertTrue(buffer.shouldUpload());
    }

    private static String write(SampleBuffer buffer) throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        buffer.writeTo(writer);
        writer.close();
        return out.toString();
    }
}
