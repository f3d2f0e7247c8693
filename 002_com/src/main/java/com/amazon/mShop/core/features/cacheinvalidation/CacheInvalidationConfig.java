package com.amazon.mShop.core.features.cacheinvalidation;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.mShop.core.features.observing.PollingObserver;
import com.amazon.mShop.core.features.wrappers.MetricName;
import com.amazon.mShop.core.features.wrappers.MetricsHelper;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.platform.service.ShopKitProvider;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Single shared holder of the cache invalidation runtime config. It also supplies the polling
 * period to PollingObserver through PollingObserver.Configuration.
 */
final class CacheInvalidationConfig extends DynamicConfiguration
    implements PollingObserver.Configuration {
  /** Tag for log messages. */
  private static final String TAG = CacheInvalidationConfig.class.getSimpleName();

  private static final String CACHE_INVALIDATION_PROD_CONFIG_NAME =
      "com.amazon.mshop.core.cacheinvalidation";
  private static final String CACHE_INVALIDATION_BETA_CONFIG_NAME =
      "com.amazon.mshop.core.cacheinvalidation.beta";
  /**
   * Polling intervals below this are replaced by the 60 second default when a config is loaded.
   * For example, 10 becomes 60, while 30 is kept.
   */
  private static final long MIN_SUPPORTED_DELAY_SECONDS = 30L;
  private static final long DEFAULT_POLLING_INTERVAL_SECONDS = 60L;
  private static final long DEFAULT_REFRESH_STATE_DELAY_SECONDS = 5L;
  private static final long DEFAULT_RATE_LIMITING_DELAY_SECONDS = 3L;
  private static final int DEFAULT_REGISTRY_MAX_SIZE = 1000;
  private static final boolean DEFAULT_ACIS_ENABLED = false;
  private static final long DEFAULT_TTL_SECONDS = 900L;
  private static final boolean DEFAULT_CLIENT_ONLY = false;

  /** Object used for synchronization when updating configuration. */
  private final Object lock = new Object();
  /** Cache Invalidation Configuration. */
  private volatile InvalidationConfig config = new InvalidationConfig();
  /** Metrics Helper of Cache Invalidation Feature. */
  private MetricsHelper metricsHelper = null;
  /**
   * Instance of Cache Invalidation Config. This class should only have a single instance to avoid
   * multiple configs for Cache Invalidation.
   */
  private static CacheInvalidationConfig instance = null;
  /** This flag helps with knowing Cache Invalidation Config Initiated or Not */
  private boolean cacheInvalidationConfigInitiated = false;

  private CacheInvalidationConfig() {}

  /**
   * This method creates a single instance of the Cache Invalidation Config Class
   *
   * @return Instance of the Cache Invalidation config
   */
  public static synchronized CacheInvalidationConfig getInstance() {
    // Synchronized, so concurrent first calls still create only one instance.
    if (instance == null) {
      instance = new CacheInvalidationConfig();
    }
    return instance;
  }

  MetricsHelper getMetricsHelper() {
    if (metricsHelper == null) {
      // Metrics Helper is created lazily on first use
      metricsHelper = new MetricsHelper(CacheInvalidationImpl.CI_METRIC_GROUP);
    }
    return metricsHelper;
  }

  /**
   * This method initiates the cache invalidation config if certain conditions fulfilled
   *
   * @param isAppInSafeMode flag shows if application is currently in safe mode or not
   */
  public void initiateCacheInvalidationConfig(boolean isAppInSafeMode) {
    // we should prevent multiple initialisation of Cache Invalidation Config
    if (!cacheInvalidationConfigInitiated && !isAppInSafeMode) {
      // The initiated flag is set only by checkConfigParameters after a load. In safe mode nothing
      // is loaded, so the built-in defaults stay in effect and a later call may still load.
      loadCacheInvalidationConfig();
    }
  }

  /**
   * This method loads the cache invalidation config even if it has already been initiated
   *
   * @param isAppInSafeMode flag shows if application is currently in safe mode or not
   */
  public void forceConfigInitialization(boolean isAppInSafeMode) {
    // Ignores the initiated flag, so every call outside safe mode reads the runtime config again.
    if (!isAppInSafeMode) {
      loadCacheInvalidationConfig();
    }
  }

  /**
   * This method extracts the cache invalidation config from the Run Time Config and falls back to
   * the default config if it cannot be read.
   */
  private void loadCacheInvalidationConfig() {
    // Lock lets the config to be changed only once at a time
    synchronized (lock) {
      // Starts from the defaults, so a missing or unparsable config leaves a complete default
      // config in place rather than keeping the previous one.
      InvalidationConfig configToUpdate = new InvalidationConfig();
      try {
        final RuntimeConfigService rcs = ShopKitProvider.getService(RuntimeConfigService.class);

        final String json =
            rcs.getConfig(
                selectAppSpecificConfig(
                    CACHE_INVALIDATION_PROD_CONFIG_NAME, CACHE_INVALIDATION_BETA_CONFIG_NAME));
        final ObjectMapper mapper = new ObjectMapper();

        // Unknown JSON properties are ignored on all config classes. Fields absent from the JSON
        // keep their initial values.
        configToUpdate = mapper.readValue(json, InvalidationConfig.class);
      } catch (RuntimeConfigNotFoundException e) {
        recordError(MetricName.CONFIG_NOT_FOUND, e);
      } catch (IOException e) {
        recordError(MetricName.INVALID_JSON, e);
      } finally {
        // fill default values if necessary, then put default or actual config into the field
        applyDefaultValues(configToUpdate);
        config = configToUpdate;
      }
      // mark the config as initiated
      checkConfigParameters();
    }
  }

  /** This method marks the Cache Invalidation config as initiated after a load */
  private void checkConfigParameters() {
    // it means that Cache Invalidation Config has been initiated and we don't need to trigger it
    // again
    cacheInvalidationConfigInitiated = true;
  }

  /** This method checks the config parameters values and sets default values before publishing */
  private static void applyDefaultValues(final InvalidationConfig configToCheck) {
    // Runs on every loaded config before it is published, so the public getters never see an
    // interval under 30 seconds or a negative delay.
    if (configToCheck.pollingIntervalSeconds < MIN_SUPPORTED_DELAY_SECONDS) {
      configToCheck.pollingIntervalSeconds = DEFAULT_POLLING_INTERVAL_SECONDS;
    }
    // Only negative values are reset; zero is kept and means no delay.
    if (configToCheck.postInterception.refreshStateDelaySeconds < 0) {
      configToCheck.postInterception.refreshStateDelaySeconds = DEFAULT_REFRESH_STATE_DELAY_SECONDS;
    }
    if (configToCheck.postInterception.rateControlDelaySeconds < 0) {
      configToCheck.postInterception.rateControlDelaySeconds = DEFAULT_RATE_LIMITING_DELAY_SECONDS;
    }
  }

  private void recordError(final MetricName metricName, final Exception e) {
    getMetricsHelper().logCounter(metricName);
    Log.d(TAG, e.getMessage());
  }

  public int getRegistryMaxSize() {
    return config.registryMaxSize;
  }

  public long getRefreshStateDelaySeconds() {
    return config.postInterception.refreshStateDelaySeconds;
  }

  /**
   * elapsed is in milliseconds and the delay is in seconds. With the default 3 seconds, this
   * returns true only when elapsed exceeds 3000 ms.
   */
  public boolean hasRefreshTimeElapsed(long elapsed) {
    return elapsed > config.postInterception.rateControlDelaySeconds * 1000L;
  }

  public boolean isServerSideInvalidationEnabled() {
    return config.acisEnabled;
  }

  public boolean isPathDenied(String path) {
    return matchPath(path, config.postInterception.denylist);
  }

  public boolean isPathAllowed(String path) {
    return matchPath(path, config.postInterception.allowlist);
  }

  public boolean shouldIntercept(String path) {
    return getOnboardedExperienceConfig(path) != null;
  }

  /**
   * Returns the first experience, in config order, whose pattern is found anywhere in the path
   * (not a full match) and that is enabled. A null or empty path gives null.
   */
  public OnboardedExperienceConfig getOnboardedExperienceConfig(String path) {
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    // Entries without a pattern never match.
    for (OnboardedExperienceConfig config : config.onboardedExperiences) {
      if (config.pattern != null
          && config.pattern.matcher(path).find()
          && isOnboardedExperienceEnabled(config)) {
        return config;
      }
    }
    return null;
  }

  private boolean isOnboardedExperienceEnabled(OnboardedExperienceConfig experienceConfig) {
    // either server side invalidation is enabled or the experience is client only
    return isServerSideInvalidationEnabled() || experienceConfig.clientOnly;
  }

  /**
   * A null or empty path matches nothing. Patterns use find, so a match on part of the path
   * counts.
   */
  private static boolean matchPath(final String path, final List<Pattern> patterns) {
    if (TextUtils.isEmpty(path)) {
      return false;
    }

    for (Pattern pattern : patterns) {
      if (pattern.matcher(path).find()) {
        return true;
      }
    }

    return false;
  }

  /**
   * PollingObserver uses this as its period. After a load it is at least 30.
   */
  @Override
  public long getPollingPeriodSeconds() {
    return config.pollingIntervalSeconds;
  }

  // Classes for config parameters
  @JsonIgnoreProperties(ignoreUnknown = true)
  static class InvalidationConfig {
    /**
     * Defaults to no experiences, so nothing is intercepted when the config is missing.
     */
    public final List<OnboardedExperienceConfig> onboardedExperiences =
        Collections.emptyList();

    public final PostInterceptionConfig postInterception = new PostInterceptionConfig();

    public long pollingIntervalSeconds = DEFAULT_POLLING_INTERVAL_SECONDS;

    public int registryMaxSize = DEFAULT_REGISTRY_MAX_SIZE;

    public boolean acisEnabled = DEFAULT_ACIS_ENABLED;

    InvalidationConfig() {}
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  static class OnboardedExperienceConfig {
    public final Pattern pattern = null;

    /**
     * Defaults to 900, which is 15 minutes if the value is in seconds, as the constant name says.
     */
    public long ttl = DEFAULT_TTL_SECONDS;

    public boolean clientOnly = DEFAULT_CLIENT_ONLY;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  static class PostInterceptionConfig {
    public final List<Pattern> denylist = Collections.emptyList();

    public final List<Pattern> allowlist = Collections.emptyList();

    public long rateControlDelaySeconds = DEFAULT_RATE_LIMITING_DELAY_SECONDS;

    public long refreshStateDelaySeconds = DEFAULT_REFRESH_STATE_DELAY_SECONDS;

    PostInterceptionConfig() {}
  }

  // This class lets the config to be initiated when the app is ready for user interaction
  @Keep
  public static final class AppStartHandler extends AppStartupListener {
    @Override
    public void onReadyForUserInteraction() {
      // Safe mode is checked at startup; in safe mode the config is not loaded.
      getInstance().initiateCacheInvalidationConfig(new CacheInvalidationRecoveryHandler().isAppInSafeMode());
    }
  }
}
