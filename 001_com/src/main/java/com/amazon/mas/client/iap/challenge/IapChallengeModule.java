/*
 * Declares the injection module for purchase challenges. It names the dialogs, activities,
 * receiver and provider whose fields may be injected, pulls in seven other modules, and supplies
 * two objects. The configuration it builds is fed straight into the parental-controls helper it
 * also builds, so both come from one graph.
 */
package com.amazon.mas.client.iap.challenge;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.iap.IapClientModule;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.parentalcontrols.BasicParentalControlsHelper;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.parentalcontrols.PasswordChallengeActivity;
import com.amazon.mas.client.parentalcontrols.PinChallengeActivity;
import com.amazon.mas.client.parentalcontrols.PinChangeActivity;
import com.amazon.mas.client.parentalcontrols.dialogs.FirstPasswordChallengeDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.ParentalControlsEnabledDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog;
import com.amazon.mas.client.parentalcontrols.settings.IapChallengeBroadcastReceiver;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.Module;
import dagger.Provides;

/**
 * Setting complete to false means the graph does not require every dependency of these bindings to
 * be resolvable from this module and its includes alone.
 */
@Module(
    includes = {
        FeatureConfigModule.class,
        DeviceInformationModule.class,
        DynamicResourceModule.class,
        UserPreferencesModule.class,
        MasDsClientModule.class,
        IapClientModule.class,
        ContextModule.class
    },
    injects = {
        PasswordChallengeDialog.class,
        FirstPasswordChallengeDialog.class,
        PasswordChallengeActivity.class,
        IapChallengeBroadcastReceiver.class,
        IapChallengeProviderImpl.class,
        PinChangeActivity.class,
        PinChallengeActivity.class,
        ParentalControlsEnabledDialog.class
    },
    complete = false
)
public class IapChallengeModule {
    // Wraps the locator without reading from it, so the configuration reflects the current
    // purchaseChallenge feature config each time a setting is queried.
    @Provides
    public IapChallengeConfiguration getIapChallengeConfiguration(FeatureConfigLocator featureConfigLocator) {
        return new IapChallengeConfiguration(featureConfigLocator);
    }

    // The config parameter comes from the provider above; since neither binding is a singleton,
    // each helper gets its own configuration instance.
    @Provides
    public ParentalControlsHelper getParentalControlsHelper(Context context, SoftwareEvaluator softwareEvaluator,
            UserPreferences prefs, DeviceInspector deviceInspector, IapChallengeConfiguration config) {
        // Returns the Basic implementation behind the ParentalControlsHelper interface; changing
        // it here changes the helper for every class that injects one.
        return new BasicParentalControlsHelper(context, softwareEvaluator, prefs, deviceInspector, config);
    }
}
