package com.amazon.traffic.automation.notification.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.amazon.traffic.automation.notification.activity.ScheduleCallBackBroadcastReceiver;
import com.amazon.traffic.automation.notification.scheduler.data.ScheduleData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Sets an alarm that, at the push's scheduled time, hands the push, without its schedule, to
 * {@link ScheduleCallBackBroadcastReceiver} with the schedule's callback type ("type") and action
 * ("name").
 */
public class CallBackScheduler {
    private final Context mContext;
    private final Intent mIntent;
    private final ScheduleData mScheduleData;

    public CallBackScheduler(Context context, Intent intent, ScheduleData scheduleData) {
        mContext = context;
        mIntent = intent;
        mScheduleData = scheduleData;
    }

    public void scheduleCallback() throws BadTimeException, ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date time = format.parse(mScheduleData.getTime());
        if (time.getTime() <= System.currentTimeMillis()) {
            throw new BadTimeException("The scheduled time " + mScheduleData.getTime() + " has passed");
        }
        Intent callback = new Intent(mIntent)
                .setClass(mContext, ScheduleCallBackBroadcastReceiver.class)
                .putExtra("type", mScheduleData.getType())
                .putExtra("name", mScheduleData.getAction());
        callback.removeExtra("schedule");
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Request code covers the push's content as well as its time, so distinct pushes due in the same second do not replace each other.
        int requestCode = (callback.toUri(0) + "#" + (time.getTime() / 1000)).hashCode();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, callback, flags);
        mContext.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, time.getTime(), pendingIntent);
    }
}
