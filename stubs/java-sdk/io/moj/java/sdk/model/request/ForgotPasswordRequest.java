/*
 * Stand-in for the vendor client library io.moj.java.sdk (ForgotPasswordRequest); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.request;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordRequest  {
    @SerializedName("UserNameOrEmail")
    private String userNameOrEmail;

    public ForgotPasswordRequest() {
    }

    public String getUserNameOrEmail() {
        return userNameOrEmail;
    }

    public void setUserNameOrEmail(String userNameOrEmail) {
        this.userNameOrEmail = userNameOrEmail;
    }

    public ForgotPasswordRequest(String userNameOrEmail) {
        this.userNameOrEmail = userNameOrEmail;
    }
}
