package com.amazon.mShop.storemodes.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.mShop.rendering.NoOpUiGenerator;
import com.amazon.mShop.storemodes.StoreModesActivity;
import com.amazon.mShop.storemodes.config.StoreModesConfigManager;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.mShop.storemodes.metrics.StoreModesMetricsLogger;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

/**
 * Opens and closes store modes. A store opens in a navigation group of its own, "storeModes_" and
 * the store's name, whose "HOME" stack starts at a {@link NoOpUiGenerator} with the store's page
 * above it, shown by a {@link StoreModesActivity}; going back past that page closes the store. The
 * store's screen closes first, and its group goes once the screen is gone, so the screen below
 * shows the navigation that was current before the store opened; a page for which the customer
 * left the store then opens there.
 */
public final class StoreModesController {

    public static final String NAVIGATION_GROUP_PREFIX = "storeModes_";

    public static final String HOME_STACK = "HOME";

    private static final String TAG = "StoreModesController";

    private static final StoreModesController INSTANCE = new StoreModesController();

    private String mNavigationGroupName;

    private WeakReference<StoreModesActivity> mStoreModesActivity = new WeakReference<>(null);

    /** The closed store, whose group goes once its screen, if any, is gone. */
    private String mClosingGroupName;

    private String mEgressUrl;

    private WeakReference<StoreModesActivity> mClosingActivity = new WeakReference<>(null);

    private StoreModesController() {
    }

    public static StoreModesController getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the store at {@code url} (at the store's front page when the URL is no web page, such
     * as "appx://fresh") in its own navigation group and screen.
     */
    public synchronized void openStoreModesNavigationGroup(final StoreConfig storeConfig, final String url,
            final Context context) {
        StoreModesConfigManager.getInstance().setCurrentStoreConfig(storeConfig);
        mNavigationGroupName = NAVIGATION_GROUP_PREFIX + storeConfig.getValue("storeName");
        final String pageUrl = url.startsWith("http") ? url : (String) storeConfig.getValue("storeFrontPageUrl");
        final NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        final NavigationOrigin origin = new NavigationOrigin(getClass());
        final NavigationStackInfo stack = new NavigationStackInfo(mNavigationGroupName, HOME_STACK);
        final Map<String, Navigable> stacks = Collections.<String, Navigable>singletonMap(HOME_STACK, new NoOpUiGenerator());
        navigationService.createNavigationGroup(mNavigationGroupName, stacks, HOME_STACK, origin, null);
        navigationService.switchLocation(stack, origin, null);
        navigationService.push(new MShopWebFragmentGenerator(NavigationParameters.get(pageUrl)), stack, origin, null);

        final Intent intent = new Intent(context, StoreModesActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        StoreModesMetricsLogger.logMetrics(storeConfig, "in");
    }

    /**
     * Closes the open store, if one is open: its screen finishes, then its navigation group goes.
     *
     * @param animated whether the store's screen leaves with the platform's closing transition;
     * without, it leaves at once
     * @param source who closes the store, for the log
     * @param egressReason why the customer leaves the store, logged as the store's ref marker
     */
    public void closeStoreModesNavigationGroup(final StoreConfig storeConfig, final boolean animated,
            final String source, final String egressReason) {
        closeStoreModesNavigationGroup(storeConfig, animated, source, egressReason, null);
    }

    /**
     * Closes the open store, as {@link #closeStoreModesNavigationGroup(StoreConfig, boolean, String, String)}
     * does, and then opens {@code egressUrl}, the page for which the customer left the store, in the
     * navigation below it; none when null.
     */
    public synchronized void closeStoreModesNavigationGroup(final StoreConfig storeConfig, final boolean animated,
            final String source, final String egressReason, final String egressUrl) {
        if (mNavigationGroupName == null) {
            return;
        }
        Log.i(TAG, "Store " + mNavigationGroupName + " closed by " + source);
        StoreModesMetricsLogger.logMetrics(storeConfig, egressReason);
        StoreModesConfigManager.getInstance().setCurrentStoreConfig(null);
        mClosingGroupName = mNavigationGroupName;
        mNavigationGroupName = null;
        mEgressUrl = egressUrl;
        final StoreModesActivity activity = mStoreModesActivity.get();
        mStoreModesActivity = new WeakReference<>(null);
        if (activity != null && !activity.isFinishing()) {
            mClosingActivity = new WeakReference<>(activity);
            activity.superFinish();
            if (!animated) {
                activity.overridePendingTransition(0, 0);
            }
        } else {
            onStoreClosed();
        }
    }

    /** The closed store's screen is gone: its navigation group goes, and the egress page opens. */
    private synchronized void onStoreClosed() {
        final NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        if (mClosingGroupName != null) {
            navigationService.removeNavigationGroup(mClosingGroupName, null);
        }
        if (mEgressUrl != null) {
            navigationService.push(new MShopWebFragmentGenerator(NavigationParameters.get(mEgressUrl)),
                    NavigationStackInfo.CURRENT, new NavigationOrigin(getClass()), null);
        }
        mClosingGroupName = null;
        mEgressUrl = null;
        mClosingActivity = new WeakReference<>(null);
    }

    /**
     * Follows the store's screen: the controller closes the screen it was given, and the store's
     * navigation group goes when that screen finishes, however it was closed.
     */
    @Keep
    public static class StoreModesActivityLifeCycleListener extends NoOpActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
            if (activity instanceof StoreModesActivity) {
                synchronized (INSTANCE) {
                    INSTANCE.mStoreModesActivity = new WeakReference<>((StoreModesActivity) activity);
                }
            }
        }

        @Override
        public void onActivityDestroyed(final Activity activity) {
            if (!(activity instanceof StoreModesActivity) || !activity.isFinishing()) {
                return;
            }
            synchronized (INSTANCE) {
                if (INSTANCE.mClosingActivity.get() == activity) {
                    INSTANCE.onStoreClosed();
                } else if (INSTANCE.mStoreModesActivity.get() == activity) {
                    // The store's screen finished by itself: the store closes with it.
                    INSTANCE.closeStoreModesNavigationGroup(StoreModesConfigManager.getInstance().getCurrentStoreConfig(),
                            false, getClass().getSimpleName(), "egressReasonTrackingTypeByScreenFinished");
                }
            }
        }
    }
}
