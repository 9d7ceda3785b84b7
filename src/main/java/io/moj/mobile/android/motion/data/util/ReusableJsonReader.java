/*
 * Lets one Gson JsonReader be pointed at a new Reader instead of allocating another, by writing
 * the parent class's private fields through reflection.
 */
package io.moj.mobile.android.motion.data.util;

import com.google.gson.stream.JsonReader;

import io.moj.java.sdk.logging.Log;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;

public class ReusableJsonReader extends JsonReader {

    private static final String TAG = ReusableJsonReader.class.getSimpleName();

    private static final String FIELD_IN = "in";
    private static final String FIELD_STACK = "stack";
    private static final String FIELD_LINE_NUMBER = "lineNumber";
    private static final String FIELD_LINE_START = "lineStart";
    private static final String FIELD_POSITION = "pos";
    private static final String FIELD_LIMIT = "limit";
    private static final int JSON_SCOPE_EMPTY_DOCUMENT = 6;

    /**
     * Tracks close() so that recycle does not close the old input a second time.
     */
    private boolean closed = false;

    public ReusableJsonReader(Reader in) {
        super(in);
    }

    @Override
    public void close() throws IOException {
        closed = true;
        super.close();
    }

    public JsonReader recycle(Reader reader) {
        try {
            // only close it if it wasn't already closed
            if (!closed) {
                close();
            }
            // reset value of closed
            closed = false;

            // set default values
            setField(FIELD_IN, reader);
            ((int[]) getParentField(FIELD_STACK).get(this))[0] = JSON_SCOPE_EMPTY_DOCUMENT;
            // Line, line start, position and buffer limit go back to zero so reading starts fresh
            // in the new Reader. The first slot of the scope stack was set just above to the
            // empty-document state that a new reader starts in.
            setField(FIELD_LINE_NUMBER, 0);
            setField(FIELD_LINE_START, 0);
            setField(FIELD_POSITION, 0);
            setField(FIELD_LIMIT, 0);
        } catch (NoSuchFieldException | IllegalAccessException | IOException e) {
            // On any reflection or close failure the caller gets a plain new JsonReader rather
            // than this instance, so callers must use the returned reader.
            Log.e(TAG, "Error recycling Reader", e);

            // fall back to a fresh reader on error
            return new JsonReader(reader);
        }
        return this;
    }

    private void setField(String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        getParentField(fieldName).set(this, value);
    }

    private Field getParentField(String fieldName) throws NoSuchFieldException {
        // Looks the field up on the direct superclass of the runtime class and makes it accessible
        // on each call.
        Field f = getClass().getSuperclass().getDeclaredField(fieldName);
        f.setAccessible(true);
        return f;
    }
}
