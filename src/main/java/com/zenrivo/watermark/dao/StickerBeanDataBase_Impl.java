/*
 * Backs a one-table SQLite store, `StickerImageBean`, keyed by the integer `pos` column with
 * nullable text columns `locale`, `results` and `next`. `createOpenHelper` builds the schema
 * callback that creates this table, records an identity string in `room_master_table`, and on open
 * checks the live table layout against the expected one. The invalidation tracker watches the same
 * table name. `getStickerDao` lazily builds one `StickerDao_Impl` per database instance and
 * shares it across threads.
 */
package com.zenrivo.watermark.dao;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import sticker.StickerDao;
import sticker.StickerDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StickerBeanDataBase_Impl extends StickerBeanDataBase {
  /**
   * Volatile so that the double-checked creation in `getStickerDao` hands other threads a fully
   * built DAO.
   */
  private volatile StickerDao stickerBeanDao;

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, and `endTransaction` sits in finally, so a failing
      // delete still closes the transaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `StickerImageBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs only after the transaction has ended, and its returned result is
      // closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // `VACUUM` runs only outside a transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `StickerImageBean` is tracked; the shadow-table and view maps are empty because the
    // schema has neither.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "StickerImageBean");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 1 passed here is the schema version; the two strings after the callback are identity
    // values checked against the stored one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `StickerImageBean` (`pos` INTEGER NOT NULL, `locale` TEXT, `results` TEXT, `next` TEXT, PRIMARY KEY(`pos`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // `INSERT OR REPLACE` on the fixed id keeps a single identity row even if creation runs
        // again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3087bc09b8e72f418ac4b76a13c710fe')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `StickerImageBean`");
        // `mCallbacks` is null when no callbacks were registered, so every loop guards it.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // `mDatabase` is set before the tracker is initialised and the callbacks run, so both see
        // the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsStickerImageBean = new HashMap<String, TableInfo.Column>(4);
        // Only `pos` is flagged not-null with key position 1, which matches the `CREATE TABLE`
        // above; the other three columns are nullable and outside the key.
        _columnsStickerImageBean.put("pos", new TableInfo.Column("pos", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerImageBean.put("locale", new TableInfo.Column("locale", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerImageBean.put("results", new TableInfo.Column("results", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerImageBean.put("next", new TableInfo.Column("next", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet _foreignKeysStickerImageBean = new HashSet(0);
        final HashSet _indicesStickerImageBean = new HashSet(0);
        final TableInfo _infoStickerImageBean = new TableInfo("StickerImageBean", _columnsStickerImageBean, _foreignKeysStickerImageBean, _indicesStickerImageBean);
        final TableInfo _existingStickerImageBean = TableInfo.read(db, "StickerImageBean");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // carries both the expected and the found description.
        if (!_infoStickerImageBean.equals(_existingStickerImageBean)) {
          return new RoomOpenHelper.ValidationResult(false, "StickerImageBean(com.zenrivo.watermark.model.StickerImageBean).\n"
                  + " Expected:\n" + _infoStickerImageBean + "\n"
                  + " Found:\n" + _existingStickerImageBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3087bc09b8e72f418ac4b76a13c710fe", "efa4a7ab79be118a2169de07f2aa4e28");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public StickerDao getStickerDao() {
    if (stickerBeanDao != null) {
      return stickerBeanDao;
    } else {
      synchronized(this) {
        // The second check inside the lock stops two threads that both saw null from creating two
        // DAOs.
        if(stickerBeanDao == null) {
          stickerBeanDao = new StickerDao_Impl(this);
        }
        return stickerBeanDao;
      }
    }
  }

  @Override
  public List getAutoMigrations(
      final Map autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO's converters are registered under its class so they can be checked when the database
    // is built.
    _typeConvertersMap.put(StickerDao.class, StickerDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
