/*
 * Stand-in for the vendor client library io.moj.java.sdk (ResetPasswordRequest); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.request;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest  {
    @SerializedName("Password")
    private String password;
    @SerializedName("ConfirmPassword")
    private String confirmPassword;
    @SerializedName("Token")
    private String token;

    public ResetPasswordRequest() {
    }

    public ResetPasswordRequest(String password, String confirmPassword, String token) {
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.token = token;
    }
}
