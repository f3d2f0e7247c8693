/*
 * Keeps a first-in, first-out queue of fully built web views so a caller can take one that is
 * ready instead of building it when needed. Each entry bundles the web view with its web view
 * client, its chrome client and the interface object that links them. warm builds an entry and
 * appends it, getAndRemove takes the oldest entry or builds a fresh one when the queue is empty,
 * and clear destroys every queued view. These three methods check that they run on the main
 * thread, which is what keeps the unsynchronized LinkedList single-threaded.
 */
package com.amazon.mShop.mash.jumpstart;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.amazon.mShop.mash.ThreadUtils;
import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.scope.web.WebViewClientDependency;
import com.amazon.mShop.web.MShopWebChromeClient;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

/**
 * A pool of prewarmed webviews.
 */
public class WebViewPool {
    static final String TAG = WebViewPool.class.getSimpleName();
    /**
     * Entries are added at the tail by warm and taken from the head by getAndRemove; nothing here
     * limits the size, so any cap has to be enforced by the caller.
     */
    private final Queue<MShopWebViewData> pool = new LinkedList<>();
    private final Dependencies dependencies;

    /**
     * Creates a webview pool.
     * @param dependencies must not be null
     */
    public WebViewPool(Dependencies dependencies) {
        // Guava's checkArgument throws IllegalArgumentException here, so a pool never exists
        // without dependencies.
        checkArgument(dependencies != null, "Dependencies must not be null");
        this.dependencies = dependencies;
    }

    /**
     * Initializes a new webview and puts it into the pool.
     * @param activity must not be null
     */
    public void warm(@NonNull Activity activity) {
        checkArgument(activity != null, "activity must not be null");
        // checkState throws IllegalStateException off the main thread, before any web view is
        // built or the queue is touched.
        checkState(ThreadUtils.isMainThread(), "warm must be called on the main thread");
        // The timing covers building and enqueueing one entry and is used only in the debug log
        // below.
        long start = SystemClock.elapsedRealtime();
        MShopWebViewData webViewData = createWebViewData(activity, dependencies);
        pool.add(webViewData);
        long ms = SystemClock.elapsedRealtime() - start;
        // The size is read after the add, so warming an empty pool logs size=1.
        Log.d(TAG, String.format(Locale.US, "Warming a webview in pool (size=%d) for %s (%d ms)",
                pool.size(), activity, ms));
    }

    /**
     * Removes all the webviews in the pool and destroys them.
     */
    public void clear() {
        checkState(ThreadUtils.isMainThread(), "clear must be called on the main thread");
        for (final MShopWebViewData prewarmedWebViewData : pool) {
            // Each web view is destroyed before the queue is emptied, so no destroyed view is left
            // queued where getAndRemove could hand it out.
            prewarmedWebViewData.getWebView().destroy();
        }
        pool.clear();
    }

    /**
     * Removes a webview from the pool and returns the MShopWebViewData object, which contains the
     * view and several components.
     * @return non-null webview data
     */
    public MShopWebViewData getAndRemove(Activity activity) {
        checkState(ThreadUtils.isMainThread(), "getAndRemove must be called on the main thread");
        MShopWebViewData webViewData;
        // On an empty pool the entry is built on demand, which is why this method never returns
        // null; the miss is counted so pool hit rates can be measured.
        if (pool.isEmpty()) {
            Log.d(TAG, "Webview pool is empty, creating new webview for " + activity);
            webViewData = createWebViewData(activity, dependencies);
            JumpStartMetricUtils.logCounterMetric("webview-not-present-in-pool");
            // The second counter is recorded only when this flag is on, in addition to the
            // string-keyed counter above.
            if (JumpStartMetricUtils.shouldMigrateToMinerva()) {
                JumpStartMetricUtils.getInstance().logCounter(
                        JumpStartMetric.webview_not_present_in_pool.getName(), JumpStartMetric.webview_not_present_in_pool.getSchemaId());
            }
        } else {
            // remove() would throw on an empty queue, but the isEmpty branch above rules that out.
            webViewData = pool.remove();
            Log.d(TAG, String.format("Consuming a webview from the pool (size=%d) for %s",
                    pool.size(), activity));
            JumpStartMetricUtils.logCounterMetric("webview-present-in-pool");
            if (JumpStartMetricUtils.shouldMigrateToMinerva()) {
                JumpStartMetricUtils.getInstance().logCounter(
                        JumpStartMetric.webview_present_in_pool.getName(), JumpStartMetric.webview_present_in_pool.getSchemaId());
            }
        }
        return webViewData;
    }

    public int size() {
        return pool.size();
    }

    /**
     * Builds a {@link MShopWebViewData} object, which is a webview and several components.
     *
     * @param context must be an Activity context
     * @param dependencies must not be null
     * @return webview data - not null
     */
    @NonNull
    public static MShopWebViewData createWebViewData(@NonNull Context context, @NonNull Dependencies dependencies) {
        checkArgument(context != null, "context must not be null");
        checkArgument(dependencies != null, "dependencies must not be null");
        // The context must resolve to an Activity, because the interface object below is built
        // from it.
        Activity activity = JumpstartMutableContext.getActivity(context);
        checkArgument(activity != null, "context must be an Activity context");
        // The state handler is created first and given the web view only after the view exists,
        // because the view needs the interface and the interface needs the handler.
        FragmentStateHandlerImpl fragmentStateHandler = new FragmentStateHandlerImpl();
        MASHCordovaInterfaceImpl cordovaInterface = new MASHCordovaInterfaceImpl(activity, fragmentStateHandler);
        MShopWebView webView = MShopWebView.newInstance(context, cordovaInterface, dependencies);
        fragmentStateHandler.setWebView(webView);

        MShopWebViewClient webViewClient = new MShopWebViewClient(cordovaInterface, webView, dependencies);
        MShopMASHService mShopMASHService = ShopKitProvider.getService(MShopMASHService.class);
        // The navigation delegate is installed before the client is attached to the web view.
        webViewClient.setNavigationDelegate(mShopMASHService.getRoutingNavigationDelegate());
        webView.setWebViewClient(webViewClient);

        MShopWebChromeClient webChromeClient =
                new MShopWebChromeClient(cordovaInterface, webView);
        webView.setWebChromeClient(webChromeClient);

        return new MShopWebViewData(webView, webChromeClient, webViewClient, cordovaInterface);
    }

    /**
     * Joins the two dependency interfaces so that one object can be passed to both the web view
     * and the web view client constructors.
     */
    public interface Dependencies extends MShopWebView.Dependencies, WebViewClientDependency {
    }

}
