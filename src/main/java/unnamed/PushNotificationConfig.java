package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "psm.push_notification". */
public class PushNotificationConfig {
    /**
     * 0 when the key is absent.
     */
    @SerializedName("prompt_freq_interval_sec") private int promptFreqIntervalSec = 0;

    public int getPromptFreqIntervalSec() { return promptFreqIntervalSec; }
}
