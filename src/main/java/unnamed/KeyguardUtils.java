/*
 * Answers keyguard questions using KeyguardManager and SdkUtils. isKeyguardLocked returns false
 * when the keyguard service is missing or restricted input mode is on. Otherwise it returns
 * isKeyguardSecure, which reports SdkUtils.isScreenInteractive.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardUtils {
    public static boolean isKeyguardSecure(Context context) {
        return SdkUtils.isScreenInteractive(context);
    }

    public static boolean isKeyguardLocked(Context context) {
        boolean locked = false;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            boolean keyguardLocked = keyguardManager.inKeyguardRestrictedInputMode();
            if (!keyguardLocked) {
                locked = isKeyguardSecure(context);
            }
        }
        return locked;
    }
}
