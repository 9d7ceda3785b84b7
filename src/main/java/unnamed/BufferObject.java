package unnamed;

/**
 * Holds one timestamped sample and the time span it covers.
 */
public class BufferObject<T> {
    protected T data;
    private long timeMillis;
    private long lengthMillis;

    public BufferObject(T data, long timeMillis, long lengthMillis) {
        this.data = data;
        this.timeMillis = timeMillis;
        this.lengthMillis = lengthMillis;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public long getLengthMillis() {
        return lengthMillis;
    }

    public T getData() {
        return data;
    }

    /**
     * Only float[] data is rendered element by element; any other type prints a fixed placeholder.
     */
    private String toArrayString(T data) {
        if (data instanceof float[]) {
            StringBuilder builder = new StringBuilder("[");
            float[] floats = (float[])data;
            for (int i = 0 ; i < floats.length ; ++i) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(floats[i]);
            }
            builder.append("]");
            return builder.toString();
        }
        return "[not an array]";
    }

    @Override
    public String toString() {
        return "BufferObject{" +
                "data=" + toArrayString(data) +
                ", time=" + timeMillis +
                '}';
    }
}
