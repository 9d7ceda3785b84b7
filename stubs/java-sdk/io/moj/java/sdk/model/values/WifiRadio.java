/*
 * Stand-in for the vendor client library io.moj.java.sdk (WifiRadio); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class WifiRadio  {
    @SerializedName("SSID")
    private String ssid;
    @SerializedName("Password")
    private String password;
    @SerializedName("Status")
    private WifiRadio.Status status;

    public WifiRadio() {
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public WifiRadio.Status getStatus() {
        return status;
    }

    public void setStatus(WifiRadio.Status status) {
        this.status = status;
    }

    public enum Status {
        @SerializedName("Connected") CONNECTED,
        @SerializedName("Roaming") ROAMING,
        @SerializedName("Disconnected") DISCONNECTED
    }
}
