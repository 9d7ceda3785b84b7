/*
 * Uploads cached zip files in two stages, driven by FileUploader. uploadInBatches takes names
 * lacking a usable upload URL and makes sure each has cached metadata, building it or deleting
 * files that are empty or cannot be described. It then asks the server for upload URLs in groups
 * of batchSize and stores the answers back in CacheHelper. uploadAll PUTs each file whose cached
 * metadata holds a valid URL, and SendingResult.classify maps each asynchronous result to deleting
 * the file, dropping its metadata or clearing its URL. pendingCount ties the per-file results to
 * one DoneCallback, and cancelled, set by cancel, stops both loops.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchUploader {
    public final static String TAG = "hp";

    /**
     * Largest number of names sent in one URL request; for example 45 names go out as batches of
     * 20, 20 and 5.
     */
    private int batchSize = 20;

    /**
     * Count of files from the current uploadAll call that have not yet reported; it is replaced on
     * each call and decremented both by the loop and by HTTP callback threads, hence atomic.
     */
    private AtomicInteger pendingCount;
    /**
     * Set only by cancel and never cleared, so after cancelling, this instance skips all further
     * batches and sends.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    BatchUploader() {
    }

    /**
     * Consumes the given list in place: each pass takes the first batchSize names, requests URLs
     * for them synchronously, then removes them, until the list is empty or cancel is seen between
     * passes. The list must be modifiable, and it ends up empty unless cancelled.
     */
    void uploadInBatches(List<String> files) {
        while (!files.isEmpty() && !cancelled.get()) {
            List<String> batch;
            if (files.size() > batchSize) {
                // subList is a view of the head of files, not a copy, and it is used by
                // uploadBatch and removeAll before files changes.
                batch = files.subList(0, batchSize);
            } else {
                batch = files;
            }
            uploadBatch(batch);
            // removeAll drops every element equal to a batch name, so a name listed twice leaves
            // with its first batch; when batch is files itself the list is cleared and the loop
            // ends.
            files.removeAll(batch);
        }
    }

    /**
     * Ensures each non-empty name has cached metadata, collects those whose URL is not valid, and
     * makes one blocking URL request for them; names whose metadata already has a valid URL are
     * left out, and no request is made when nothing is collected.
     */
    private void uploadBatch(List<String> batch) {
        List<UploadFile> forUpload = new ArrayList<>();
        for (String file : batch) {
            if (!TextUtils.isEmpty(file)) {
                FileMetaData meta = CacheHelper.getCacheItem(file);

                // No cached metadata: try to build it from the zip file on disk. A missing file is
                // left alone; a zero-length file, or one for which generateMetadata returns false,
                // is deleted.
                if (meta == null) {
                    String filePath = AppController.getInstance().getComponents().getStorage().getFilePath(FileCache.ContentType.ZIP_CONTENT, file);
                    if (filePath != null) {
                        File f = new File(filePath);
                        if (f.exists()) {
                            long length = f.length();
                            if (length > 0) {
                                if (TripMetadataBuilder.generateMetadata(file)) {
                                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "No metadata exists, new md created for : " + file);
                                } else {
                                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "No metadata exists, file deleted : " + file);
                                    AppController.getInstance().getComponents().getStorage().deleteFile(FileCache.ContentType.ZIP_CONTENT, file);
                                }
                            } else {
                                AppController.getInstance().getComponents().getStorage().deleteFile(FileCache.ContentType.ZIP_CONTENT, file);
                                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "No metadata exists, file empty, deleted : " + file);
                            }

                        }
                    }

                    // Re-read after generation so meta reflects whatever generateMetadata stored;
                    // it stays null for deleted or missing files.
                    meta = CacheHelper.getCacheItem(file);
                }

                if (meta != null) {
                    if (!meta.isUrlValid()) {
                        forUpload.add(UploadFile.create(file, meta.getMd5()));
                    }
                } else {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "no meta data  " + file + " - failed calculate");
                }
            }
        }
        if (!forUpload.isEmpty()) {
            // Blocking call; the result is cast to UrlsResponse, so fetchUploads must return that
            // type whenever it returns non-null.
            ApiResponse response = RequestFactory.fetchUploads(forUpload);
            if (response != null) {
                UrlsResponse r = (UrlsResponse) response;
                if (response.isSuccess()) {
                    // describeState gives a JSON object keyed by file name; each key with a cached
                    // item has its entry parsed into that item, which is written back to the cache
                    // only when it yields a non-empty URL. Keys with no cached item are ignored,
                    // and a malformed entry only skips that key.
                    JSONObject jsonObject = r.describeState();
                    if (jsonObject != null) {
                        Iterator<String> keys = jsonObject.keys();
                        if (keys != null) {
                            while (keys.hasNext()) {
                                String key = keys.next();
                                FileMetaData item = CacheHelper.getCacheItem(key);
                                if (item != null) {
                                    try {
                                        item.parseJson(jsonObject.getJSONObject(key));
                                        if (!TextUtils.isEmpty(item.getUrl())) {
                                            CacheHelper.putCacheItem(item);
                                        } else {
                                            EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "s3 bad url response for  " + key + " - " + ((UrlsResponse) response).describeState());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "s3 url parse not failed : " + r.getMessage() + ", " + r.getError());
                    }
                } else {
                    String message = r.getMessage();
                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "failed s3 fetch for batch files - " + message);
                }

            }
        }

    }

    /**
     * Starts one send per file whose cached metadata has a valid URL and counts every file, sent
     * or not, toward pendingCount; files without metadata or without a valid URL are counted done
     * at once. onComplete runs when pendingCount reaches zero, which can happen on this thread or
     * on an HTTP callback thread.
     */
    void uploadAll(List<String> files, DoneCallback callback) {
        pendingCount = new AtomicInteger(files.size());
        // nothing to send: report completion right away
        if (files.isEmpty()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        for (int i = 0; i < files.size(); i++) {

            // Once cancelled, the files not yet started are counted as done and the loop stops.
            // onComplete fires once the last send still in flight reaches onFileDone.
            if (cancelled.get()) {
                // Example: five files, cancel seen at i = 2 while both earlier sends are still in
                // flight: pendingCount drops from 5 to 2, and the last of those two callbacks
                // brings it to 0. If both had already finished, it goes from 3 to 0 here and
                // onComplete fires now.
                if (pendingCount.addAndGet(-(files.size() - i)) <= 0 && callback != null) {
                    callback.onComplete();
                }
                break;
            }

            final String fileName = files.get(i);
            final FileMetaData meta = CacheHelper.getCacheItem(fileName);

            if (meta != null) {
                if (meta.isUrlValid()) {
                    // Size is read before sending, because the SUCCESS and DELETE_FILE branches
                    // delete the file before logging its size.
                    String size = AppController.getInstance().getComponents().getStorage().getFileSize(FileCache.ContentType.ZIP_CONTENT, fileName);
                    sendFile(meta, new SendCallback() {
                        @Override
                        public void onResult(SendingResult result, FileMetaData meta) {
                            // CLEAR_URL and CLEAR_METADATA keep the zip file on disk, while
                            // SUCCESS and DELETE_FILE remove it together with its cached metadata.
                            switch (result.classify()) {
                                case SUCCESS:
                                    CacheHelper.removeCacheItem(meta);
                                    AppController.getInstance().getComponents().getStorage().deleteFile(FileCache.ContentType.ZIP_CONTENT, fileName);
                                    EventLogger.getInstance().logEvent(EventLogger.EventType.file_upload_ok, "" +
                                            "conn:" + NetworkClient.connectionType() +
                                            "; file:" + fileName + " ,size:" + size);
                                    break;
                                case CLEAR_URL:
                                    meta.clear();
                                    CacheHelper.putCacheItem(meta);
                                    EventLogger.getInstance().logEvent(EventLogger.EventType.file_upload_failed, "" +
                                            "conn:" + NetworkClient.connectionType() +
                                            "; file:" + fileName + " ,size:" + size +
                                            "; invalid url, " + result.getMessage());
                                    break;
                                case CLEAR_METADATA:
                                    CacheHelper.removeCacheItem(meta);
                                    EventLogger.getInstance().logEvent(EventLogger.EventType.file_upload_failed, "" +
                                            "conn:" + NetworkClient.connectionType() +
                                            "; file:" + fileName + " ,size:" + size + "; invalid metadata, " + result.getMessage());
                                    break;
                                case DELETE_FILE:
                                    CacheHelper.removeCacheItem(meta);
                                    AppController.getInstance().getComponents().getStorage().deleteFile(FileCache.ContentType.ZIP_CONTENT, fileName);
                                    EventLogger.getInstance().logEvent(EventLogger.EventType.file_upload_failed, "" +
                                            "conn:" + NetworkClient.connectionType() +
                                            "; file:" + fileName + " ,size:" + size +
                                            "; remove file, " + result.getMessage());
                                    break;
                            }
                            // Runs after every outcome branch, so a finished send is counted
                            // toward pendingCount.
                            onFileDone(callback);
                        }
                    });
                } else {
                    // Metadata present but URL not valid: nothing is sent, but the file still
                    // counts as done.
                    onFileDone(callback);
                }
            } else {
                onFileDone(callback);
                EventLogger.getInstance().logEvent(EventLogger.EventType.file_upload_failed, "" +
                        "conn:" + NetworkClient.connectionType() +
                        "; file:" + fileName +
                        "; message: meta data not exists");
            }


        }
    }

    /**
     * Fires onComplete on any decrement that leaves the shared count at zero or below.
     */
    private void onFileDone(DoneCallback callback) {
        if (pendingCount.decrementAndGet() <= 0) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Builds the PUT headers from the metadata, opens the file stream and enqueues an asynchronous
     * PUT to the metadata's URL. Each path reports through callback.onResult, with code 0 for a
     * local failure (no stream, I/O error, exception) and otherwise the HTTP status plus a
     * message.
     */
    private void sendFile(final FileMetaData meta, final SendCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/zip");
        // The cached digest is sent with the body; classify treats a BadDigest or InvalidDigest
        // reply as wrong metadata.
        params.put("Content-MD5", meta.getMd5());
        params.put("app_type", String.valueOf(AppController.getInstance().getComponents().getSettings().getAppType()));
        try {
            ZipFileProcessor.DecodedStream decodedFileStream;
            // In SDK mode the stored file is read through ZipFileProcessor's decoding stream;
            // otherwise the raw file bytes are sent.
            if (LicenseConfig.getInstance().isSdkMode()) {
                decodedFileStream = ZipFileProcessor.getInstance().openDecodedStream(AppController.getInstance().getComponents().getStorage().getAbsolutePath(meta.getFileName()));
            } else {
                FileInputStream fileInputStream = new FileInputStream(new File(AppController.getInstance().getComponents().getStorage().getAbsolutePath(meta.getFileName())));
                long available = 0;
                try {
                    // available() is used as the upload length; if it throws, the length stays 0.
                    available = fileInputStream.available();
                } catch (IOException e) {
                }
                decodedFileStream = new ZipFileProcessor.DecodedStream(fileInputStream, available);
            }

            if (decodedFileStream != null) {
                HttpClient.putStream(meta.getUrl(),
                        decodedFileStream.getStream(),
                        decodedFileStream.getLength(),
                        params, meta.getFileName()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // Code 0 is neither 200 nor 4xx, so classify returns CLEAR_URL and the
                        // file is kept.
                        callback.onResult(new SendingResult(0, e.getLocalizedMessage()), meta);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        {
                            InputStream in = null;
                            try {
                                int code = response.code();
                                if (code == HttpURLConnection.HTTP_OK) {
                                    callback.onResult(new SendingResult(code, "ok"), meta);
                                } else {
                                    // Non-200: the body text is read so classify can search it for
                                    // error names; lines are joined with no separator.
                                    logFailure(null, code, meta.getFileName(), meta.getUrl());
                                    if (response.body() != null) {
                                        in = new BufferedInputStream(response.body().byteStream());
                                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                                        StringBuilder result = new StringBuilder();
                                        String line;
                                        while ((line = br.readLine()) != null) {
                                            result.append(line);
                                        }
                                        br.close();
                                        callback.onResult(new SendingResult(code, result.toString()), meta);
                                    } else {
                                        callback.onResult(new SendingResult(code, "Empty Body"), meta);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while reading the response is reported as code 0,
                                // which classify turns into CLEAR_URL.
                                callback.onResult(new SendingResult(0, e.getLocalizedMessage()), meta);
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                // Closing the response releases the connection whichever branch
                                // ran.
                                if (response != null) {
                                    response.close();
                                }
                            }
                        }
                    }
                });
            } else {
                callback.onResult(new SendingResult(0, "no file stream"), meta);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(new SendingResult(0, e.getLocalizedMessage()), meta);
        }
    }

    /**
     * Logs "error:<NetworkUtils.getFileName result>,<url>[,<message>],<code>" as a
     * server_request_fail event; with no message and a 403 it ends in ",url,403".
     */
    private void logFailure(String message, int code, String fileName, String url) {
        StringBuilder errorMessage = new StringBuilder();
        errorMessage.append("error:").append(NetworkUtils.getFileName(fileName)).append(",").append(url);
        if (message != null) {
            errorMessage.append(",").append(message);
        }
        errorMessage.append(",").append(code);
        EventLogger.getInstance().logEvent(EventLogger.EventType.server_request_fail, errorMessage.toString());
    }

    /**
     * Only stops work not yet started: uploads already enqueued still finish and report through
     * onFileDone.
     */
    public void cancel() {
        cancelled.set(true);
    }

    public interface DoneCallback {
        void onComplete();
    }

    public interface SendCallback {
        void onResult(SendingResult result, FileMetaData meta);
    }

    /**
     * Carries the HTTP status (0 for local failures) and the response text, and maps them to the
     * action taken on the file.
     */
    static class SendingResult {

        public enum ResultStatus {
            SUCCESS,
            CLEAR_URL,
            CLEAR_METADATA,
            DELETE_FILE
        }

        private int code;
        private String message;

        SendingResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Checked in order: 200 is SUCCESS; for 4xx, digest errors in the text mean
         * CLEAR_METADATA, token, URI, timing and abort errors mean CLEAR_URL, and any other text,
         * or none, means DELETE_FILE; all other codes, including 0, 3xx and 5xx, mean CLEAR_URL.
         * Text matching several groups takes the first. Example: 403 with ExpiredToken gives
         * CLEAR_URL, 400 with BadDigest gives CLEAR_METADATA, 413 with empty text gives
         * DELETE_FILE.
         */
        public ResultStatus classify() {
            if (code == 200) {
                return ResultStatus.SUCCESS;
            }
            if (code >= 400 && code < 500) {
                if (!TextUtils.isEmpty(message)) {
                    // metadata is probably incorrect, re-create
                    if (message.contains("BadDigest") || message.contains("InvalidDigest")) {
                        return ResultStatus.CLEAR_METADATA;
                    }
                    if (message.contains("ExpiredToken") || message.contains("InternalError") ||
                            message.contains("InvalidToken") || message.contains("InvalidURI") ||
                            message.contains("OperationAborted") || message.contains("RequestTimeout") ||
                            message.contains("RequestTimeTooSkewed")
                    ) {
                        return ResultStatus.CLEAR_URL;
                    }
                    if (message.contains("EntityTooSmall") || message.contains("EntityTooLarge") ||
                            message.contains("InlineDataTooLarge") || message.contains("InvalidObjectState") ||
                            message.contains("MaxMessageLengthExceeded") || message.contains("MaxPostPreDataLengthExceededError") ||
                            message.contains("MetadataTooLarge") || message.contains("UnexpectedContent")
                    ) {
                        return ResultStatus.DELETE_FILE;
                    }
                    return ResultStatus.DELETE_FILE;
                } else {
                    return ResultStatus.DELETE_FILE;
                }
            }
            return ResultStatus.CLEAR_URL;
        }

        String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            // Shows only the status code, not the message.
            return "SendingResult{" +
                    "status=" + code +
                    '}';
        }
    }
}
