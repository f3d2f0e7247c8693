package com.amazon.appunique.splashscreen.plugins;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.referrer.MShopLOPReferralHandler;

public class SplashScreenPageLoadListener extends NoOpPageLoadListener {
    // backing Live Data that we can use either .set on, or .post on
    // used by onPageLoaded() and the resetHomeLoadedState() func
    private static final MutableLiveData<Boolean> mutableHasLoadedHome = new MutableLiveData<>(false);

    // the live data that clients can observe
    public static final LiveData<Boolean> HAS_LOADED_HOME = mutableHasLoadedHome;

    @Override
    public void onPageLoaded(final PageLoadEvent event) {
        try {
            if ("Gateway".equals(PageTypeHelper.getPageType(event.getUrl()))) {
                // setValue must run on the main thread; a call from another thread throws and is
                // logged below.
                final boolean firstLoad = !Boolean.TRUE.equals(mutableHasLoadedHome.getValue());
                mutableHasLoadedHome.setValue(true);
                // The home's first load since the app came to the front: the customer experience has
                // loaded, which the install referral's language campaign waits for.
                if (firstLoad) {
                    ShopKitProvider.getService(MShopLOPReferralHandler.class).listenCXLoad();
                }
            }
        } catch (Throwable ignored) {
            ShopKitProvider.getService(AppXLogMetrics.class).logRefMarker("auni_pageload_threw");
        }
    }

    static void resetHomeLoadedState() {
        // postValue works from any thread but applies later on the main thread, overriding a true
        // set meanwhile.
        mutableHasLoadedHome.postValue(false);
    }
}
