package unnamed;

import com.google.gson.annotations.SerializedName;

/** Configuration section "WalkingStepConfig": steps in a window that end a trip as walking. */
public class WalkingStepConfig {
    /**
     * Defaults hold until a downloaded "WalkingStepConfig" section sets min_steps or window_sec.
     */
    @SerializedName("min_steps") private int minSteps = 10;
    @SerializedName("window_sec") private int windowSeconds = 20;

    public int getMinSteps() { return minSteps; }
    public int getWindowSeconds() { return windowSeconds; }
}
