// Stand-in for net.sqlcipher.database.SQLiteOpenHelper (SQLCipher for Android, whose native
// library does not load on the JVM; see README, "Stand-ins"). Hands on to the platform's
// android.database.sqlite.SQLiteOpenHelper. The data is not encrypted, but the key still guards
// the file as SQLCipher's does: a digest of the key it was made with is kept beside it, and
// opening it with another key fails with SQLiteException.
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public abstract class SQLiteOpenHelper {
    private final Context context;
    private final String name;
    private final android.database.sqlite.SQLiteOpenHelper platform;
    private SQLiteDatabase current;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        // The cursor factory is dropped here; SQLCipher passes it on when it opens the database.
        this.platform = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        File file = context.getDatabasePath(name);
        File keyFile = new File(file.getPath() + "-key");
        byte[] digest = digest(password);
        // With no key file beside the database, any password opens it and becomes its key;
        // SQLCipher would refuse a file made under another key.
        if (file.exists() && keyFile.exists() && !Arrays.equals(digest, read(keyFile))) {
            throw new SQLiteException("file is not a database");
        }
        SQLiteDatabase db;
        try {
            db = wrap(platform.getWritableDatabase());
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
        write(keyFile, digest);
        return db;
    }

    public synchronized void close() {
        platform.close();
        current = null;
    }

    private SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (current == null || !current.isOpen()) current = new SQLiteDatabase(db);
        return current;
    }

    private static byte[] digest(String password) {
        try {
            return MessageDigest.getInstance("SHA-256")
                    .digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[(int) file.length()];
            int n = 0;
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0) break;
                n += r;
            }
            return Arrays.copyOf(buf, n);
        } catch (IOException e) {
            throw new SQLiteException("cannot read the key of " + file, e);
        }
    }

    private static void write(File file, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new SQLiteException("cannot write the key of " + file, e);
        }
    }
}
