/*
 * When push notifications are available, disables them before letting the locale switch go on. The
 * chain resumes only from the subscriber's callbacks. Because both success and error resume it, a
 * notification failure never stops the switch. Without notification support, the chain continues
 * at once.
 */
package com.amazon.mShop.localeswitch;

import android.content.Context;

import com.amazon.mShop.control.pushnotification.MShopNotificationSubScriber;
import com.amazon.mShop.pushnotification.service.NotificationService;
import com.amazon.mShop.util.MShopPushNotificationUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;

public class LocaleSwitchNotificationProcessor implements LocaleSwitchProcessor {
	@Override
	public void doProcess(final String languageSelection,
			final Context context, final LocaleSwitchChain chain) {
        if (MShopPushNotificationUtils.isPushNotificationAvailable()) {
            final NotificationService notificationService = NotificationService.Factory
                    .createNotificationService();
            notificationService
                    .disableNotification(context,new MShopNotificationSubScriber(){
                        @Override
                        public void onMarketplaceToggled(final String marketPlaceId,
                                                         final boolean isMarketplaceSupportsNotifications) {
                            chain.process();
                        }

                        @Override
                        public void onError(final Exception exception, final ServiceCall call) {
                            // Errors still continue the chain, so the locale switch does not
                            // depend on the notification service.
                            chain.process();
                        }
                    });

        } else {
            chain.process();
        }
	}
}
