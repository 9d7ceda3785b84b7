/*
 * Stand-in for the vendor client library io.moj.java.sdk (EmailRequest); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;

public class EmailRequest  {
    @SerializedName("Email")
    private String email;

    public EmailRequest() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public EmailRequest(String email) {
        this.email = email;
    }
}
