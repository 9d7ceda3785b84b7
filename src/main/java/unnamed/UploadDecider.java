package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * What to do with a zip waiting for upload: delete it when older than the configured data age,
 * else upload it on Wi-Fi only when the host app asked so, else on any network. A file whose name
 * is not an SDK file name is left alone.
 */
public class UploadDecider {

    public enum UploadDecision {
        UPLOAD_ANY_NETWORK, UPLOAD_BY_WIFI_ONLY, DELETE, SKIP
    }

    public static UploadDecision getUploadDecision(String fileName) {
        long ts;
        try {
            ts = EventFileUtils.parseTimestamp(fileName);
        } catch (EventFileUtils.UnknownEventTypeException e) {
            // Unknown names are skipped before the age check, so they are never deleted here.
            return UploadDecision.SKIP;
        }
        long maxAgeSec = AppController.getInstance().getComponents().getConfig().getMaxDataAge();
        // A maxAgeSec of zero or less turns deletion off; with 86400, files over 24 hours old are
        // deleted, whatever the network setting.
        if (maxAgeSec > 0 && System.currentTimeMillis() - ts > TimeUnit.SECONDS.toMillis(maxAgeSec)) {
            return UploadDecision.DELETE;
        }
        if (AppController.getInstance().getComponents().getPreferences().isWfUploadOnline()) {
            return UploadDecision.UPLOAD_BY_WIFI_ONLY;
        }
        return UploadDecision.UPLOAD_ANY_NETWORK;
    }
}
