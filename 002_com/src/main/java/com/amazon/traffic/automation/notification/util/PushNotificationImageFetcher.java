/*
 * The constructor reserves a notification id from the shared counter at once, so the id is fixed
 * before any download. On a worker thread, doInBackground fetches the plain images and then the
 * GIFs, writing each to a private file named from the id and the index. Back on the main thread,
 * onPostExecute posts the notification with the address-to-file map, registers the id with the
 * consolidation manager, and records the rendering outcome when an event was given. GifDeleter
 * later finds the GIF files by the same prefix.
 */
package com.amazon.traffic.automation.notification.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.mgf.metrics.events.push.TorriFenPushNotificationRendering;
import com.amazon.mShop.util.MShopSystemNotificationManagerUtil;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.util.consolidation.PushNotificationConsolidationManager;
import com.amazon.traffic.automation.notification.view.NotificationView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a push's images into the app's files, off the main thread, then hands the view the
 * address-to-file map and posts the notification under a new id. An image that fails is left out
 * of the map, and the view falls back as its template allows.
 */
public class PushNotificationImageFetcher extends AsyncTask<Void, Void, Map<String, String>> {
    public static final String TAG = PushNotificationImageFetcher.class.getSimpleName();

    private final Context mContext;
    private final NotificationView mNotificationView;
    private final NotificationData mNotificationData;
    private final TorriFenPushNotificationRendering mMinervaEvent;
    private final int mNotificationId;

    public PushNotificationImageFetcher(Context context, NotificationView notificationView, NotificationData notificationData,
                                        TorriFenPushNotificationRendering minervaEvent) {
        mContext = context;
        mNotificationView = notificationView;
        mNotificationData = notificationData;
        mMinervaEvent = minervaEvent;
        // Locking on that class makes the increment atomic for every caller that uses the same
        // lock. The pre-increment means a counter at 0 yields id 1.
        synchronized (MShopSystemNotificationManagerUtil.class) {
            mNotificationId = ++MShopSystemNotificationManagerUtil.sNotificationId;
        }
    }

    static String getGifFilePrefix(int notificationId) {
        return "pn_" + notificationId + "_gif_";
    }

    @Override
    protected Map<String, String> doInBackground(Void... params) {
        Map<String, String> urlToFileName = new HashMap<>();
        // For id 7, plain images become "pn_7_0", "pn_7_1" and so on, while GIFs become
        // "pn_7_gif_0", so the two kinds never share a file name.
        download(mNotificationData.getImageUrls(), "pn_" + mNotificationId + "_", urlToFileName);
        download(mNotificationData.getGifImageUrls(), getGifFilePrefix(mNotificationId), urlToFileName);
        return urlToFileName;
    }

    @Override
    protected void onPostExecute(Map<String, String> urlToFileName) {
        // Runs even when the map is empty, so a push whose downloads all failed is still posted.
        mNotificationView.pushNotificationToDevice(urlToFileName, mNotificationId);
        PushNotificationConsolidationManager.getInstance().addNotificationId(mNotificationId);
        if (mMinervaEvent != null) {
            mMinervaEvent.addOutcome(TorriFenPushNotificationRendering.Outcomes.NOTIFICATION_SUCCESSFULLY_RENDERED).record();
        }
    }

    private void download(String[] urls, String filePrefix, Map<String, String> urlToFileName) {
        if (urls == null) {
            return;
        }
        for (int index = 0; index < urls.length; index++) {
            // The name follows the index, not the success count, so a failed image leaves a gap in
            // the numbering.
            String fileName = filePrefix + index;
            try {
                // A malformed address throws MalformedURLException, an IOException. A non-HTTP
                // scheme fails the cast with a RuntimeException. Both are caught below, so one bad
                // image does not stop the rest.
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[index]).openConnection();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                    byte[] buffer = new byte[8192];
                    for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                        out.write(buffer, 0, read);
                    }
                    // The entry is added only after every byte has been written without error.
                    urlToFileName.put(urls[index], fileName);
                } finally {
                    // disconnect runs after both streams close, whether the copy succeeded or not.
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                // A failure is logged only when debug settings are on; otherwise it is silent and
                // the image is just missing from the map.
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "Caught exception fetching the push image " + urls[index], e);
                }
            }
        }
    }
}
