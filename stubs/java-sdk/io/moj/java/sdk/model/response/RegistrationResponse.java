/*
 * Stand-in for the vendor client library io.moj.java.sdk (RegistrationResponse); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class RegistrationResponse  {
    @SerializedName("Message")
    private String message;
    @SerializedName("Errors")
    private List<RegistrationResponse.Error> errors;

    public RegistrationResponse() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<RegistrationResponse.Error> getErrors() {
        return errors;
    }

    public void setErrors(List<RegistrationResponse.Error> errors) {
        this.errors = errors;
    }

    public static class Error {
        @SerializedName("Code")
        private String code;
        @SerializedName("Message")
        private String message;
    
        public String getCode() {
            return code;
        }
    
        public String getMessage() {
            return message;
        }
    }
}
