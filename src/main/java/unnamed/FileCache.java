package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's files: text being written (GEN_CONTENT) and zips ready for upload (ZIP_CONTENT), in
 * two folders under the app's files folder.
 */
public class FileCache {

    public enum ContentType {
        GEN_CONTENT("sdk_gen"), ZIP_CONTENT("sdk_zip");

        final String folder;

        ContentType(String folder) {
            this.folder = folder;
        }
    }

    private final Context context;
    private final String sessionId = UUID.randomUUID().toString();

    public FileCache(Context context) {
        this.context = context;
    }

    private File dir(ContentType type) {
        File d = new File(context.getFilesDir(), type.folder);
        if (!d.exists()) {
            d.mkdirs();
        }
        return d;
    }

    public String getFilePath(ContentType type, String name) {
        return new File(dir(type), name).getAbsolutePath();
    }

    public String resolvePath(ContentType type, String name) {
        return getFilePath(type, name);
    }

    /** Path of a zip by its name. */
    public String getAbsolutePath(String name) {
        return getFilePath(ContentType.ZIP_CONTENT, name);
    }

    public boolean deleteFile(ContentType type, String name) {
        return new File(dir(type), name).delete();
    }

    /** True when the file exists (and, when nonEmpty, is not empty). */
    public boolean fileExists(ContentType type, String name, boolean nonEmpty) {
        File f = new File(dir(type), name);
        return f.exists() && (!nonEmpty || f.length() > 0);
    }

    public boolean exists(ContentType type, String name, boolean nonEmpty) {
        return fileExists(type, name, nonEmpty);
    }

    public long getFileLength(ContentType type, String name) {
        return new File(dir(type), name).length();
    }

    /** Size in KB, for logs. */
    public String getFileSize(ContentType type, String name) {
        return (getFileLength(type, name) / 1024) + "KB";
    }

    /** Names of the files whose name contains one of the filters (all files when null). */
    public String[] listFiles(ContentType type, String[] filters) {
        String[] all = dir(type).list();
        if (all == null) {
            return new String[0];
        }
        if (filters == null) {
            return all;
        }
        List<String> out = new ArrayList<>();
        for (String name : all) {
            for (String f : filters) {
                if (f != null && name.contains(f)) {
                    out.add(name);
                    break;
                }
            }
        }
        return out.toArray(new String[0]);
    }

    public void writeText(ContentType type, String name, String text, boolean append) {
        try {
            FileWriter w = new FileWriter(new File(dir(type), name), append);
            try {
                w.write(text);
            } finally {
                w.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clearAll() {
        for (ContentType t : ContentType.values()) {
            for (String name : listFiles(t, null)) {
                deleteFile(t, name);
            }
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return AppController.getInstance().getComponents().getPreferences().getAppIncId();
    }

    public String getDeviceKey() {
        return AppController.getInstance().getDeviceKey();
    }
}
