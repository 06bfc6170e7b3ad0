/*
 * Opens and maintains an SQLite database holding a single `event` table through the Room runtime.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, validates, drops and opens the
 * schema at version 1, and the factory in the configuration builds the underlying helper from it.
 * The invalidation tracker watches only the event table. clearAllTables empties that table and
 * compacts the file, and eventDao lazily hands out one shared DAO bound to this database.
 */
package com.welnedor.analytics.superlabanalytics;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.migration.Migration;

import androidx.room.util.TableInfo;
import androidx.room.util.DBUtil;

import dao.EventDao;
import dao.EventDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AnalyticsDatabase_Impl extends AnalyticsDatabase {
  /**
   * Volatile so that the unsynchronized first check in eventDao sees a DAO fully published by
   * another thread's synchronized block.
   */
  private volatile EventDao _eventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. The two hash strings after the delegate are what
    // RoomOpenHelper checks against the identity row in room_master_table when an existing file is
    // opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Only request_id may hold NULL, and id is the autoincrementing integer key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `params` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `request_id` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps exactly one identity row, overwriting it
        // rather than adding another.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0b06785469b9f711d869569e0fa6472d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the event table is dropped, and registered callbacks are then told that a
        // destructive migration happened.
        db.execSQL("DROP TABLE IF EXISTS `event`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker is initialized and before the callbacks run, so both
        // see the opened database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Rebuilds the expected event table: id has primary-key position 1 and the others 0, and
        // the not-null flags mirror the CREATE statement, so request_id is the only nullable
        // column.
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(5);
        _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("params", new TableInfo.Column("params", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("request_id", new TableInfo.Column("request_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvent = new TableInfo("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(db, "event");
        // Any difference in columns, types, nullability, keys or indices from what TableInfo.read
        // finds makes validation fail, with both descriptions in the message.
        if (!_infoEvent.equals(_existingEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "event(com.welnedor.analytics.superlabanalytics.Event).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0b06785469b9f711d869569e0fa6472d", "bc14ece806d96d900f5a7d402909888d");
    // The helper configuration takes the context, the file name and the callback above, and the
    // factory in the DatabaseConfiguration decides the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow tables and no views, observers are notified only for changes to the event
    // table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "event");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread; getWritableDatabase then opens the file if it is not open
    // yet.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `event`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the delete failed, and a FULL checkpoint copies the write-ahead log into the
      // main file first. When this call is nested in a caller's transaction, endTransaction leaves
      // that transaction open, so VACUUM is skipped.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists, keyed by DAO, the type converter classes that the DAO implementation reports it
    // needs.
    _typeConvertersMap.put(EventDao.class, EventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(Map autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public EventDao eventDao() {
    // Double-checked lazy creation: the fast path skips locking once the DAO is set, and the
    // re-check inside the lock stops two racing threads from creating two DAOs.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }
}
