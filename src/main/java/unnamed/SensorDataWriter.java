package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends sensor data to one file per session, chunk by chunk on a background thread, building a
 * single JSON object of the form {phone_data, trip_id, configurations, data:[chunks...],
 * format_ver}.
 */
public class SensorDataWriter implements DataSink {

    public static final String TAG = "fu";
    private Handler handler;
    private AtomicBoolean isWriting = new AtomicBoolean(false);
    private Set<SensorCollector> collectors;
    private String sessionId;
    private long tripId;
    private boolean isFinal = false;
    private boolean isFirstChunk = true;
    // Appends one chunk of the JSON document per flush; the header goes with the first chunk, the footer with the final one
    private Runnable writeRunnable = new Runnable() {

        @Override
        public void run() {
            JsonWriter writer;
            StringWriter stringWriter = new StringWriter();
            String json = "";
            try {
                writer = new JsonWriter(stringWriter);
                writer.beginObject();
                // Iteration order over the HashSet is unspecified, so sensor keys can appear in
                // any order within a chunk.
                for (SensorCollector collector : collectors) {
                    collector.writeTo(writer);
                }
                writer.endObject();
                writer.close();
                // If writing throws, json stays empty but is still appended below.
                json = stringWriter.toString();

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                stringWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            long t1 = System.currentTimeMillis();
            // The header is written only once, before the first chunk, and opens the data array
            // that later chunks extend.
            if (isFirstChunk) {
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    "{\"phone_data\":", true);
                String phone_data = JsonUtil.valueToJson(AppInfo.toPhoneDataMap());
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    phone_data, true);
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    ",", true);

                String trip_id = AppController.getInstance().getComponents().getFileCache().getDeviceKey() + "_"
                    + tripId;
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    "\"trip_id\":", true);
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    "\"" + trip_id + "\",", true);
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    "\"configurations\":", true);
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    buildConfigJson(), true);
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    ",", true);

                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    "\"data\":[", true);
                isFirstChunk = false;
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    json, true);
            } else {
                // Later chunks are separated by a comma to keep the data array valid.
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    ",", true);
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    json, true);
            }

            // The final flush closes the data array, adds format_ver and closes the top-level
            // object; nothing should be appended after it.
            if (isFinal) {
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    "]", true);
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    ",", true);
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    "\"format_ver\":", true);
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    "\"" + AppController.getInstance().getComponents().getSettings().getFormatVersion() + "\"", true);
                AppController.getInstance().getComponents().getFileCache().writeText(FileCache.ContentType.GEN_CONTENT, sessionId,
                    "}", true);
            }
            // Cleared only after the whole write finishes, so a new flush can start.
            isWriting.set(false);
        }
    };

    public SensorDataWriter(long tripId) {
        this.tripId = tripId;
        collectors = new HashSet<>();
        // A tripId of zero or below falls back to the current wall-clock time to build the file
        // name.
        sessionId = EventFileUtils.buildFileName(FileType.HF, tripId > 0 ? tripId : System.currentTimeMillis());
        handler = createHandler(TAG);
    }

    private String buildConfigJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("sensor_gyro_freq", AppController.getInstance().getComponents().getConfig().getLimitE());
            object.put("sensor_acc_freq", AppController.getInstance().getComponents().getConfig().getLimitD());
            object.put("sensor_magnet_freq", AppController.getInstance().getComponents().getConfig().getLimitF());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Deletes the session file outright.
     */
    public void closeSession() {
        if (!TextUtils.isEmpty(sessionId)) {
            AppController.getInstance().getComponents().getFileCache().deleteFile(FileCache.ContentType.GEN_CONTENT, sessionId);
        }
    }

    protected Handler createHandler(String tag) {
        HandlerThread thread = new HandlerThread(tag, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return new Handler(thread.getLooper());
    }

    @Override
    public void addData(SensorCollector collector) {
        this.collectors.add(collector);
    }

    @Override
    public synchronized void flush(boolean isFinal) {
        if (isFinal) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Every sensor's stop asks for the final part; the document is closed only once.
                    if (SensorDataWriter.this.isFinal) return;
                    SensorDataWriter.this.isFinal = true;
                    writeRunnable.run();
                }
            });
            return;
        }
        if (!isWriting.get()) {
            isWriting.set(true);
            handler.post(writeRunnable);
        }
    }
}
