package unnamed;

import android.content.Context;

/**
 * Integer resources of the SDK looked up by name, with a default when absent.
 */
public class ResourceConfig {

    public static int getIntegerResource(String name, int defaultValue, Context context) {
        // getIdentifier returns 0 when the app's package has no integer of that name.
        int id = context.getResources().getIdentifier(name, "integer", context.getPackageName());
        return id == 0 ? defaultValue : context.getResources().getInteger(id);
    }
}
