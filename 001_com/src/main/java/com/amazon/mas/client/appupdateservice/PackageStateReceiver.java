package com.amazon.mas.client.appupdateservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each package added, replaced or removed to UpdateService, which resets the package's
 * unrecoverable update state.
 */
public class PackageStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Intent changed = new Intent(context, UpdateService.class);
        changed.setAction("com.amazon.mas.client.appupdateservice.PACKAGE_CHANGED");
        changed.setData(intent.getData());
        context.startService(changed);
    }
}
