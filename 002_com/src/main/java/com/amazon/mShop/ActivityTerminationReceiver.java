package com.amazon.mShop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Each activity registers one of these with {@link #INTENT_FILTER}; the termination broadcast then
 * finishes every such activity, as when the user signs out.
 */
public class ActivityTerminationReceiver extends BroadcastReceiver {

    public static final String ACTION_TERMINATE_ACTIVITIES = "com.amazon.mShop.ACTION_TERMINATE_ACTIVITIES";

    public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION_TERMINATE_ACTIVITIES);

    /**
     * Finishes the activities of this app that registered a receiver.
     */
    public static void sendTerminationBroadcast(final Context context) {
        context.sendBroadcast(new Intent(ACTION_TERMINATE_ACTIVITIES).setPackage(context.getPackageName()));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (ACTION_TERMINATE_ACTIVITIES.equals(intent.getAction()) && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
