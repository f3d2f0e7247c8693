/*
 * Turns a PushNotificationButton into a notification action whose tap opens the button's URL in
 * GenericDeepLinkWebActivity. One variant uses the support-library builder and the other the
 * platform builder for notification channels. Both share one PendingIntent helper.
 */
package com.amazon.mShop.pushnotification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.amazon.mShop.publicurl.GenericDeepLinkWebActivity;
import com.amazon.mobile.mash.constants.WebConstants;

public class PushNotificationButtonToActionAdapter {

    @NonNull private final Context mContext;

    public PushNotificationButtonToActionAdapter(Context context) {
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public NotificationCompat.Action convertButtonToActionForNotification(PushNotificationButton button) {

        // Icon id 0 gives the action no icon; only the label and deep-link intent are set.
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(
                                                            0,
                                                            button.getLabel(),
                                                            getDeepLinkPendingIntent(button.getUrl())
                                                        )
                .build();

        return action;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Action convertButtonToActionForNotificationWithChannels(PushNotificationButton button) {

        Notification.Action action = new Notification.Action.Builder(
                                                0,
                                                button.getLabel(),
                                                getDeepLinkPendingIntent(button.getUrl())
                                            )
                .build();

        return action;
    }


    private PendingIntent getDeepLinkPendingIntent(String url) {

        // The URL becomes the Intent data, which counts in PendingIntent matching. Buttons with
        // different URLs therefore get separate PendingIntents despite the shared request code 0,
        // while two buttons with the same URL share one.
        final Intent intent = new Intent(mContext, GenericDeepLinkWebActivity.class);
        final Uri data = Uri.parse(url);
        intent.setData(data);

        // The same URL is also passed as an extra under the web-view URL key.
        intent.putExtra(WebConstants.getWebViewUrlKey(), data.toString());
        return PendingIntent.getActivity(mContext, 0 /* no requestCode */, intent, 0 /* no flags */);
    }

}
