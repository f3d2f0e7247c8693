/*
 * Dagger module that builds the extension loader over the global extension registry, and a push
 * action creator that uses that loader with a new pending-intent creator.
 */
package com.amazon.traffic.automation.notification.config;

import com.amazon.platform.extension.RegistryFactory;
import com.amazon.traffic.automation.notification.pushaction.creator.PushActionCreator;
import com.amazon.traffic.automation.notification.pushaction.extension.PushActionExtensionLoader;
import com.amazon.traffic.automation.notification.util.NotificationPendingIntentCreator;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the notification views their button maker, over the push action extensions that the
 * program's extension registry holds.
 */
@Module
public class PushActionCreatorModule {

    @Provides
    PushActionExtensionLoader providePushActionExtensionLoader() {
        // RegistryFactory.getRegistry is read each time this runs; under
        // DaggerNotificationViewComponent that happens once per component.
        return new PushActionExtensionLoader(RegistryFactory.getRegistry());
    }

    @Provides
    PushActionCreator providePushActionCreator(PushActionExtensionLoader pushActionExtensionLoader) {
        // Each creator gets its own NotificationPendingIntentCreator, while the loader is whatever
        // instance the caller passes in.
        return new PushActionCreator(pushActionExtensionLoader, new NotificationPendingIntentCreator());
    }
}
