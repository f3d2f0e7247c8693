/*
 * Decides whether a deep link or an intercepted link can be handled, and resolves a URI's feature
 * name, by delegating each query to the injected feature manager. The constructor fills the
 * injected fields, so every query depends on that injection having succeeded.
 */
package com.amazon.mobile.ssnap.linking;

import android.app.Application;
import android.net.Uri;

import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.LinkManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;

import javax.inject.Inject;

/**
 * A class that manages and provides functions to handle deep links.
 */
public class LinkManagerImpl implements LinkManager {

    private static final String TAG = LinkManagerImpl.class.getSimpleName();

    @Inject
    Application mApplication;
    @Inject
    MShopFeatureManager mMShopFeatureManager;
    @Inject
    LaunchManager mLaunchManager;

    public LinkManagerImpl() {
        // This must run before any override is called, because mMShopFeatureManager stays null
        // until injection.
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public boolean canHandleDeepLink(Uri uri) {
        // A URI counts as handled exactly when a feature profile matches it; a null result means
        // no feature claims the link.
        return mMShopFeatureManager.getFeatureProfileForUri(uri) != null;
    }

    @Override
    public boolean canHandleInterceptedLink(Uri uri) {
        // This uses the same rule as deep links, so any URI accepted by one check is accepted by
        // the other.
        return mMShopFeatureManager.getFeatureProfileForUri(uri) != null;
    }

    @Override
    public String getFeatureNameFromUri(Uri uri) {
        return mMShopFeatureManager.getFeatureNameFromUri(uri);
    }


}
