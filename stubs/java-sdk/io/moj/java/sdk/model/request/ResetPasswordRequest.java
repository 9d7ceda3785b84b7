/*
 * Stand-in for the vendor client library io.moj.java.sdk (ResetPasswordRequest); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.request;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest  {
    @SerializedName("UserId")
    private String userId;
    @SerializedName("Token")
    private String token;
    @SerializedName("Password")
    private String password;

    public ResetPasswordRequest() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ResetPasswordRequest(String userId, String token, String password) {
        this.userId = userId;
        this.token = token;
        this.password = password;
    }
}
