/*
 * Implements the file metadata DAO on a Room database table. It maps the fields id, fileName,
 * expiry, url and md5 to the columns id, file_name, timestamp, upload_url and calc_md5. Each write
 * runs in its own transaction, which commits only if the statement completes; an exception rolls
 * it back. The statements are prepared once in the constructor and reused. findByFileName reads at
 * most one row into a new FileMetaData, or returns null when nothing matches.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FileMetaDataDaoImpl implements FileMetaDataDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public FileMetaDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<FileMetaData>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id. Any
                // other id, under INSERT OR REPLACE, replaces the row it conflicts with.
                return "INSERT OR REPLACE INTO `files_meta_data`(`id`,`file_name`,`timestamp`,`upload_url`,`calc_md5`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FileMetaData value) {
                stmt.bindLong(1, (long) value.getId());
                // Null strings are bound as SQL NULL, because bindString does not accept null.
                if (value.getFileName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFileName());
                }
                // The expiry is stored in the timestamp column.
                stmt.bindLong(3, value.getExpiry());
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
                if (value.getMd5() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMd5());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<FileMetaData>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so the other fields play no part in choosing which row is
                // deleted.
                return "DELETE FROM `files_meta_data` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FileMetaData value) {
                stmt.bindLong(1, (long) value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM files_meta_data";
                return query;
            }
        };
    }

    @Override
    public void insert(final FileMetaData fileMetaData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            insertionAdapter.insert(fileMetaData);
            // This is skipped when insert throws, and endTransaction then rolls the transaction
            // back, leaving the table unchanged.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(final FileMetaData fileMetaData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            deletionAdapter.handle(fileMetaData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so it
        // goes back to the pool even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public FileMetaData findByFileName(final String fileName) {
        final String _sql = "SELECT * FROM files_meta_data WHERE file_name = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null fileName binds NULL, and "file_name = NULL" is never true in SQL, so null finds
        // no row and the method returns null.
        if (fileName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, fileName);
        }
        this.__db.assertNotSuspendingTransaction();
         Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Columns are found by name, so the mapping does not depend on their order in SELECT
            // *. A missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_url");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "calc_md5");
            final FileMetaData _result;
            // Only the first row is read. If several rows share a file name, the query has no
            // ORDER BY, so which row comes back is not fixed.
            if(_cursor.moveToFirst()) {
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                _result = new FileMetaData(_tmpFileName,_tmpMd5);
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                final long _tmpExpiry;
                _tmpExpiry = _cursor.getLong(_cursorIndexOfExpiry);
                _result.setExpiry(_tmpExpiry);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _result.setUrl(_tmpUrl);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query object is released back to Room's pool on every
            // path, including exceptions.
            _cursor.close();
            _statement.release();
        }
    }
}
