/*
 * Wires push action dependencies into the two push notification broadcast receivers. The builder
 * supplies a PushActionCreatorModule. initialize turns that module into one cached
 * PushActionExtensionLoader provider and builds both members injectors around it. Each inject call
 * then fills the given receiver's fields from that provider.
 */
package com.amazon.traffic.automation.notification.config;

import com.amazon.traffic.automation.notification.pushaction.extension.PushActionExtensionLoader;
import com.amazon.traffic.automation.notification.util.PushNotificationBroadcastReceiver;
import com.amazon.traffic.automation.notification.util.PushNotificationBroadcastReceiverTrampolineFix;
import com.amazon.traffic.automation.notification.util.PushNotificationBroadcastReceiverTrampolineFix_MembersInjector;
import com.amazon.traffic.automation.notification.util.PushNotificationBroadcastReceiver_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerPushNotificationBroadcastReceiverComponent implements PushNotificationBroadcastReceiverComponent {
    /**
     * Wrapped in DoubleCheck, so the module's factory runs once per component and both receiver
     * types get the same loader instance.
     */
    private Provider<PushActionExtensionLoader> providePushActionExtensionLoaderProvider;

    private MembersInjector<PushNotificationBroadcastReceiver> pushNotificationBroadcastReceiverMembersInjector;

    private MembersInjector<PushNotificationBroadcastReceiverTrampolineFix> pushNotificationBroadcastReceiverTrampolineFixMembersInjector;

    /**
     * Reachable only through Builder.build, which ensures the module is non-null before initialize
     * reads it.
     */
    private DaggerPushNotificationBroadcastReceiverComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // Must be assigned before the injectors below, because they take this provider as their
        // argument; reordering would pass them a null provider.
        this.providePushActionExtensionLoaderProvider =
                DoubleCheck.provider(
                        PushActionCreatorModule_ProvidePushActionExtensionLoaderFactory.create(
                                builder.pushActionCreatorModule));

        this.pushNotificationBroadcastReceiverMembersInjector =
                PushNotificationBroadcastReceiver_MembersInjector.create(
                        providePushActionExtensionLoaderProvider);

        this.pushNotificationBroadcastReceiverTrampolineFixMembersInjector =
                PushNotificationBroadcastReceiverTrampolineFix_MembersInjector.create(
                        providePushActionExtensionLoaderProvider);
    }

    @Override
    public void inject(PushNotificationBroadcastReceiver pushNotificationBroadcastReceiver) {
        // Fills the given receiver's injected members from the shared provider, so repeated calls
        // reuse one loader.
        pushNotificationBroadcastReceiverMembersInjector.injectMembers(
                pushNotificationBroadcastReceiver);
    }

    @Override
    public void inject(PushNotificationBroadcastReceiverTrampolineFix pushNotificationBroadcastReceiverTrampolineFix) {
        pushNotificationBroadcastReceiverTrampolineFixMembersInjector.injectMembers(
                pushNotificationBroadcastReceiverTrampolineFix);
    }

    /**
     * Holds the module that initialize reads; its constructor is private, so instances come only
     * from builder().
     */
    public static final class Builder {
        private PushActionCreatorModule pushActionCreatorModule;

        private Builder() {
        }

        public PushNotificationBroadcastReceiverComponent build() {
            // A null module means none was supplied, so a default PushActionCreatorModule is
            // created here.
            if (pushActionCreatorModule == null) {
                this.pushActionCreatorModule = new PushActionCreatorModule();
            }
            return new DaggerPushNotificationBroadcastReceiverComponent(this);
        }
    }
}
