package com.amazon.mas.notification;

/**
 * An interface for managing MASNotifications
 *
 */
public interface MASNotificationManager {

	/**
	 * tag and id together identify one posted notification.
	 */
	public void cancel(String tag, int id);
	
	public void notify(String tag, int id, MASNotification notification);
}
