/*
 * Stand-in for the vendor client library io.moj.java.sdk (RegistrationRequest); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.request;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest  {
    @SerializedName("Email")
    private String email;
    @SerializedName("Password")
    private String password;
    @SerializedName("PhoneNumber")
    private String phoneNumber;

    public RegistrationRequest() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public static class Builder {
        private final RegistrationRequest request = new RegistrationRequest();
    
        public Builder email(String email) {
            request.email = email;
            return this;
        }
    
        public Builder password(String password) {
            request.password = password;
            return this;
        }
    
        public Builder phone(String phone) {
            request.phoneNumber = phone;
            return this;
        }
    
        public RegistrationRequest build() {
            return request;
        }
    }
}
