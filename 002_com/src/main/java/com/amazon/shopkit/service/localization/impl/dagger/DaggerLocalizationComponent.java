/*
 * Builds and wires the localization object graph. It accepts eight kinds of objects through its
 * inject methods and fills the dependencies of seven of them. The private constructor runs
 * initialize once, which builds a chain of providers in dependency order. Most of those providers
 * are wrapped in DoubleCheck, so the component holds one instance of each for its lifetime and
 * shares it with every object it injects. Each inject method hands its argument to the matching
 * members injector, which reads from those shared providers. A component comes only from
 * builder().build() or create(), and the two behave the same because the Builder takes no
 * settings.
 */
package com.amazon.shopkit.service.localization.impl.dagger;

import com.amazon.shopkit.service.localization.impl.BlackjackParamServiceImpl;
import com.amazon.shopkit.service.localization.impl.BlackjackParamServiceImpl_MembersInjector;
import com.amazon.shopkit.service.localization.impl.LocalizationImpl;
import com.amazon.shopkit.service.localization.impl.LocalizationImpl_MembersInjector;
import com.amazon.shopkit.service.localization.impl.preferences.InitialPreferencesProviderFactory;
import com.amazon.shopkit.service.localization.impl.preferences.InitialPreferencesProviderFactory_Factory;
import com.amazon.shopkit.service.localization.impl.preferences.LocaleProvider;
import com.amazon.shopkit.service.localization.impl.preferences.LocaleProvider_Factory;
import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences_Factory;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerDataImpl;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerDataImpl_MembersInjector;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter_Factory;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences_Factory;
import com.amazon.shopkit.service.localization.impl.startup.SetCountryTask;
import com.amazon.shopkit.service.localization.impl.startup.SetCountryTask_MembersInjector;
import com.amazon.shopkit.service.localization.impl.startup.stagedTask.SetCountryStagedTask;
import com.amazon.shopkit.service.localization.impl.startup.stagedTask.SetCountryStagedTask_MembersInjector;
import com.amazon.shopkit.service.localization.impl.util.CountryDetector;
import com.amazon.shopkit.service.localization.impl.util.CountryDetector_Factory;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory_Factory;
import com.amazon.shopkit.service.localization.impl.util.LocalizationPreferenceManagerImpl;
import com.amazon.shopkit.service.localization.impl.util.LocalizationPreferenceManagerImpl_MembersInjector;
import com.amazon.shopkit.service.localization.impl.util.startupaction.LocalizationStartupActionExecutor;
import com.amazon.shopkit.service.localization.impl.util.startupaction.LocalizationStartupActionExecutor_MembersInjector;
import com.amazon.shopkit.service.localization.impl.weblab.WeblabProvider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Caching is per component instance: two components built separately hold separate singletons and
 * share nothing.
 */
public final class DaggerLocalizationComponent implements LocalizationComponent {
  /**
   * Cached singleton used by the SetCountryTask, SetCountryStagedTask, LocalizationPickerDataImpl,
   * LocalizationStartupActionExecutor and LocalizationImpl injectors, and by the
   * LocalizationPickerParameter factory.
   */
  private Provider<LocalizationPickerPreferences> localizationPickerPreferencesProvider;

  private MembersInjector<SetCountryTask> setCountryTaskMembersInjector;

  private MembersInjector<SetCountryStagedTask> setCountryStagedTaskMembersInjector;

  /**
   * Cached singleton used by four of the injectors and by both the LocaleProvider and
   * InitialPreferencesProviderFactory factories.
   */
  private Provider<MShopLocalizationPreferences> mShopLocalizationPreferencesProvider;

  private Provider<CountryDetector> countryDetectorProvider;

  private Provider<DeviceInformationFactory> deviceInformationFactoryProvider;

  private Provider<LocalizationPickerParameter> localizationPickerParameterProvider;

  private MembersInjector<BlackjackParamServiceImpl> blackjackParamServiceImplMembersInjector;

  private MembersInjector<LocalizationPreferenceManagerImpl>
      localizationPreferenceManagerImplMembersInjector;

  private MembersInjector<LocalizationPickerDataImpl> localizationPickerDataImplMembersInjector;

  private MembersInjector<LocalizationStartupActionExecutor>
      localizationStartupActionExecutorMembersInjector;

  /**
   * Unlike the other providers, this one is not wrapped in DoubleCheck, so every get() builds a
   * new LocaleProvider instead of reusing one.
   */
  private Provider<LocaleProvider> localeProvider;

  private Provider<InitialPreferencesProviderFactory> initialPreferencesProviderFactoryProvider;

  private MembersInjector<LocalizationImpl> localizationImplMembersInjector;

  private DaggerLocalizationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Shortcut for builder().build(); the Builder has nothing to configure, so the result is
   * identical.
   */
  public static LocalizationComponent create() {
    return new Builder().build();
  }

