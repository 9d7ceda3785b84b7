// Stand-in for net.sqlcipher.database.SQLiteException (SQLCipher for Android, whose native library
// does not load on the JVM; see README, "Stand-ins"): a database error from the stand-in's
// SQLiteDatabase or SQLiteOpenHelper.
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {
    public SQLiteException() {
        super();
    }

    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
