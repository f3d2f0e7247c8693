/*
 * Runs every app start listener that the registry's initializer lists for thread three, calling
 * onAppStarting with the context's Application on each, in list order. The AmazonApplication
 * orchestrator starts it with run and a no-op exception handler, and only under treatments T2 and
 * T3.
 */
package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.AppStartListenerInitializer;

import java.util.List;

/**
 * Runs all {@link AppStartListener}s that are declared to run on thread three.
 */
public class PLORegistrarAppStartListenerTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "PLORegistrarAppStartListenerTask.Run";
    }

    @Override
    protected boolean isLatencyTracked() {
        return false;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        AppStartListenerInitializer initializer =
                (AppStartListenerInitializer)RegistryFactory.getRegistry().getExtensionPointInitializer(
                                                                    "com.amazon.shopkit2.AppStartListenerInitializerImpl");

        //GET thread three component
        List<AppStartListener> components = initializer.getListenersForRunningOnThreadThree();

        //RUN all of them
        for(AppStartListener component:components){
            // An empty list makes the task do nothing. An exception from one listener stops the
            // loop, so later listeners in the list are not called.
            component.onAppStarting(context.getApplication());
        }
    }
}
