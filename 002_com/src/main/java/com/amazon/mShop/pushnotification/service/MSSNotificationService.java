/*
 * Turns push notifications on or off per marketplace through a new NotificationSettingController.
 * The subscriber given to each method goes into the controller's constructor, which is how results
 * reach the caller.
 */
package com.amazon.mShop.pushnotification.service;

import android.content.Context;

import com.amazon.mShop.control.pushnotification.NotificationSettingController;
import com.amazon.mShop.control.pushnotification.NotificationSubscriber;
import com.amazon.mShop.pushnotification.PushNotificationManager;
import com.amazon.rio.j2me.client.services.mShop.NotificationTarget;

public class MSSNotificationService {

	private static final String TAG = MSSNotificationService.class.getSimpleName();

	public void disableNotification(final Context context, final NotificationSubscriber callback) {
		NotificationSettingController pushNoficationController = new NotificationSettingController(callback);
		PushNotificationManager pushNotificationManager = PushNotificationManager.getInstance();
		// Disabling works on a fresh target from PushNotificationManager, built with a null
		// argument, and then sends an opt-out toggle.
		NotificationTarget target = pushNotificationManager.getNewNotificationTarget(null);
		pushNoficationController.toggleMarketPlace(target, false /* optIn */, null);
	}

	public void toggleNotificationByMarketplace(final Context context, final NotificationTarget target, final String marketplaceID, final boolean optIn, final NotificationSubscriber callback) {
		NotificationSettingController pushNoficationController = new NotificationSettingController(callback);
		pushNoficationController.toggleMarketPlace(target, optIn, null);
	}

}
