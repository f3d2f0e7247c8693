/*
 * Idle state of the self-update flow. It holds the same context, action, resource cache and
 * preferences as the other states and reacts only to an update check, which makes the shared
 * action switch to a new checking state built from these fields.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import android.app.ProgressDialog;
import android.content.Context;

import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

/**
 * Idle state entered after the "no updates" dialog is dismissed. A new check for updates
 * moves to the checking state.
 */
public class SelfUpdateStateWaiting extends SelfUpdateState {

    private final Context mainActivityContext;
    private final SelfUpdateAction action;
    private final ResourceCache resourceCache;
    private final UserPreferences userPreferences;
    private final ProgressDialog progressDialog;

    public SelfUpdateStateWaiting(final Context context, final SelfUpdateAction actionActivity, ResourceCache resourceCacheParent, final UserPreferences userPreferences) {
        mainActivityContext = context;
        action = actionActivity;
        resourceCache = resourceCacheParent;
        this.userPreferences = userPreferences;
        progressDialog = new ProgressDialog(mainActivityContext);
    }

    @Override
    public void checkForSelfUpdate() {
        // Passes its own fields on, so the checking state works with the same context, cache and
        // preferences.
        action.changeState(new SelfUpdateStateChecking(mainActivityContext, action, resourceCache, userPreferences));
    }

}
