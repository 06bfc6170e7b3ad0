package com.calvora.libs.canvaseditor.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of WmTemplateDataBase, written as room-compiler writes it (the build runs no annotation processor).
 */
public final class WmTemplateDataBase_Impl extends WmTemplateDataBase {
  private volatile WMTemplateDao _wMTemplateDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `WMTemplate` (`path` TEXT NOT NULL, `type` INTEGER NOT NULL, `templateId` TEXT, `version` INTEGER NOT NULL, `lastUsedTime` TEXT, `buildTime` TEXT, `isLocked` INTEGER NOT NULL, `items` TEXT, `editItems` TEXT NOT NULL, PRIMARY KEY(`path`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8d41e6b2a7c03f95e1b4d28c6a0f7e13')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `WMTemplate`");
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
        final HashMap<String, TableInfo.Column> _columnsWMTemplate = new HashMap<String, TableInfo.Column>(9);
        _columnsWMTemplate.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWMTemplate.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWMTemplate.put("templateId", new TableInfo.Column("templateId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWMTemplate.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWMTemplate.put("lastUsedTime", new TableInfo.Column("lastUsedTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWMTemplate.put("buildTime", new TableInfo.Column("buildTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWMTemplate.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWMTemplate.put("items", new TableInfo.Column("items", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWMTemplate.put("editItems", new TableInfo.Column("editItems", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWMTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWMTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWMTemplate = new TableInfo("WMTemplate", _columnsWMTemplate, _foreignKeysWMTemplate, _indicesWMTemplate);
        final TableInfo _existingWMTemplate = TableInfo.read(db, "WMTemplate");
        if (!_infoWMTemplate.equals(_existingWMTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "WMTemplate(com.calvora.libs.canvaseditor.models.WMTemplate).\n"
                  + " Expected:\n" + _infoWMTemplate + "\n"
                  + " Found:\n" + _existingWMTemplate);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8d41e6b2a7c03f95e1b4d28c6a0f7e13", "2f7c9a1e4b6d08c3a5e9f1d27b4c6e80");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WMTemplate");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WMTemplate`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WMTemplateDao.class, WMTemplateDao_Impl.getRequiredConverters());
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
  public WMTemplateDao getDao() {
    if (_wMTemplateDao != null) {
      return _wMTemplateDao;
    } else {
      synchronized(this) {
        if(_wMTemplateDao == null) {
          _wMTemplateDao = new WMTemplateDao_Impl(this);
        }
        return _wMTemplateDao;
      }
    }
  }
}
