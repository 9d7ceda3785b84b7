package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Screen on and keyguard state.
 */
public class ScreenStateUtils {

    public static boolean isScreenOn(Context context) {
        return SdkUtils.isScreenInteractive(context);
    }

    public static boolean isUnlocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // No keyguard service is treated as unlocked.
        return km == null || !km.isKeyguardLocked();
    }
}
