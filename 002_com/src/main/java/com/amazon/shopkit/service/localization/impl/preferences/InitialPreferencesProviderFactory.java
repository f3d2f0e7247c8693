/*
 * Assembles a SuggestionFreeInitialPreferencesProvider on demand from injected localization pieces
 * and a metrics recorder. The constructor looks up the LocalizationConfigurationService once. Each
 * create() call then builds a fresh DeviceInformation, wraps it in a DCMMetricsRecorder, and
 * passes both into a new MarketplaceProvider. As a result, the recorder and the marketplace logic
 * of one provider share the same device object.
 */
package com.amazon.shopkit.service.localization.impl.preferences;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localization.preferences.InitialPreferencesProvider;
import com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.impl.metrics.DCMMetricsRecorder;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformation;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The component caches one instance, so every create() call reuses the same preferences, picker
 * parameter and LocaleProvider.
 */
@Singleton
public class InitialPreferencesProviderFactory {
  private final LocalizationConfigurationService localizationConfigurationService;
  private final MShopLocalizationPreferences localizationPreferences;
  private final LocalizationPickerParameter localizationPickerParameter;
  private final DeviceInformationFactory deviceInformationFactory;
  private final LocaleProvider localeProvider;

  @Inject
  InitialPreferencesProviderFactory(
      MShopLocalizationPreferences localizationPreferences,
      LocalizationPickerParameter localizationPickerParameter,
      DeviceInformationFactory deviceInformationFactory,
      LocaleProvider localeProvider) {
    // Resolved through ShopKitProvider once at construction, not on each create() call.
    this.localizationConfigurationService = ShopKitProvider.getService(
        LocalizationConfigurationService.class);
    this.localizationPreferences = localizationPreferences;
    this.localizationPickerParameter = localizationPickerParameter;
    this.deviceInformationFactory = deviceInformationFactory;
    this.localeProvider = localeProvider;
  }

  public InitialPreferencesProvider create() {
    DeviceInformation deviceInformation = deviceInformationFactory.create();

    DCMMetricsRecorder metricsRecorder = new DCMMetricsRecorder(
        AndroidMetricsFactoryImpl.getInstance(
            ShopKitProvider.getService(ContextService.class).getAppContext()),
        deviceInformation);

    MarketplaceProvider marketplaceProvider =
        new MarketplaceProvider(
            localizationPreferences,
            localizationConfigurationService,
            deviceInformation,
            localizationPickerParameter,
            metricsRecorder);

    // The LocaleProvider passed here is shared by all created providers. It uses the
    // DeviceInformation it obtained in its own constructor, not the one built in this call.
    return new SuggestionFreeInitialPreferencesProvider(
       marketplaceProvider,
       localeProvider,
       metricsRecorder
    );
  }
}
