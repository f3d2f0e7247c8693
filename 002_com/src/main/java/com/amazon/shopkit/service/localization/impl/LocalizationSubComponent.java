/*
 * Declares the Singleton-scoped Dagger sub component for localization, built from
 * LocalizationSubComponentShopKitDaggerModule. LocalizationShopKitModule stores an instance of it
 * in initialize and reads it back through getComponent, which throws IllegalStateException until
 * that has happened. The getters hand out the concrete implementation classes that the module
 * wraps in ShopKitServiceProviders. The inject methods fill the fields of startup and
 * configuration tasks, and the Fake getters request the public interface types instead.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.internationalization.service.localizationsuggestion.BlackjackParamService;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerDataImpl;
import com.amazon.shopkit.service.localization.impl.startup.SaveCustomerPreferencesStartupTask;
import com.amazon.shopkit.service.localization.impl.startup.SetCountryTask;
import com.amazon.shopkit.service.localization.impl.startup.SignInStartupTask;
import com.amazon.shopkit.service.localization.impl.util.LocaleMismatchHandlerImpl;
import com.amazon.shopkit.service.localization.impl.util.LocalizationConfigTask;
import com.amazon.shopkit.service.localization.impl.util.LocalizationConfigurationStartupTask;
import com.amazon.shopkit.service.localization.impl.util.LocalizationCookieServiceImpl;
import com.amazon.shopkit.service.localization.impl.util.LocalizationPreferenceManagerImpl;
import com.amazon.shopkit.service.localization.impl.util.LocalizationStartupServiceImpl;
import com.amazon.shopkit.service.localization.startup.LocalizationPickerData;
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler;
import com.amazon.shopkit.service.localization.util.LocalizationCookieService;
import com.amazon.shopkit.service.localization.util.LocalizationPreferenceManager;
import com.amazon.shopkit.service.localization.util.LocalizationStartupService;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Singleton
@Subcomponent(modules = LocalizationSubComponentShopKitDaggerModule.class)
public interface LocalizationSubComponent {

    public LocalizationImpl getLocalizationImpl();

    public LocalizationCookieServiceImpl getLocalizationCookieServiceImpl();

    public LocalizationStartupServiceImpl getLocalizationStartupServiceImpl();

    public LocalizationPreferenceManagerImpl getLocalizationPreferenceManagerImpl();

    public LocalizationPickerDataImpl getLocalizationPickerDataImpl();

    public BlackjackParamServiceImpl getBlackjackParamServiceImpl();

    public LocaleMismatchHandlerImpl getLocaleMismatchHandlerImpl();

    /**
     * Members injection for task objects: callers construct the task themselves and then pass it
     * here so that its injectable fields are filled from this component's bindings.
     */
    public void inject(SetCountryTask setCountryTask);

    public void inject(LocalizationConfigurationStartupTask localizationConfigurationStartupTask);

    public void inject(LocalizationConfigTask localizationConfigTask);

    public void inject(SaveCustomerPreferencesStartupTask saveCustomerPreferencesStartupTask);

    public void inject(SignInStartupTask signInStartupTask);

    /**
     * Fake components
     */
    public Localization getFakeLocalization();
    public LocalizationCookieService getFakeLocalizationCookieService();
    public LocalizationStartupService getFakeLocalizationStartupService();
    public LocalizationPreferenceManager getFakeLocalizationPreferenceManager();
    public LocaleMismatchHandler getFakeLocaleMismatchHandler();
    public LocalizationPickerData getFakeLocalizationPickerData();
    public BlackjackParamService getFakeBlackjackParamService();
}
