/*
 * Builds the simulator's directory paths under the app's external files path and appends report
 * lines to files there. Each directory helper adds a fixed subpath, creates the directory when it
 * is missing or not a directory, and returns the path. It returns null when the external path is
 * unavailable. appendReportLine writes on the TaskExecutor, so callers never block on file I/O.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SimulatorStorage {
    /**
     * Day-month-two-digit-year patterns with a fixed US locale, so the output does not depend on
     * the device locale.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy", Locale.US);
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yy,HH:mm:ss", Locale.US);

    public static String getSimulatorDir(Context context) {
        String path = StorageDirs.getExternalFilesPath(context);
        // A null external path is returned unchanged and no directory is created.
        if (path != null) {
            path += "/simulator";
            File f1 = new File(path);

            if (!f1.exists() || !f1.isDirectory()) {
                // The return value of mkdirs is not checked, so the path is returned even if
                // creation fails.
                f1.mkdirs();
            }
        }

        return path;
    }

    public static String getConfigDir(Context context) {
        String path = StorageDirs.getExternalFilesPath(context);
        if (path != null) {
            path += "/simulator/config";
            File f1 = new File(path);

            if (!f1.exists() || !f1.isDirectory()) {
                f1.mkdirs();
            }
        }

        return path;
    }

    private static String getReportsDir(Context context) {
        String path = StorageDirs.getExternalFilesPath(context);
        if (path != null) {
            path += "/simulator/reports";
            File f1 = new File(path);

            if (!f1.exists() || !f1.isDirectory()) {
                f1.mkdirs();
            }
        }
        return path;
    }

    /**
     * The path is resolved on the worker thread, so the reports directory is created there on
     * first use.
     */
    public static void appendReportLine(final Context context, final String fileName, final String reportLine) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = getReportsDir(context);
                if (!TextUtils.isEmpty(path)) {
                    try {
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path, fileName);
                            boolean existing = true;

                            // The stream is opened in append mode, so each call adds one line at
                            // the end of the file and creates the file if it does not exist.
                            FileOutputStream fos = new FileOutputStream(file, existing);
                            PrintWriter pw = new PrintWriter(fos);
                            pw.println(reportLine);
                            // The writer is flushed before the underlying stream is closed, so the
                            // buffered line reaches the file.
                            pw.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        // Write errors are only printed and the line is dropped; the caller is not
                        // told.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
