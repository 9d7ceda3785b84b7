/*
 * Finds the zip files waiting in storage and drives BatchUploader to send them, reporting the end
 * through UploadCallback.onFinished. Construction runs the whole pass at once. Names are filtered
 * by shouldUpload, which also deletes files marked for deletion or empty, and by the names
 * HttpClient already has in flight, then sorted by priority. Names without cached metadata or a
 * valid URL first get URLs in blocking batches, after which uploadAll sends the eligible names and
 * on completion reports trip info uploaded if any listed name was a trip info file.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class FileUploader {

    public final static String TAG = "ho";

    /**
     * Held for the listing, filtering and URL-request phase; the sends started by uploadAll finish
     * after it is released.
     */
    private final Object lock = new Object();
    private Context context;
    private UploadCallback callback;

    /**
     * Set when any listed name, eligible or not, contains the trip info type name; read in the
     * completion callback.
     */
    private boolean hasTripInfo = false;

    private BatchUploader batchUploader;

    /**
     * Starts uploading immediately, so batchUploader must be assigned first; an exception out of
     * the pass is logged and reported as finished.
     */
    public FileUploader(Context context, UploadCallback callback) {
        this.context = context;
        this.callback = callback;
        batchUploader = new BatchUploader();
        try {
            uploadPendingFiles();
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "error on s3 upld: " + e.getLocalizedMessage());
            if (this.callback != null) {
                this.callback.onFinished();
            }
        }
    }

    private void uploadPendingFiles() {
        synchronized (lock) {
            String[] fileArr = AppController.getInstance().getComponents().getStorage().listFiles(FileCache.ContentType.ZIP_CONTENT, (String[]) null);
            HashSet<String> activeTags = HttpClient.activeTags();
            // Holds the names that pass shouldUpload and are not already in HttpClient.activeTags,
            // so a file already being sent is not queued twice.
            List<String> pendingTags = Collections.synchronizedList(new ArrayList<String>());

            if (fileArr != null && fileArr.length > 0) {
                StringBuilder list = new StringBuilder();
                for (String file : fileArr) {
                    if (shouldUpload(file) && !activeTags.contains(file)) {
                        pendingTags.add(file);
                    }
                    list.append(file);
                    list.append(",");
                    if (!hasTripInfo && file.contains(FileType.TRIP_INFO.getName())) {
                        hasTripInfo = true;
                    }
                }
                // fileArr is non-empty here, so the builder ends with a comma to drop.
                list.deleteCharAt(list.length() - 1);
                EventLogger.getInstance().logEvent(EventLogger.EventType.file_upload_count, "count: " + fileArr.length + " file_list: " + list.toString());
                // Collections.sort is stable, so names of equal priority keep storage listing
                // order.
                sortByPriority(pendingTags);

                // These names need URLs before sending; uploadInBatches blocks and must finish
                // before uploadAll, which reads the cache and counts names still lacking a valid
                // URL as done without sending them.
                List<String> withoutMeta = new ArrayList<>();
                for (int i = 0; i < pendingTags.size(); i++) {
                    FileMetaData meta = CacheHelper.getCacheItem(pendingTags.get(i));
                    if (meta == null) {
                        withoutMeta.add(pendingTags.get(i));
                    } else if (!meta.isUrlValid()) {
                        withoutMeta.add(pendingTags.get(i));
                    }
                }
                batchUploader.uploadInBatches(withoutMeta);

                // pendingTags still holds the names handled above; uploadAll re-reads their
                // refreshed metadata from the cache.
                batchUploader.uploadAll(pendingTags, new BatchUploader.DoneCallback() {
                    @Override
                    public void onComplete() {
                        if (hasTripInfo) {
                            AppController.getInstance().getComponents().getSettings().onTripInfoUploaded(context);
                        }
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }
    }

    /**
     * Sorts in place by ascending priority number; an empty name compares equal to anything.
     */
    private void sortByPriority(List<String> values) {
        Collections.sort(values, new Comparator<String>() {
            @Override
            public int compare(String value1, String value2) {
                return compareByPriority(value1, value2);
            }

            public int compareByPriority(String value1, String value2) {
                if (TextUtils.isEmpty(value1) || TextUtils.isEmpty(value2)) {
                    return 0;
                }
                int pr1 = priorityOf(value1);
                int pr2 = priorityOf(value2);
                return Integer.compare(pr1, pr2);
            }
        });
    }

    /**
     * Lower numbers go first: trip info 1, ping 2, HF 3, anything else 10; the first type name
     * found in the value decides.
     */
    private int priorityOf(String value) {
        if (value.contains(FileType.TRIP_INFO.getName())) {
            return 1;
        }
        if (value.contains(FileType.PING.getName())) {
            return 2;
        }
        if (value.contains(FileType.HF.getName())) {
            return 3;
        }
        return 10;
    }

    /**
     * Missing or empty files and DELETE decisions are never eligible, UPLOAD_BY_WIFI_ONLY is
     * refused on a metered network, and any decision other than the three listed is refused.
     */
    private boolean shouldUpload(String fileName) {
        UploadDecider.UploadDecision fileAction = UploadDecider.getUploadDecision(fileName);
        String size = AppController.getInstance().getComponents().getStorage().getFileSize(FileCache.ContentType.ZIP_CONTENT, fileName);
        boolean eligibleForUpload = true;

        if (fileName == null || removeIfCorrupt(fileName)) {
            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "fileName == null");
            eligibleForUpload = false;
        } else if (fileAction == UploadDecider.UploadDecision.UPLOAD_ANY_NETWORK) {
            // allowed on any network
        } else if (fileAction == UploadDecider.UploadDecision.UPLOAD_BY_WIFI_ONLY) {
            if (NetworkUtils.isMeteredNetwork(context)) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug,
                        "skip file: " + fileName + " fileAction: " + fileAction.toString() + " - Metered Network ,size:" + size);
                eligibleForUpload = false;
            }
        } else if (fileAction == UploadDecider.UploadDecision.DELETE) {
            if (AppController.getInstance().getComponents().getStorage().deleteFile(FileCache.ContentType.ZIP_CONTENT, fileName)) {
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Deleted old file: " + fileName);
            } else {
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "Can't delete file: " + fileName);
            }
            eligibleForUpload = false;
        } else {
            eligibleForUpload = false;
        }

        return eligibleForUpload;
    }

    /**
     * Returns true when the file is missing or its length is zero or less, so either excludes it;
     * only an existing empty file is deleted, and not while callback reports the network blocked.
     * That branch calls callback.isNetworkBlocked, so it requires a non-null UploadCallback.
     */
    private boolean removeIfCorrupt(String fileName) {
        if (AppController.getInstance().getComponents().getStorage().fileExists(FileCache.ContentType.ZIP_CONTENT, fileName, false)) {
            long length = AppController.getInstance().getComponents().getStorage().getFileLength(FileCache.ContentType.ZIP_CONTENT, fileName);
            if (length <= 0) {
                synchronized (AppInfo.LOCK) {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.file_wrong_size, String.valueOf(length));
                    if (!callback.isNetworkBlocked()) {
                        if (!AppController.getInstance().getComponents().getStorage().deleteFile(FileCache.ContentType.ZIP_CONTENT, fileName)) {
                            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "unable delete corrupt file: " + fileName);
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops batches and sends not yet started; sends already enqueued still complete and can still
     * trigger onFinished.
     */
    public void cancel() {
        if (batchUploader != null) {
            batchUploader.cancel();
        }
    }

    public interface UploadCallback {
        void onFinished();

        boolean isNetworkBlocked();
    }
}
