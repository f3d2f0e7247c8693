package com.amazon.vsearch.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.web.MShopWebViewNotification;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.modes.results.reactnative.ReactNativeResponseHelper;
import com.amazon.vsearch.modes.results.reactnative.SsnapUpdateListener;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hosts the style results, a React Native feature shown through SSNAP: builds its fragment from
 * the feature, launch point and launch options of a style search answer, tells the feature when
 * its drawer expands or collapses and when the first wish list save is asked for, and keeps the
 * cart count that the style results' cart button shows.
 */
public class StyleSnapHelper implements MShopWebViewNotification.WebCartSubscriber {

    static final String EVENT_DRAWER_EXPANDED = "styleSnapDrawerExpanded";
    static final String EVENT_DRAWER_COLLAPSED = "styleSnapDrawerCollapsed";
    static final String EVENT_INITIAL_SAVE_WISH_LIST = "styleSnapInitialSaveWishList";

    private static int sCurrentQuantity;

    private final List<SsnapUpdateListener> mListeners = new CopyOnWriteArrayList<SsnapUpdateListener>();

    public StyleSnapHelper(Context context) {
        MShopWebViewNotification.addWebCartSubscriber(this);
    }

    /**
     * The cart count last reported since a helper was made.
     */
    public static int getsCurrentQuantity() {
        return sCurrentQuantity;
    }

    @Override
    public void onCartCountChanged(int cartCount) {
        sCurrentQuantity = cartCount;
    }

    /**
     * @return the style results fragment, or null while SSNAP is unavailable.
     */
    public Fragment getStyleSnapFragment(ReactNativeResponseHelper helper) {
        SsnapService ssnapService = getSsnapService();
        if (ssnapService == null || helper == null) {
            return null;
        }
        Bundle launchOptions = helper.createBundleFromJsonString();
        return ssnapService.getLaunchManager().fragmentForFeature(helper.getFeatureName(),
                helper.getLaunchPoint(), launchOptions);
    }

    public void registerListener(SsnapUpdateListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(SsnapUpdateListener listener) {
        mListeners.remove(listener);
    }

    public void drawerExpanded() {
        dispatch(EVENT_DRAWER_EXPANDED);
    }

    public void drawerCollapsed() {
        dispatch(EVENT_DRAWER_COLLAPSED);
    }

    public void initialSaveWishList() {
        dispatch(EVENT_INITIAL_SAVE_WISH_LIST);
    }

    public void onDestroy() {
        MShopWebViewNotification.removeWebCartSubscriber(this);
        mListeners.clear();
    }

    private void dispatch(final String eventName) {
        SsnapService ssnapService = getSsnapService();
        if (ssnapService == null) {
            return;
        }
        ssnapService.getDispatcher().dispatchEvent(new Dispatcher.Event() {
            @Override
            public String getName() {
                return eventName;
            }

            @Override
            public JSONObject getData() {
                return new JSONObject();
            }
        });
    }

    private static SsnapService getSsnapService() {
        SsnapService ssnapService = ShopKitProvider.getService(SsnapService.class);
        return ssnapService != null && ssnapService.isAvailable() ? ssnapService : null;
    }
}
