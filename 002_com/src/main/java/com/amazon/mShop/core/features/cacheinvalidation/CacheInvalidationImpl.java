package com.amazon.mShop.core.features.cacheinvalidation;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.core.services.cacheinvalidation.CacheInvalidation;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.core.features.cacheinvalidation.service.ResourceVersionsRequest;
import com.amazon.mShop.core.features.observing.PollingObserver;
import com.amazon.mShop.core.features.wrappers.CacheInvalidationMetricsHelper;
import com.amazon.mShop.core.features.wrappers.CookieBridgeWrapper;
import com.amazon.mShop.core.features.wrappers.MetricsHelper;
import com.amazon.mShop.core.features.wrappers.MinervaMetricName;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.platform.service.ShopKitProvider;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Tags onboarded URLs with a version tag from the registry, polls for server-side versions, and
 * forwards client-side invalidation events.
 */
@Keep
public final class CacheInvalidationImpl
    implements CacheInvalidation, InternalCacheInvalidation {
  static final String URL_PARAMETER_TAG = "ci_tag";
  public static final String CI_METRIC_GROUP = "CacheInvalidation";
  private static final String TAG = CacheInvalidationImpl.class.getSimpleName();
  private final WebResourceCacheRegistry webResourceCacheRegistry;
  private final CacheInvalidationConfig config;
  private final CacheInvalidationRecoveryHandler cacheInvalidationRecoveryHandler;
  private final PollingObserver pollingObserver;
  private final Executor executorService;
  private final CacheInvalidationMetricsHelper metricsHelper;
  private final ClientSideInvalidation clientSideInvalidation;
  /**
   * Zero makes the first rate check see the whole time since the epoch, so the first refresh is
   * never rate limited.
   */
  private long lastRefreshTimestamp = 0L;

  /**
   * Safe-mode recovery runs here, so the registry and WebView cache are cleared before this
   * instance serves any call.
   */
  CacheInvalidationImpl(Dependencies dependencies) {
    webResourceCacheRegistry = dependencies.webResourceCacheRegistry;
    config = dependencies.config;
    cacheInvalidationRecoveryHandler = dependencies.cacheInvalidationRecoveryHandler;
    pollingObserver = dependencies.pollingObserver;
    executorService = dependencies.executorService;
    metricsHelper = dependencies.metricsHelper;
    clientSideInvalidation = dependencies.clientSideInvalidation;
    cacheInvalidationRecoveryHandler.handleSafeModeRecoveryIfNeeded(webResourceCacheRegistry);
  }

  public CacheInvalidationImpl() {
    this(new Dependencies());
  }

  /**
   * If needed, refresh CI registry based on provided intercepted {@link Uri} notification from the
   * network layer. <br>
   * This method is called when network need to refresh the Cache Invalidation registry.
   *
   * @param requestUri contains the intercepted {@link Uri}; nothing happens if it is null.
   */
  public void refreshState(final Uri requestUri) {
    // it prevents any call to be executed if server side invalidation is disabled or not
    if (!config.isServerSideInvalidationEnabled() || requestUri == null) {
      // Nothing is queued when server-side invalidation is off or the URI is null.
      return;
    }
    // Pass the value of request URI to run internal worker
    executorService.execute(() -> refreshStateSync(requestUri));
  }

  /**
   * This method refreshes the Cache Invalidation registry based on provided intercepted {@link Uri}
   * notification from the network layer. <br>
   * In addition to checks done from {@code #refreshState(Uri)}, it also performs regular call and
   * is not an asynchronous call.
   *
   * @param requestUri contains the intercepted URI, it cannot be null.
   */
  private void refreshStateSync(final Uri requestUri) {
    // With the default single-thread executor these calls run one at a time, in submission order.
    // That keeps lastRefreshTimestamp updates sequential.
    final String path = requestUri.getPath();
    // Request path is in Allowed or Denied list or not
    final boolean isAllowed = config.isPathAllowed(path);
    final boolean isDenied = config.isPathDenied(path);
    // it prevents refreshing the Cache Invalidation registry if the path is denied
    if (isDenied) {
      return;
    }
    // Time elapsed since the last refresh
    final long controlDelay = System.currentTimeMillis() - lastRefreshTimestamp;
    final boolean hasRefreshTimeElapsed = config.hasRefreshTimeElapsed(controlDelay);
    // Allowlisted paths skip the rate limit. Other paths trigger at most one refresh per
    // rateControlDelaySeconds; with the default, that means more than 3000 ms apart.
    if (isAllowed || hasRefreshTimeElapsed) {
      // Schedules a poll after refreshStateDelaySeconds, which is 5 by default, rather than
      // polling at once.
      pollingObserver.observeAfter(
          config.getRefreshStateDelaySeconds(), cacheInvalidationRecoveryHandler.isAppInSafeMode());
      // updates the Last Refresh time
      lastRefreshTimestamp = System.currentTimeMillis();
    }
  }

  /**
   * This method checks if the retrieved request URI needs to be added to the Cache Invalidation
   * registry or not
   *
   * @param uri {@link Uri}
   * @return boolean flag indicating whether the uri is permitted to be manipulated or not
   */
  @Override
  public boolean shouldManipulateUri(Uri uri) {
    // It needs to check safe mode and config if there is a need to add URL to registry or not
    return !cacheInvalidationRecoveryHandler.isAppInSafeMode()
        && config.shouldIntercept(uri.getPath());
  }

  /**
   * This method returns a tagged {@link Uri}. If the path belongs to an onboarded experience and a
   * web resource id is found for it, a tag will be added to the {@link Uri}. Otherwise, the
   * {@link Uri} is returned unchanged.
   *
   * @param uri {@link Uri}, it cannot be null.
   * @return tagged {@link Uri}
   */
  @Override
  public Uri manipulateUri(final Uri uri) {
    // uri must not be null.
    final String path = uri.getPath();
    // Get the Onboarded Experience info based on the path
    final CacheInvalidationConfig.OnboardedExperienceConfig exp =
        config.getOnboardedExperienceConfig(path);
    // no onboarded experience, nothing to tag
    if (exp == null) {
      return uri;
    }
    // Retrieve Web Resource Id for the URI
    final String webResourceId = webResourceCacheRegistry.getWebResourceId(uri);
    // Checking the existence of Web Resource Id
    if (TextUtils.isEmpty(webResourceId)) {
      return uri;
    }
    // Returning the actual version of the Web Resource ID
    final String appendTag = webResourceCacheRegistry.getTag(webResourceId, exp);
    // Create URL with tagged uri
    Uri taggedUri = uri.buildUpon().appendQueryParameter(URL_PARAMETER_TAG, appendTag).build();
    // logging Tag_Appended metric
    metricsHelper.logCounter(MinervaMetricName.TAG_APPENDED_TO_URL);
    // The tag value comes from the registry for this resource and experience.
    return taggedUri;
  }

  /**
   * Initializes Manager Feature when App Starts
   */
  @Override
  public void initiateObserver() {
    // Initiate Cache Invalidation Configuration
    config.initiateCacheInvalidationConfig(cacheInvalidationRecoveryHandler.isAppInSafeMode());
    // Clear cache registry which might have resources from the previous session
    webResourceCacheRegistry.clearInvalidResources();
    // Initiate Polling Observer
    if (config.isServerSideInvalidationEnabled()) {
      // Checked after the config load above. Until a config is loaded, acisEnabled has its default
      // of false and polling never starts.
      pollingObserver.observe(
          new ResponseCallback(webResourceCacheRegistry, metricsHelper),
          cacheInvalidationRecoveryHandler.isAppInSafeMode(),
          this::getParamsForResourceVersions);
    }
  }

  @Override
  @Keep
  public void forceInitialization() {
    // Reloads the config first. The load call inside initiateObserver is then skipped by the
    // initiated flag (outside safe mode), while the registry cleanup and polling still run.
    config.forceConfigInitialization(cacheInvalidationRecoveryHandler.isAppInSafeMode());
    initiateObserver();
  }

  /**
   * This method returns the params which will be sent to the GRV request.
   *
   * @return String in the form of a JSON object that is built from the server side invalidation
   *     web resource ids in the registry, or null if there are none.
   */
  String getParamsForResourceVersions() {
    // Returns null both when the registry holds no server-side ids and when serialization fails.
    try {
      final List<String> webResourceIds =
          webResourceCacheRegistry.getServerSideInvalidationWebResourceIds();
      if (webResourceIds.isEmpty()) {
        return null;
      }
      ResourceVersionsRequest request = new ResourceVersionsRequest(webResourceIds);
      return new ObjectMapper().writeValueAsString(request);
    } catch (JsonProcessingException jsonProcessingException) {
      Log.d(TAG, "Converting ResourceVersionsRequest Error: " + jsonProcessingException.getMessage());
      metricsHelper.logCounter(MinervaMetricName.GRV_DATA_PROCESSING_ERROR);
    }
    return null;
  }

  @Override
  public void clearCacheRegistry() {
    webResourceCacheRegistry.clearRegistry();
  }

  @Override
  public void clearClientCache(String eventId) {
    clientSideInvalidation.clearClientCache(eventId);
  }

  @Keep
  public static final class AppStartHandler extends AppStartupListener {
    @Override
    public void onReadyForUserInteraction() {
      // Assumes the registered CacheInvalidation service also implements
      // InternalCacheInvalidation; otherwise the cast throws ClassCastException.
      final CacheInvalidation cacheInvalidation = ShopKitProvider.getService(CacheInvalidation.class);
      ((InternalCacheInvalidation) cacheInvalidation).initiateObserver();
    }
  }

  // Dependencies wrapper for testing
  static class Dependencies {
    /**
     * Field initializers run in textual order, so metricsHelper must stay before the registry and
     * config must stay before pollingObserver.
     */
    CacheInvalidationMetricsHelper metricsHelper = new CacheInvalidationMetricsHelper(
            new MetricsHelper(CacheInvalidationImpl.CI_METRIC_GROUP));
    WebResourceCacheRegistry webResourceCacheRegistry = new WebResourceCacheRegistry(ShopKitProvider.getService
        (ContextService.class).getAppContext(), new CookieBridgeWrapper(), metricsHelper);
    CacheInvalidationRecoveryHandler cacheInvalidationRecoveryHandler =
        new CacheInvalidationRecoveryHandler();
    /**
     * The same config instance that CacheInvalidationConfig.AppStartHandler initiates.
     */
    CacheInvalidationConfig config = CacheInvalidationConfig.getInstance();
    PollingObserver pollingObserver = new PollingObserver(config);
    Executor executorService = Executors.newSingleThreadExecutor();
    ClientSideInvalidation clientSideInvalidation = new ClientSideInvalidation();
  }
}
