package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "upload". */
public class DataPolicyConfig {
    /**
     * An absent key leaves this false.
     */
    @SerializedName("wifi_only") private boolean wifiOnly;

    public boolean isWifiOnly() { return wifiOnly; }
}
