/*
 * Implements SecureDeepLinkHandler.Dependencies for one caller activity. Router, store modes,
 * weblab, DCM and Minerva services are forwarded from the injected Dependencies.
 * BrowserLaunchHandler and InstantBounceBackUtils are instead constructed anew on every call, with
 * the browser handler bound to the caller activity.
 */
package com.amazon.mShop.httpUrlDeepLink.scope;

import android.app.Activity;

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.httpUrlDeepLink.BrowserLaunchHandler;
import com.amazon.mShop.httpUrlDeepLink.InstantBounceBackUtils;
import com.amazon.mShop.httpUrlDeepLink.SecureDeepLinkHandler;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.scope.Scope;
import com.amazon.mShop.storemodes.service.StoreModesService;

import java.util.Collections;

/**
 * Scope container for deeplink, hosts and instantiate different utils / dependencies for deep linking.
 */
public class DeepLinkScope extends Scope implements SecureDeepLinkHandler.Dependencies {

    /** Dependencies required in a DeepLinkScope container **/
    public interface Dependencies {
        Router getRouter();
        StoreModesService getStoreModesService();
        WeblabService getWeblabService();
        DcmMetricsProvider dcmMetricsProvider();
        MinervaWrapperService minervaWrapperService();
    }

    // activity will be the caller activity
    private final Activity activity;
    private final Dependencies dependencies;

    public DeepLinkScope(final Activity activity, final Dependencies dependencies) {
        this.activity = activity;
        this.dependencies = dependencies;
    }

    @Override
    public BrowserLaunchHandler browserLaunchHandler() {
        // Each call creates a new handler bound to the stored activity. handleDeepLink uses it
        // only on the bounce-back path.
        return new BrowserLaunchHandler(activity);
    }

    // built with an empty map
    @Override
    public InstantBounceBackUtils instantBounceBackUtils() {
        // A new instance is built on every call with an empty, immutable map. The marketplace
        // mismatch check in handleDeepLink runs against this instance.
        return new InstantBounceBackUtils(Collections.emptyMap());
    }

    @Override
    public Router router() {
        return dependencies.getRouter();
    }

    @Override
    public StoreModesService storeModesService() {
        return dependencies.getStoreModesService();
    }

    @Override
    public WeblabService weblabService() {
        return dependencies.getWeblabService();
    }

    @Override
    public DcmMetricsProvider dcmMetricsProvider() {
        return dependencies.dcmMetricsProvider();
    }

    @Override
    public MinervaWrapperService minervaWrapperService() {
        return dependencies.minervaWrapperService();
    }
}
