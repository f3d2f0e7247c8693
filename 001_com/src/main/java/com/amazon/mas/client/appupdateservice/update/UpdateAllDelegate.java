package com.amazon.mas.client.appupdateservice.update;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

/**
 * Asks UpdateService to update every installed app that has an update, whatever the automatic
 * update policy says.
 */
public class UpdateAllDelegate {

    @Inject
    public UpdateAllDelegate() {
    }

    public void handleIntent(final Context context, final Intent intent) {
        for (final ContentValues app : UpdateDiscoveryDelegate.findUpdates(context)) {
            UpdateDiscoveryDelegate.requestUpdate(context, app);
        }
    }
}
