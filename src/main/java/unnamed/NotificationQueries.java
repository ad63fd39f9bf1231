package unnamed;

import com.quarovo.app.storage.NotificationEntity;

import java.util.List;

/**
 * The queries on the `notification` table (AppDatabase.notificationDao()): the push-message service
 * stores each message, the notification list reads them back. Room forbids both on the main thread.
 */
public interface NotificationQueries {

  /** All stored notifications, the newest first. */
  List<NotificationEntity> getAll();

  /** Stores one notification; its uid is given by the table. */
  void insert(NotificationEntity notification);
}
