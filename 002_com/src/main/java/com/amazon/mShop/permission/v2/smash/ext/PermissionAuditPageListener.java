/*
 * Runs a JavaScript string, fetched once through the scriptLoader, in each loaded page's view, and
 * logs how long that took. The constructor injects both fields, so they are set before
 * onPageLoaded runs.
 */
package com.amazon.mShop.permission.v2.smash.ext;

import com.amazon.mShop.permission.di.MShopPermissionComponentProvider;
import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;

import javax.inject.Inject;

public class PermissionAuditPageListener extends NoOpPageLoadListener {

    @Inject
    PermissionAuditScriptLoader scriptLoader;

    @Inject
    EventLogger eventLogger;

    private String overridingScript;

    public PermissionAuditPageListener() {
        MShopPermissionComponentProvider.getComponent().inject(this);
    }

    @Override
    public void onPageLoaded(final PageLoadEvent event) {
        final long startTime = System.currentTimeMillis();
        // A null result is not cached, so the loader is asked again on every load until it returns
        // a script.
        if (overridingScript == null)
            overridingScript = scriptLoader.getPermissionAuditScript();
        // Only strings with the javascript: scheme are loaded; anything else is kept but never
        // run, and no time is logged.
        if (overridingScript != null && overridingScript.startsWith("javascript:")) {
            event.getView().loadUrl(overridingScript);
            eventLogger.recordTime("mShopPermission:Audit:OverridingLatency", startTime);
        }
    }

}
