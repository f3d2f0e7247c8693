/*
 * Deletes each of the app's private files whose name starts with the GIF prefix built from the
 * notification id, logging each deletion when debug settings are on.
 */
package com.amazon.traffic.automation.notification.util;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;

/**
 * Removes the GIF files that {@link PushNotificationImageFetcher} saved for a notification.
 */
public final class GifDeleter {
    private GifDeleter() {
    }

    public static void deleteAllSavedGifImages(String tag, Context context, int notificationId) {
        String prefix = PushNotificationImageFetcher.getGifFilePrefix(notificationId);
        for (String name : context.fileList()) {
            // The prefix ends in an underscore, so id 1 ("pn_1_gif_") never matches the files of
            // id 12 ("pn_12_gif_").
            if (name.startsWith(prefix) && context.deleteFile(name) && DebugSettings.DEBUG_ENABLED) {
                Log.i(tag, "Deleted the saved GIF image " + name);
            }
        }
    }
}
