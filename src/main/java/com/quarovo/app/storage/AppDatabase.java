/*
 * Gives the app one shared Room database, named user-database, that exposes the notification
 * queries.
 */
package com.quarovo.app.storage;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import unnamed.NotificationQueries;

public abstract class AppDatabase extends RoomDatabase {

public abstract NotificationQueries notificationDao();

public static AppDatabase instance;

        /**
         * Synchronized so two first callers can't build two instances; the application context
         * keeps the singleton from holding on to an activity.
         */
        public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
        instance = Room.databaseBuilder(
        context.getApplicationContext(),
        AppDatabase.class,
        "user-database")
        .build();
        }
        return instance;
        }
}