  /**
   * Each provider is assigned before any factory or injector that takes it, because those capture
   * the field's current value when they are created. Moving a line above the provider it uses
   * would pass null into the graph.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck keeps the first instance the factory makes and returns that same instance on
    // every later get(). The raw Provider cast only bridges the factory's generic type.
    this.localizationPickerPreferencesProvider =
        DoubleCheck.<LocalizationPickerPreferences>provider(
            (Provider) LocalizationPickerPreferences_Factory.create());
    // This injector and the next receive the same cached preferences provider, so both task types
    // see one shared LocalizationPickerPreferences.
    this.setCountryTaskMembersInjector =
        SetCountryTask_MembersInjector.create(localizationPickerPreferencesProvider);
    this.setCountryStagedTaskMembersInjector =
        SetCountryStagedTask_MembersInjector.create(localizationPickerPreferencesProvider);
    // Given a no-op members injector, so no fields of MShopLocalizationPreferences are injected
    // after it is constructed.
    this.mShopLocalizationPreferencesProvider =
        DoubleCheck.<MShopLocalizationPreferences>provider(
            (Provider) MShopLocalizationPreferences_Factory.create(
                (MembersInjector) MembersInjectors.noOp()));
    this.countryDetectorProvider =
        DoubleCheck.<CountryDetector>provider((Provider) CountryDetector_Factory.create());
    // Depends on the cached CountryDetector, so countryDetectorProvider must already be assigned.
    this.deviceInformationFactoryProvider =
        DoubleCheck.<DeviceInformationFactory>provider(
            (Provider) DeviceInformationFactory_Factory.create(countryDetectorProvider));
    // Built from the same cached picker preferences that the task injectors use.
    this.localizationPickerParameterProvider =
        DoubleCheck.<LocalizationPickerParameter>provider(
            (Provider) LocalizationPickerParameter_Factory.create(localizationPickerPreferencesProvider));
    // Receives three cached providers, all of which must be assigned above this line.
    this.blackjackParamServiceImplMembersInjector =
        BlackjackParamServiceImpl_MembersInjector.create(
            mShopLocalizationPreferencesProvider,
            deviceInformationFactoryProvider,
            localizationPickerParameterProvider);
    this.localizationPreferenceManagerImplMembersInjector =
        LocalizationPreferenceManagerImpl_MembersInjector.create(
            mShopLocalizationPreferencesProvider);
    this.localizationPickerDataImplMembersInjector =
        LocalizationPickerDataImpl_MembersInjector.create(localizationPickerPreferencesProvider);
    this.localizationStartupActionExecutorMembersInjector =
        LocalizationStartupActionExecutor_MembersInjector.create(
            mShopLocalizationPreferencesProvider, localizationPickerPreferencesProvider);
    // Both the InitialPreferencesProviderFactory below and the LocalizationImpl injector receive
    // this uncached provider. The cached factory keeps whichever LocaleProvider it was given when
    // it was first built.
    this.localeProvider =
        LocaleProvider_Factory.create(
            mShopLocalizationPreferencesProvider,
            deviceInformationFactoryProvider,
            localizationPickerParameterProvider);
    // The factory's constructor takes four dependencies, so it can only be built after all of them
    // are assigned.
    this.initialPreferencesProviderFactoryProvider =
        DoubleCheck.<InitialPreferencesProviderFactory>provider(
            (Provider)
                InitialPreferencesProviderFactory_Factory.create(
                    mShopLocalizationPreferencesProvider,
                    localizationPickerParameterProvider,
                    deviceInformationFactoryProvider,
                    localeProvider));
    // Needs five providers, the widest set in this graph, so it is built after all of them.
    this.localizationImplMembersInjector =
        LocalizationImpl_MembersInjector.create(
            mShopLocalizationPreferencesProvider,
            localeProvider,
            initialPreferencesProviderFactoryProvider,
            localizationPickerPreferencesProvider,
            deviceInformationFactoryProvider);
  }

  /**
   * Each inject call fills the argument's members from the shared providers. Injecting a second
   * object of the same type reuses the same cached singletons.
   */
  @Override
  public void inject(SetCountryTask countrySetterTask) {
    setCountryTaskMembersInjector.injectMembers(countrySetterTask);
  }

  @Override
  public void inject(SetCountryStagedTask countrySetterTask) {
    setCountryStagedTaskMembersInjector.injectMembers(countrySetterTask);
  }

  @Override
  public void inject(BlackjackParamServiceImpl service) {
    blackjackParamServiceImplMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(LocalizationPreferenceManagerImpl preferenceManager) {
    localizationPreferenceManagerImplMembersInjector.injectMembers(preferenceManager);
  }

  @Override
  public void inject(LocalizationPickerDataImpl service) {
    localizationPickerDataImplMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(LocalizationStartupActionExecutor executor) {
    localizationStartupActionExecutorMembersInjector.injectMembers(executor);
  }

  @Override
  public void inject(LocalizationImpl value) {
    localizationImplMembersInjector.injectMembers(value);
  }

  /**
   * The no-op injector leaves the argument unchanged.
   */
  @Override
  public void inject(WeblabProvider weblabProvider) {
    MembersInjectors.noOp().injectMembers(weblabProvider);
  }

  /**
   * Holds no modules or settings; build() only runs the private constructor.
   */
  public static final class Builder {
    private Builder() {}

    public LocalizationComponent build() {
      return new DaggerLocalizationComponent(this);
    }
  }
}
