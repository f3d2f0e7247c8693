/*
 * Routes self update broadcasts to one SelfUpdateListener: onReceive maps each known action to a
 * single listener callback. The listener can be replaced with setListener or cleared with
 * removeListener. SelfUpdateBackgroundService creates one instance with no listener and registers
 * it, and SelfUpdateManager becomes the listener once bound. Broadcasts that arrive while no
 * listener is set are dropped.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.SelfUpdateService;

import javax.inject.Inject;

/** Broadcast receiver for SelfUpdate. */
public class SelfUpdateReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger("BambergSettings", SelfUpdateReceiver.class);

    @Inject
    SoftwareEvaluator softwareEvaluator;

    public static final String SELF_UPDATE_NEW_VERSION_NAME = SelfUpdateService.class.getPackage().getName() + ".versionName";

    private SelfUpdateListener selfUpdateListener;

    public SelfUpdateReceiver(SelfUpdateListener listener) {
        DaggerAndroid.inject(this);
        selfUpdateListener = listener;
    }

    @Override
    public void onReceive(
            final Context context,
            final Intent intent) {
        final String action = intent.getAction();
        // An intent with no action cannot match any branch, so it returns early.
        if (action == null) {
            return;
        }
        // Null when no manager is attached, for example after removeListener runs as the activity
        // goes to the background.
        if (selfUpdateListener == null) {
            return;
        }
        if (action.equals(SelfUpdateConstants.ACTION_UPDATE_AVAILABLE)) {
            selfUpdateListener.startUpdateFlow(context, intent);
        } else if (action.equals(SelfUpdateConstants.ACTION_UPDATE_READY)) {
            selfUpdateListener.onApplyUpdate(context, intent);
        } else if (
                action.equals(SelfUpdateConstants.ACTION_UPDATE_FAILED) ||
                        action.equals(SelfUpdateConstants.ACTION_HANDLE_INSTALL_FAILED) ||
                        action.equals(SelfUpdateConstants.ACTION_HANDLE_DOWNLOAD_FAILED) ||
                        action.equals("masDsClientFailure")) {
            // Four failure actions, including the plain "masDsClientFailure" string, all lead to
            // the same error callback.
            selfUpdateListener.onShowError(context, intent);
        } else if (action.equals(SelfUpdateConstants.ACTION_NO_UPDATE)) {
            selfUpdateListener.onNoUpdateAvailable(context, intent);
        } else if (action.equals("com.amazon.mas.client.install.ENQUEUED")) {
            LOG.e("Received Install Service INSTALL_ENQUEUED!");
            // This is the enqueued-install action the service registers in the self update
            // category; any action not named above falls through with no callback.
            selfUpdateListener.onInstalling(context, intent);
        }
    }

    public void setListener(SelfUpdateListener listener) {
        selfUpdateListener = listener;
    }

    public void removeListener() {
        // Only the reference is dropped; the receiver stays registered with the service until
        // onDestroy.
        selfUpdateListener = null;
    }

}
