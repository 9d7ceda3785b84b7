/*
 * Stand-in for the vendor client library io.moj.java.sdk (PhoneNumber); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class PhoneNumber  {
    @SerializedName("PhoneNumber")
    private String phoneNumber;
    @SerializedName("CountryCode")
    private Integer countryCode;
    @SerializedName("Verified")
    private Boolean verified;

    public PhoneNumber() {
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Integer getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(Integer countryCode) {
        this.countryCode = countryCode;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }
}
