package com.calvora.libs.canvaseditor.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvora.libs.canvaseditor.models.CommonStickerListConvert;
import com.calvora.libs.canvaseditor.models.MineWaterMark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Room implementation of MineWaterMarkDao, written as room-compiler writes it (the build runs no annotation processor).
 */
public final class MineWaterMarkDao_Impl implements MineWaterMarkDao {
  private final RoomDatabase __db;
  private final CommonStickerListConvert __commonStickerListConvert = new CommonStickerListConvert();
  private final EntityInsertionAdapter<MineWaterMark> __insertionAdapterOfMineWaterMark;
  private final EntityDeletionOrUpdateAdapter<MineWaterMark> __deletionAdapterOfMineWaterMark;
  private final EntityDeletionOrUpdateAdapter<MineWaterMark> __updateAdapterOfMineWaterMark;

  public MineWaterMarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMineWaterMark = new EntityInsertionAdapter<MineWaterMark>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `MineWaterMark` (`id`,`thumbPath`,`saveTime`,`items`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, MineWaterMark entity) {
        bindMineWaterMark(statement, entity);
      }
    };
    this.__deletionAdapterOfMineWaterMark = new EntityDeletionOrUpdateAdapter<MineWaterMark>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `MineWaterMark` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, MineWaterMark entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfMineWaterMark = new EntityDeletionOrUpdateAdapter<MineWaterMark>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `MineWaterMark` SET `id` = ?,`thumbPath` = ?,`saveTime` = ?,`items` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, MineWaterMark entity) {
        bindMineWaterMark(statement, entity);
        statement.bindLong(5, entity.getId());
      }
    };
  }

  private void bindMineWaterMark(SupportSQLiteStatement statement, MineWaterMark entity) {
    statement.bindLong(1, entity.getId());
    statement.bindString(2, entity.getThumbPath());
    statement.bindLong(3, entity.getSaveTime());
    statement.bindString(4, __commonStickerListConvert.objectToString(entity.getItems()));
  }

  @Override
  public void insert(MineWaterMark... waterMarks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMineWaterMark.insert(waterMarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(MineWaterMark... waterMarks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMineWaterMark.handleMultiple(waterMarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(MineWaterMark... waterMarks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMineWaterMark.handleMultiple(waterMarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MineWaterMark> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MineWaterMark", 0);
    return query(_statement);
  }

  @Override
  public List<MineWaterMark> getMineWM(int... waterMarkId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM MineWaterMark WHERE id IN (");
    final int _inputSize = waterMarkId.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    for (int _item : waterMarkId) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    return query(_statement);
  }

  private List<MineWaterMark> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
      final int _cursorIndexOfSaveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saveTime");
      final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
      final List<MineWaterMark> _result = new ArrayList<MineWaterMark>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MineWaterMark _item = new MineWaterMark();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setThumbPath(_cursor.getString(_cursorIndexOfThumbPath));
        _item.setSaveTime(_cursor.getLong(_cursorIndexOfSaveTime));
        _item.setItems(__commonStickerListConvert.stringToObject(_cursor.getString(_cursorIndexOfItems)));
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
