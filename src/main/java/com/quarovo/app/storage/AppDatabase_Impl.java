/*
 * Implements the Room database for the notification table. createOpenHelper builds the SQLite
 * helper whose callback creates, drops and checks that table, and onOpen stores the opened
 * database and starts invalidation tracking before any registered callbacks run. clearAllTables
 * empties the table in a transaction, and notificationDao creates the query object once and reuses
 * it.
 */
package com.quarovo.app.storage;

import java.util.HashMap;
import java.util.HashSet;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import unnamed.NotificationDao;
import unnamed.NotificationQueries;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked first check in notificationDao sees a fully built instance published
   * by another thread.
   */
  public volatile NotificationQueries _notificationDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version it describes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and nullability here must match those listed in validateMigration,
        // or opening after a migration throws; AUTOINCREMENT gives each inserted row a new uid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `app_title` TEXT, `priority` INTEGER NOT NULL, `expiry_date` TEXT, `click_action` TEXT, `app_message` TEXT, `tray_title` TEXT, `tray_message` TEXT, `image` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema's identity hash in a fixed row of room_master_table so Room can check
        // on later opens that the stored schema matches this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4db74d41aed979bcfd4fa6e6e7279291\")");
      }
    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `notification`");
      }
    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }
    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker started before user callbacks run,
        // so those callbacks can already query and be observed.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }
    @Override
    public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(9);
        // The last argument is the primary-key position: 1 for uid, 0 for every column outside the
        // key.
        _columnsNotification.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsNotification.put("app_title", new TableInfo.Column("app_title", "TEXT", false, 0));
        _columnsNotification.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
        _columnsNotification.put("expiry_date", new TableInfo.Column("expiry_date", "TEXT", false, 0));
        _columnsNotification.put("click_action", new TableInfo.Column("click_action", "TEXT", false, 0));
        _columnsNotification.put("app_message", new TableInfo.Column("app_message", "TEXT", false, 0));
        _columnsNotification.put("tray_title", new TableInfo.Column("tray_title", "TEXT", false, 0));
        _columnsNotification.put("tray_message", new TableInfo.Column("tray_message", "TEXT", false, 0));
        _columnsNotification.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        // Reads the table's actual schema from SQLite; any difference from the expected one throws
        // and stops the open rather than letting queries run against wrong columns.
        final TableInfo _existingNotification = TableInfo.read(_db, "notification");
        if (! _infoNotification.equals(_existingNotification)) {
          throw new IllegalStateException("Migration didn't properly handle notification(com.quarovo.app.storage.NotificationEntity).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
      }
    }, "", "");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Only the notification table is tracked, so observers are told about changes to it alone.
    return new InvalidationTracker(this, "notification");
  }

  @Override
  public void clearAllTables() {
    // Deleting on the writable database blocks, so calling this on the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction makes the delete all-or-nothing; endTransaction in finally rolls it back
      // when an exception skips setTransactionSuccessful.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notification`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public NotificationQueries notificationDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock keeps two threads from each creating one.
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao(this);
        }
        return _notificationDao;
      }
    }
  }
}
