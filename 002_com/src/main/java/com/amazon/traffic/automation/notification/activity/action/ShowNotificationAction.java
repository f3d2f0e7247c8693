package com.amazon.traffic.automation.notification.activity.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.traffic.automation.notification.EnrichPushNotificationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Shows the push of a callback: a scheduled one is the push itself; a geofence's carries it as
 * "pintent", with the template to show it in ("newTemplate"), a check to pass first ("validate"),
 * parameters to set ("override", a JSON object) and to drop ("remove", a JSON array of names).
 */
class ShowNotificationAction implements NotificationReceiveActionInterface {
    private final Context mContext;
    private final Intent mIntent;

    ShowNotificationAction(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }

    @Override
    public void process() {
        Intent push = mIntent.hasExtra("pintent") ? mIntent.<Intent>getParcelableExtra("pintent") : new Intent(mIntent);
        push.removeExtra("schedule");
        String newTemplate = mIntent.getStringExtra("newTemplate");
        if (!TextUtils.isEmpty(newTemplate)) {
            push.putExtra("template", newTemplate);
        }
        String validate = mIntent.getStringExtra("validate");
        if (!TextUtils.isEmpty(validate)) {
            push.putExtra("validate", validate);
        }
        try {
            String override = mIntent.getStringExtra("override");
            if (!TextUtils.isEmpty(override)) {
                JSONObject parameters = new JSONObject(override);
                for (Iterator<String> names = parameters.keys(); names.hasNext(); ) {
                    String name = names.next();
                    push.putExtra("d." + name, parameters.getString(name));
                }
            }
            String remove = mIntent.getStringExtra("remove");
            if (!TextUtils.isEmpty(remove)) {
                JSONArray names = new JSONArray(remove);
                for (int index = 0; index < names.length(); index++) {
                    push.removeExtra("d." + names.getString(index));
                }
            }
        } catch (JSONException e) {
            return;
        }
        new EnrichPushNotificationManager().sendPushNotification(mContext, push);
    }
}
