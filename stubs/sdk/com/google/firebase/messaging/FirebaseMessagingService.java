/*
 * Stand-in for FirebaseMessagingService of firebase-messaging (com.google.firebase.messaging): the real
 * service (20.x, on Maven Central) runs only on firebase-iid's internal classes, and firebase-iid gives way
 * here to its stand-in (its server can't be reached). The host delivers a message as Google Play services
 * does: an intent with the action com.google.firebase.MESSAGING_EVENT to the app's service, the message's
 * data as string extras; onMessageReceived gets it on a worker thread, as with the real service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public final int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                } finally {
                    stopSelf(startId);
                }
            }
        }, "Firebase-Messaging-Intent-Handle").start();
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
