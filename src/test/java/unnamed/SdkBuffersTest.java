package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The sample buffers a trip fills, and what they hand on to its files and reports. */
public class SdkBuffersTest {

    /** J7: a crash window that ends before the buffered samples gives no samples, not the whole ring. */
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
}
