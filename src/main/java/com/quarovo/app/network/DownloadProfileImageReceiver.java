/*
 * Fetches the profile photo whose path is stored in preferences and saves it as profile.jpg in the
 * app's private Images directory. onReceive checks connectivity and calls downloadProfileImage.
 * That method checks the path and connectivity again, builds the URL and starts a new thread for
 * the GET, so it returns before any bytes arrive. Only an HTTP 200 reply writes anything.
 * Exceptions on that thread are dropped, which leaves any earlier photo in place.
 */
package com.quarovo.app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.quarovo.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.NetworkUtil;

public class DownloadProfileImageReceiver extends BroadcastReceiver {


    public final void downloadProfileImage() {
        // An empty stored path means there is nothing to fetch, so no thread starts.
        if (!AppPreferences.getInstance().getProfileImageUri().isEmpty()) {
            if (NetworkUtil.isNetworkAvailable(MyApplication.getAppContext())) {
                // The path is appended to the base URL with no separator added, so it must fit the
                // base exactly as stored.
                String url = ApiConfig.getInstance().getBaseUrl()+AppPreferences.getInstance().getProfileImageUri();

                // Android forbids network I/O on the main thread, where onReceive runs, so the GET
                // goes to its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection connection =null;
                        try {

                            connection = (HttpURLConnection) new URL(url)
                                    .openConnection();
                            connection.setRequestMethod("GET");
                            connection.connect();
                            int responseCode = connection.getResponseCode();
                            ContextWrapper cw = new ContextWrapper(MyApplication.getAppContext());
                            File directory = cw.getDir("Images", Context.MODE_PRIVATE);

                            File f = new File(directory, "profile.jpg");

                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                // The copy goes to a part file that replaces the photo once whole.
                                File part = new File(directory, "profile.jpg.part");
                                // Try-with-resources closes both streams before the rename, so the
                                // part file is fully written first.
                                try (FileOutputStream output = new FileOutputStream(part);
                                     InputStream input = connection.getInputStream()) {

                                    byte[] buffer = new byte[1024];
                                    int read=0;
                                    // Only the bytes actually read are written, because the last
                                    // chunk is usually short. For example, a 2500-byte body gives
                                    // chunks of 1024, 1024 and 452.
                                    while ((read = input.read(buffer)) != -1) {
                                        output.write(buffer, 0, read);
                                    }
                                }
                                part.renameTo(f);
                            }

                        } catch (Exception e) {
                            // download failures are ignored
                        } catch (Throwable e) {
                            throw e;
                        } finally {
                            if (connection != null) connection.disconnect();
                        }
                    }
                }).start();
            }
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (NetworkUtil.isNetworkAvailable(MyApplication.getAppContext())) {
                downloadProfileImage();
            }
        } catch (Exception e) {
        }
    }




}
