/*
 * Implements the notification queries by hand on a RoomDatabase. Writes go through an insertion
 * adapter built once in the constructor, which pairs an INSERT statement with a bind step that
 * fills its placeholders from the entity. Reads run a raw SELECT and copy each cursor row back
 * into a new entity by column name. Both paths call assertNotSuspendingTransaction before touching
 * the database.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quarovo.app.storage.NotificationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * NotificationQueries on the Room database, as AppDatabase_Impl builds it: a NotificationEntity
 * field per column of the `notification` table it creates.
 */
public final class NotificationDao implements NotificationQueries {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotificationEntity> __insertionAdapterOfNotificationEntity;

  public NotificationDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so the table picks the key for a new entity;
        // any other uid is stored as given.
        return "INSERT INTO `notification` (`uid`,`app_title`,`priority`,`expiry_date`,`click_action`,`app_message`,`tray_title`,`tray_message`,`image`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationEntity value) {
        // Indexes follow the column order of the INSERT, 1 for uid up to 9 for image; changing one
        // list means changing the other.
        stmt.bindLong(1, value.uid);
        bindText(stmt, 2, value.appTitle);
        stmt.bindLong(3, value.priority);
        bindText(stmt, 4, value.expiryDate);
        bindText(stmt, 5, value.clickAction);
        bindText(stmt, 6, value.appMessage);
        bindText(stmt, 7, value.trayTitle);
        bindText(stmt, 8, value.trayMessage);
        bindText(stmt, 9, value.image);
      }
    };
  }

  /**
   * Text columns may be null, and bindString does not accept a null, so nulls go through bindNull
   * instead.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final NotificationEntity notification) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationEntity.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NotificationEntity> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `notification` ORDER BY `uid` DESC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front; rows then arrive highest uid first, as the ORDER BY
      // asks.
      final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NotificationEntity _item = new NotificationEntity();
        // getColumnIndexOrThrow throws if a column is missing from the result, rather than reading
        // index -1.
        _item.setUid(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "uid")));
        _item.setAppTitle(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "app_title")));
        _item.setPriority(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "priority")));
        _item.setExpiryDate(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "expiry_date")));
        _item.setClickAction(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "click_action")));
        _item.setAppMessage(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "app_message")));
        _item.setTrayTitle(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "tray_title")));
        _item.setTrayMessage(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "tray_message")));
        _item.setImage(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "image")));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when a read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
