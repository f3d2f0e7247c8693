/*
 * Every broadcast starts from a new intent, never from the source intent itself. The update
 * details' extras and the error extra are written after the copied extras, so they replace any
 * source extras with the same key.
 */
package com.amazon.mas.client.selfupdate.broadcast;

import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.selfupdate.UpdateDetails;

import javax.inject.Inject;

/**
 * Tells the client's screens how the self-update goes. Each broadcast keeps the extras of the
 * intent that it answers.
 */
public class BroadcastManager {
    private final Context context;

    @Inject
    public BroadcastManager(final Context context) {
        this.context = context;
    }

    public void broadcastUpdateAvailable(final Intent source, final UpdateDetails details) {
        // toIntent copies the source extras first and then writes the version name and download
        // URL, so these details win over any same-named extras in the source.
        send(details.toIntent(source.getExtras()), SelfUpdateConstants.ACTION_UPDATE_AVAILABLE);
    }

    public void broadcastNoUpdateAvailable(final Intent source) {
        send(copyExtras(source), SelfUpdateConstants.ACTION_NO_UPDATE);
    }

    public void broadcastUpdateReady(final Intent source, final UpdateDetails details) {
        send(details.toIntent(source.getExtras()), SelfUpdateConstants.ACTION_UPDATE_READY);
    }

    public void broadcastError(final String error, final Intent source) {
        // putExtra returns the intent itself, which lets the error be added inline before sending.
        send(copyExtras(source).putExtra(SelfUpdateConstants.EXTRA_ERROR, error), SelfUpdateConstants.ACTION_UPDATE_FAILED);
    }

    private static Intent copyExtras(final Intent source) {
        final Intent intent = new Intent();
        // getExtras returns null for an intent that has no extras, and putExtras is skipped in
        // that case.
        if (source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        return intent;
    }

    private void send(final Intent intent, final String action) {
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
}
