/*
 * Startup listener whose ready-for-user-interaction callback does nothing.
 */
package com.amazon.mShop.pushnotification.tracking;

import com.amazon.mShop.startup.AppStartupListener;

public class OptOutTrackingStartupHandler extends AppStartupListener {

    @Override
    public void onReadyForUserInteraction() {
    }
}
