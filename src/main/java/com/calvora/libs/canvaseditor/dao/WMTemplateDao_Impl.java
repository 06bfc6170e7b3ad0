package com.calvora.libs.canvaseditor.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvora.libs.canvaseditor.models.TPItemBaseConvert;
import com.calvora.libs.canvaseditor.models.WMTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Room implementation of WMTemplateDao, written as room-compiler writes it (the build runs no annotation processor).
 */
public final class WMTemplateDao_Impl implements WMTemplateDao {
  private final RoomDatabase __db;
  private final TPItemBaseConvert __tPItemBaseConvert = new TPItemBaseConvert();
  private final EntityInsertionAdapter<WMTemplate> __insertionAdapterOfWMTemplate;
  private final EntityDeletionOrUpdateAdapter<WMTemplate> __deletionAdapterOfWMTemplate;
  private final EntityDeletionOrUpdateAdapter<WMTemplate> __updateAdapterOfWMTemplate;

  public WMTemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWMTemplate = new EntityInsertionAdapter<WMTemplate>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `WMTemplate` (`path`,`type`,`templateId`,`version`,`lastUsedTime`,`buildTime`,`isLocked`,`items`,`editItems`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, WMTemplate entity) {
        bindWMTemplate(statement, entity);
      }
    };
    this.__deletionAdapterOfWMTemplate = new EntityDeletionOrUpdateAdapter<WMTemplate>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `WMTemplate` WHERE `path` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, WMTemplate entity) {
        statement.bindString(1, entity.getPath());
      }
    };
    this.__updateAdapterOfWMTemplate = new EntityDeletionOrUpdateAdapter<WMTemplate>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `WMTemplate` SET `path` = ?,`type` = ?,`templateId` = ?,`version` = ?,`lastUsedTime` = ?,`buildTime` = ?,`isLocked` = ?,`items` = ?,`editItems` = ? WHERE `path` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, WMTemplate entity) {
        bindWMTemplate(statement, entity);
        statement.bindString(10, entity.getPath());
      }
    };
  }

  private void bindString(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  private void bindWMTemplate(SupportSQLiteStatement statement, WMTemplate entity) {
    statement.bindString(1, entity.getPath());
    statement.bindLong(2, entity.getType());
    bindString(statement, 3, entity.getTemplateId());
    statement.bindLong(4, entity.getVersion());
    bindString(statement, 5, entity.getLastUsedTime());
    bindString(statement, 6, entity.getBuildTime());
    statement.bindLong(7, entity.isLocked() ? 1 : 0);
    bindString(statement, 8, entity.getItems() == null ? null : __tPItemBaseConvert.objectToString(entity.getItems()));
    statement.bindString(9, __tPItemBaseConvert.objectToString(entity.getEditItems()));
  }

  @Override
  public void insert(WMTemplate... waterMarks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWMTemplate.insert(waterMarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(WMTemplate... waterMarks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWMTemplate.handleMultiple(waterMarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(WMTemplate... waterMarks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWMTemplate.handleMultiple(waterMarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WMTemplate> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WMTemplate ORDER BY lastUsedTime DESC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfLastUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsedTime");
      final int _cursorIndexOfBuildTime = CursorUtil.getColumnIndexOrThrow(_cursor, "buildTime");
      final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
      final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
      final int _cursorIndexOfEditItems = CursorUtil.getColumnIndexOrThrow(_cursor, "editItems");
      final List<WMTemplate> _result = new ArrayList<WMTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WMTemplate _item = new WMTemplate();
        _item.setPath(_cursor.getString(_cursorIndexOfPath));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setTemplateId(_cursor.isNull(_cursorIndexOfTemplateId) ? null : _cursor.getString(_cursorIndexOfTemplateId));
        _item.setVersion(_cursor.getInt(_cursorIndexOfVersion));
        _item.setLastUsedTime(_cursor.isNull(_cursorIndexOfLastUsedTime) ? null : _cursor.getString(_cursorIndexOfLastUsedTime));
        _item.setBuildTime(_cursor.isNull(_cursorIndexOfBuildTime) ? null : _cursor.getString(_cursorIndexOfBuildTime));
        _item.setLocked(_cursor.getInt(_cursorIndexOfIsLocked) != 0);
        _item.setItems(_cursor.isNull(_cursorIndexOfItems) ? null : __tPItemBaseConvert.stringToObject(_cursor.getString(_cursorIndexOfItems)));
        _item.setEditItems(__tPItemBaseConvert.stringToObject(_cursor.getString(_cursorIndexOfEditItems)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
