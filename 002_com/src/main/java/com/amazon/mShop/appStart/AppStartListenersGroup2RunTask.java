/*
 * Looks up the app start listener initializer in the extension registry. It then calls
 * onAppStarting, with the context's Application, on each listener listed for thread two, in list
 * order. Under treatment T2 or T3 of the crash experiment, the listener whose runtime class is
 * PLORegistrar is passed over, because the orchestrator runs the thread-three listeners itself
 * under those treatments.
 */
package com.amazon.mShop.appStart;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.AppStartListenerInitializer;
import com.amazon.platform.service.ShopKitProvider;

import java.util.List;

/**
 * The task that runs all {@link AppStartListener}s that are declared to run on thread two.
 * Under the T2 and T3 treatments of MSHOP_ANDROID_APPSTARTUP_CRASH_630145, PLORegistrar is skipped here.
 */
public class AppStartListenersGroup2RunTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "AppStartListenersGroup2.Run";
    }

    @Override
    protected boolean isLatencyTracked() {
        return false;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // The cast assumes the registry returns an AppStartListenerInitializer for this name. Any
        // other type throws ClassCastException before any listener runs.
        AppStartListenerInitializer initializer =
                (AppStartListenerInitializer)RegistryFactory.getRegistry().getExtensionPointInitializer(
                                                                            "com.amazon.shopkit2.AppStartListenerInitializerImpl");

        //GET thread two component
        List<AppStartListener> components = initializer.getListenersForRunningOnThreadTwo();

        //RUN all of them
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // The treatment is looked up once before the loop, so every listener is judged against the
        // same value.
        String appStartupCrashTreatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger(
                "MSHOP_ANDROID_APPSTARTUP_CRASH_630145", "C");
        for(AppStartListener component:components){
            if("T2".equals(appStartupCrashTreatment) || "T3".equals(appStartupCrashTreatment)) {
                // The match is on the exact runtime class name, so a subclass or a renamed class
                // would still be called.
                if(component.getClass().getName()
                        .equals("com.amazon.mShop.core.features.applicationinformation.PLORegistrar")) {
                    continue;
                }
            }
            component.onAppStarting(context.getApplication());
        }
    }
}
