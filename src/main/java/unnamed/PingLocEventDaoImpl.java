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

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PingLocEventDao on the ping_loc_event table through a RoomDatabase. The constructor
 * prepares an insertion adapter, a delete-by-id adapter and a shared delete-all statement. insert,
 * delete and deleteAll each run inside a transaction that commits only when the statement finishes
 * without throwing. count and getAll read through cursors that are closed, with their queries
 * released, in finally blocks. Rows map to PingLocEvent by column name, with is_encrypted stored
 * as 1 or 0.
 */
public final class PingLocEventDaoImpl implements PingLocEventDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter insertAdapter;

    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PingLocEventDaoImpl(RoomDatabase db) {
        this.__db = db;
        this.insertAdapter = new EntityInsertionAdapter<PingLocEvent>(db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a row with the same id. nullif turns a pingId of 0
                // into NULL, so an unsaved event is inserted without an explicit id.
                return "INSERT OR REPLACE INTO `ping_loc_event`(`id`,`timestamp`,`ping_msg`,`is_encrypted`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PingLocEvent value) {
                stmt.bindLong(1, value.getPingId());
                stmt.bindLong(2, value.getTimestamp());
                // A null message is bound as SQL NULL rather than passed to bindString.
                if (value.getMessage() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMessage());
                }
                final int _tmp;
                _tmp = value.encrypted ? 1 : 0;
                stmt.bindLong(4, _tmp);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PingLocEvent>(db) {
            @Override
            public String createQuery() {
                // Rows are matched by id only; the other fields of the passed events are ignored.
                return "DELETE FROM `ping_loc_event` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PingLocEvent value) {
                stmt.bindLong(1, value.getPingId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ping_loc_event";
                return _query;
            }
        };
    }

    @Override
    public void insert(PingLocEvent evt) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            insertAdapter.insert(evt);
            // Reached only if the insert does not throw; otherwise endTransaction ends the
            // transaction without committing it.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(List<PingLocEvent> evts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each event is deleted by its own statement inside the same transaction, so either
            // all deletions commit or none do.
            deleteAdapter.handleMultiple(evts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released only after it ends,
        // in the finally block, whether or not the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT count(*) FROM ping_loc_event";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _result;
            // An empty cursor yields 0, though count(*) returns one row even for an empty table.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PingLocEvent> getAll() {
        final String _sql = "SELECT * FROM ping_loc_event";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column indexes are resolved by name once; a missing column throws before any row is
            // read.
            final int _cursorIndexOfPingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfPingMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "ping_msg");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
            // The list is presized to the row count. No ORDER BY is given, so row order is
            // whatever SQLite returns.
            final List<PingLocEvent> _result = new ArrayList<PingLocEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PingLocEvent _item;
                _item = new PingLocEvent();
                final long _tmpPingId;
                _tmpPingId = _cursor.getLong(_cursorIndexOfPingId);
                _item.setPingId(_tmpPingId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.setTimestamp(_tmpTimestamp);
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfPingMsg);
                _item.setMessage(_tmpMessage);
                final boolean _tmpEncrypted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEncrypted);
                // Any non-zero stored value reads back as encrypted.
                _tmpEncrypted = _tmp != 0;
                _item.encrypted = _tmpEncrypted;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
