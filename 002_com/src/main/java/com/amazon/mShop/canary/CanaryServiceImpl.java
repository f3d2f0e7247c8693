package com.amazon.mShop.canary;

import android.content.Context;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.canary.api.CanaryPage;
import com.amazon.mShop.canary.api.CanaryService;
import com.amazon.mShop.canary.config.CanaryConfig;
import com.amazon.mShop.canary.config.ConfigProvider;
import com.amazon.mShop.canary.metrics.CanaryMetricsReporter;
import com.amazon.mShop.canary.store.CanaryStore;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * MShop's implementation of {@link CanaryService}
 * to run a CanaryRequest on respective CanaryExecutor
 */
public class CanaryServiceImpl implements CanaryService {

  private static final String TAG = CanaryServiceImpl.class.getSimpleName();
  private final boolean mIsDebugEnabled;
  private final CanaryScheduler mCanaryScheduler;
  private final ConfigProvider mConfigProvider;
  private final ExecutorService mExecutorService;

  /**
   * Constructs CanaryServiceImpl
   */
  public CanaryServiceImpl() {
    // Executors are discovered from the "com.amazon.mShop.canary.api.executor" extension point.
    this(ShopKitProvider.getService(ContextService.class).getAppContext(),
        RedstoneWeblabController.getInstance(),
        RegistryFactory.getRegistry().getConfigurationElementsFor(
            "com.amazon.mShop.canary.api.executor"),
        ShopKitProvider.getService(RuntimeConfigService.class),
        new CanaryMetricsReporter());
  }

  /**
   * Constructs {@link CanaryService} with a single thread executor
   * and root CanaryScheduler and ConfigProvider instances for scheduling and config fetching.
   * Canaries are scheduled on a single thread so they do not run concurrently.
   *
   * @param context - Application context from the Context Service
   * @param weblabController - To manage central isolated weblab triggers
   * @param configurationElements - The platform to executor mapping holding the instances of the
   *    CanaryExecutor implementations
   */
  CanaryServiceImpl(Context context,
                    RedstoneWeblabController weblabController,
                    ConfigurationElement[] configurationElements,
                    RuntimeConfigService runtimeConfigService,
                    CanaryMetricsReporter canaryMetricsReporter) {
    // A single thread means scheduler state such as the last execution time and the executor map
    // is only touched by one thread, one canary at a time.
    this(new CanaryScheduler(configurationElements, weblabController, new CanaryStore(context),
        canaryMetricsReporter), new ConfigProvider(runtimeConfigService, weblabController),
        Executors.newSingleThreadExecutor(), DebugSettings.DEBUG_ENABLED);
  }

  /**
   * Constructs {@link CanaryService} with scheduler which executes Canary and
   * a config provider which fetches the canary configuration.
   * @param scheduler - To decide when and which CanaryExecutor instance
   *    should trigger execution of a given CanaryRequest
   * @param configProvider - Canary config fetcher
   * @param executorService - The executor service on which canary page load is scheduled
   */
  CanaryServiceImpl(CanaryScheduler scheduler, ConfigProvider configProvider,
                    ExecutorService executorService, boolean isDebugEnabled) {
    mCanaryScheduler = scheduler;
    mConfigProvider = configProvider;
    mExecutorService = executorService;
    mIsDebugEnabled = isDebugEnabled;
  }

  @Override
  public void launchCanary(final CanaryPage canaryPage) {
    // Checked on the caller's thread, so a null page fails immediately instead of inside the
    // queued task.
    Preconditions.checkArgument(canaryPage != null, "Canary page can not be null");

    mExecutorService.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // Config is fetched on the worker thread for every launch, so each run sees the current
          // config.
          CanaryConfig config = mConfigProvider.getCanaryConfig();
          mCanaryScheduler.run(canaryPage, config);
        } catch (Throwable e) {
          DebugUtil.Log.e(TAG, "Failed to run Canary " + e.getMessage());
          if (mIsDebugEnabled) {
            throw new RuntimeException(e);
          }
        }
      }
    });
  }

}
