package sticker;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenrivo.watermark.model.StickerBeanTypeConvert;
import com.zenrivo.watermark.model.StickerImageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Room implementation of StickerDao, written as room-compiler writes it (the build runs no annotation processor).
 */
public final class StickerDao_Impl implements StickerDao {
  private final RoomDatabase __db;
  private final StickerBeanTypeConvert __stickerBeanTypeConvert = new StickerBeanTypeConvert();
  private final EntityInsertionAdapter<StickerImageBean> __insertionAdapterOfStickerImageBean;

  public StickerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerImageBean = new EntityInsertionAdapter<StickerImageBean>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `StickerImageBean` (`pos`,`locale`,`results`,`next`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, StickerImageBean entity) {
        statement.bindLong(1, entity.getPos());
        if (entity.getLocale() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLocale());
        }
        if (entity.getResults() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, __stickerBeanTypeConvert.objectToString(entity.getResults()));
        }
        if (entity.getNext() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getNext());
        }
      }
    };
  }

  @Override
  public void insert(StickerImageBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStickerImageBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<StickerImageBean> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StickerImageBean", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPos = CursorUtil.getColumnIndexOrThrow(_cursor, "pos");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfResults = CursorUtil.getColumnIndexOrThrow(_cursor, "results");
      final int _cursorIndexOfNext = CursorUtil.getColumnIndexOrThrow(_cursor, "next");
      final List<StickerImageBean> _result = new ArrayList<StickerImageBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StickerImageBean _item = new StickerImageBean();
        _item.setPos(_cursor.getInt(_cursorIndexOfPos));
        _item.setLocale(_cursor.isNull(_cursorIndexOfLocale) ? null : _cursor.getString(_cursorIndexOfLocale));
        _item.setResults(_cursor.isNull(_cursorIndexOfResults) ? null : __stickerBeanTypeConvert.stringToObject(_cursor.getString(_cursorIndexOfResults)));
        _item.setNext(_cursor.isNull(_cursorIndexOfNext) ? null : _cursor.getString(_cursorIndexOfNext));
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
