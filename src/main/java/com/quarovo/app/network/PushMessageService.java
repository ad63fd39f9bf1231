package com.quarovo.app.network;

import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.URLUtil;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quarovo.app.storage.AppDatabase;
import com.quarovo.app.storage.NotificationEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.AppUtils;

/**
 * Receives the push messages sent to the token SplashActivity registers (gcmRegistrationId). Each
 * message's data (keys named as the NotificationEntity fields: appTitle, appMessage, trayTitle,
 * trayMessage, clickAction, expiryDate, image, priority) is stored in the notification table, which
 * the notification list reads; the image, a path relative to the API base URL, is first saved in the
 * app-private Images directory under the name NotificationDetailActivity looks for.
 */
public class PushMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        NotificationEntity notification = new NotificationEntity();
        notification.setAppTitle(data.get("appTitle"));
        notification.setAppMessage(data.get("appMessage"));
        notification.setTrayTitle(data.get("trayTitle"));
        notification.setTrayMessage(data.get("trayMessage"));
        notification.setClickAction(data.get("clickAction"));
        notification.setExpiryDate(data.get("expiryDate"));
        notification.setImage(data.get("image"));
        notification.setPriority(AppUtils.getInstance().parseInt(data.get("priority")));

        if (notification.getImage() != null && !notification.getImage().isEmpty()) {
            downloadImage(ApiConfig.getInstance().getBaseUrl() + notification.getImage());
        }
        // Runs on the messaging worker thread, as Room requires.
        AppDatabase.getInstance(this).notificationDao().insert(notification);
    }

    /**
     * Only an HTTP 200 answer is saved; a failed download leaves the message without its image.
     */
    private void downloadImage(String imageUrl) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(imageUrl).openConnection();
            c.setRequestMethod("GET");
            c.connect();
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                File directory = new ContextWrapper(getApplicationContext()).getDir("Images", Context.MODE_PRIVATE);
                File file = new File(directory, URLUtil.guessFileName(imageUrl, null, null));
                FileOutputStream fos = new FileOutputStream(file);
                InputStream is = c.getInputStream();
                byte[] buffer = new byte[1024];
                int len1;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
