/*
 * Declares the singleton-scoped component that fills the dependencies of eight localization types
 * through overloaded inject methods. DaggerLocalizationComponent implements it and shares one
 * cached instance of each singleton across all calls on the same component.
 */
package com.amazon.shopkit.service.localization.impl.dagger;

import com.amazon.shopkit.service.localization.impl.BlackjackParamServiceImpl;
import com.amazon.shopkit.service.localization.impl.LocalizationImpl;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerDataImpl;
import com.amazon.shopkit.service.localization.impl.startup.SetCountryTask;
import com.amazon.shopkit.service.localization.impl.startup.stagedTask.SetCountryStagedTask;
import com.amazon.shopkit.service.localization.impl.util.LocalizationPreferenceManagerImpl;
import com.amazon.shopkit.service.localization.impl.util.startupaction.LocalizationStartupActionExecutor;
import com.amazon.shopkit.service.localization.impl.weblab.WeblabProvider;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component
public interface LocalizationComponent {
  void inject(SetCountryTask countrySetterTask);

  void inject(SetCountryStagedTask countrySetterTask);

  void inject(BlackjackParamServiceImpl service);

  void inject(LocalizationPreferenceManagerImpl preferenceManager);

  void inject(LocalizationPickerDataImpl service);

  void inject(LocalizationStartupActionExecutor executor);

  void inject(LocalizationImpl implementation);

  /**
   * The implementation injects nothing into this type, so calling it has no effect on the
   * argument.
   */
  void inject(WeblabProvider weblabProvider);
}
