/*
 * Writes one named JSON object member into an open JsonWriter. The body is built in a separate
 * buffer first, so a failing body writer leaves the main output untouched and the failure is
 * logged through EventLogger.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

public class JsonWriteHelper {

    public static final String TAG = "ld";

    /**
     * Implementations write only the members of the object; writeJsonEntry opens and closes the
     * object around them.
     */
    public interface JsonBodyWriter{
        public void writeBody(JsonWriter writer) throws IOException;
    }

    /**
     * mainWriter must be positioned inside an object, because name() is valid only there. An empty
     * or null name writes nothing at all.
     */
    public static void writeJsonEntry(String name,
                                      JsonWriter mainWriter,
                                      JsonBodyWriter bodyWriter){
        if (TextUtils.isEmpty(name)) return;

        StringWriter intermediateWriter = new StringWriter();
        JsonWriter intermediateJsonWriter = new JsonWriter(intermediateWriter);

        boolean success = false;
        try {
            intermediateJsonWriter.beginObject();
            bodyWriter.writeBody(intermediateJsonWriter);
            intermediateJsonWriter.endObject();
            intermediateJsonWriter.close();
            success = true;
        } catch (Exception ex) {
            String trace = ExceptionFormatter.stackTraceToString(ex);
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug,name + "  -  failed json write: " + trace);
            ex.printStackTrace();
        }

        try {
            // The member is added only after the body has completed, so a failure partway through
            // drops the whole entry instead of leaving a half-written object. jsonValue then
            // splices the buffered text in as raw JSON.
            if (success && intermediateWriter.getBuffer().length() > 0) {
                mainWriter.name(name);
                mainWriter.jsonValue(intermediateWriter.toString());
            }
        } catch (IOException ex) {
            String trace = ExceptionFormatter.stackTraceToString(ex);
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug,name + "  - failed jsonValue write: " + trace);
            ex.printStackTrace();
        }
    }

}
