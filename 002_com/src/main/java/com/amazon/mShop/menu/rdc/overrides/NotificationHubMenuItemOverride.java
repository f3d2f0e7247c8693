package com.amazon.mShop.menu.rdc.overrides;

import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.menu.rdc.model.Visibility;
import com.amazon.mShop.menu.rdc.processor.DefaultMenuItemOverride;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Hides the notification hub's menu item when no notification hub service is registered, since
 * there is then nothing for the item to open.
 */
public class NotificationHubMenuItemOverride extends DefaultMenuItemOverride {

    @Override
    public Visibility getOverrideVisibility(final Visibility visibility) {
        if (ShopKitProvider.getServiceOrNull(NotificationHubService.class) == null) {
            return Visibility.INVISIBLE;
        }
        return visibility;
    }
}
