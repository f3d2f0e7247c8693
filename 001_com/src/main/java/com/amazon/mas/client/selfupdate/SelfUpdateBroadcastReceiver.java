package com.amazon.mas.client.selfupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the download service's broadcasts about the update's download to
 * {@link SelfUpdateService}, keeping their action and extras; other downloads are not ours.
 */
public class SelfUpdateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.hasCategory(SelfUpdateConstants.CATEGORY_SELF_UPDATE)) {
            intent.setClass(context, SelfUpdateService.class);
            context.startService(intent);
        }
    }
}
