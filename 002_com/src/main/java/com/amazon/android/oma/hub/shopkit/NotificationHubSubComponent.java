/*
 * Dagger subcomponent whose module supplies dependencies for the action-bar badge view; calling
 * inject fills that view's injected members.
 */
package com.amazon.android.oma.hub.shopkit;

import com.amazon.android.oma.hub.actionBar.ActionBarNotificationHubBadgeView;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Subcomponent(modules = NotificationHubSubComponentShopKitDaggerModule.class)
@Singleton
public interface NotificationHubSubComponent {
    void inject(ActionBarNotificationHubBadgeView injectedClass);

}
