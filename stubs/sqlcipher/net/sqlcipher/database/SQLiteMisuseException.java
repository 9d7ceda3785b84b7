// Stand-in for net.sqlcipher.database.SQLiteMisuseException (SQLCipher for Android; see README,
// "Stand-ins"): the library was called in a way it does not allow.
package net.sqlcipher.database;

public class SQLiteMisuseException extends SQLiteException {
    public SQLiteMisuseException(String message, Throwable cause) {
        super(message, cause);
    }
}
