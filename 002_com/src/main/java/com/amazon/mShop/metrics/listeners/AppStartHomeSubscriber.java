/*
 * Sends the app start event when a home call begins, but only until the stored app start counter
 * first leaves zero.
 */
package com.amazon.mShop.metrics.listeners;

import android.content.Context;

import com.amazon.mShop.control.home.HomeSubscriber;
import com.amazon.mShop.platform.Platform;

class AppStartHomeSubscriber implements HomeSubscriber {

    @Override
    public void preHomeCallStarted() {
        // The counter stays zero until sendAppStartEvent passes its three-minute cooldown, so a
        // second send from onReadyForUserInteraction inside that window is skipped.
        if (AppStartListener.getAppStartCounter((Context) Platform.Factory.getInstance().getApplicationContext()) == 0) {
            AppStartListener.sendAppStartEvent();
        }
    }

    @Override
    public void onHomeCallStarted() {
        // no-op
    }
}
