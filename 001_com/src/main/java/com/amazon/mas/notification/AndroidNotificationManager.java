/*
 * Forwards cancel and notify calls to the system notification service obtained from the injected
 * context.
 */
package com.amazon.mas.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import javax.inject.Inject;

/**
 * The implementation of MASNotificationManager that wraps Android's NotificationManager
 *
 */
public class AndroidNotificationManager implements MASNotificationManager {

    private final NotificationManager manager;
    
    @Inject
    public AndroidNotificationManager(Context context){
        // Looked up once per instance; every later call on this object goes through this manager.
        manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
	
	@Override
	public void cancel(String tag, int id) {
		manager.cancel(tag, id);
	}

	@Override
	public void notify(String tag, int id, MASNotification notification) {
		// Assumes the wrapped object is an android.app.Notification, as AndroidNotification
		// supplies; any other type fails this cast.
		manager.notify(tag, id, (Notification) notification.getNotification());
	}

}
