package com.amazon.mShop.pushnotification.getui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.util.PushNotificationContentActivity;
import com.amazon.traffic.automation.notification.util.PushNotificationRefMarkerCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Reads the push that a manufacturer-channel notification carries: its "payload" bytes are the push
 * in JSON, with the fields of a push intent ("template", "marketplace", the "d." parameters).
 */
final class IntentStreamUtil {
    private IntentStreamUtil() {
    }

    /**
     * The screen that opens the push's link ("d.notificationCta"), with the push's fields as extras;
     * null when the payload is no JSON object or names no link.
     */
    static Intent handlePushMessageIntent(Context context, Intent intent) {
        byte[] payload = intent.getByteArrayExtra("payload");
        if (payload == null) {
            return null;
        }
        try {
            JSONObject push = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            String ctaUrl = push.optString("d." + NotificationData.CommonRequiredVariables.notificationCta.name());
            if (TextUtils.isEmpty(ctaUrl)) {
                return null;
            }
            Intent target = new Intent(context, PushNotificationContentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            for (Iterator<String> names = push.keys(); names.hasNext(); ) {
                String name = names.next();
                target.putExtra(name, push.optString(name));
            }
            return target.putExtra("ctaUrl", ctaUrl).putExtra("refMarker",
                    PushNotificationRefMarkerCreator.getGoToAppRefMarker(push.optString("template")));
        } catch (JSONException e) {
            return null;
        }
    }
}
