/*
 * Clears stored feature configuration when a broadcast arrives. Any action other than a SIM state
 * change resets it, while a SIM state change resets it only when the SIM is absent and has no
 * serial number.
 */
package com.amazon.mas.client.featureconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;

import javax.inject.Inject;

public class FeatureConfigResetReceiver extends BroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(FeatureConfigResetReceiver.class);

    @Inject
    FeatureConfigLocator featureConfigLocator;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Injection must happen here, before the field is used, because the platform creates
        // broadcast receivers without going through the injector.
        DaggerAndroid.inject(this);
        LOG.d("Received intent " + intent.getAction());
        if (!"android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction()) || shouldResetForSimChange(context, intent)) {
            LOG.d("Resetting feature config");
            featureConfigLocator.reset();
        }

    }

    /**
     * Check to see if we should reset when the sim state changes.  We reset only if
     * the sim is absent AND the serial is null.
     */
    private boolean shouldResetForSimChange(final Context context, final Intent intent) {

        boolean shouldReset = true;

        final TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // For example, state ABSENT with a null serial keeps the default true and causes a reset,
        // while a READY state or a non-null serial returns false.
        if (manager.getSimState() != TelephonyManager.SIM_STATE_ABSENT || manager.getSimSerialNumber() != null) {
            LOG.d("We have a valid sim");
            shouldReset = false;
        }

        return shouldReset;
    }
}
