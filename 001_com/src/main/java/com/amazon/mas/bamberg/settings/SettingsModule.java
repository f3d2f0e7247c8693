/*
 * Dagger 1 module for the settings area. It lists the classes that an object graph built from it
 * may inject, brings in seven other modules for their bindings, and defines nine provider methods.
 * Each provider takes one concrete settings group, which Dagger builds from that group's own
 * binding, and returns it unchanged, typed as SettingsGroup. Provides.Type.SET makes each return
 * value one element of a single injectable Set<SettingsGroup>, so code that receives that set sees
 * every group without naming the concrete types. Adding or removing a group here also requires the
 * matching change to SettingsModule$$ModuleAdapter.
 */
package com.amazon.mas.bamberg.settings;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.bamberg.mcb.McbSettings;
import com.amazon.mas.bamberg.mcb.McbSettingsFragment;
import com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsFragment;
import com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsGroup;
import com.amazon.mas.bamberg.settings.giftcard.GiftCardSettingsFragment;
import com.amazon.mas.bamberg.settings.iap.IapSettings;
import com.amazon.mas.bamberg.settings.iap.IapSettingsFragment;
import com.amazon.mas.bamberg.settings.iap.IapSettingsGroup;
import com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup;
import com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup;
import com.amazon.mas.bamberg.settings.notifications.NotificationSettings;
import com.amazon.mas.bamberg.settings.notifications.NotificationsDetailFragment;
import com.amazon.mas.bamberg.settings.notifications.NotificationsSettingsGroup;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlSettings;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsDetailSettingsFragment;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup;
import com.amazon.mas.bamberg.settings.personalization.PersonalizationSettings;
import com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsFragment;
import com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsGroup;
import com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateAvailableReceiver;
import com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateManager;
import com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateReceiver;
import com.amazon.mas.bamberg.settings.util.AppstoreDialogFragment;
import com.amazon.mas.bamberg.settings.util.Helpers;
import com.amazon.mas.bamberg.settings.version.VersionSettingsFragment;
import com.amazon.mas.bamberg.settings.version.VersionSettingsGroup;
import com.amazon.mas.bamberg.settings.wifi.WiFiSettingsDetailFragment;
import com.amazon.mas.bamberg.settings.wifi.WifiSettings;
import com.amazon.mas.bamberg.settings.wifi.WifiSettingsGroup;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.selfupdate.SelfUpdateModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.Provides;

/**
 * complete is left at its default of true, so every dependency of the injected classes and of the
 * nine groups must resolve from this module or its includes, or graph validation fails.
 */
@dagger.Module(
        includes = {
                AuthenticationModule.class,
                ContextModule.class,
                DynamicResourceModule.class,
                MasDsClientModule.class,
                UserPreferencesModule.class,
                DeviceInformationModule.class,
                SelfUpdateModule.class
        },
        injects = {
            BlockedSettingFragment.class,
            SettingsFragment.class,
            Helpers.class,
            VersionSettingsFragment.class,
            NotificationSettings.class,
            PersonalizationSettings.class,
            ParentalControlSettings.class,
            ParentalControlsSettingsGroup.class,
            ParentalControlsDetailSettingsFragment.class,
            GiftCardSettingsFragment.class,
            WifiSettings.class,
            WiFiSettingsDetailFragment.class,
            NotificationsDetailFragment.class,
            PersonalizationSettingsGroup.class,
            PersonalizationSettingsFragment.class,
            VersionSettingsGroup.class,
            VersionSettingsFragment.class,
            AppstoreDialogFragment.class,
            NotificationsSettingsGroup.class,
            AccountSettingsGroup.class,
            IapSettings.class,
            IapSettingsFragment.class,
            SelfUpdateManager.class,
            SelfUpdateAvailableReceiver.class,
            SelfUpdateReceiver.class,
            AutoUpdatesSettingsFragment.class,
            McbSettings.class,
            McbSettingsFragment.class
        }

)
public class SettingsModule {
    // SET type is what lets several methods return SettingsGroup without clashing: each adds to
    // the set instead of claiming the plain SettingsGroup key. The parameter is built by the
    // graph, and this method only upcasts it.
    @Provides(type = Provides.Type.SET)
    public SettingsGroup provideWifiSettingsGroup(WifiSettingsGroup wifiSettingsGroup) {
        return wifiSettingsGroup;
    }
    // The parental controls group is both a set element here and a member of injects above.
    @Provides(type = Provides.Type.SET)
    public SettingsGroup provideParentalControlsSettingsGroup(ParentalControlsSettingsGroup parentalControlsSettingsGroup) {
        return parentalControlsSettingsGroup;
    }
    @Provides(type = Provides.Type.SET)
    public SettingsGroup provideNotificationsSettingsGroup(NotificationsSettingsGroup notificationsSettingsGroup) {
        return notificationsSettingsGroup;
    }
    // Like the others, it adds no logic of its own. Any scoping or caching of the version group
    // comes from that class's own binding, not from this method.
    @Provides(type = Provides.Type.SET)
    public SettingsGroup provideVersionSettingsGroup(VersionSettingsGroup versionSettingsGroup) {
    	return versionSettingsGroup;
    }
    @Provides(type = Provides.Type.SET)
    public SettingsGroup provideAccountSettingsGroup(AccountSettingsGroup accountSettingsGroup) {
    	return accountSettingsGroup;
    }
    @Provides(type = Provides.Type.SET)
    public SettingsGroup providePersonalizationSettingsGroup(PersonalizationSettingsGroup personalizationSettingsGroup) {
    	return personalizationSettingsGroup;
    }
    // Receives IapSettingsGroup and contributes it as a SettingsGroup.
    @Provides(type = Provides.Type.SET)
    public SettingsGroup provideIAPSettingsGroup(IapSettingsGroup iapSettingsGroup) {
        return iapSettingsGroup;
    }
    // Receives AutoUpdatesSettingsGroup, built by its own binding, and adds it to the same set.
    @Provides(type = Provides.Type.SET)
    public SettingsGroup provideAutoUpdateSettingsGroup(AutoUpdatesSettingsGroup autoUpdatesSettingsGroup) {
        return autoUpdatesSettingsGroup;
    }

    // Contributes McbSettingsGroup. Its adapter's get delegates here by name, so renaming this
    // method breaks the adapter.
    @Provides(type = Provides.Type.SET)
    public SettingsGroup provideCBSettingsGroup(McbSettingsGroup mcbSettingsGroup) {
        return mcbSettingsGroup;
    }
}
