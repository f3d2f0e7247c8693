/*
 * Wires a NotificationView's injected PushActionCreator from a PushActionCreatorModule. The
 * builder makes a module when none is given. Inside one component, a single extension loader is
 * made on first use and shared, while each inject call gets a new creator built around that
 * loader.
 */
package com.amazon.traffic.automation.notification.config;

import com.amazon.traffic.automation.notification.pushaction.creator.PushActionCreator;
import com.amazon.traffic.automation.notification.pushaction.extension.PushActionExtensionLoader;
import com.amazon.traffic.automation.notification.view.NotificationView;
import com.amazon.traffic.automation.notification.view.NotificationView_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Fills the injected fields of a notification view from {@link PushActionCreatorModule}; one
 * extension loader per component.
 */
public final class DaggerNotificationViewComponent {
    private final MembersInjector<NotificationView> notificationViewMembersInjector;

    private DaggerNotificationViewComponent(Builder builder) {
        final PushActionCreatorModule module = builder.pushActionCreatorModule;
        // DoubleCheck.provider calls the module's method only once and then returns that same
        // loader to every later get on this component.
        final Provider<PushActionExtensionLoader> loaderProvider =
                DoubleCheck.provider((Provider<PushActionExtensionLoader>) module::providePushActionExtensionLoader);
        // This provider has no caching of its own, so every get builds a new PushActionCreator,
        // always around the one shared loader.
        final Provider<PushActionCreator> creatorProvider =
                () -> module.providePushActionCreator(loaderProvider.get());
        // The members injector asks this provider each time inject runs, so two views injected by
        // one component get two separate creators.
        this.notificationViewMembersInjector = NotificationView_MembersInjector.create(creatorProvider);
    }

    public static Builder builder() {
        return new Builder();
    }

    public void inject(NotificationView notificationView) {
        notificationViewMembersInjector.injectMembers(notificationView);
    }

    public static final class Builder {
        private PushActionCreatorModule pushActionCreatorModule;

        private Builder() {
        }

        public DaggerNotificationViewComponent build() {
            // The Builder has no setter for the module, so build always makes a new
            // PushActionCreatorModule.
            if (pushActionCreatorModule == null) {
                this.pushActionCreatorModule = new PushActionCreatorModule();
            }
            return new DaggerNotificationViewComponent(this);
        }
    }
}
