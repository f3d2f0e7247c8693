/*
 * Decides when per-activity web view pools are filled, emptied and discarded, reacting to activity
 * lifecycle callbacks, page load events, user account changes and marketplace switches. Pools live
 * in the static activityToPoolMap and are topped up to at most one web view each. Handing a web
 * view out records the activity in pendingWarmMap, and the pool is refilled only when the next
 * page matching the last started URL finishes loading. shouldWarmPoolOnNextPageLoad forces a warm
 * on that next load after a main or store-mode activity is created, after sign-out and after a
 * marketplace switch. WebViewPoolPrewarmer warms the current activity's pool once the app is ready
 * for user interaction.
 */
package com.amazon.mShop.mash.jumpstart;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.assetscache.api.AssetsCacheHolder;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.mash.ThreadUtils;
import com.amazon.mShop.mash.api.MShopMASHJumpStartService;
import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.voice.api.VoiceAssistantService;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.extension.web.PageLoadListener;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;
import com.amazon.shopkit.service.localization.listener.MarketplaceChangeListener;
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class WebViewPoolManager extends NoOpActivityLifecycleCallbacks implements
        PageLoadListener, UserListener, MarketplaceChangeListener
{
    private final static String TAG = WebViewPoolManager.class.getSimpleName();
    /**
     * Keyed by Activity instance; an entry is removed when its activity is destroyed or when the
     * pools are refreshed or cleared.
     */
    static final Map<Activity, WebViewPool> activityToPoolMap = new ConcurrentHashMap<>();
    /**
     * Activities whose pool was drained and that are waiting for a page load before a refill;
     * onPageLoaded only checks for presence here and then calls warmPool.
     */
    static final Map<Activity, WebViewPool> pendingWarmMap = new ConcurrentHashMap<>();
    /**
     * With a cap of one, warmPool warms only when the pool is empty: size 0 gets one new web view,
     * size 1 is left as it is.
     */
    private static final int MAX_POOL_SIZE = 1;
    /**
     * A one-shot flag; onPageLoaded consumes it with compareAndSet, so only one page load acts on
     * each set.
     */
    static final AtomicBoolean shouldWarmPoolOnNextPageLoad = new AtomicBoolean();
    /**
     * The URL from the last onPageStarted; a loaded event counts only if its URL matches, and the
     * field is then reset to null so a repeated loaded event for that URL does nothing.
     */
    static String pageUrl;

    /**
     * Prepares a {@link WebViewPool} for the supplied Activity on the main thread, warming a new
     * webview when the pool holds fewer than the maximum number of webviews.
     *
     * @param activity warms a webview pool for this activity
     */
    public static void warmPool(@NonNull Activity activity) {
        // The map lookup and the warm run as a posted main-thread task, because WebViewPool.warm
        // rejects any other thread.
        ThreadUtils.runOnMainThread(() -> {
            WebViewPool pool = activityToPoolMap.get(activity);
            if (pool == null) {
                pool = new WebViewPool(new ShopkitDependencies());
                activityToPoolMap.put(activity, pool);
            }
            if (pool.size() < MAX_POOL_SIZE) {
                pool.warm(activity);
            }
        });
    }

    /**
     * Returns an {@link MShopWebViewData} object from the {@link WebViewPool} associated with
     * the supplied {@link Context}. If the context is not an activity, a new
     * {@link MShopWebViewData} object is built (which requires instantiating expensive objects)
     * and returned.
     *
     * @param context the context of a webview
     * @return a webview data object
     */
    @NonNull
    public static MShopWebViewData getMShopWebViewData(@NonNull Context context) {
        checkArgument(context != null, "context must not be null");
        checkState(ThreadUtils.isMainThread(), "getMShopWebViewData must be called on the main thread");
        // A non-Activity context never uses a pool and records no metric; it always gets a freshly
        // built entry.
        if (!(context instanceof Activity)) {
            return WebViewPool.createWebViewData(context, new ShopkitDependencies());
        }
        Activity activity = (Activity) context;
        WebViewPool pool = activityToPoolMap.get(activity);
        MShopWebViewData webViewData;
        // No pool exists for this activity yet, so the entry is built directly and only the
        // string-keyed miss counter is recorded.
        if (pool == null) {
            Log.d(TAG, "Webview pool is empty. Creating a new webview for " + activity);
            webViewData = WebViewPool.createWebViewData(activity, new ShopkitDependencies());
            JumpStartMetricUtils.logCounterMetric("webview-not-present-in-pool");
        } else {
            webViewData = pool.getAndRemove(activity);
            // Taking the only web view empties the pool; marking it pending lets the next matching
            // page load refill it. For example, size 1 becomes 0 after the take, and onPageLoaded
            // then calls warmPool, bringing it back to 1.
            pendingWarmMap.put(activity, pool);
        }
        return webViewData;
    }

    /**
     * Clears the pool and marks it to be re-warmed again when the webpage has finished loading.
     */
    static void refreshPools() {
        for (Map.Entry<Activity, WebViewPool> entry : activityToPoolMap.entrySet()) {
            final Activity activity = entry.getKey();
            final WebViewPool pool = entry.getValue();
            // The clear is posted rather than run inline, so the old web views may be destroyed
            // after this method has returned.
            ThreadUtils.runOnMainThread(pool::clear);
            // Only the activity key matters for the refill: because activityToPoolMap is emptied
            // below, warmPool will build a new pool rather than reuse this one.
            pendingWarmMap.put(activity, pool);
        }
        activityToPoolMap.clear();
    }

    /**
     * Clears all the webviews in the pool and removes all the pools.
     */
    static void clearPools() {
        for (WebViewPool pool : activityToPoolMap.values()) {
            ThreadUtils.runOnMainThread(pool::clear);
        }
        activityToPoolMap.clear();
        // Unlike refreshPools, pending entries are dropped too, so nothing refills until
        // shouldWarmPoolOnNextPageLoad is set again.
        pendingWarmMap.clear();
    }

    boolean isMainActivity(Activity activity) {
        // The match is on the simple class name only, so any activity class named MainActivity
        // qualifies, whatever its package.
        return "MainActivity".equals(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isMainActivity(activity) || ShopKitProvider.getService(StoreModesService.class).isStoreModesContext(activity)) {
            // Warming waits for the first matching page load instead of happening here.
            shouldWarmPoolOnNextPageLoad.set(true);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        WebViewPool pool = activityToPoolMap.remove(activity);
        if (pool != null) {
            Log.d(TAG, "Removing pool for destroyed activity " + activity);
            // Called directly without posting, since activity lifecycle callbacks are delivered on
            // the main thread.
            pool.clear();
        }
        // Drops the pending entry as well, so a later page load cannot warm a pool for a destroyed
        // activity.
        pendingWarmMap.remove(activity);
    }

    @Override
    public void onPageStarted(PageLoadEvent event) {
        pageUrl = event.getUrl();
    }

    @Override
    public void onPageLoaded(PageLoadEvent event) {
        if (pageUrl == null || !pageUrl.equals(event.getUrl())) {
            return;
        }
        pageUrl = null;

        Context context = event.getContext();
        // Resolved from the event's context, which may wrap the activity rather than be the
        // activity itself.
        Activity activity = JumpstartMutableContext.getActivity(context);

        // When the flag was set, this load warms the pool whether or not the context is itself an
        // Activity.
        if (shouldWarmPoolOnNextPageLoad.compareAndSet(true, false)) {
            Log.d(TAG, "Webpage finished loading, warming webview pool for " + activity);
            warmPool(activity);
            // The pending entry is removed right away, although the warm itself is posted and runs
            // later.
            pendingWarmMap.remove(activity);
        } else if (context instanceof Activity) {
            WebViewPool pool = pendingWarmMap.get(activity);
            if (pool != null) {
                Log.d(TAG, "Webpage finished loading, replenishing webview pool for " + activity);
                warmPool(activity);
                pendingWarmMap.remove(activity);
            }
        }
    }

    /**
     * The remaining page events do not affect the pools.
     */
    @Override
    public void onPageReload(PageLoadEvent event) {
    }

    @Override
    public void onPageError(PageLoadEvent event) {
    }

    @Override
    public void onJSRPainted(PageLoadEvent event) {
    }

    @Override
    public void onJavascriptReady(PageLoadEvent event) {
    }

    @Override
    public void userUpdated(User user) {
        Log.d(TAG, "Refreshing webview pools due to user updated...");
        // Refresh keeps the pending marks, so each pool that had been created is rebuilt on its
        // activity's next page load.
        refreshPools();
    }

    @Override
    public void userSignedIn(User user) {
        Log.d(TAG, "Refreshing webview pools due to user sign in...");
        refreshPools();
    }

    @Override
    public void userSignedOut() {
        Log.d(TAG, "Clearing webview pools due to user sign out...");
        // Sign-out discards the pools and the pending marks, and the flag below then allows a
        // fresh warm.
        clearPools();

        // Lets the webview pool warm up again on the next page load
        shouldWarmPoolOnNextPageLoad.set(true);
    }

    @Override
    public void onMarketplaceSwitching(final Marketplace outgoingMarketplace,
                                       final Locale outgoingLocale,
                                       final Marketplace incomingMarketplace,
                                       final Locale incomingLocale, final Intent launchIntent) {
        Log.d(TAG, "Clearing webview pools due to marketplace change...");
        // The pools are discarded while the switch is happening, and onMarketplaceSwitched then
        // sets the flag so the next page load warms again.
        clearPools();
    }

    @Override
    public void onMarketplaceSwitched(final Marketplace outgoingMarketplace,
                                      final Locale outgoingLocale,
                                      final Marketplace incomingMarketplace,
                                      final Locale incomingLocale, final Intent launchIntent) {
        // Lets the webview pool warm up again on the next page load
        shouldWarmPoolOnNextPageLoad.set(true);

    }
    @Keep
    public static class WebViewPoolPrewarmer extends AppStartupListener {
        private static final String TAG = WebViewPoolPrewarmer.class.getSimpleName();

        private static Activity getCurrentActivity() {
            return ShopKitProvider.getService(ContextService.class).getCurrentActivity();
        }

        @Override
        public void onReadyForUserInteraction() {
            // The activity comes from the context service at startup; if it is null, nothing is
            // warmed and only an error is logged.
            Activity activity = getCurrentActivity();
            if (activity != null) {
                Log.d(TAG, "App Start - Warming webview pool for activity " + activity);
                warmPool(activity);
            } else {
                Log.e(TAG, "Failed to warm webview pool because current activity was null");
            }
        }
    }
    /**
     * Each getter looks its service up from the provider on every call, and nothing is cached in
     * this class.
     */
    private static class ShopkitDependencies implements WebViewPool.Dependencies
    {
        @NonNull
        @Override
        public AssetsCacheHolder assetsCacheHolder() {
            return ShopKitProvider.getService(AssetsCacheHolder.class);
        }

        @NonNull
        @Override
        public LocaleMismatchHandler localeMismatchHandler() {
            return ShopKitProvider.getService(LocaleMismatchHandler.class);
        }

        @NonNull
        @Override
        public MShopMASHJumpStartService mashJumpStartService() {
            return ShopKitProvider.getService(MShopMASHJumpStartService.class);
        }

        @NonNull
        @Override
        public MShopMASHService mashService() {
            return ShopKitProvider.getService(MShopMASHService.class);
        }

        @NonNull
        @Override
        public StartupLatencyLogger startupLatencyLogger() {
            return ShopKitProvider.getService(StartupLatencyLogger.class);
        }

        @NonNull
        @Override
        public VoiceAssistantService voiceAssistantService() {
            return ShopKitProvider.getService(VoiceAssistantService.class);
        }
    }
}
