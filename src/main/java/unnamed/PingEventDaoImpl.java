/*
 * Implements the ping event DAO on the Room table ping_event, with the columns id, timestamp,
 * ping_msg and is_encrypted. insert, deleteMultiple and deleteAll each run inside a transaction
 * that commits only if the statement completes. count and findOlderThan each run one query and
 * always close their cursor. findOlderThan returns events oldest first, so a caller can process a
 * batch and then pass that same list to deleteMultiple, which matches rows by id.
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

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PingEventDaoImpl implements PingEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PingEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<PingEvent>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new id. Under INSERT OR
        // REPLACE, a nonzero id overwrites the row it conflicts with.
        return "INSERT OR REPLACE INTO `ping_event`(`id`,`timestamp`,`ping_msg`,`is_encrypted`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PingEvent value) {
        stmt.bindLong(1, (long) value.getId());

        stmt.bindLong(2, value.getTimestamp());
        if (value.getMessage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessage());
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back with any
        // nonzero value meaning true.
        final int _tmp = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PingEvent>(__db) {
      @Override
      public String createQuery() {
        String string = "DELETE FROM `ping_event` WHERE `id` = ?";
        return string;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PingEvent value) {
        stmt.bindLong(1, (long) value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String query = "DELETE FROM ping_event";
        return query;
      }
    };
  }

  @Override
  public void insert(final PingEvent pingEvent) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      insertionAdapter.insert(pingEvent);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteMultiple(final List<PingEvent> pingEvents) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // handleMultiple deletes each element by id inside this one transaction, so either all the
      // deletes commit or none do. An empty list commits nothing.
      deletionAdapter.handleMultiple(pingEvents);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so it
    // returns to the pool even if the delete throws.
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
  public int count() {
    final String _sql = "SELECT count(*) FROM ping_event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // count(*) always yields one row; the else branch returns 0 only if the cursor is somehow
      // empty.
      if(_cursor.moveToFirst()) {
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
  public List<PingEvent> findOlderThan(final long timestamp, final int limit) {
    // The comparison is strict, so an event whose timestamp equals the bound is left out. Example:
    // rows at 100, 200 and 300, with timestamp 300 and limit 1, give only the row at 100. In
    // SQLite a negative LIMIT means no limit.
    final String _sql = "SELECT * FROM ping_event WHERE timestamp < ? ORDER BY timestamp ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "ping_msg");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      // The list is presized to the cursor's row count, which is at most limit.
      final List<PingEvent> _result = new ArrayList<PingEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PingEvent _item;
        _item = new PingEvent();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final boolean _tmpIsEncrypted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEncrypted);
        // Any nonzero stored value reads as encrypted.
        _tmpIsEncrypted = _tmp != 0;
        _item.setEncrypted(_tmpIsEncrypted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
