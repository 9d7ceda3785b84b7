/*
 * Implements the Room database over four tables: ping_event, ping_loc_event, files_meta_data and
 * image_state_table. createOpenHelper hands the SQLite helper a RoomOpenHelper whose delegate
 * creates, drops and validates those tables, and createInvalidationTracker registers the same
 * tables for change observation. Each DAO getter builds its implementation once with
 * double-checked locking on a volatile field. clearAllTables empties all four tables in one
 * transaction, then checkpoints the write-ahead log and vacuums. The schema in createAllTables,
 * the expectations in validateMigration and the table list in the tracker describe the same
 * tables, so a change to one must be made in all three.
 */
package com.pririvia.co.de.eng.lcdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.FileMetaDataDao;
import unnamed.FileMetaDataDaoImpl;
import unnamed.ImageStateDao;
import unnamed.ImageStateDaoImpl;
import unnamed.PingEventDao;
import unnamed.PingEventDaoImpl;
import unnamed.PingLocEventDao;
import unnamed.PingLocEventDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DrvAppDataBase_Impl extends DrvAppDataBase {
  // Volatile so the unlocked first read in a getter sees a fully built DAO published by another
  // thread.
  private volatile PingEventDao _pingEventDao;

  private volatile PingLocEventDao _pingLocEventDao;

  private volatile FileMetaDataDao _fileMetaDataDao;

  private volatile ImageStateDao _imageStateDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 passed to Delegate is the schema version. The first string after the delegate is the
    // identity hash that RoomOpenHelper compares with the row in room_master_table, so it must
    // equal the value inserted at the end of createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table has an autoincrement integer id; ping_loc_event has exactly this column set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ping_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `ping_msg` TEXT, `is_encrypted` INTEGER NOT NULL)");
        // Unlike the tables, the indices lack IF NOT EXISTS, so this runs only on a database
        // without them, such as a new file or one emptied by dropAllTables.
        _db.execSQL("CREATE  INDEX `index_ping_event_timestamp` ON `ping_event` (`timestamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ping_loc_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `ping_msg` TEXT, `is_encrypted` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_ping_loc_event_timestamp` ON `ping_loc_event` (`timestamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `files_meta_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_name` TEXT, `timestamp` INTEGER NOT NULL, `upload_url` TEXT, `calc_md5` TEXT)");
        _db.execSQL("CREATE  INDEX `index_files_meta_data_file_name` ON `files_meta_data` (`file_name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `image_state_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `img_id` TEXT, `obj_id` TEXT, `operation` INTEGER NOT NULL, `type` INTEGER NOT NULL, `optional` TEXT, `img_path` TEXT, `state` INTEGER NOT NULL, `retries` INTEGER NOT NULL)");
        // An insert whose non-null obj_id already exists violates this index; SQLite treats NULLs
        // as distinct, so several rows may have a null obj_id.
        _db.execSQL("CREATE UNIQUE INDEX `index_image_state_table_obj_id` ON `image_state_table` (`obj_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table to a single row holding the
        // identity hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '02dce5f4ed1c9212bdebcc2a609f123f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped; createAllTables rewrites its row when the tables are
        // rebuilt.
        _db.execSQL("DROP TABLE IF EXISTS `ping_event`");
        _db.execSQL("DROP TABLE IF EXISTS `ping_loc_event`");
        _db.execSQL("DROP TABLE IF EXISTS `files_meta_data`");
        _db.execSQL("DROP TABLE IF EXISTS `image_state_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards to the callbacks added when the database was built, in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is set up, because the tracker
        // works on the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration; none of these tables use FTS, so
        // onPostMigrate has nothing to restore.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // After a migration each table is checked by building the expected TableInfo and comparing
        // it with TableInfo.read from the database; any difference throws IllegalStateException
        // with both descriptions. Column arguments are name, type, NOT NULL, and primary-key
        // position, which is 1 for id and 0 for all other columns.
        final HashMap<String, TableInfo.Column> _columnsPingEvent = new HashMap<String, TableInfo.Column>(4);
        _columnsPingEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPingEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsPingEvent.put("ping_msg", new TableInfo.Column("ping_msg", "TEXT", false, 0));
        _columnsPingEvent.put("is_encrypted", new TableInfo.Column("is_encrypted", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPingEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPingEvent = new HashSet<TableInfo.Index>(1);
        // The false marks a non-unique index; name, uniqueness and column must match the CREATE
        // INDEX statement exactly.
        _indicesPingEvent.add(new TableInfo.Index("index_ping_event_timestamp", false, Arrays.asList("timestamp")));
        final TableInfo _infoPingEvent = new TableInfo("ping_event", _columnsPingEvent, _foreignKeysPingEvent, _indicesPingEvent);
        final TableInfo _existingPingEvent = TableInfo.read(_db, "ping_event");
        if (! _infoPingEvent.equals(_existingPingEvent)) {
          throw new IllegalStateException("Migration didn't properly handle ping_event(com.pririvia.co.de.eng.lcdb.PingEvent).\n"
                  + " Expected:\n" + _infoPingEvent + "\n"
                  + " Found:\n" + _existingPingEvent);
        }
        final HashMap<String, TableInfo.Column> _columnsPingLocEvent = new HashMap<String, TableInfo.Column>(4);
        _columnsPingLocEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPingLocEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsPingLocEvent.put("ping_msg", new TableInfo.Column("ping_msg", "TEXT", false, 0));
        _columnsPingLocEvent.put("is_encrypted", new TableInfo.Column("is_encrypted", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPingLocEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPingLocEvent = new HashSet<TableInfo.Index>(1);
        _indicesPingLocEvent.add(new TableInfo.Index("index_ping_loc_event_timestamp", false, Arrays.asList("timestamp")));
        final TableInfo _infoPingLocEvent = new TableInfo("ping_loc_event", _columnsPingLocEvent, _foreignKeysPingLocEvent, _indicesPingLocEvent);
        final TableInfo _existingPingLocEvent = TableInfo.read(_db, "ping_loc_event");
        if (! _infoPingLocEvent.equals(_existingPingLocEvent)) {
          throw new IllegalStateException("Migration didn't properly handle ping_loc_event(com.pririvia.co.de.eng.lcdb.PingLocEvent).\n"
                  + " Expected:\n" + _infoPingLocEvent + "\n"
                  + " Found:\n" + _existingPingLocEvent);
        }
        // files_meta_data has five columns; only id and timestamp are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsFilesMetaData = new HashMap<String, TableInfo.Column>(5);
        _columnsFilesMetaData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFilesMetaData.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0));
        _columnsFilesMetaData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsFilesMetaData.put("upload_url", new TableInfo.Column("upload_url", "TEXT", false, 0));
        _columnsFilesMetaData.put("calc_md5", new TableInfo.Column("calc_md5", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilesMetaData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilesMetaData = new HashSet<TableInfo.Index>(1);
        _indicesFilesMetaData.add(new TableInfo.Index("index_files_meta_data_file_name", false, Arrays.asList("file_name")));
        final TableInfo _infoFilesMetaData = new TableInfo("files_meta_data", _columnsFilesMetaData, _foreignKeysFilesMetaData, _indicesFilesMetaData);
        final TableInfo _existingFilesMetaData = TableInfo.read(_db, "files_meta_data");
        if (! _infoFilesMetaData.equals(_existingFilesMetaData)) {
          throw new IllegalStateException("Migration didn't properly handle files_meta_data(com.pririvia.co.de.eng.lcdb.FileMetaData).\n"
                  + " Expected:\n" + _infoFilesMetaData + "\n"
                  + " Found:\n" + _existingFilesMetaData);
        }
        final HashMap<String, TableInfo.Column> _columnsImageStateTable = new HashMap<String, TableInfo.Column>(9);
        _columnsImageStateTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsImageStateTable.put("img_id", new TableInfo.Column("img_id", "TEXT", false, 0));
        _columnsImageStateTable.put("obj_id", new TableInfo.Column("obj_id", "TEXT", false, 0));
        _columnsImageStateTable.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0));
        _columnsImageStateTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsImageStateTable.put("optional", new TableInfo.Column("optional", "TEXT", false, 0));
        _columnsImageStateTable.put("img_path", new TableInfo.Column("img_path", "TEXT", false, 0));
        _columnsImageStateTable.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsImageStateTable.put("retries", new TableInfo.Column("retries", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageStateTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageStateTable = new HashSet<TableInfo.Index>(1);
        // The true matches the UNIQUE INDEX on obj_id in createAllTables; dropping uniqueness in
        // one place but not the other makes validation fail.
        _indicesImageStateTable.add(new TableInfo.Index("index_image_state_table_obj_id", true, Arrays.asList("obj_id")));
        final TableInfo _infoImageStateTable = new TableInfo("image_state_table", _columnsImageStateTable, _foreignKeysImageStateTable, _indicesImageStateTable);
        final TableInfo _existingImageStateTable = TableInfo.read(_db, "image_state_table");
        if (! _infoImageStateTable.equals(_existingImageStateTable)) {
          throw new IllegalStateException("Migration didn't properly handle image_state_table(com.pririvia.co.de.eng.lcdb.ImageState).\n"
                  + " Expected:\n" + _infoImageStateTable + "\n"
                  + " Found:\n" + _existingImageStateTable);
        }
      }
    }, "02dce5f4ed1c9212bdebcc2a609f123f", "5fdbbd1a3f98ddb4d7eb50c1bac557a7");
    // The database file name comes from the configuration; SupportSQLiteOpenHelper treats a null
    // name as an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No FTS shadow tables or views exist, so both maps are empty. A new table must be added to
    // this list, or observers of it are never notified of changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ping_event","ping_loc_event","files_meta_data","image_state_table");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ping_event`");
      _db.execSQL("DELETE FROM `ping_loc_event`");
      _db.execSQL("DELETE FROM `files_meta_data`");
      _db.execSQL("DELETE FROM `image_state_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run even if a delete threw. The checkpoint pushes the write-ahead log into the
      // main file. VACUUM cannot run inside a transaction, so it is skipped when the call happens
      // within an outer transaction that endTransaction left open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PingEventDao pingEventDao() {
    // The fast path reads the volatile field without locking; only the first callers synchronize,
    // and the null check is repeated inside the lock so at most one instance is created.
    if (_pingEventDao != null) {
      return _pingEventDao;
    } else {
      synchronized(this) {
        if(_pingEventDao == null) {
          _pingEventDao = new PingEventDaoImpl(this);
        }
        return _pingEventDao;
      }
    }
  }

  @Override
  public PingLocEventDao pingLocEventDao() {
    if (_pingLocEventDao != null) {
      return _pingLocEventDao;
    } else {
      synchronized(this) {
        if(_pingLocEventDao == null) {
          _pingLocEventDao = new PingLocEventDaoImpl(this);
        }
        return _pingLocEventDao;
      }
    }
  }

  @Override
  public FileMetaDataDao fileMetaDataDao() {
    if (_fileMetaDataDao != null) {
      return _fileMetaDataDao;
    } else {
      synchronized(this) {
        if(_fileMetaDataDao == null) {
          _fileMetaDataDao = new FileMetaDataDaoImpl(this);
        }
        return _fileMetaDataDao;
      }
    }
  }

  @Override
  public ImageStateDao imageStateDao() {
    if (_imageStateDao != null) {
      return _imageStateDao;
    } else {
      synchronized(this) {
        if(_imageStateDao == null) {
          _imageStateDao = new ImageStateDaoImpl(this);
        }
        return _imageStateDao;
      }
    }
  }
}
