package com.amazon.mShop.core.features.cacheinvalidation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.core.features.privateCachingLever.CacheBustType;
import com.amazon.mShop.core.features.privateCachingLever.EmergencyLeverStorage;
import com.amazon.platform.service.ShopKitProvider;

import javax.annotation.Nonnull;

public class CacheInvalidationRecoveryHandler {

  /**
   * Returns if the current app run is in safe mode.
   */
  public boolean isAppInSafeMode() {
    // getServiceOrNull avoids calling getService when no ApplicationInformation is registered. In
    // that case this returns false.
    return ShopKitProvider.getServiceOrNull(ApplicationInformation.class) != null
        && ShopKitProvider.getService(ApplicationInformation.class).isSafeMode();
  }

  /**
   * If the app is in safe mode, clear the registry and the web view cache.
   */
  public void handleSafeModeRecoveryIfNeeded(@Nonnull final WebResourceCacheRegistry registry) {
    if (isAppInSafeMode()) {
      clearRegistry(registry);
      clearWebViewCache();
    }
  }

  /**
   * Clears the CacheRegistry.
   */
  private void clearRegistry(@Nonnull final WebResourceCacheRegistry registry) {
    registry.clearRegistry();
  }

  /**
   * Clears the web view cache on the main thread and records the time of the clear event.
   */
  private void clearWebViewCache() {
    final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    try {
      // The WebView is created and cleared later on the main thread. The catch covers only the
      // post call, not the clear itself.
      mainHandler.post(() -> getWebView(context).clearCache(true));
    } catch (final Exception ignored) {
    } finally {
      // Runs even if posting failed, and records the time of the request, before the clear
      // actually runs.
      getEmergencyLeverStorage(context).setClearCacheEventTime(CacheBustType.WEB, System.currentTimeMillis());
    }
  }

  /**
   * get a web view instance.
   */
  @Nonnull
  protected WebView getWebView(@Nonnull final Context context) {
    // Overridable, so a subclass can supply its own WebView.
    return new WebView(context);
  }

  /**
   * get a emergency lever storage instance.
   */
  @Nonnull
  protected EmergencyLeverStorage getEmergencyLeverStorage(@Nonnull final Context context) {
    return new EmergencyLeverStorage(context);
  }
}
