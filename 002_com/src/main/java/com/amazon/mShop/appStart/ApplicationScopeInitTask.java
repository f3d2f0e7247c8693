/*
 * Creates one ApplicationScope at startup and hands it to the Application if it can accept one. It
 * also wraps the scope in a RetailScope stored in RetailScopeHolder, and times the work as a
 * latency event.
 */
package com.amazon.mShop.appStart;

import android.app.Application;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.scope.ApplicationScope;
import com.amazon.mShop.scope.ApplicationScopeSetter;
import com.amazon.mShop.scope.RetailScope;
import com.amazon.mShop.scope.app.RetailScopeHolder;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;

public class ApplicationScopeInitTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "ApplicationScope.Initialization";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // Uses the StartupLatencyLogger singleton from the startup.latency package and its start_2
        // method, not the ShopKitProvider service used by the AmazonApplication tasks.
        EventLogger.Event contextEvent = StartupLatencyLogger.getInstance().start_2("MShopApplication.applicationScopeInitialization");
        ApplicationScope applicationScope = new ApplicationScope();
        Application application = context.getApplication();
        // An Application that does not implement ApplicationScopeSetter does not receive the
        // scope, but the RetailScope below is set in both cases.
        if(application instanceof ApplicationScopeSetter) {
            ((ApplicationScopeSetter) application).setApplicationScope(applicationScope);
        }
        RetailScopeHolder.setRetailScope(new RetailScope(applicationScope));
        contextEvent.end();
    }
}
