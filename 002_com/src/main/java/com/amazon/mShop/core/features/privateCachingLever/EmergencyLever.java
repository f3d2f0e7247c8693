package com.amazon.mShop.core.features.privateCachingLever;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.core.features.wrappers.CacheInvalidationMetricsHelper;
import com.amazon.mShop.core.features.wrappers.CookieBridgeWrapper;
import com.amazon.mShop.core.features.wrappers.MetricsHelper;
import com.amazon.mShop.core.features.wrappers.MinervaMetricName;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * Emergency lever class to help clear application's cache on-fly.
 * This lever would be activated based on a cookie that's set from server.
 * The cache is cleared at most once per CLEAR_CACHE_TTL minutes.
 */
@Keep
public class EmergencyLever extends NoOpPageLoadListener {

    // Time to live for clear cache operation executed. This would ensure that there is no loop
    // where web view continuously clears the application cache.
    private static final long CLEAR_CACHE_TTL = 60L;

    protected static final String COOKIE_KEY = "x-amz-cache";
    private static final String METRIC_GROUP_NAME = "TorriFenPrivateCachingLever";

    /**
     * This runs on every page load, so the TTL check is the only limit on how often the cache is
     * cleared.
     */
    @Override
    public void onPageLoaded(@Nonnull PageLoadEvent pageLoadEvent) {
        final Context context =
                ShopKitProvider.getService(ContextService.class).getAppContext();
        // Only the WebView lever operation is supported.
        validateAndExecuteLever(CacheBustType.WEB, context);
    }

    /**
     * Validate the conditions for lever activation and operation that clears the cache.
     *
     * @param type Cache bust type, please refer to {@link CacheBustType}
     * @param context Application context for wrapper API's
     */
    private void validateAndExecuteLever(final CacheBustType type, final Context context) {
        final Map<String, String> cookieMap = getCookieBridgeWrapper().getCookie(COOKIE_KEY, context);
        if (leverCookieExists(type, cookieMap)) {
            // Clear application cache for current lever type.
            final EmergencyLeverStorage emergencyLeverStorage = getEmergencyLeverStorage(context);
            if (requireClearCache(type, emergencyLeverStorage)) {
                final WebView webView = getWebView(context);
                webView.clearCache(true);
                webView.destroy();
                // The time is stored only after a clear, per lever type. This stops later page
                // loads within the TTL from clearing again while the cookie stays set.
                emergencyLeverStorage.setClearCacheEventTime(type, System.currentTimeMillis());
                logCacheClearedMetric(MinervaMetricName.WEB_VIEW_CACHE_CLEARED);
            }
        }
    }

    /**
     * Validate if the cache is stale and it requires removal.
     *
     * @param type Cache bust type, please refer to {@link CacheBustType}
     * @param emergencyLeverStorage Storage instance that holds the state of the lever.
     *
     * @return true if lever requires cache eviction, false otherwise.
     */
    private boolean requireClearCache(final CacheBustType type,
    final EmergencyLeverStorage emergencyLeverStorage) {
        final long timeSinceLastCacheCleared =
                emergencyLeverStorage.getClearCacheEventTime(type);
        final long currentTime = System.currentTimeMillis();
        // Whole minutes are truncated and the check is strictly greater, so at least 61 full
        // minutes must pass. For example, 60 min 59 s gives 60, which is not greater than 60, so
        // the cache is not cleared. If the clock moves back, the difference is negative and
        // nothing is cleared until it catches up.
        return TimeUnit.MILLISECONDS.toMinutes(currentTime - timeSinceLastCacheCleared) > CLEAR_CACHE_TTL;
    }

    /**
     * Validation if the lever cookie is set for the cache bust type.
     *
     * @param type Cache bust type, please refer to {@link CacheBustType}
     * @param cookieMap Map of cookies from CookieBridge.
     *
     * @return true if {@link EmergencyLever#COOKIE_KEY} exists and
     * if the value has prefix of {@link CacheBustType#getCacheBustAction()}
     */
    private boolean leverCookieExists(final CacheBustType type,
    @Nullable final Map<String, String> cookieMap) {
        String cookieValue = "";
        if (cookieMap != null && !cookieMap.isEmpty()) {
            cookieValue = cookieMap.get(COOKIE_KEY);
        }

        // This is a prefix match, so a value with extra text after the action still triggers. A
        // missing key gives null, which isNotBlank rejects.
        if (StringUtils.isNotBlank(cookieValue) && cookieValue.startsWith(type.getCacheBustAction())) {
            return true;
        }
        return false;
    }

    /**
     * Log a counter metric to denote when a lever has activated.
     *
     * @param event MinervaMetricName to identify the kind of metric to log
     */
    private void logCacheClearedMetric(MinervaMetricName event) {
        getMetricsHelper().logCounter(event);
    }

    // Factories for collaborators
    CookieBridgeWrapper getCookieBridgeWrapper() {
        return new CookieBridgeWrapper();
    }

    /**
     * A new WebView is built on each call. The WebView cache is per application, so clearCache on
     * this throwaway instance affects every WebView in the app.
     */
    WebView getWebView(Context context) {
        return new WebView(context);
    }

    CacheInvalidationMetricsHelper getMetricsHelper() {
        return new CacheInvalidationMetricsHelper(new MetricsHelper(METRIC_GROUP_NAME));
    }

    EmergencyLeverStorage getEmergencyLeverStorage(final Context context) {
        return new EmergencyLeverStorage(context);
    }
}
