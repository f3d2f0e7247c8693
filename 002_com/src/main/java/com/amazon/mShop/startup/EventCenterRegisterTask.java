package com.amazon.mShop.startup;

import android.app.Application;

import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.mShop.mash.event.MASHEventTranslator;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Registers the web pages' event translator with the event center, so that events of MASH pages
 * reach the other receivers (SSNAP's translator registers itself when SSNAP starts) and theirs reach
 * the pages.
 */
public final class EventCenterRegisterTask {

    private EventCenterRegisterTask() {
    }

    /**
     * Registered at the app start extension point.
     */
    public static final class AppStartHandler implements AppStartListener {
        @Override
        public void onAppStarting(final Application application) {
            ShopKitProvider.getService(EventCenter.class).register(new MASHEventTranslator());
        }
    }
}
