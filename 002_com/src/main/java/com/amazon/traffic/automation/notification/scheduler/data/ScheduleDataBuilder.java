package com.amazon.traffic.automation.notification.scheduler.data;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a push's schedule, the JSON object of its "schedule" extra: {"time", "type", "action", "only"}.
 */
public final class ScheduleDataBuilder {
    static final String SCHEDULE = "schedule";

    private ScheduleDataBuilder() {
    }

    public static boolean isNotificationScheduled(Intent intent) {
        return !TextUtils.isEmpty(intent.getStringExtra(SCHEDULE));
    }

    /**
     * Null when the schedule can't be read or names no time.
     */
    public static ScheduleData build(Intent intent) {
        try {
            JSONObject schedule = new JSONObject(intent.getStringExtra(SCHEDULE));
            String time = schedule.optString("time");
            if (TextUtils.isEmpty(time)) {
                return null;
            }
            return new ScheduleData(time, schedule.optString("type"), schedule.optString("action"), schedule.optBoolean("only"));
        } catch (JSONException e) {
            return null;
        }
    }
}
