package com.amazon.shopkit.service.marketplaceresources.impl;

import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.shopkit.service.marketplaceresources.impl.metrics.LOPRDataRequestStartupTask;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module to be used by other modules to access the MarketplaceResources service.
 * Contains the ShopKit specific dagger setup code.
 */
@dagger.Module
public class MarketplaceResourcesShopKitModule implements ShopKitModule {

  private static MarketplaceResourcesSubcomponent sSubcomponent;

  @Provides @Singleton public ShopKitServiceProvider<MarketplaceResources>
  providesMarketplaceResources() {
    return new ShopKitServiceProviderBase<MarketplaceResources>(MarketplaceResources.class,
        new MarketplaceResourcesImpl());
  }

  /** The LOPR data request task's id, which it also satisfies. */
  static final String LOPR_DATA_REQUEST_TASK_ID = "LOPRDataRequestStartupTask";

  @Override public void initialize(ModuleContext context) {
    sSubcomponent = (MarketplaceResourcesSubcomponent) context.getSubcomponent();
    registerStartupTasks(sSubcomponent.getStartupTaskService());
  }

  /**
   * Registers the LOPR data request task once the start reaches BACKGROUND. The task is built when
   * it runs, on the start's thread: building it injects this module's own service, which would
   * initialize the module again while it is being initialized.
   */
  private static void registerStartupTasks(final StartupTaskService startupTaskService) {
    startupTaskService.addApplicationLifecycleCallback(StartupTaskService.Priority.BACKGROUND,
        service -> service.registerStartupTask(
            new StartupTaskDescriptor.Builder((resolver, contextHolder) ->
                new LOPRDataRequestStartupTask(sSubcomponent).apply(resolver, contextHolder))
                .withId(LOPR_DATA_REQUEST_TASK_ID)
                .withPriority(StartupTaskService.Priority.BACKGROUND)
                .requires("app_gateway_activity")
                .satisfies(LOPR_DATA_REQUEST_TASK_ID)
                .create()));
  }

  /**
   * Throws instead of returning null when initialize has not run.
   */
  public static MarketplaceResourcesSubcomponent getSubcomponent() {
    if (sSubcomponent == null) {
      throw new IllegalStateException("This module has not been initialized yet!");
    }

    return sSubcomponent;
  }
}
