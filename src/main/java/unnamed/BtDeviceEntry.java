package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A Wi-Fi network (SSID, BSSID and this device's MAC) as sent to and listed by the server.
 */
public class BtDeviceEntry {

    /**
     * The serialized names are the JSON keys on the wire; renaming a field is fine, but changing a
     * name changes the payload.
     */
    @SerializedName("ssid") private String ssid;
    @SerializedName("bssid") private String bssid;
    @SerializedName("mac") private String mac;

    public BtDeviceEntry(String ssid, String bssid, String mac) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.mac = mac;
    }

    /**
     * Only the SSID is exposed.
     */
    public String getName() {
        return ssid;
    }
}
