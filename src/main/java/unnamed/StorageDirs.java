package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Folders of the SDK on shared storage.
 */
public class StorageDirs {

    /** The app's external files folder, or its internal one when there is no external storage. */
    public static String getExternalFilesPath(Context context) {
        // Null when shared storage is unavailable, so the internal folder is used instead.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
