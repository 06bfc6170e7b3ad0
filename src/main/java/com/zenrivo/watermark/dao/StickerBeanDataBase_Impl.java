/*
 * Backs a one-table SQLite store, `StickerImageBean`, keyed by the integer `pos` column with
 * nullable text columns `locale`, `results` and `next`. `createOpenHelper` builds the schema
 * callback that creates this table, records an identity string in `room_master_table`, and on open
 * checks the live table layout against the expected one. The invalidation tracker watches the same
 * table name. `getStickerDao` lazily builds one `StickerBeanDaoImpl` per database instance and
 * shares it across threads.
 */
package com.zenrivo.watermark.dao;

import K0.g_2;
import K0.h_2;

import I0.b_2;
import I0.e_2;
import I0.e_2.a_2;

import androidx.room.f_2;
import androidx.room.o_2;
import androidx.room.w_2;

import database.StickerBeanDao;
import database.StickerBeanDaoImpl;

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
  private volatile StickerBeanDao stickerBeanDao;

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, and `endTransaction` sits in finally, so a failing
      // delete still closes the transaction.
      super.beginTransaction();
      _db.w("DELETE FROM `StickerImageBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs only after the transaction has ended, and its returned result is
      // closed at once.
      _db.X("PRAGMA wal_checkpoint(FULL)").close();
      // `VACUUM` runs only when `b0` returns false.
      if (!_db.b0()) {
        _db.w("VACUUM");
      }
    }
  }

  @Override
  protected o_2 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `StickerImageBean` is tracked; the shadow-table and view maps are empty because the
    // schema has neither.
    return new o_2(this, _shadowTablesMap, _viewTables, "StickerImageBean");
  }

  @Override
  protected h_2 createOpenHelper(final f_2 configuration) {
    // The 1 passed here is the schema version; the two strings after the callback are identity
    // values checked against the stored one.
    final w_2 _openCallback = new w_2(configuration, new w_2.b_2(1) {
      @Override
      public void createAllTables(final g_2 db) {
        db.w("CREATE TABLE IF NOT EXISTS `StickerImageBean` (`pos` INTEGER NOT NULL, `locale` TEXT, `results` TEXT, `next` TEXT, PRIMARY KEY(`pos`))");
        db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // `INSERT OR REPLACE` on the fixed id keeps a single identity row even if creation runs
        // again.
        db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3087bc09b8e72f418ac4b76a13c710fe')");
      }

      @Override
      public void dropAllTables(final g_2 db) {
        db.w("DROP TABLE IF EXISTS `StickerImageBean`");
        // `mCallbacks` is null when no callbacks were registered, so every loop guards it.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(db);
          }
        }
      }

      @Override
      public void onCreate(final g_2 db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(db);
          }
        }
      }

      @Override
      public void onOpen(final g_2 db) {
        // `mDatabase` is set before the tracker is initialised and the callbacks run, so both see
        // the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final g_2 db) {
        b_2.a(db);
      }

      @Override
      public void onPostMigrate(final g_2 db) {
      }

      @Override
      public w_2.c_2 onValidateSchema(final g_2 db) {
        final HashMap<String, a_2> _columnsStickerImageBean = new HashMap<String, a_2>(4);
        // Only `pos` is flagged not-null with key position 1, which matches the `CREATE TABLE`
        // above; the other three columns are nullable and outside the key.
        _columnsStickerImageBean.put("pos", new a_2("pos", "INTEGER", true, 1, null, 1));
        _columnsStickerImageBean.put("locale", new a_2("locale", "TEXT", false, 0, null, 1));
        _columnsStickerImageBean.put("results", new a_2("results", "TEXT", false, 0, null, 1));
        _columnsStickerImageBean.put("next", new a_2("next", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysStickerImageBean = new HashSet(0);
        final HashSet _indicesStickerImageBean = new HashSet(0);
        final e_2 _infoStickerImageBean = new e_2("StickerImageBean", _columnsStickerImageBean, _foreignKeysStickerImageBean, _indicesStickerImageBean);
        final e_2 _existingStickerImageBean = e_2.a(db, "StickerImageBean");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // carries both the expected and the found description.
        if (!_infoStickerImageBean.equals(_existingStickerImageBean)) {
          return new w_2.c_2(false, "StickerImageBean(com.zenrivo.watermark.model.StickerImageBean).\n"
                  + " Expected:\n" + _infoStickerImageBean + "\n"
                  + " Found:\n" + _existingStickerImageBean);
        }
        return new w_2.c_2(true, null);
      }
    }, "3087bc09b8e72f418ac4b76a13c710fe", "efa4a7ab79be118a2169de07f2aa4e28");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
        .c(configuration.b)
        .b(_openCallback)
        .a();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public StickerBeanDao getStickerDao() {
    if (stickerBeanDao != null) {
      return stickerBeanDao;
    } else {
      synchronized(this) {
        // The second check inside the lock stops two threads that both saw null from creating two
        // DAOs.
        if(stickerBeanDao == null) {
          stickerBeanDao = new StickerBeanDaoImpl(this);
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
    _typeConvertersMap.put(StickerBeanDao.class, StickerBeanDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
