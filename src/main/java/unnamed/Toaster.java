package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts made on the application context.
 */
public class Toaster {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The application context keeps the toast from holding an activity.
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
