/*
 * Runs SSNAP start-up wiring once the component has injected its fields: registers weblabs,
 * initializes performance logging with the app context, registers an event translator with
 * EventCenter, and applies flavor-only and debug-only setup.
 */
package com.amazon.mobile.ssnap.startup;

import android.content.Context;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.mobile.ssnap.ReactNativeFlipper;
import com.amazon.mobile.ssnap.api.SsnapInitializer;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.event.SSNAPEventTranslator;
import com.amazon.mobile.ssnap.performance.PerformanceLoggerProvider;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.FontAdjustUtil;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;
import com.amazon.platform.service.ShopKitProvider;

import javax.inject.Inject;

public class SsnapInitializerImpl implements SsnapInitializer {

    @Inject Availability mAvailability;

    @Inject WeblabRegistration mWeblabRegistration;
    @Inject Debuggability mDebugabbility;

    public SsnapInitializerImpl() {
        // Injection happens in the constructor, so all three fields are set before initializeSsnap
        // can read them.
        SsnapComponentProvider.create().getComponent().inject(this);
    }

    @Override
    public void initializeSsnap() {
        // The context comes from the ShopKit ContextService, not from an injected field.
        Context appContext = ShopKitProvider.getService(ContextService.class).getAppContext();

        mWeblabRegistration.registerWeblabs();
        PerformanceLoggerProvider.init(appContext, mDebugabbility);

        ShopKitProvider.getService(EventCenter.class).register(new SSNAPEventTranslator());

        // Set custom font only in the Blenders Pride flavor
        if (mAvailability.getCurrentFlavor().equals("blendersPride")) {
            FontAdjustUtil.setEmberFallbackTypeface();
        }

        // Only debug builds call ReactNativeFlipper, passing the same Availability used for the
        // flavor check.
        if (mDebugabbility.isDebugBuild()) {
            ReactNativeFlipper.initializeFlipper(mAvailability);
        }
    }
}
