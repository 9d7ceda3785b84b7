/*
 * Stand-in for the vendor client library io.moj.java.sdk (MessageResponse); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.response;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class MessageResponse  {
    @SerializedName("Message")
    private String message;
    @SerializedName("ModelState")
    private Map<String, String[]> modelState;

    public MessageResponse() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, String[]> getModelState() {
        return modelState;
    }

    public void setModelState(Map<String, String[]> modelState) {
        this.modelState = modelState;
    }
}
