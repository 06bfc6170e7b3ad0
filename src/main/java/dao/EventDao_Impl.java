package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.Event;
import app.event.JsonConverter;

/**
 * The Room implementation of EventDao, written as room-compiler writes it (the build runs no annotation processor).
 */
public final class EventDao_Impl implements EventDao {
    private final RoomDatabase __db;
    private final JsonConverter __jsonConverter = new JsonConverter();
    private final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;
    private final EntityDeletionOrUpdateAdapter<Event> __deletionAdapterOfEvent;
    private final EntityDeletionOrUpdateAdapter<Event> __updateAdapterOfEvent;

    public EventDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `event` (`id`,`name`,`params`,`timestamp`,`request_id`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Event entity) {
                bindEvent(statement, entity);
            }
        };
        this.__deletionAdapterOfEvent = new EntityDeletionOrUpdateAdapter<Event>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `event` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Event entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfEvent = new EntityDeletionOrUpdateAdapter<Event>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `event` SET `id` = ?,`name` = ?,`params` = ?,`timestamp` = ?,`request_id` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Event entity) {
                bindEvent(statement, entity);
                statement.bindLong(6, entity.getId());
            }
        };
    }

    private void bindEvent(SupportSQLiteStatement statement, Event entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, __jsonConverter.toJson(entity.getParams()));
        statement.bindLong(4, entity.getTimestamp());
        if (entity.getLabel() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getLabel());
        }
    }

    @Override
    public void insert(Event event) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfEvent.insert(event);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(Event... events) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfEvent.handleMultiple(events);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(Event... events) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfEvent.handleMultiple(events);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Event> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM event", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _params = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
            final int _timestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _label = CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
            final List<Event> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Event _item = new Event(_cursor.getInt(_id), _cursor.getString(_name),
                        __jsonConverter.fromJson(_cursor.getString(_params)), _cursor.getLong(_timestamp));
                _item.setLabel(_cursor.isNull(_label) ? null : _cursor.getString(_label));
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
