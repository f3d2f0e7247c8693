package com.amazon.traffic.automation.notification.pushaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.RemoteInput;

/**
 * Puts the text that the customer typed into a text input button in the link that the button opens,
 * as the query parameter named by the button's action id.
 */
public class NotificationTextInputUrlQueryHandler {

    public Intent handleTextInputMsg(Intent intent) {
        String pushActionId = intent.getStringExtra("pushActionId");
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        String ctaUrl = intent.getStringExtra("ctaUrl");
        if (results != null && pushActionId != null && ctaUrl != null) {
            CharSequence text = results.getCharSequence(pushActionId);
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra("ctaUrl", Uri.parse(ctaUrl).buildUpon()
                        .appendQueryParameter(pushActionId, text.toString()).build().toString());
            }
        }
        return intent;
    }
}
