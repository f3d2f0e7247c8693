package com.amazon.mShop.startup.task;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.latency.WeblabCacheForAppStart;
import com.amazon.mShop.startup.sequence.api.StartupSequenceSupplier;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.startup.LocalizationPickerData;

/**
 * This class provides a sequence of startup tasks as well as rules for starting home activity.
 */
public final class DefaultStartupSequenceSupplier implements StartupSequenceSupplier {


  /**
   * True means the cookie task has not been registered yet. Both start paths reset it to true at
   * the end, so each sequence begins from this default.
   */
  private boolean mIsGetCookiesTaskRequired = true;
  private boolean mIsSetCountryTaskRequired;

  @Override
  public void onApplicationContextLoading(final StartupTaskService startupTaskService) {
    // Under treatment "T2", the country check and the early cookie registration are skipped. The
    // flag stays true, so the cookie task is registered later at SPLASH_SCREEN.
    final String isSpeedStatApp = WeblabCacheForAppStart.INSTANCE
        .getWeblabTreatment("MSHOP_ANDROID_STARTUP_ACTIVITY_ONCREATE_582119", "C");
    if (!"T2".equals(isSpeedStatApp)) {
      mIsSetCountryTaskRequired = isCountryPickerTaskRequired();
      if (!mIsSetCountryTaskRequired) {
        // Register GetCookie Task to run at APP_START priority if country list task is not running
        mIsGetCookiesTaskRequired = !startupTaskService.registerStartupTask(new GetCookiesTaskDescriptor(Priority.APP_START, true));
      }
    }
    startupTaskService.registerStartupTask(new RoutingRuleEngineTaskDescriptor(Priority.APP_START));
  }

  @Override
  public void onStartHomeActivity(final StartupTaskService startupTaskService) {
    // The country picker path registers the cookie task with false, while the other paths pass
    // true.
    if (mIsSetCountryTaskRequired) {
      // Conservertively, the cookies from the default countrly set is used here. Otherwise when
	  // API calls happen before app is ready, we will not have cookie to get country set.
	  startupTaskService.registerStartupTask(new GetCookiesTaskDescriptor(Priority.SPLASH_SCREEN, false));
    } else if (mIsGetCookiesTaskRequired) {
      // If the GetCookie task is not registered before, try to register it at this point.
      startupTaskService.registerStartupTask(new GetCookiesTaskDescriptor(Priority.SPLASH_SCREEN, true));
    }

    // Both flags are reset so the next sequence on this supplier starts from the defaults.
    mIsSetCountryTaskRequired = false;
    mIsGetCookiesTaskRequired = true;
  }

  @Override
  public void onPostStartHomeActivity(final StartupTaskService startupTaskService) {
    final Priority splashPriority = Priority.SPLASH_SCREEN;

    // Add partner startup tasks
    startupTaskService.registerStartupTask(new PartnerStartupTaskDescriptor(splashPriority));
    startupTaskService.registerStartupTask(new PartnerRetailSearchStartupTaskDescriptor(splashPriority));

    // Add base gateway task
    startupTaskService.registerStartupTask(GatewayTaskDescriptor.getTaskDescriptor());

    // On this path, Redstone init waits for "app_gateway_activity" as well as
    // "app_cookie_account".
    startupTaskService.registerStartupTask(new RedstoneWeblabInitTaskDescriptor(splashPriority, new String[]{
                "app_cookie_account", "app_gateway_activity"}));

    // Register Prime Upsell
    startupTaskService.registerStartupTask(new PrimeUpsellTaskDescriptor(splashPriority));

    // The device, metrics and SSO welcome tasks are registered last on both start paths.
    configPostRunningTasks(startupTaskService);
  }

  @Override
  public void onStartFromSavedState(final StartupTaskService startupTaskService) {
    configPartnerTasks(startupTaskService);

    // The cookie task is registered only if the APP_START registration did not succeed.
    if (mIsGetCookiesTaskRequired) {
      startupTaskService.registerStartupTask(new GetCookiesTaskDescriptor(Priority.SPLASH_SCREEN, true));
    }
    // Since there will be no change on preferences, use previous marketplaces list to launch leaf
    // marketplace HomeActivity here
    startupTaskService.registerStartupTask(GatewayTaskDescriptor.getTaskDescriptorForSavedStatus());

    configPostRunningTasks(startupTaskService);

    mIsGetCookiesTaskRequired = true;
  }

  private boolean isCountryPickerTaskRequired() {
    return ShopKitProvider.getService(LocalizationPickerData.class).isLocalizationPickerTaskAdded();
  }

  private void configPostRunningTasks(final StartupTaskService startupTaskService) {
    final Priority splashPriority = Priority.SPLASH_SCREEN;
    startupTaskService.registerStartupTask(new RegisterDeviceTaskDescriptor(splashPriority));
    // The metrics task waits on the "app_notification_settings" that this task satisfies.
    startupTaskService.registerStartupTask(new NotificationSettingsMigrationTaskDescriptor(splashPriority));
    startupTaskService.registerStartupTask(new PostProcessorMetricsTaskDescriptor(splashPriority));
    startupTaskService.registerStartupTask(new SSOWelcomeTaskDescriptor(splashPriority));
  }

  private void configPartnerTasks(final StartupTaskService startupTaskService) {
    final Priority splashPriority = Priority.SPLASH_SCREEN;
    startupTaskService.registerStartupTask(new PartnerStartupTaskDescriptor(splashPriority));
    startupTaskService.registerStartupTask(new PartnerRetailSearchStartupTaskDescriptor(splashPriority));
    // Only "app_cookie_account" is awaited here. The saved-state gateway requires
    // "app_restone_weblab" before it emits "app_gateway_activity", so also waiting on that tag
    // would leave both tasks blocked.
    startupTaskService.registerStartupTask(new RedstoneWeblabInitTaskDescriptor(splashPriority, new String[]{"app_cookie_account"}));
  }
}
