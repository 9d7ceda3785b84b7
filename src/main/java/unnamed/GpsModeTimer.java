package unnamed;

import android.os.SystemClock;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Tracks time spent in GPS versus passive mode and keeps a wall-clock history of every mode start.
 */
public class GpsModeTimer {

    public static final String TAG = "fq";
    private LocationSwitcher provider;
    private boolean summaryLogged = false;
    private long gpsTimeMillis = 0;
    private long passiveTimeMillis = 0;
    private long activeStartMillis = 0;
    private long passiveStartMillis = 0;
    private ModeHistory history = new ModeHistory();

    GpsModeTimer(LocationSwitcher provider) {
        this.provider = provider;
    }

    void markStart() {
        if (provider.getProvider().equals("passive")) {
            passiveStartMillis = SystemClock.elapsedRealtime();
            history.addEntry(true);
        } else {
            activeStartMillis = SystemClock.elapsedRealtime();
            history.addEntry(false);
        }
    }

    void markStop() {
        if (provider.getProvider().equals("passive")) {
            // Overwrites rather than adds, so only the most recent passive stretch counts toward
            // the totals.
            passiveTimeMillis = SystemClock.elapsedRealtime() - passiveStartMillis;
        } else {
            gpsTimeMillis = SystemClock.elapsedRealtime() - activeStartMillis;
        }
    }

    /**
     * Logs once per instance; later calls do nothing.
     */
    void logSummary() {
        if (!summaryLogged) {
            summaryLogged = true;
            // Example: passive 30 000 ms and GPS 90 000 ms give 25% passive and 75% active. If
            // both are zero the float division yields NaN, which rounds to 0.
            int passivePercent = Math.round(passiveTimeMillis / (float) (gpsTimeMillis + passiveTimeMillis) * 100);
            int activePercent = Math.round(gpsTimeMillis / (float) (gpsTimeMillis + passiveTimeMillis) * 100);
            EventLogger.getInstance().logEvent(EventLogger.EventType.gps, "active: " + activePercent + "%, passive: " + passivePercent + "%");
        }
    }

    public void writeJson(JsonWriter writer) {
        try {
            writer.name("gps");
            writer.beginObject();
            writer.name("p").value(AppController.getInstance().getComponents().getConfig().isLocationEnabled());
            writer.name("aInt").value(AppController.getInstance().getComponents().getConfig().getSensorBatch());
            writer.name("pInt").value(AppController.getInstance().getComponents().getConfig().getSensorWindow());
            writer.name("lInt").value(AppController.getInstance().getComponents().getConfig().getSensorRate());
            writer.name("smpl").value(AppController.getInstance().getComponents().getConfig().getSensorPriority());
            // Fixed value; it is not derived from any fix.
            long accuracy = 50;
            writer.name("acc").value(accuracy);
            int passivePercent = Math.round(passiveTimeMillis / (float) (gpsTimeMillis + passiveTimeMillis) * 100);
            writer.name("pRate").value(passivePercent);

            history.writeEntries(writer);
            writer.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static class ModeHistory {
        private LinkedList<ModeEntry> entries = new LinkedList();

        void addEntry(boolean passive) {
            entries.add(new ModeEntry(passive ? "p" : "a" , System.currentTimeMillis()));
        }

        void writeEntries(JsonWriter writer) {
            try {
                writer.name("modes");
                writer.beginArray();
                for (ModeEntry entry : entries) {
                    writer.beginObject();
                    writer.name("m").value(entry.mode);
                    writer.name("ts").value(entry.timestampMillis);
                    writer.endObject();
                }
                writer.endArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        static class ModeEntry {
            public ModeEntry(String m, long ts) {
                mode = m;
                timestampMillis = ts;
            }

            String mode;
            long timestampMillis;
        }
    }
}
