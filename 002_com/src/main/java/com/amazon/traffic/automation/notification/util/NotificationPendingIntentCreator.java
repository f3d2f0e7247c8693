/*
 * Every public builder goes through newIntent, which checks the link and sets the extras, then
 * through getBroadcast, which wraps the intent with a fresh request code and the mutability flag.
 * Taps share ACTION_CLICK and differ by notificationType ("expanded", "collapsed" or "update") and
 * by the extras each adds. A dismissal uses ACTION_DELETE and carries no ref marker or type. A
 * null return means the link failed the check, and callers must allow for it.
 */
package com.amazon.traffic.automation.notification.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.mshop.push.action.model.IPushAction;
import com.amazon.traffic.automation.notification.model.NotificationData;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The intents of a notification's taps, buttons and dismissal. Each goes to
 * {@link PushNotificationBroadcastReceiver} with the push's own extras (its metadata for the reports)
 * and the link to open ("ctaUrl"), the ref marker, the marketplace, the notification's id and the
 * kind of tap ("notificationType"). None is made for a link that isn't a valid address.
 */
public class NotificationPendingIntentCreator {
    /**
     * The two actions tell a tap from a dismissal within the intents themselves.
     */
    static final String ACTION_CLICK = "com.amazon.traffic.automation.notification.CLICK";
    static final String ACTION_DELETE = "delete";

    /**
     * Each pending intent gets its own request code, so that none replaces another's extras.
     */
    private static final AtomicInteger sRequestCode = new AtomicInteger();

    public static PendingIntent getPendingIntent(Context context, String ctaUrl, String marketplace, String refMarker,
                                                 int notificationId, NotificationData notificationData) {
        Intent intent = newIntent(context, ACTION_CLICK, ctaUrl, marketplace, refMarker, notificationId, notificationData, "expanded");
        // Null when the link is not a valid address; otherwise the intent is immutable on Android
        // 12 and later.
        return intent == null ? null : getBroadcast(context, intent, false);
    }

    public PendingIntent getPendingIntentForAction(Context context, String ctaUrl, String marketplace, String refMarker,
                                                   int notificationId, NotificationData notificationData, String action) {
        Intent intent = newIntent(context, ACTION_CLICK, ctaUrl, marketplace, refMarker, notificationId, notificationData, "expanded");
        // The button's action name is an extra on an otherwise ordinary expanded tap.
        return intent == null ? null : getBroadcast(context, intent.putExtra("action", action), false);
    }

    /**
     * A button of a push action; its intent is mutable, so that a text input button's reply reaches it.
     */
    public PendingIntent getPendingIntentForPushAction(int notificationId, NotificationData notificationData, IPushAction pushAction) {
        // The ref marker is built from the push's type, not passed by the caller, so every action
        // button of one push shares it; type "deal" gives "pn_rich_deal_gta".
        Intent intent = newIntent(notificationData.getContext(), ACTION_CLICK, pushAction.getUrl(), notificationData.getMarketplace(),
                PushNotificationRefMarkerCreator.getGoToAppRefMarker(notificationData.getType()), notificationId, notificationData, "expanded");
        // The button's id goes under "pushActionId". Only this builder asks for a mutable intent.
        return intent == null ? null : getBroadcast(notificationData.getContext(), intent.putExtra("pushActionId", pushAction.getId()), true);
    }

    public static PendingIntent getCollapsedPendingIntent(Context context, String ctaUrl, String marketplace, String refMarker,
                                                          int notificationId, NotificationData notificationData) {
        Intent intent = newIntent(context, ACTION_CLICK, ctaUrl, marketplace, refMarker, notificationId, notificationData, "collapsed");
        return intent == null ? null : getBroadcast(context, intent, false);
    }

    /**
     * A tap that first plays the GIF of the given image view, then opens the link.
     */
    public static PendingIntent getGifAnimationPendingIntent(Context context, String ctaUrl, String marketplace, String refMarker,
                                                             int notificationId, Notification notification, int viewId,
                                                             HashMap<Integer, String> viewIdToGifImageFileNameMap,
                                                             NotificationData notificationData) {
        // The "update" type marks the one tap that also carries the notification and the GIF file
        // map.
        Intent intent = newIntent(context, ACTION_CLICK, ctaUrl, marketplace, refMarker, notificationId, notificationData, "update");
        if (intent == null) {
            return null;
        }
        // Notification is Parcelable and HashMap is Serializable, so both can travel as intent
        // extras.
        intent.putExtra("Notification", notification);
        intent.putExtra("viewId", viewId);
        intent.putExtra("viewIdToGifImageFileNameMap", viewIdToGifImageFileNameMap);
        return getBroadcast(context, intent, false);
    }

    public static PendingIntent getDeleteNotificationIntent(Context context, String ctaUrl, int notificationId,
                                                            NotificationData notificationData) {
        // The marketplace comes from the push data rather than from a parameter, and the ref
        // marker and type are null.
        Intent intent = newIntent(context, ACTION_DELETE, ctaUrl, notificationData.getMarketplace(), null, notificationId, notificationData, null);
        return intent == null ? null : getBroadcast(context, intent, false);
    }

    /**
     * True when every address has a scheme and a host.
     */
    public static Boolean validateUrls(List<String> urls) {
        // Returns false at the first bad address. An empty list returns true.
        for (String url : urls) {
            if (!isValidUrl(url)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uri.parse accepts any text, so the empty checks on scheme and host decide. "/path" has no
     * scheme and "mailto:x" has no host, so both fail.
     */
    private static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }

    private static Intent newIntent(Context context, String action, String ctaUrl, String marketplace, String refMarker,
                                    int notificationId, NotificationData notificationData, String notificationType) {
        if (!isValidUrl(ctaUrl)) {
            return null;
        }
        Intent intent = new Intent(context, PushNotificationBroadcastReceiver.class).setAction(action);
        // The push's own extras are copied first, so the named extras set after them win when a
        // key is the same.
        Bundle pushExtras = notificationData.getNotificationIntent().getExtras();
        if (pushExtras != null) {
            intent.putExtras(pushExtras);
        }
        // isRichPush is set to true on every intent built here.
        return intent.putExtra("ctaUrl", ctaUrl)
                .putExtra("marketplace", marketplace)
                .putExtra("refMarker", refMarker)
                .putExtra("NotificationId", notificationId)
                .putExtra("notificationType", notificationType)
                .putExtra("isRichPush", true);
    }

    private static PendingIntent getBroadcast(Context context, Intent intent, boolean mutable) {
        // With FLAG_UPDATE_CURRENT, a matching earlier intent would take the new extras; the
        // distinct request code below keeps each intent from matching another.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12 and later need an explicit mutability flag. Before that, neither flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= mutable ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_IMMUTABLE;
        }
        // incrementAndGet gives each call in one process run its own code, even across threads.
        return PendingIntent.getBroadcast(context, sRequestCode.incrementAndGet(), intent, flags);
    }
}
