/*
 * Posts one JSON object that describes the files to upload, and wraps the reply in a UrlsResponse.
 * buildFilesBody keys each file's toJson() under its file name, and doRequest posts that to the
 * "files/upload" path. handleServerResponse parses the reply and attaches the same file list to
 * the new response. An IOException is printed, logged as a debug event and turned into
 * SENDING_FAILED.
 */
package unnamed;

import com.pririvia.io.network.light.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventLogger.EventType;

public class FileUploadRequest extends BaseRequest {
    public static final String TAG = "ir";
    /**
     * Kept after sending so that handleServerResponse can hand the list to the UrlsResponse.
     */
    private List<UploadFile> files;

    public FileUploadRequest(List<UploadFile> files) {
        super();
        this.files = files;
    }

    @Override
    public void invalidateResponseCache() {
        //No cache
    }

    @Override
    public void doRequest() {
        String body = buildFilesBody();
        if (body == null) {
            response = new UrlsResponse(ApiResponse.WRONG_DATA);
        } else {
            try {
                NetworkClient.post(
                        AppController.getInstance().getComponents().getConfigManager().getDeviceId() + "files/upload",
                        body, null, TAG,
                        ((statusCode, stream, requestHash, isCached) ->
                                handleServerResponse(statusCode, stream, requestHash, isCached)));
            } catch (IOException e) {
                e.printStackTrace();
                EventLogger.getInstance().logEvent(EventType.debug, "s3: failed; error:" + e.getMessage());
                response = new UrlsResponse(ApiResponse.SENDING_FAILED);
            }

        }
    }

    @Override
    public String handleServerResponse(int statusCode, InputStream is, String requestHash, boolean isCached) {
        String apiResponse = super.handleServerResponse(statusCode, is, requestHash, isCached);

        response = new UrlsResponse();
        response.handleResponse(apiResponse, statusCode, requestHash);
        ((UrlsResponse) response).setFiles(files);
        return apiResponse;
    }


    @Override
    public void generateFailedResponse() {
        response = new UrlsResponse(ApiResponse.SENDING_FAILED);
    }

    private String buildFilesBody() {
        JSONObject body = new JSONObject();
        for (UploadFile file : files) {
            try {
                // Files with the same name overwrite one another, so the last one wins. A file
                // whose toJson() throws is skipped, and the remaining files are still added.
                body.put(file.getFileName(), file.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return body.toString();
    }
}
