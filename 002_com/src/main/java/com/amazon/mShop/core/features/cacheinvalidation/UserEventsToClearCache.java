package com.amazon.mShop.core.features.cacheinvalidation;

import androidx.annotation.Keep;

import com.amazon.core.services.cacheinvalidation.CacheInvalidation;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.platform.service.ShopKitProvider;

/**
 * A sign-in or sign-out changes whose pages the web views show, so the tags of the web resources that the
 * registry kept for the customer before are all dropped: each page gets a new tag, which bypasses the web
 * view's cache, at its next request.
 */
@Keep
public class UserEventsToClearCache implements UserListener {

    @Override
    public void userSignedIn(final User user) {
        clearCache();
    }

    @Override
    public void userSignedOut() {
        clearCache();
    }

    @Override
    public void userUpdated(final User user) {
    }

    private static void clearCache() {
        // As the app start handler, this assumes that the registered service is also the internal one.
        ((InternalCacheInvalidation) ShopKitProvider.getService(CacheInvalidation.class)).clearCacheRegistry();
    }
}
