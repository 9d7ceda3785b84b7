package unnamed;

/**
 * Collects SensorCollectors and writes their buffered data when flushed.
 */
public interface DataSink {
    public interface FlushCallback {
        void onComplete();
    }

    void addData(SensorCollector sensorCollector);
    /**
     * finalPart true closes the output document.
     */
    void flush(boolean finalPart);
}
