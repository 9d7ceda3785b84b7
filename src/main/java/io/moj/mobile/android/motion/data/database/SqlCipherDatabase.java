/*
 * Adapts a SQLCipher database to Cupboard's CupboardDatabase interface, so Cupboard operations run
 * against the encrypted connection. Each insert, replace, update, query, raw query, delete and
 * execSQL call is forwarded, and a failure it catches becomes a result Cupboard can act on: -1 for
 * inserts and replaces, 0 rows for updates and deletes, a null cursor for queries. Other
 * exceptions, such as constraint violations, are not caught and still reach the caller. The
 * transaction methods and inTransaction are forwarded with no handling at all.
 */
package io.moj.mobile.android.motion.data.database;

import android.content.ContentValues;
import android.database.Cursor;

import io.moj.java.sdk.logging.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteMisuseException;

import nl.qbusict.cupboard.CupboardDatabase;

/**
 * Cupboard database backed by SQLCipher that logs and swallows errors raised when the database
 * is not open or is misused, returning a default result instead.
 */
public class SqlCipherDatabase implements CupboardDatabase {
    private static final String TAG = SqlCipherDatabase.class.getSimpleName();
    /**
     * The wrapped connection; this class only forwards to it and never opens or closes it.
     */
    private SQLiteDatabase database;

    SqlCipherDatabase(SQLiteDatabase database) {
        this.database = database;
    }


    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        // Returns -1 on a caught error, the same value a failed SQLite insert reports, so callers
        // handle both alike.
        try {
            return database.insertOrThrow(table, nullColumnHack, values);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to insert data while the database is not open.");
            return -1;
        } catch (SQLiteMisuseException e) {
            Log.e(TAG, "Error running SQL operation. ", e);
            return -1;
        }
    }

    @Override
    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) {
        // Same handling as insertOrThrow: a caught error yields -1.
        try {
            return database.replaceOrThrow(table, nullColumnHack, values);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to replace data while the database is not open.");
            return -1;
        } catch (SQLiteMisuseException e) {
            Log.e(TAG, "Error running SQL operation. ", e);
            return -1;
        }
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // A caught error reports 0 rows, which callers cannot tell apart from an update that
        // matched nothing.
        try {
            return database.update(table, values, whereClause, whereArgs);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to update data while the database is not open.");
            return 0;
        } catch (SQLiteMisuseException e) {
            Log.e(TAG, "Error running SQL operation. ", e);
            return 0;
        }
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Callers must check for a null cursor, which is returned when the error is caught.
        try {
            return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to query data while the database is not open.");
            return null;
        } catch (SQLiteMisuseException e) {
            Log.e(TAG, "Error running SQL operation. ", e);
            return null;
        }
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // Same handling as query: a caught error yields a null cursor.
        try {
            return database.rawQuery(sql, selectionArgs);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to raw-query data while the database is not open.");
            return null;
        } catch (SQLiteMisuseException e) {
            Log.e(TAG, "Error running SQL operation. ", e);
            return null;
        }
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        // A caught error reports 0 rows, so a failed delete looks like one that matched nothing.
        try {
            // Pass an empty array instead of null for the where arguments
            return database.delete(table, whereClause, whereArgs == null ? new String[0] : whereArgs);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to delete data while the database is not open.");
            return 0;
        } catch (SQLiteMisuseException e) {
            Log.e(TAG, "Error running SQL operation. ", e);
            return 0;
        }
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }


    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void yieldIfContendedSafely() {
        database.yieldIfContendedSafely();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void execSQL(String sql) {
        // There is no result to signal failure, so a caught error leaves only a log entry and the
        // statement has no effect.
        try {
            database.execSQL(sql);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to execute SQL while the database is not open.");
        } catch (SQLiteMisuseException e) {
            Log.e(TAG, "Error running SQL operation. ", e);
        }

    }
}
