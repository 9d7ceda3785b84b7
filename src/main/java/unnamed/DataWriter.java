/*
 * Appends sensor buffers as JSON chunks to one cached text file per trip, working on a background
 * handler thread. submit hands a buffer to a task posted to that thread. The task serialises the
 * buffer and appends it, writing the file header first when the file did not exist at
 * construction, and then notifies the flush callback. finish closes the data array and the outer
 * object, and delete removes the file.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

public class DataWriter {

    public static final String TAG = DataWriter.class.getSimpleName();
    private SensorDataBuffer sensorBuffer;
    private Handler handler;
    private boolean isFirstChunk;
    private String fileKey;
    private DataSink.FlushCallback listener;
    private long tripStart;
    public DataWriter(long tripStart, DataSink.FlushCallback listener) {
        this.tripStart = tripStart;
        // The key comes from the trip start, or from the current time when tripStart is zero or
        // negative.
        fileKey = EventFileUtils.buildFileName(FileType.UHF,
                tripStart > 0 ? tripStart : System.currentTimeMillis());

        // A file already present under this key gets later chunks appended after a comma, instead
        // of a second header.
        isFirstChunk = !AppController.getInstance().getComponents().getValue().exists(
                FileCache.ContentType.GEN_CONTENT, fileKey, false);
        handler = createHandler(TAG);
        this.listener = listener;
    }
    public void delete() {
        if(!TextUtils.isEmpty(fileKey)) {
            AppController.getInstance().getComponents().getValue().deleteFile(FileCache.ContentType.GEN_CONTENT, fileKey);
        }
    }
    public boolean isAbsent() {
        return !AppController.getInstance().getComponents().getValue().exists(
                FileCache.ContentType.GEN_CONTENT, fileKey, false);
    }

    public void finish() {
        if(!isAbsent()) {
            // Closes the data array and the top-level object opened by the first chunk's header.
            // It runs on the calling thread, not through the handler, so it ends the document
            // correctly only after every posted write has finished.
            AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, "]}", true);
        }
    }
    protected Handler createHandler(String handlerTag){
        // A background-priority thread whose looper runs posted writes in order, one at a time.
        HandlerThread thread = new HandlerThread(handlerTag, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return new Handler(thread.getLooper());
    }

    private Runnable writeTask  = new Runnable() {
        @Override
        public void run() {
            StringWriter s = new StringWriter();
            JsonWriter jsonWriter;
            String data;
            try {
                jsonWriter = new JsonWriter(s);
                // Each chunk is its own object whose fields come from the sensor buffer.
                jsonWriter.beginObject();
                sensorBuffer.writeTo(jsonWriter);
                jsonWriter.endObject();
                jsonWriter.close();
                data = s.toString();
            } catch (IOException e) {
                e.printStackTrace();
                data = "";
            }

            try {
                s.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
            long ts = System.currentTimeMillis();
            // The header opens the top-level object with phone_data, trip_id (session id joined to
            // tripStart by an underscore), format_ver and an open data array; the first chunk
            // follows it directly.
            if(isFirstChunk) {
                AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, "{\"phone_data\":", true);
                String phoneData = JsonUtil.valueToJson(AppInfo.toPhoneDataMap());
                AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, phoneData, true);
                AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, ",", true);

                String sessionId = AppController.getInstance().getComponents().getValue().getSessionId()+"_"+tripStart;
                AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, "\"trip_id\":", true);
                AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, "\""+sessionId+"\",", true);
                AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, "\"format_ver\":", true);
                AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, "\""+AppController.getInstance().getComponents().getSettings().getFormatVersion()+"\",", true);
                AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, "\"data\":[", true);
                AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, data, true);
                isFirstChunk = false;
            } else {
                // Later chunks are separated from the previous one by a comma inside the data
                // array.
                AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, ",", true);
                AppController.getInstance().getComponents().getValue().writeText(FileCache.ContentType.GEN_CONTENT, fileKey, data, true);

            }
            if(listener != null) {
                // Runs on the handler thread after each chunk is appended.
                listener.onComplete();
            }
        }
    };

    public synchronized void submit(SensorDataBuffer buffer) {
        // Only the reference is stored. The task reads this field when it runs, so a buffer
        // submitted before an earlier post has run is the one written by that post.
        sensorBuffer = buffer;
        handler.post(writeTask);
    }
}
