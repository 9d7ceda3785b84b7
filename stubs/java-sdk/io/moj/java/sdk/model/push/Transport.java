/*
 * Stand-in for the vendor client library io.moj.java.sdk (push transport); written from the app's calls.
 */
package io.moj.java.sdk.model.push;

import com.google.gson.annotations.SerializedName;

/** Where a push observer delivers: here an Android (FCM) device token. */
public class Transport {
    public static final String TYPE_ANDROID = "Android";

    @SerializedName("TransportType")
    private String transportType;
    @SerializedName("DeviceRegistrationId")
    private String deviceRegistrationId;

    public Transport() {
    }

    public static Transport forAndroid(String deviceToken) {
        Transport transport = new Transport();
        transport.transportType = TYPE_ANDROID;
        transport.deviceRegistrationId = deviceToken;
        return transport;
    }

    public String getTransportType() {
        return transportType;
    }

    public String getDeviceRegistrationId() {
        return deviceRegistrationId;
    }
}
