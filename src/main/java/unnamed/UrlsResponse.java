/*
 * Holds the "urls" object nested in the body's "data" object. After parsing, FileUploadRequest
 * also stores the list of uploaded files here through setFiles. describeState returns the urls.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlsResponse extends ApiResponse {
    public static final String TAG = "is";

    private JSONObject urls;
    private List<UploadFile> files;

    public UrlsResponse(int statusFlag) {
        super(statusFlag);
    }

    public UrlsResponse() {
        super();
    }

    @Override
    public void parseBody(String apiResponse) throws JSONException {
        JSONObject response = new JSONObject(apiResponse);
        // Both levels must be present. A missing "data" or "urls" throws JSONException and leaves
        // urls null.
        urls = response.getJSONObject("data").getJSONObject("urls");
    }

    public void setFiles(List<UploadFile> files) {
        this.files = files;
    }

    public JSONObject describeState() {
        return urls;
    }
}
